/*
 * Supplies 15 preset text styles, each pairing a text color with either a stroke color or a
 * background color and a round flag. initData returns a fresh list with null at position 0,
 * followed by the presets for iconRes[0] to iconRes[14] at positions 1 to 15, in array order. The
 * shared instance holds only the icon array.
 */
package mobi.alriro.textsticker.newText.mange;

import j.a.b.a;
import j.a.b.c_2;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.textsticker.newText.bean.TextTTTBean;

public class TextTTTManager {
    private static TextTTTManager textTTTManager;

    public static TextTTTManager getInstance() {
        if (textTTTManager == null) {
            textTTTManager = new TextTTTManager();
        }
        return textTTTManager;
    }
    /**
     * 15 icon ids that initData reads in order, one per preset.
     */
    public int[] iconRes = {
        c_2.d0, c_2.W,
        c_2.e0, c_2.f0,
        c_2.g0, c_2.h0,
        c_2.i0, c_2.j0,
        c_2.k0, c_2.X,
        c_2.Y, c_2.Z,
        c_2.a0, c_2.b0,
        c_2.c0
    };

    /**
     * Every argument is stored as given, including -1 for the background; hasStroke is set only
     * when the stroke id is not -1.
     */
    public TextTTTBean getTextTTTBean(int iconRes, int textColorRes, int strokeColorRes, int bgColorRes, boolean isRound) {
        TextTTTBean textTTTBean = new TextTTTBean();
        textTTTBean.iconRes = iconRes;
        textTTTBean.textColor = textColorRes;
        textTTTBean.strokeColor = strokeColorRes;
        textTTTBean.bgColor = bgColorRes;
        textTTTBean.isRound = isRound;
        if (strokeColorRes != -1) {
            textTTTBean.hasStroke = true;
        }
        return textTTTBean;
    }
    public List<TextTTTBean> initData() {
        List<TextTTTBean> simpleData = new ArrayList<>();
        simpleData.add(null);


        // The first nine presets have a stroke and no background (-1).
        simpleData.add(getTextTTTBean(iconRes[0], a.O1, a.c0, -1,true));
        simpleData.add(getTextTTTBean(iconRes[1], a.c0, a.O1, -1, true));
        simpleData.add(getTextTTTBean(iconRes[2], a.Q1, a.O1, -1, true));
        simpleData.add(getTextTTTBean(iconRes[3], a.a0, a.c0, -1, true));
        simpleData.add(getTextTTTBean(iconRes[4], a.O1, a.V1, -1, true));
        simpleData.add(getTextTTTBean(iconRes[5], a.c2, a.z1, -1, true));
        simpleData.add(getTextTTTBean(iconRes[6], a.l1, a.c0, -1, true));
        simpleData.add(getTextTTTBean(iconRes[7], a.X0, a.O1, -1, true));
        simpleData.add(getTextTTTBean(iconRes[8], a.o1, a.k0, -1, true));
        // From here on, presets have a background and no stroke; the last four also pass false for
        // isRound.
        simpleData.add(getTextTTTBean(iconRes[9], a.c0, -1, a.O1, true));
        simpleData.add(getTextTTTBean(iconRes[10], a.O1, -1, a.c0, true));
        simpleData.add(getTextTTTBean(iconRes[11], a.c0, -1, a.d2, false));
        simpleData.add(getTextTTTBean(iconRes[12], a.O1, -1, a.L, false));
        simpleData.add(getTextTTTBean(iconRes[13], a.H0, -1, a.c0, false));
        simpleData.add(getTextTTTBean(iconRes[14], a.O1, -1, a.N0, false));
        return simpleData;
    }

}
