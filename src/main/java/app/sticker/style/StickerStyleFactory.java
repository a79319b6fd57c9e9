/*
 * Builds the preset text styles offered for text stickers. Each create method fills a fresh
 * TextStyle from its arguments for one kind of look: stroke or background with rounding, two-layer
 * text, glow, shader image, or several colours. buildStickerList calls them once per drawable in
 * styleIds to form the catalogue. Arguments are often stored under style fields that differ from
 * the parameter names, so the mapping inside each method decides the effect. One shared instance
 * is created lazily and handed out.
 */
package app.sticker.style;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util3.AppConfig;
import font.model.TextStyle;
import resources.DrawableRes;
import resources.StickerNames;

/**
 * The factory to produce sticker style, which apply to a text-sticker
 */
public class StickerStyleFactory {

    /**
     * Thirty-five preview icons, indexes 0 to 34; buildStickerList uses each exactly once in
     * order, so a style's list position is its icon index plus one because of the leading null
     * entry.
     */
    public int[] styleIds = {
            DrawableRes.textStyle0, DrawableRes.textStyle1, DrawableRes.textStyle2, DrawableRes.textStyle3, DrawableRes.textStyle4, DrawableRes.textStyle5, DrawableRes.textStyle6, DrawableRes.textStyle7,
            DrawableRes.textStyle8, DrawableRes.textStyle9, DrawableRes.textStyle10, DrawableRes.textStyle11, DrawableRes.textStyle12, DrawableRes.textStyle13, DrawableRes.textStyle14, DrawableRes.textStyle15,
            DrawableRes.textStyle16, DrawableRes.textStyle17, DrawableRes.textStyle18, DrawableRes.textStyle19, DrawableRes.textStyle20, DrawableRes.textStyle21, DrawableRes.textStyle22, DrawableRes.textStyle23,
            DrawableRes.textStyle24, DrawableRes.textStyle25, DrawableRes.textStyle26, DrawableRes.textStyle27, DrawableRes.textStyle28, DrawableRes.textStyle29, DrawableRes.textStyle30, DrawableRes.textStyle31,
            DrawableRes.textStyle32, DrawableRes.textStyle33, DrawableRes.textStyle34};
    public static StickerStyleFactory instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards; nothing in this
     * class resets it.
     */
    public static StickerStyleFactory getInstance() {
        if (instance == null) {
            instance = new StickerStyleFactory();
        }
        return instance;
    }

    /**
     * Parameters map by position, not by name (the same preset as FontPresets.createStrokedStyle):
     * shadowColor becomes strokeColor, shaderId strokeWidth, textBgColor the bottom-layer colour
     * (bgColorIndex), shadowScale scale, and shaderScale and levelShadowYOffset become shadowDx
     * and shadowDy. A stroke is enabled only for a non-empty colour, and the text is always a
     * flower (two-layer) text.
     */
    public TextStyle createTextSticker(int styleId, final String textColor, final int textBgColor, final String shadowColor,
                                       final int shaderId, final int shaderScale, final int levelShadowYOffset, final float shadowScale) {
        TextStyle style = new TextStyle();
        style.iconRes = styleId;
        style.textColor = textColor;
        style.strokeColor = shadowColor;
        style.strokeWidth = shaderId;
        style.bgColorIndex = textBgColor;
        style.scale = shadowScale;
        if (!TextUtils.isEmpty(shadowColor)) {
            style.hasStroke = true;
        }
        style.isFlower = true;
        style.shadowDx = shaderScale;
        style.shadowDy = levelShadowYOffset;
        return style;
    }

    /**
     * The glow is the shadow, always on, with alpha 250, blur 60 and no offset (FontPresets.
     * createShadowStyle). shadowColorLight must be a color string that Color.parseColor accepts,
     * or it throws.
     */
    public TextStyle createColorSticker(int styleId, final String textColor, final String shadowColor, final String shadowColorLight, final int lightAlpha) {
        TextStyle style = new TextStyle();
        style.iconRes = styleId;
        style.textColor = textColor;
        style.strokeColor = shadowColor;
        // The stroke width takes lightAlpha, so the catalogue's values 25 and 60 become stroke
        // widths.
        style.strokeWidth = lightAlpha;
        // Any alpha in the parsed colour is dropped: only red, green and blue are kept, both
        // separately and inside shadowColor with alpha forced to 250. For "#eb09b9" that gives red
        // 235, green 9, blue 185 and shadowColor argb(250, 235, 9, 185).
        int shadowColorInt = Color.parseColor(shadowColorLight);
        style.shadowBlue = Color.blue(shadowColorInt);

        style.shadowGreen = Color.green(shadowColorInt);
        style.shadowRed = Color.red(shadowColorInt);
        style.shadowAlpha = 250;
        style.shadowColor = Color.argb(250, Color.red(shadowColorInt), Color.green(shadowColorInt), Color.blue(shadowColorInt));
        style.hasShadow = true;
        style.shadowBlur = 60;
        style.shadowDxFloat = 0;
        style.shadowDyFloat = 0;
        if (!TextUtils.isEmpty(shadowColor)) {
            style.hasStroke = true;
        }
        style.isFlower = false;
        return style;
    }

    /**
     * A text-art style: bgColor is the stroke colour (empty means no stroke), mirrorBgColor the
     * background colour and shouldColorImg the rounded background.
     */
    public TextStyle createImageSticker(int styleId, final String textColor, final String bgColor, final String mirrorBgColor, boolean shouldColorImg) {
        // Only icon, text colour, stroke colour, background colour and rounding are set, so scale,
        // offsets, shadow and the two-layer flag keep whatever values a new TextStyle starts with.
        TextStyle style = new TextStyle();
        style.iconRes = styleId;
        style.textColor = textColor;
        style.strokeColor = bgColor;
        style.bgColor = mirrorBgColor;
        style.round = shouldColorImg;
        if (!TextUtils.isEmpty(bgColor)) {
            style.hasStroke = true;
        }
        return style;
    }

    /**
     * strokeWidth is fixed at 60. textColor keeps the TextStyle default unless additionalTextColor
     * is non-empty. addtionalShaderScale becomes the bottom-layer colour and shaderScale the scale
     * (FontPresets.createGradientStyle).
     */
    public TextStyle createShaderSticker(int styleId, final String shaderPath, final String shadowColor,
                                         final boolean shouldShiftText, final float shaderScale, final int addtionalShaderScale,
                                         final float additionalXOffset, final float additionalYOffset,
                                         final String addtionalShaderColor, final String additionalTextColor) {
        TextStyle style = new TextStyle();
        style.iconRes = styleId;
        // The shader image path goes into fontPath, for example "textShader/text_shader_3.png"
        // from buildStickerList.
        style.fontPath = shaderPath;
        style.strokeColor = shadowColor;
        style.strokeWidth = 60;
        if (!TextUtils.isEmpty(additionalTextColor)) {
            style.textColor = additionalTextColor;
        }
        style.bgColorIndex = addtionalShaderScale;
        style.scale = shaderScale;
        // These are the shadowDx and shadowDy offsets, separate from shadowDxFloat and
        // shadowDyFloat, which only the glow branch below sets, to 0.
        style.shadowDx = additionalXOffset;
        style.shadowDy = additionalYOffset;
        if (!TextUtils.isEmpty(shadowColor)) {
            style.hasStroke = true;
        }
        style.isFlower = shouldShiftText;
        // A glow is added only for a non-empty addtionalShaderColor. It is built like
        // createColorSticker's glow but with blur 125 instead of 60, and an empty value leaves
        // every shadow field at its default.
        if (!TextUtils.isEmpty(addtionalShaderColor)) {
            int addtionalShaderColorInt = Color.parseColor(addtionalShaderColor);
            style.shadowBlue = Color.blue(addtionalShaderColorInt);
            style.shadowGreen = Color.green(addtionalShaderColorInt);
            style.shadowRed = Color.red(addtionalShaderColorInt);
            style.shadowAlpha = 250;
            style.shadowColor = Color.argb(250, Color.red(addtionalShaderColorInt), Color.green(addtionalShaderColorInt), Color.blue(addtionalShaderColorInt));
            style.hasShadow = true;
            style.shadowBlur = 125.0F;
            style.shadowDxFloat = 0;
            style.shadowDyFloat = 0;
        }
        return style;
    }

    public TextStyle createMultiColorSticker(int styleId, final String[] textColor, final String shadowColor,
                                             final boolean shouldShiftText) {
        TextStyle style = new TextStyle();
        style.iconRes = styleId;
        // All three colour fields hold the same array object, so a change to an element made
        // through any one of them is seen through the other two.
        style.colorRes = textColor;
        style.curColorRes = textColor;
        style.jumpColors = textColor;
        style.isSpan = true;
        style.strokeColor = shadowColor;
        style.strokeWidth = 60;
        if (!TextUtils.isEmpty(shadowColor)) {
            style.hasStroke = true;
        }
        style.isFlower = false;
        return style;
    }

    /**
     * Returns 36 entries: a null at index 0 for no style, then one style per styleIds entry from 0
     * to 34. Index n therefore holds the style for styleIds[n - 1], and callers must allow for the
     * null. Every call makes a new list and new TextStyle objects.
     */
    public List<TextStyle> buildStickerList() {
        List<TextStyle> styleList = new ArrayList<>();
        // add a none item
        styleList.add(null);

        // image style
        styleList.add(createImageSticker(styleIds[0], "#fdfdfe", "#000001", "", true));
        // Icons 0 to 8 pass a stroke colour and no background colour, all with rounding on; icon
        // 1, for instance, is near-black text with a near-white stroke.
        styleList.add(createImageSticker(styleIds[1], "#000001", "#fdfdfe", "", true));
        styleList.add(createImageSticker(styleIds[2], "#fe0200", "#fdfdfe", "", true));
        styleList.add(createImageSticker(styleIds[3], "#fff410", "#000001", "", true));
        styleList.add(createImageSticker(styleIds[4], "#fdfdfe", "#ff405e", "", true));
        styleList.add(createImageSticker(styleIds[5], "#ffc7f2", "#df419c", "", true));
        styleList.add(createImageSticker(styleIds[6], "#aed7ff", "#000001", "", true));
        styleList.add(createImageSticker(styleIds[7], "#813200", "#fdfdfe", "", true));
        styleList.add(createImageSticker(styleIds[8], "#c0ff19", "#01673c", "", true));
        // From icon 9 on, the stroke argument is empty, so hasStroke is left unset and the fourth
        // colour becomes the background instead; icons 11 to 14 also turn rounding off.
        styleList.add(createImageSticker(styleIds[9], "#000001", "", "#fdfdfe", true));
        styleList.add(createImageSticker(styleIds[10], "#fdfdfe", "", "#000001", true));
        styleList.add(createImageSticker(styleIds[11], "#000001", "", "#fff410", false));
        styleList.add(createImageSticker(styleIds[12], "#fdfdfe", "", "#ee2026", false));
        styleList.add(createImageSticker(styleIds[13], "#37ffd7", "", "#000001", false));
        styleList.add(createImageSticker(styleIds[14], "#fdfdfe", "", "#4f8a33", false));

        // text style
        styleList.add(createTextSticker(styleIds[15], "#ffb0ca", StickerNames.strokeColor15, "#000001", 125, 0, 0, AppConfig.dpToPx(12.0F)));
        // Two-layer styles take a text colour, a StickerNames bottom-layer colour, a stroke
        // colour, a stroke width, x and y shadow offsets and a scale converted from dp to pixels;
        // icons 15 and 16 use stroke width 125 with no offset.
        styleList.add(createTextSticker(styleIds[16], "#fdfdfe", StickerNames.strokeColor16, "#04a652", 125, 0, 0, AppConfig.dpToPx(12.0F)));

        // Icon 17 sets a shader image, a near-white stroke and two layers, and passes empty
        // strings so the text colour is not replaced and no glow is added.
        styleList.add(createShaderSticker(styleIds[17], "textShader/text_shader_3.png", "#fdfdfe", true, AppConfig.dpToPx(8.0F), StickerNames.strokeColor17, 0, 0, "", ""));
        // The empty stroke colour leaves hasStroke unset even though the stroke width is -1; the
        // bottom layer is shifted by 10 on y only.
        styleList.add(createTextSticker(styleIds[18], "#fdfdfe", StickerNames.strokeColor18, "", -1, 0, 10, AppConfig.dpToPx(1.0F)));
        // Glow styles take a text colour, a stroke colour, a glow colour and a stroke width; icons
        // 19 and 22 pass an empty text colour, which is stored as it is.
        styleList.add(createColorSticker(styleIds[19], "", "#fdfdfe", "#eb09b9", 25));
        styleList.add(createColorSticker(styleIds[20], "#fdfdfe", "#3da5ff", "#0242db", 60));
        styleList.add(createColorSticker(styleIds[21], "#ff0000", "#fff79e", "#f86509", 60));
        styleList.add(createColorSticker(styleIds[22], "", "#79e429", "#196406", 25));
        styleList.add(createTextSticker(styleIds[23], "#d2ff6c", StickerNames.strokeColor23, "#f44790", 50, 5, 5, AppConfig.dpToPx(4.0F)));
        styleList.add(createTextSticker(styleIds[24], "#ee2026", StickerNames.strokeColor24, "#6c9cfb", 50, 0, 0, AppConfig.dpToPx(8.0F)));
        // The offsets -5 and -5 move the bottom layer the opposite way from icon 23's offsets of 5
        // and 5.
        styleList.add(createTextSticker(styleIds[25], "#0cce87", StickerNames.strokeColor25, "#000001", 50, -5, -5, AppConfig.dpToPx(4.0F)));
        styleList.add(createTextSticker(styleIds[26], "#ff9cff", StickerNames.strokeColor26, "#fdfdfe", 50, 4, 4, AppConfig.dpToPx(6.0F)));
        // Icon 27 is the only shader style given a glow colour, so it alone gets the blurred
        // shadow; its stroke colour is empty, so it has no stroke, and its text colour is
        // replaced.
        styleList.add(createShaderSticker(styleIds[27], "textShader/text_shader_13.png", "", true, AppConfig.dpToPx(4.0F), StickerNames.strokeColor27, 5, 5, "#d81855", "#FFE213"));
        // Icon 28 passes -1 for both scale and bottom-layer colour, turns two layers off and
        // shifts by 10 on both axes.
        styleList.add(createShaderSticker(styleIds[28], "textShader/text_shader_14.png", "#fdfdfe", false, -1, -1, 10, 10, "", ""));
        styleList.add(createShaderSticker(styleIds[29], "textShader/text_shader_15.png", "", true, AppConfig.dpToPx(6.0F), StickerNames.strokeColor29, 5, 5, "", "#8CC9F0"));
        styleList.add(createShaderSticker(styleIds[30], "textShader/text_shader_16.png", "#fbe1bc", true, AppConfig.dpToPx(4.0F), StickerNames.strokeColor30, 5, 5, "", "#11103d"));
        styleList.add(createMultiColorSticker(styleIds[31], new String[]{"#9ddbdf", "#facb0c", "#fc6022"}, "#fdfdfe", false));
        styleList.add(createTextSticker(styleIds[32], "#915d4f", StickerNames.strokeColor32, "#f3deca", 60, 8, 8, AppConfig.dpToPx(4.0F)));
        styleList.add(createShaderSticker(styleIds[33], "textShader/text_shader_20.png", "#000001", true, AppConfig.dpToPx(4.0F), StickerNames.strokeColor33, 5, 5, "", "#239fa1"));
        styleList.add(createShaderSticker(styleIds[34], "textShader/text_shader_21.png", "#ff5454", true, AppConfig.dpToPx(6.0F), StickerNames.strokeColor34, 5, 5, "", "#ff5454"));

        return styleList;
    }

}
