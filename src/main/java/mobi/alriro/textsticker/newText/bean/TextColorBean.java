/*
 * Carries one entry of a text-colour list in one of three forms: a solid colour, a gradient or
 * jump-colour entry built from colour strings and a status, or a background picture given as a
 * Bitmap and a path. isSelect is set by every constructor. Each constructor fills only its own
 * group of fields and leaves the rest at Java defaults.
 */
package mobi.alriro.textsticker.newText.bean;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;

/**
 * 文字颜色绑定实体类
 */
public class TextColorBean {
    public int color;
    public boolean isSelect;
    public LinearGradient linearGradient;
    public boolean isBgPic = false;
    public String bgPicPath;
    /**
     * 文字渐变颜色有字符串线性渐变也有大字报特殊渐变
     */
    public boolean isGradient;
    public boolean isJumpColor;
    public String[] gradientColor;
    public int status;
    public Bitmap bgBit;

    public TextColorBean(int color, boolean isSelect) {
        this.color = color;
        this.isSelect = isSelect;
    }

    public TextColorBean(boolean isSelect, boolean isGradient, boolean isJumpColor, String[] gradientColor, int status) {
        this.isSelect = isSelect;
        this.isGradient = isGradient;
        this.gradientColor = gradientColor;
        this.isJumpColor = isJumpColor;
        this.status = status;
    }

    public TextColorBean(boolean isSelect, Bitmap bgBit, boolean isBgPic, String bgPicPath) {
        this.isSelect = isSelect;
        this.bgBit = bgBit;
        this.isBgPic = isBgPic;
        this.bgPicPath = bgPicPath;
    }
}
