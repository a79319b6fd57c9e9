/*
 * Holds a text layer's editing choices as public fields with defaults, grouped by the Chinese
 * comments into one-line, colour, stroke, shadow and big-poster sections. toString prints most of
 * them, with arrays passed through Arrays.toString, which prints a null array as null.
 */
package mobi.alriro.textsticker.newText.bean;

import android.graphics.Color;

import j.a.b.a;

import java.util.Arrays;

import n.a.a.b.z.y;

/**
 * 文字功能显示绑定的实体类
 */
public class TextTTTBean {
    /**
     * 文字一行fragment专有
     */
    public boolean isRound = true;
    public int iconRes;

    /**
     * 文字颜色fragment专有
     */
    public int textColor = a.f2;
    /**
     * 255 is the top of the 0–255 alpha range, so text starts fully opaque; bgAlpha below starts
     * the same way.
     */
    public int textAlpha = 255;
    public String[] curColorRes;
    /**
     * -1 is the starting value of this index and of text_gradient_index, text_stroke_index and
     * bg_color_index, which is below any array position.
     */
    public int text_color_index = -1;
    //用来判断文字颜色是否颜色跳跃和渐变
    public boolean isGradient = false;
    //渐变颜色的状态
    public int gradientState;
    public int text_gradient_index = -1;
    //用来记录渐变颜色的数组
    public String[] gradientColors;
    public String[] colorRess;
    public boolean isSpan;
    public String[] jumpColos;
    //用来记录渐变的宽高后期用来生成渐变相关的颜色
    public float offsetX, offsetY;
    public int bottomTextColor;
    public float bottomTextStrokeWidth;

    /**
     * 文字描边fragment专有
     */
    public int strokeColor = Color.WHITE;
    public float strokeWidth = 125;
    public boolean hasStroke;
    public int text_stroke_index = -1;

    /**
     * 文字阴影专有
     */
    public int bgColor = Color.WHITE;
    public int bgAlpha = 255;
    /**
     * argb(250, 0, 0, 0) matches the separate defaults below, alpha 250 and red, green and blue 0,
     * so both forms start out describing the same colour.
     */
    public int shadowColor = Color.argb(250, 0, 0, 0);
    public int bg_color_index = -1;
    public int shadowColorAlpha = 250;
    public int shadowColorRed = 0;
    public int shadowColorGreen = 0;
    public int shadowColorBlue = 0;
    /**
     * Both offsets start at zero, so the shadow starts directly under the text, with mShadowRadius
     * starting at 10.
     */
    public float mShadowDx = 0.0f;
    public float mShadowDy = 0.0f;
    public float mShadowRadius = 10.0f;
    //阴影的半径和角度
    public float shadowRadius = y.h(40.0f) / 10;
    public float shadowAngle = 40.0f;
    public int shadowColorIndex = 0;
    //用来判断是否有阴影
    public boolean hasShadow;

    /**
     * 大字报专有
     */
    public boolean isFlower;
    //大字报图片的地址
    public String shaderpath;

    /**
     * Prints most fields but leaves out offsetX, offsetY, bottomTextColor, bottomTextStrokeWidth
     * and shaderpath, and starts with iconRes before isRound.
     */
    @Override
    public String toString() {
        return "TextTTTBean{" +
                "iconRes=" + iconRes +
                ", isRound=" + isRound +
                ", textColor=" + textColor +
                ", textAlpha=" + textAlpha +
                ", text_color_index=" + text_color_index +
                ", isGradient=" + isGradient +
                ", gradientState=" + gradientState +
                ", gradientColors=" + Arrays.toString(gradientColors) +
                ", text_gradient_index=" + text_gradient_index +
                ", colorRess=" + Arrays.toString(colorRess) +
                ", isSpan=" + isSpan +
                ", jumpColos=" + Arrays.toString(jumpColos) +
                ", curColorRes=" + Arrays.toString(curColorRes) +
                ", strokeColor=" + strokeColor +
                ", strokeWidth=" + strokeWidth +
                ", hasStroke=" + hasStroke +
                ", text_stroke_index=" + text_stroke_index +
                ", bgColor=" + bgColor +
                ", bgAlpha=" + bgAlpha +
                ", shadowColor=" + shadowColor +
                ", bg_color_index=" + bg_color_index +
                ", shadowColorAlpha=" + shadowColorAlpha +
                ", shadowColorRed=" + shadowColorRed +
                ", shadowColorGreen=" + shadowColorGreen +
                ", shadowColorBlue=" + shadowColorBlue +
                ", mShadowDx=" + mShadowDx +
                ", mShadowDy=" + mShadowDy +
                ", mShadowRadius=" + mShadowRadius +
                ", shadowRadius=" + shadowRadius +
                ", shadowAngle=" + shadowAngle +
                ", shadowColorIndex=" + shadowColorIndex +
                ", hasShadow=" + hasShadow +
                ", isFlower=" + isFlower +
                '}';
    }
}
