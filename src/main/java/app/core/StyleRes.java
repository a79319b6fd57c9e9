/*
 * Holds dialog style ids: three fixed literals and three copied from the generated R.style, which
 * alone follow resource edits.
 */
package app.core;

import videoeditor.videomaker.slideshow.fotoplay.R;

public final class StyleRes {
	public static final int styleResA = 2131951627;
	public static final int styleResB = 2131951958;
	public static final int styleResC = 2131951962;
	public static final int dialogTheme = R.style.dialog_theme;
	public static final int loadingDialogStyle = R.style.loading_dialog_style;
	public static final int progressDialogTheme = R.style.progress_dialog_theme;
}
