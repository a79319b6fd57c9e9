/*
 * Maps each view id that the ad dialogs look up to the app's own R.id constant, one int field per
 * view, so dialog code reads ids through this class only.
 */
package app.ads;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** View ids of the ad dialogs (app.ads.dialog). */
public final class AdIds {
    /**
     * exitMessage is the only id here without the ad_dialog_ prefix in its resource name.
     */
    public static final int exitMessage = R.id.ad_exit_message;
    public static final int titleText = R.id.ad_dialog_title;
    public static final int contentText = R.id.ad_dialog_content;
    public static final int extraText = R.id.ad_dialog_extra;
    public static final int cancelText = R.id.ad_dialog_cancel;
    public static final int closeButton = R.id.ad_dialog_close;
    public static final int acceptButton = R.id.ad_dialog_accept;
    public static final int actionButton = R.id.ad_dialog_action;
}
