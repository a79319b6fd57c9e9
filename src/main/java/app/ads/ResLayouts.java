/*
 * Gives the rewarded-ad screen its content layout as one R.layout constant.
 */
package app.ads;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Layout of com.elnoria.library.activity.RewardedActivity. */
public final class ResLayouts {
    public static final int activityLayout = R.layout.ad_reward_activity;
}
