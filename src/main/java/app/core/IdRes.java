/*
 * Collects the R.id constants that the dialogs and small views look up, one int field per view.
 * Field names copy the resource names as they stand, camelCase and snake_case alike, so renaming
 * an id in the layout XML means renaming the matching field here.
 */
package app.core;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** View ids of the dialogs and small views. Each id is R's constant, so it stays a compile-time constant. */
public final class IdRes {
    /**
     * Fields are kept in alphabetical order by name, which puts the guide, loading, menu and tab
     * ids next to each other.
     */
    public static final int authorText = R.id.authorText;
    public static final int cancelButton = R.id.cancelButton;
    /**
     * AdIds.closeButton is a different id (ad_dialog_close), so the class qualifier decides which
     * view is found.
     */
    public static final int closeButton = R.id.closeButton;
    public static final int copyButton = R.id.copyButton;
    public static final int copyrightContent = R.id.copyrightContent;
    public static final int copyrightText = R.id.copyrightText;
    public static final int crop_view = R.id.crop_view;
    public static final int cutout_bg_view = R.id.cutout_bg_view;
    public static final int etInput = R.id.etInput;
    /**
     * guide_lottie is a different id from the guide_item_lottie that GuideBannerAdapter's pages
     * look up.
     */
    public static final int guide_lottie = R.id.guide_lottie;
    public static final int guide_resize_view = R.id.guide_resize_view;
    public static final int guide_screen_view = R.id.guide_screen_view;
    public static final int guide_text = R.id.guide_text;
    public static final int ivClose = R.id.ivClose;
    public static final int loadingAnimation = R.id.loadingAnimation;
    public static final int loadingHint = R.id.loadingHint;
    public static final int loadingMask = R.id.loadingMask;
    public static final int loadingPercent = R.id.loadingPercent;
    public static final int loadingSubtitle = R.id.loadingSubtitle;
    public static final int loadingText = R.id.loadingText;
    public static final int loadingTitle = R.id.loadingTitle;
    public static final int loadingView = R.id.loadingView;
    public static final int menuContainer = R.id.menuContainer;
    public static final int menuIcon = R.id.menuIcon;
    public static final int menuName = R.id.menuName;
    public static final int menuNewIcon = R.id.menuNewIcon;
    public static final int menuSelect = R.id.menuSelect;
    public static final int progressText = R.id.progressText;
    public static final int rootLayout = R.id.rootLayout;
    public static final int shape_view = R.id.shape_view;
    public static final int statusText = R.id.statusText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int tabTitle = R.id.tabTitle;
    public static final int tabTitleText = R.id.tabTitleText;
    /**
     * AdIds.titleText has the same field name but points to ad_dialog_title; a static import of
     * both classes would clash.
     */
    public static final int titleText = R.id.titleText;
    public static final int tvSend = R.id.tvSend;
    public static final int tvSubtitle = R.id.tvSubtitle;
    public static final int tvTitle = R.id.tvTitle;
    public static final int urlText = R.id.urlText;

    private IdRes() {
    }
}
