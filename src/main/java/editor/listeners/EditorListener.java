/*
 * Holds the editor activity for SpriteView edit callbacks and declares no methods of its own.
 */
package editor.listeners;

import app.ui.sprite.SpriteView;

import videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivity;

public final class EditorListener implements SpriteView.EditListener {
	public final EditorActivity activity;

	public EditorListener(EditorActivity activity) {
		this.activity = activity;
	}
}
