/*
 * Builds the music edit toolbar: a RelativeLayout that inflates its layout in the constructor and
 * finds the back views, the two menu containers, the scroll view and ten BottomMenuSingleView
 * entries. It gives each entry its label from StringRes and exposes the views through public
 * fields and getters, so the owning screen can attach its own click handling. setMenuSecondVisible
 * shows or hides the second menu through ViewFader. Every field is set once, in initViews.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.core.StringRes;
import app.util3.ViewFader;
import app.util3.AppConfig;

public class EditToolbar extends RelativeLayout {
	public BottomMenuSingleView addMusic, extra, delete, volume, edit,
			split, labelling, replace, record, fade;
	public View backView, backView2, menuFirst, menuSecond;
	public HorizontalScrollView scrollView;

	public EditToolbar(Context context) {
		super(context);
		initViews();
	}

	/**
	 * The layout is inflated with attachToRoot set to true, so the child views belong to this
	 * toolbar and findViewById can find them. Each id must exist in that layout; otherwise the
	 * setMenuName calls below throw NullPointerException.
	 */
	public final void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutIds.musicEditToolbar, this, true);

		scrollView = findViewById(ViewIds.scrollView);
		backView = findViewById(ViewIds.backIv);
		backView2 = findViewById(ViewIds.backIv2);
		menuFirst = findViewById(ViewIds.menuFirst);
		menuSecond = findViewById(ViewIds.menuSecond);

		addMusic = findViewById(ViewIds.addMusicLl);
		delete = findViewById(ViewIds.delLl);
		edit = findViewById(ViewIds.editLl);
		volume = findViewById(ViewIds.volumeLl);
		split = findViewById(ViewIds.splitLl);
		replace = findViewById(ViewIds.replaceLl);
		record = findViewById(ViewIds.recordLl);
		extra = findViewById(ViewIds.extraLl);
		labelling = findViewById(ViewIds.labellingLl);
		fade = findViewById(ViewIds.fadeLl);

		// Labels are set only after all lookups are done, because each call needs its view already
		// found.
		split.setMenuName(StringRes.split);
		replace.setMenuName(StringRes.replace);
		addMusic.setMenuName(StringRes.addMusic);
		delete.setMenuName(StringRes.delete);
		edit.setMenuName(StringRes.edit);
		volume.setMenuName(StringRes.volume);
		record.setMenuName(StringRes.record);
		extra.setMenuName(StringRes.extra);
		labelling.setMenuName(StringRes.labelling);
		fade.setMenuName(StringRes.fade);

		// tag the add-music menu while the stored flag is set
		if (AppConfig.isOldUser() && AppConfig.settings.getBoolean("edit_music_add_tag_4.11.1", false)) {
			// This only adds the tag. Nothing in this class removes it or clears the stored flag.
			addMusic.showTag(true);
		}
	}

	/**
	 * GONE and INVISIBLE both count as hidden. ViewFader runs only when the menu is not already in
	 * the requested state, so repeated calls with the same value do nothing.
	 */
	public void setMenuSecondVisible(boolean isVisible) {
		if (isVisible) {
			if (menuSecond.getVisibility() == View.GONE
					|| menuSecond.getVisibility() == View.INVISIBLE) {
				ViewFader.showInstant(menuSecond);
			}
		} else {
			if (menuSecond.getVisibility() == View.VISIBLE) {
				ViewFader.hideInstant(menuSecond);
			}
		}
	}

	/**
	 * These getters return the views found in initViews. Most of them are typed as View, so a
	 * caller that needs BottomMenuSingleView methods uses getAddmusicll or the public fields.
	 */
	public View getBackiv() {
		return backView;
	}

	public View getBackiv2() {
		return backView2;
	}

	public HorizontalScrollView getScrollView() {
		return scrollView;
	}

	public View getMenuFirst() {
		return menuFirst;
	}

	public View getMenuSecond() {
		return menuSecond;
	}

	public BottomMenuSingleView getAddmusicll() {
		return addMusic;
	}

	public View getVolumell() {
		return volume;
	}

	public View getDelll() {
		return delete;
	}

	public View getEditll() {
		return edit;
	}

	public View getSplitll() {
		return split;
	}

	public View getLabelling() {
		return labelling;
	}

	public View getReplacell() {
		return replace;
	}

	public View getRecordll() {
		return record;
	}

	public View getExtrll() {
		return extra;
	}

	public View getFade() {
		return fade;
	}
}
