/*
 * Pairs a Typeface with a name string and a selection flag, all set once by the single constructor
 * and kept in public fields.
 */
package mobi.alriro.textsticker.newText.bean;

import android.graphics.Typeface;

/**
 * 字体绑定的实体类
 */
public class TextTypFaceBean {
    public boolean isSelect;
    public Typeface typeface;
    public String typeFaceName;

    public TextTypFaceBean(Typeface typeface, String typeFaceName, boolean isSelect) {
        this.typeface = typeface;
        this.typeFaceName = typeFaceName;
        this.isSelect = isSelect;
    }
}
