/*
 * Holds the static typeface list shared across the process, which FontManager.reloadFonts clears
 * and refills in font order; the two size setters do nothing.
 */
package app.font;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import java.util.List;

public class TypefaceView extends FrameLayout {

    public static List<Typeface> typefaces;

    public static List<Typeface> getTfList() {
        return typefaces;
    }

    public static void setTfList(List<Typeface> typefaces) {
        TypefaceView.typefaces = typefaces;
    }

    public void setShowSize(RectF rectF) {
    }

    public void setTextSize(RectF rectF) {
    }

    protected TypefaceView() {
        super(null);
    }
}
