package app.ads;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Layouts of the ad dialogs (app.ads.dialog); the Alt ones are this app's. */
public final class AdLayouts {
    public static final int exitDialog = R.layout.ad_exit_dialog;
    public static final int exitDialogAlt = R.layout.ad_exit_dialog_alt;
    public static final int freeAdDialog = R.layout.ad_free_dialog;
    public static final int freeAdDialogAlt = R.layout.ad_free_dialog_alt;
    public static final int promoDialog = R.layout.ad_promo_dialog;
    public static final int promoDialogAlt = R.layout.ad_promo_dialog_alt;
}
