/*
 * Builds the built-in list of TextStyle presets. Four factory methods each fill a fresh TextStyle
 * for one kind of look: stroked with a background index, glowing shadow, shader image with an
 * optional shadow, and multi-colour span. getPresets calls them with fixed colours, widths and
 * dp-based scales, and pairs each with an icon from presetIds. getInstance creates one shared
 * instance lazily, and that instance holds only the icon table, so each getPresets call returns
 * new TextStyle objects.
 */
package app.sticker.style;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import font.model.TextStyle;

import app.util3.AppConfig;

import resources.DrawableRes;
import resources.StickerNames;

public class FontPresets {
    public static FontPresets instance;

    /**
     * The instance is created on the first call; later calls return the same object.
     */
    public static FontPresets getInstance() {
        if (instance == null) {
            instance = new FontPresets();
        }
        return instance;
    }

    /**
     * Stroked look with a background: hasStroke turns on only for a non-empty strokeColor, so the
     * preset that passes "" and -1 keeps its text colour, background and shadow offset but gets no
     * stroke. isFlower is set true whatever the arguments.
     */
    public TextStyle createStrokedStyle(int iconRes, String textColor, int bgColorIndex, String strokeColor, int strokeWidth, int shadowDx, int shadowDy, float scale) {
        TextStyle style = new TextStyle();
        style.iconRes = iconRes;
        style.textColor = textColor;
        style.bgColorIndex = bgColorIndex;
        style.strokeColor = strokeColor;
        style.strokeWidth = strokeWidth;
        style.scale = scale;
        if (!TextUtils.isEmpty(strokeColor)) {
            style.hasStroke = true;
        }
        style.isFlower = true;
        style.shadowDx = shadowDx;
        style.shadowDy = shadowDy;
        return style;
    }

    /**
     * Glow look: shadowColor goes to Color.parseColor unchecked, so it must be a colour string
     * that method accepts. Its channels fill the RGB fields and shadowColor, with alpha fixed at
     * 250; "#eb09b9" gives red 235, green 9, blue 185. textColor is copied as given, so ""
     * replaces the default.
     */
    public TextStyle createShadowStyle(int iconRes, String textColor, String strokeColor, String shadowColor, int strokeWidth) {
        TextStyle style = new TextStyle();
        style.iconRes = iconRes;
        style.textColor = textColor;
        style.strokeColor = strokeColor;
        style.strokeWidth = strokeWidth;
        int shadowColorInt = Color.parseColor(shadowColor);
        style.shadowBlue = Color.blue(shadowColorInt);
        style.shadowGreen = Color.green(shadowColorInt);
        style.shadowRed = Color.red(shadowColorInt);
        style.shadowAlpha = 250;
        style.shadowColor = Color.argb(style.shadowAlpha, Color.red(shadowColorInt), Color.green(shadowColorInt), Color.blue(shadowColorInt));
        style.hasShadow = true;
        style.shadowBlur = 60.0f;
        style.shadowDxFloat = 0f;
        style.shadowDyFloat = 0f;
        if (!TextUtils.isEmpty(strokeColor)) {
            style.hasStroke = true;
        }
        style.isFlower = false;
        return style;
    }

    /**
     * Shader look: fontPath holds the shader image path and strokeWidth is fixed at 60. An empty
     * textColor keeps the TextStyle default. The shadow block runs only for a non-empty
     * shadowColor and uses blur 125, against the 60 of createShadowStyle.
     */
    public TextStyle createGradientStyle(int iconRes, String fontPath, String strokeColor, boolean isFlower, float scale, int bgColorIndex, float shadowDx, float shadowDy, String shadowColor, String textColor) {
        TextStyle style = new TextStyle();
        style.iconRes = iconRes;
        style.fontPath = fontPath;
        style.strokeColor = strokeColor;
        style.strokeWidth = 60.0f;
        if (!TextUtils.isEmpty(textColor)) {
            style.textColor = textColor;
        }
        style.bgColorIndex = bgColorIndex;
        style.scale = scale;
        style.shadowDx = shadowDx;
        style.shadowDy = shadowDy;
        if (!TextUtils.isEmpty(strokeColor)) {
            style.hasStroke = true;
        }
        style.isFlower = isFlower;
        if (!TextUtils.isEmpty(shadowColor)) {
            int shadowColorInt = Color.parseColor(shadowColor);
            style.shadowBlue = Color.blue(shadowColorInt);
            style.shadowGreen = Color.green(shadowColorInt);
            style.shadowRed = Color.red(shadowColorInt);
            style.shadowAlpha = 250;
            style.shadowColor = Color.argb(style.shadowAlpha, Color.red(shadowColorInt), Color.green(shadowColorInt), Color.blue(shadowColorInt));
            style.hasShadow = true;
            style.shadowBlur = 125.0f;
            style.shadowDxFloat = 0f;
            style.shadowDyFloat = 0f;
        }
        return style;
    }

    /**
     * Span look: the same array object is stored as colorRes, curColorRes and jumpColors, so
     * writing an element through one field changes all three.
     */
    public TextStyle createSpanStyle(int iconRes, String[] colorRes, String strokeColor, boolean isFlower) {
        TextStyle style = new TextStyle();
        style.iconRes = iconRes;
        style.colorRes = colorRes;
        style.curColorRes = colorRes;
        style.jumpColors = colorRes;
        style.isSpan = true;
        style.strokeColor = strokeColor;
        style.strokeWidth = 60.0f;
        if (!TextUtils.isEmpty(strokeColor)) {
            style.hasStroke = true;
        }
        style.isFlower = false;
        return style;
    }

    /**
     * Icon table read by index in getPresets; reordering it changes which icon each preset shows.
     */
    public int[] presetIds = {
            DrawableRes.styleIcon1, DrawableRes.styleIcon2, DrawableRes.styleIcon3, DrawableRes.styleIcon4, DrawableRes.styleIcon5,
            DrawableRes.styleIcon6, DrawableRes.styleIcon7, DrawableRes.styleIcon8, DrawableRes.styleIcon9, DrawableRes.styleIcon10,
            DrawableRes.styleIcon11, DrawableRes.styleIcon12, DrawableRes.styleIcon13, DrawableRes.styleIcon14, DrawableRes.styleIcon15,
            DrawableRes.styleIcon16, DrawableRes.styleIcon17, DrawableRes.styleIcon18, DrawableRes.styleIcon19, DrawableRes.styleIcon20,
            DrawableRes.styleIcon21
    };


    /**
     * Returns a new list on every call: index 0 is null, and 20 built styles follow, so callers
     * must handle the null first entry. The presetIds indices used run from 0 to 16 and then from
     * 18 to 20.
     */
    public List<TextStyle> getPresets() {
        List<TextStyle> presets = new ArrayList<>();
        presets.add(null);
        presets.add(createStrokedStyle(presetIds[0], "#ffb0ca", StickerNames.styleBg1, "#000001", 125, 0, 0, AppConfig.dpToPx(12f)));
        presets.add(createStrokedStyle(presetIds[1], "#fdfdfe", StickerNames.styleBg2, "#04a652", 125, 0, 0, AppConfig.dpToPx(12f)));
        presets.add(createGradientStyle(presetIds[2], "textShader/text_shader_3.png", "#fdfdfe", true, AppConfig.dpToPx(8f), StickerNames.styleBg3, 0f, 0f, "", ""));
        presets.add(createStrokedStyle(presetIds[3], "#fdfdfe", StickerNames.styleBg4, "", -1, 0, 10, AppConfig.dpToPx(1f)));
        presets.add(createShadowStyle(presetIds[4], "", "#fdfdfe", "#eb09b9", 25));
        presets.add(createShadowStyle(presetIds[5], "#fdfdfe", "#3da5ff", "#0242db", 60));
        presets.add(createShadowStyle(presetIds[6], "#ff0000", "#fff79e", "#f86509", 60));
        presets.add(createShadowStyle(presetIds[7], "", "#79e429", "#196406", 25));
        presets.add(createStrokedStyle(presetIds[8], "#d2ff6c", StickerNames.styleBg9, "#f44790", 50, 5, 5, AppConfig.dpToPx(4f)));
        presets.add(createStrokedStyle(presetIds[9], "#ee2026", StickerNames.styleBg10, "#6c9cfb", 50, 0, 0, AppConfig.dpToPx(8f)));
        presets.add(createStrokedStyle(presetIds[10], "#0cce87", StickerNames.styleBg11, "#000001", 50, -5, -5, AppConfig.dpToPx(4f)));
        presets.add(createStrokedStyle(presetIds[11], "#ff9cff", StickerNames.styleBg12, "#fdfdfe", 50, 4, 4, AppConfig.dpToPx(6f)));
        presets.add(createGradientStyle(presetIds[12], "textShader/text_shader_13.png", "", true, AppConfig.dpToPx(4f), StickerNames.styleBg13, 5f, 5f, "#d81855", "#FFE213"));
        presets.add(createGradientStyle(presetIds[13], "textShader/text_shader_14.png", "#fdfdfe", false, -1f, -1, 10f, 10f, "", ""));
        presets.add(createGradientStyle(presetIds[14], "textShader/text_shader_15.png", "", true, AppConfig.dpToPx(6f), StickerNames.styleBg15, 5f, 5f, "", "#8CC9F0"));
        presets.add(createGradientStyle(presetIds[15], "textShader/text_shader_16.png", "#fbe1bc", true, AppConfig.dpToPx(4f), StickerNames.styleBg16, 5f, 5f, "", "#11103d"));
        presets.add(createSpanStyle(presetIds[16], new String[]{"#9ddbdf", "#facb0c", "#fc6022"}, "#fdfdfe", false));
        presets.add(createStrokedStyle(presetIds[18], "#915d4f", StickerNames.styleBg19, "#f3deca", 60, 8, 8, AppConfig.dpToPx(4f)));
        presets.add(createGradientStyle(presetIds[19], "textShader/text_shader_20.png", "#000001", true, AppConfig.dpToPx(4f), StickerNames.styleBg20, 5f, 5f, "", "#239fa1"));
        presets.add(createGradientStyle(presetIds[20], "textShader/text_shader_21.png", "#ff5454", true, AppConfig.dpToPx(6f), StickerNames.styleBg21, 5f, 5f, "", "#ff5454"));
        return presets;
    }
}
