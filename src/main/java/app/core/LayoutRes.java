package app.core;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Layouts of the dialogs and small views. Each id is R's constant, so it stays a compile-time constant. */
public final class LayoutRes {
    public static final int bottomMenuSingle = R.layout.bottom_menu_single;
    public static final int cancelDialog = R.layout.cancel_dialog;
    public static final int dialogCopyright = R.layout.dialog_copyright;
    public static final int dialogMusicInfo = R.layout.dialog_music_info;
    public static final int inputBar = R.layout.input_bar;
    public static final int loadingDialog = R.layout.loading_dialog;
    public static final int loadingNew = R.layout.loading_new;
    public static final int new_shape_layout = R.layout.new_shape_layout;
    public static final int progressDialog = R.layout.progress_dialog;
    public static final int tabItem = R.layout.tab_item;
    public static final int view_guide = R.layout.view_guide;

    private LayoutRes() {
    }
}
