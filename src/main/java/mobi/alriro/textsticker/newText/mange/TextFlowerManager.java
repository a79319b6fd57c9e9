/*
 * Produces the preset list of decorated text styles, each a new TextTTTBean filled by one of five
 * getTextTTTBean overloads that differ only in argument types. The overloads cover solid colors
 * with a shadow, a layered look flagged isFlower, a texture image path, a gradient and per-span
 * colors. initData is the only caller shown; it walks iconRes by position and picks an overload
 * per preset. Shadow color ids are resolved through getResources().getColor, so they must be color
 * resource ids. The only state is the iconRes array, so the shared instance holds nothing that
 * changes between calls.
 */
package mobi.alriro.textsticker.newText.mange;

import android.graphics.Color;

import j.a.b.a;
import j.a.b.c_2;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.textsticker.newText.bean.TextTTTBean;

import n.a.a.b.z.y;

public class TextFlowerManager {
    private static TextFlowerManager textTTTManager;

    public static TextFlowerManager getInstance() {
        if (textTTTManager == null) {
            textTTTManager = new TextFlowerManager();
        }
        return textTTTManager;
    }

    /**
     * 21 icon ids; initData reads them by position, so reordering this array changes which icon
     * each preset shows.
     */
    public int[] iconRes = {
        c_2.g, c_2.r,
        c_2.u, c_2.v,
        c_2.w, c_2.x,
        c_2.y, c_2.z,
        c_2.A, c_2.h,
        c_2.i, c_2.j,
        c_2.k, c_2.l,
        c_2.m, c_2.n,
        c_2.o, c_2.p,
        c_2.q, c_2.s,
        c_2.t
    };


    /**
     * Solid-color preset with a shadow: text and stroke colors are stored as given, and the shadow
     * resource is resolved and split into channel fields. The shadow id is not checked for -1
     * here, so it has to name a real color resource.
     */
    public TextTTTBean getTextTTTBean(int iconRes,int themeColorRes, int strokeColorRes,
                                      int ShadowColorRes, int strokeWidth) {
        TextTTTBean textTTTBean = new TextTTTBean();
        textTTTBean.iconRes = iconRes;
        textTTTBean.textColor = themeColorRes;
        textTTTBean.strokeColor = strokeColorRes;
        textTTTBean.strokeWidth = strokeWidth;

        int mShadowColorRes = ShadowColorRes;
        int color = y.d.getResources().getColor(mShadowColorRes);

        //阴影颜色值RGB
        textTTTBean.shadowColorBlue = Color.blue(color);
        textTTTBean.shadowColorGreen = Color.green(color);
        textTTTBean.shadowColorRed = Color.red(color);
        textTTTBean.shadowColorAlpha = 250;
        // Alpha is forced to 250 whatever the resource holds, so a resource color 0x80FF0000
        // becomes 0xFAFF0000, matching shadowColorAlpha on the line above.
        textTTTBean.shadowColor = Color.argb(250, Color.red(color), Color.green(color), Color.blue(color));
        textTTTBean.hasShadow = true;
        textTTTBean.mShadowRadius = 60f;
        textTTTBean.mShadowDx = 0;
        textTTTBean.mShadowDy = 0;

        // hasStroke is only ever set true; a stroke id of -1 leaves it at the bean's default.
        if (strokeColorRes != -1) {
            textTTTBean.hasStroke = true;
        }
        textTTTBean.isFlower = false;
        return textTTTBean;
    }

    /**
     * Flagged isFlower: startColorRes becomes the stroke color and endColorRes the bottom text
     * color, drawn with paintWidth. For example, the iconRes[8] preset stores offsets 5 and 5.
     */
    public TextTTTBean getTextTTTBean(int iconRes, int themeColorRes, int endColorRes, int startColorRes,
                                      int strokeWidth,int offsetX, int offsetY, float paintWidth) {
        TextTTTBean textTTTBean = new TextTTTBean();
        textTTTBean.iconRes = iconRes;
        textTTTBean.textColor = themeColorRes;
        textTTTBean.strokeColor = startColorRes;
        textTTTBean.strokeWidth = strokeWidth;
        textTTTBean.bottomTextColor = endColorRes;
        textTTTBean.bottomTextStrokeWidth = paintWidth;
        if (startColorRes != -1) {
            textTTTBean.hasStroke = true;
        }
        textTTTBean.isFlower = true;
        textTTTBean.offsetX = offsetX;
        textTTTBean.offsetY = offsetY;
        return textTTTBean;
    }

    /**
     * 根据图片加载渐变色
     * @param iconRes
     * @param bottomTextureRes
     * @param bottomStrokeColor
     * @param isBottomRes
     * @param bottomTextStrokeWidth
     * @param bottomTextColor
     * @param bottomTextStrokeOffsetX
     * @param bottomTextoffsetY
     */
    public TextTTTBean getTextTTTBean(int iconRes, String bottomTextureRes, int bottomStrokeColor, boolean isBottomRes,
        float bottomTextStrokeWidth,int bottomTextColor, float bottomTextStrokeOffsetX, float bottomTextoffsetY,int shadowColorRes,int teshuRes) {
        TextTTTBean textTTTBean = new TextTTTBean();
        textTTTBean.iconRes = iconRes;
        textTTTBean.shaderpath = bottomTextureRes;
        textTTTBean.strokeColor = bottomStrokeColor;
        // Stroke width is fixed at 60 for every texture preset; bottomTextStrokeWidth only fills
        // the bottom-layer field.
        textTTTBean.strokeWidth = 60;
        // With teshuRes of -1, textColor keeps the bean's default, so only the texture and the
        // other colors are set.
        if (teshuRes!=-1){
            textTTTBean.textColor = teshuRes;
        }
        textTTTBean.bottomTextColor = bottomTextColor;
        textTTTBean.bottomTextStrokeWidth = bottomTextStrokeWidth;
        textTTTBean.offsetX = bottomTextStrokeOffsetX;
        textTTTBean.offsetY = bottomTextoffsetY;
        if (bottomStrokeColor != -1) {
            textTTTBean.hasStroke = true;
        }
        // isFlower follows isBottomRes, so the iconRes[13] preset passes false and is not flagged
        // even though it stores offsets of 10.
        textTTTBean.isFlower = isBottomRes;

        // Here the shadow is optional, guarded by -1, and its radius is 125 rather than the 60
        // used by the solid-color overload.
        if (shadowColorRes != -1){
            int mShadowColorRes = shadowColorRes;
            int color = y.d.getResources().getColor(mShadowColorRes);

            //阴影颜色值RGB
            textTTTBean.shadowColorBlue = Color.blue(color);
            textTTTBean.shadowColorGreen = Color.green(color);
            textTTTBean.shadowColorRed = Color.red(color);
            textTTTBean.shadowColorAlpha = 250;
            textTTTBean.shadowColor = Color.argb(250, Color.red(color), Color.green(color), Color.blue(color));
            textTTTBean.hasShadow = true;
            textTTTBean.mShadowRadius = 125f;
            textTTTBean.mShadowDx = 0;
            textTTTBean.mShadowDy = 0;
        }
        return textTTTBean;
    }

    /**
     * 渐变色
     * @param iconRes
     * @param mGradientColors
     * @param strokeColor
     */
    public TextTTTBean getTextTTTBean(int iconRes,String[] mGradientColors, int strokeColor) {
        TextTTTBean textTTTBean = new TextTTTBean();
        textTTTBean.iconRes = iconRes;
        textTTTBean.gradientColors = mGradientColors;
        // Colors stay as hex strings such as #9ddbdf, and gradientState is fixed at 3. No stroke
        // width is set, so it keeps the bean's default.
        textTTTBean.gradientState = 3;
        textTTTBean.isGradient = true;
        textTTTBean.strokeColor = strokeColor;
        if (strokeColor != -1) {
            textTTTBean.hasStroke = true;
        }
        textTTTBean.isFlower = false;
        return textTTTBean;
    }

    /**
     * The trailing boolean only makes a call resolve here rather than to the gradient overload;
     * its value is not read, and isSpan is set true every time.
     */
    public TextTTTBean getTextTTTBean(int iconRes,String[] colorRess,int strokeColor,boolean isSpan) {
        TextTTTBean textTTTBean = new TextTTTBean();
        textTTTBean.iconRes = iconRes;
        // All three fields get the same array reference, so changing an element through one is
        // seen through the other two.
        textTTTBean.colorRess = colorRess;
        textTTTBean.curColorRes = colorRess;
        textTTTBean.jumpColos = colorRess;
        textTTTBean.isSpan =true;
        textTTTBean.strokeColor = strokeColor;
        textTTTBean.strokeWidth = 60;
        if (strokeColor != -1) {
            textTTTBean.hasStroke = true;
        }
        textTTTBean.isFlower = false;
        return textTTTBean;
    }


    /**
     * Each call builds a fresh list. Position 0 is null, so the 20 presets sit at positions 1 to
     * 20, and callers have to handle the null entry.
     */
    public List<TextTTTBean> initData() {
        List<TextTTTBean> simpleData = new ArrayList<>();
        simpleData.add(null);
        simpleData.add(getTextTTTBean(iconRes[0], a.b2, a.O1,
            a.c0, 125,0,0, y.h(12)));
        simpleData.add(getTextTTTBean(iconRes[1], a.O1, a.p1,
            a.q0, 125,0,0, y.h(12)));
        simpleData.add(getTextTTTBean(iconRes[2],"textShader/text_shader_3.png",
            a.O1,true,y.h(8),a.c0,0,0,-1,-1));
        simpleData.add(getTextTTTBean(iconRes[3],a.O1, a.r1,
            -1,125,0,10,y.h(1)));
        simpleData.add(getTextTTTBean(iconRes[4], -1, a.O1,
            a.B1, 25));

        simpleData.add(getTextTTTBean(iconRes[5], a.O1, a.J0,
            a.o0, 60));
        simpleData.add(getTextTTTBean(iconRes[6],a.U1,a.e2
            ,a.G1,60));

        simpleData.add(getTextTTTBean(iconRes[7],-1,a.W0,
            a.B0,25));

        simpleData.add(getTextTTTBean(iconRes[8],a.t1,
            a.F1,a.F1,50,5,5,y.h(4)));
        simpleData.add(getTextTTTBean(iconRes[9],a.D1,
            a.z0,a.V0,50,0,0,y.h(8)));
        simpleData.add(getTextTTTBean(iconRes[10],a.v0,
            a.H1,a.c0,50,-5,-5,y.h(4)));
        simpleData.add(getTextTTTBean(iconRes[11],a.Z1,
            a.s1,a.O1,50,4,4,y.h(6)));
        simpleData.add(getTextTTTBean(iconRes[12],"textShader/text_shader_13.png",
            -1,true,y.h(4),a.v1,5,5,a.v1,a.g1));
        simpleData.add(getTextTTTBean(iconRes[13],"textShader/text_shader_14.png",
            a.O1,false,-1,-1,10,10,-1,-1));
        simpleData.add(getTextTTTBean(iconRes[14],"textShader/text_shader_15.png",
            -1,true,y.h(6),a.u0,5,5,-1,a.a1));
        simpleData.add(getTextTTTBean(iconRes[15],"textShader/text_shader_16.png",
            a.J1,true,y.h(4),a.K0,5,5,-1,a.x0));
        // Because this call has four arguments ending in a boolean, it builds a span preset, not a
        // gradient one.
        simpleData.add(getTextTTTBean(iconRes[16],new String[]{"#9ddbdf", "#facb0c", "#fc6022"}, a.O1 , false));

        // iconRes[17] is skipped
        simpleData.add(getTextTTTBean(iconRes[18],a.c1,a.M0,a.E1,60,8,8,y.h(4)));
        // Since iconRes[17] is skipped, list positions from 18 on equal their iconRes index;
        // before that, position k uses iconRes[k-1].
        simpleData.add(getTextTTTBean(iconRes[19],"textShader/text_shader_20.png",
            a.c0,true,y.h(4),a.O,5,5,-1,a.E0));
        simpleData.add(getTextTTTBean(iconRes[20],"textShader/text_shader_21.png",
            a.X1,true,y.h(6),a.A0,5,5,-1,a.X1));
        return simpleData;
    }

}
