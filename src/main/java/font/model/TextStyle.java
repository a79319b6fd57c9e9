/*
 * Carries every setting of one styled text look: fill colour and alpha, gradient, multi-colour
 * span, stroke, background and shadow. It also holds flags for its place in a style row. Fields
 * start at the defaults below, and the FontPresets builders overwrite the ones each preset needs.
 * isSame compares the appearance fields one by one, and toString writes most fields into one line.
 */
package font.model;

import android.graphics.Color;

import java.util.Arrays;

import app.util3.AppConfig;

public class TextStyle {
    public boolean round = true;

    public String textColor = "#ffffff";
    public int textAlpha = 255; // 0xFF
    public int textColorIndex = -1;

    public boolean isGradient = false;
    public int gradientIndex = -1;
    public String[] gradientColors;

    public String strokeColor = "";
    public float strokeWidth = 125.0F;
    public int strokeIndex = -1;
    public boolean hasStroke;

    public boolean isSpan;
    public String[] colorRes;
    public String[] curColorRes;
    public String[] jumpColors;

    public String bgColor = "";
    public int bgAlpha = 255; // 0xFF
    public int bgColorIndex;

    /**
     * The packed shadowColor is kept in step with shadowAlpha, shadowRed, shadowGreen and
     * shadowBlue. Both start as alpha 250 on black, and the FontPresets builders set both
     * together. isSame checks the packed value and each channel separately.
     */
    public int shadowColor = Color.argb(250, 0, 0, 0);
    public int bgColorIndex2 = -1;
    public int shadowAlpha = 250; // 0xFA
    public int shadowRed = 0; // 0x0
    public int shadowGreen = 0; // 0x0
    public int shadowBlue = 0; // 0x0
    public float shadowDxFloat = 0.0F; // 0x0
    public float shadowDyFloat = 0.0F; // 0x0
    public float shadowBlur = 10.0F; // 0x41200000
    /**
     * The default is a tenth of AppConfig.dpToPx(40f), worked out once for each new object.
     */
    public float shadowRadius = AppConfig.dpToPx(40f) / 10;
    public float shadowAngle = 40.0F; // 0x42200000
    public int shadowColorIndex = 0; // 0x0
    public boolean hasShadow;

    public boolean isFlower;
    public long timestamp;
    public boolean selected;
    public int iconRes;
    public boolean edited;
    public float shadowDx;
    public float shadowDy;
    public float scale;
    public String fontPath;
    public float letterSpacing;
    public int gradientState;
    /** The "save the current look" entry of the style row (shown as the plus icon). */
    public boolean isAddItem;
    /** The divider between the saved styles and the presets in the style row. */
    public boolean isHeader;
    /**
     * Returns false at the first differing field and true only if all compared fields match. These
     * fields are not compared: iconRes, round, isFlower, bgColorIndex, fontPath, scale, shadowDx,
     * shadowDy, letterSpacing, timestamp, selected, edited, isAddItem and isHeader. Two styles
     * that differ only in those fields count as the same.
     */
    public boolean isSame(TextStyle textStyle) {
        // equals is called on this object's textColor, strokeColor and bgColor, so those must be
        // non-null here, and the argument must be non-null too.
        if (!this.textColor.equals(textStyle.textColor)) {
            return false;
        }
        if (this.textAlpha != textStyle.textAlpha) {
            return false;
        }
        if (this.textColorIndex != textStyle.textColorIndex) {
            return false;
        }
        if (this.isGradient != textStyle.isGradient) {
            return false;
        }
        if (this.gradientState != textStyle.gradientState) {
            return false;
        }
        // Arrays are compared through Arrays.toString, which lists contents in order and turns
        // null into "null". So two null arrays match, and two separate arrays holding {"#a"} also
        // match.
        if (!Arrays.toString(this.gradientColors).equals(Arrays.toString(textStyle.gradientColors))) {
            return false;
        }
        if (this.gradientIndex != textStyle.gradientIndex) {
            return false;
        }
        if (!Arrays.toString(this.colorRes).equals(Arrays.toString(textStyle.colorRes))) {
            return false;
        }
        if (this.isSpan != textStyle.isSpan) {
            return false;
        }
        if (!Arrays.toString(this.jumpColors).equals(Arrays.toString(textStyle.jumpColors))) {
            return false;
        }
        if (!Arrays.toString(this.curColorRes).equals(Arrays.toString(textStyle.curColorRes))) {
            return false;
        }
        if (!this.strokeColor.equals(textStyle.strokeColor)) {
            return false;
        }
        // Float fields use !=, so only exactly equal values match; 60.0 and 60.000001 differ.
        if (this.strokeWidth != textStyle.strokeWidth) {
            return false;
        }
        if (this.hasStroke != textStyle.hasStroke) {
            return false;
        }
        if (this.strokeIndex != textStyle.strokeIndex) {
            return false;
        }
        if (!this.bgColor.equals(textStyle.bgColor)) {
            return false;
        }
        if (this.bgAlpha != textStyle.bgAlpha) {
            return false;
        }
        if (this.shadowColor != textStyle.shadowColor) {
            return false;
        }
        if (this.bgColorIndex2 != textStyle.bgColorIndex2) {
            return false;
        }
        if (this.shadowAlpha != textStyle.shadowAlpha) {
            return false;
        }
        if (this.shadowRed != textStyle.shadowRed) {
            return false;
        }
        if (this.shadowGreen != textStyle.shadowGreen) {
            return false;
        }
        if (this.shadowBlue != textStyle.shadowBlue) {
            return false;
        }
        if (this.shadowDxFloat != textStyle.shadowDxFloat) {
            return false;
        }
        if (this.shadowDyFloat != textStyle.shadowDyFloat) {
            return false;
        }
        if (this.shadowBlur != textStyle.shadowBlur) {
            return false;
        }
        if (this.shadowRadius != textStyle.shadowRadius) {
            return false;
        }
        if (this.shadowAngle != textStyle.shadowAngle) {
            return false;
        }
        if (this.shadowColorIndex != textStyle.shadowColorIndex) {
            return false;
        }
        if (this.hasShadow != textStyle.hasShadow) {
            return false;
        }
        return true;
    }




    /**
     * Most fields are listed; bgColorIndex, timestamp, selected, edited, shadowDx, shadowDy,
     * scale, fontPath, letterSpacing, isAddItem and isHeader are left out. Some labels differ from
     * the field names: shadowBlur prints as mShadowRadius and bgColorIndex2 as bg_color_index.
     */
    @Override
    public String toString() {
        return "TextTTTBean{" +
                "iconRes=" + iconRes +
                ", isRound=" + round +
                ", textColor=" + textColor +
                ", textAlpha=" + textAlpha +
                ", text_color_index=" + textColorIndex +
                ", isGradient=" + isGradient +
                ", gradientState=" + gradientState +
                ", gradientColors=" + Arrays.toString(gradientColors) +
                ", text_gradient_index=" + gradientIndex +
                ", colorRess=" + Arrays.toString(colorRes) +
                ", isSpan=" + isSpan +
                ", jumpColos=" + Arrays.toString(jumpColors) +
                ", curColorRes=" + Arrays.toString(curColorRes) +
                ", strokeColor=" + strokeColor +
                ", strokeWidth=" + strokeWidth +
                ", hasStroke=" + hasStroke +
                ", text_stroke_index=" + strokeIndex +
                ", bgColor=" + bgColor +
                ", bgAlpha=" + bgAlpha +
                ", shadowColor=" + shadowColor +
                ", bg_color_index=" + bgColorIndex2 +
                ", shadowColorAlpha=" + shadowAlpha +
                ", shadowColorRed=" + shadowRed +
                ", shadowColorGreen=" + shadowGreen +
                ", shadowColorBlue=" + shadowBlue +
                ", mShadowDx=" + shadowDxFloat +
                ", mShadowDy=" + shadowDyFloat +
                ", mShadowRadius=" + shadowBlur +
                ", shadowRadius=" + shadowRadius +
                ", shadowAngle=" + shadowAngle +
                ", shadowColorIndex=" + shadowColorIndex +
                ", hasShadow=" + hasShadow +
                ", isFlower=" + isFlower +
                '}';
    }
}
