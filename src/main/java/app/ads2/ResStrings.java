/*
 * Supplies the rewarded-ad screen's default loading text as one string resource id.
 */
package app.ads2;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Texts of com.elnoria.library.activity.RewardedActivity. */
public final class ResStrings {
    public static final int defaultLoadText = R.string.loading_ad;
}
