/*
 * Holds one fixed integer and two R.dimen ids under shared names.
 */
package app.core;

import videoeditor.videomaker.slideshow.fotoplay.R;

public final class MiscIds {
    public final static int idMisc = 2131165857;
    public final static int dimenId = R.dimen.dimen_id;
    public final static int textHeight = R.dimen.text_height;
}
