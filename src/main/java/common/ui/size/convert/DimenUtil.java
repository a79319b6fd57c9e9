package common.ui.size.convert;

import lib.util.DensityUtils;

/** Text size helper: a size in dp as whole pixels (what the text stickers pass to setTextSize). */
public class DimenUtil {
    public static int toTextSize(float dp) {
        return DensityUtils.dpToPx(dp);
    }
}
