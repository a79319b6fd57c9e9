/*
 * Points the ad dialogs' texts at the app's string resources, one int field per text.
 */
package app.ads;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Texts of the ad dialogs (app.ads.dialog). */
public final class AdStrings {
    /**
     * cancel reuses the app-wide cancel string rather than an ad_ string.
     */
    public static final int cancel = R.string.cancel;
    public static final int freeAdTitle = R.string.ad_free_title;
    public static final int freeAdMessage = R.string.ad_free_message;
    public static final int freeAdTitleAlt = R.string.ad_free_title_alt;
    public static final int freeAdMessageAlt = R.string.ad_free_message_alt;
    public static final int promoTitle = R.string.ad_promo_title;
    public static final int promoMessage = R.string.ad_promo_message;
    public static final int promoAction = R.string.ad_promo_action;
}
