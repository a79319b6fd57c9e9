/*
 * Builds a panel that inflates a music wave layout and holds a name label, a tip label, a confirm
 * button and a MusicWavesViewSeekBar. setWaveData loads a track's path, start time, end time and
 * duration into the seek bar and writes the given name into the tip label.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesViewSeekBar;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.util3.AppConfig;

public class MusicWavePanel extends RelativeLayout {
	public TextView nameText, tipText;
	public MusicWavesViewSeekBar waveSeekBar;
	public View sureButton;

	public MusicWavePanel(Context context) {
		super(context);
		initViews(context);
	}

	public final void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutIds.musicWavePanel, this, true);

		sureButton = findViewById(ViewIds.sureBt);
		waveSeekBar = findViewById(ViewIds.musicSeekBar);
		tipText = findViewById(ViewIds.tipTv);

		nameText = findViewById(ViewIds.nameTv);
		// Both labels use the app's default font.
		nameText.setTypeface(AppConfig.fontDefault);
		tipText.setTypeface(AppConfig.fontDefault);
	}

	public void setWaveData(String musicPath, int startTime, int endTime, int duration, String name) {
		// Only the seek bar is null-checked. The name argument goes to tipText, and nameText is
		// left unchanged.
		if(waveSeekBar!=null)waveSeekBar.load(musicPath,startTime,endTime,duration);
		tipText.setText(name);
	}

	/**
	 * The body is empty, so calling this has no effect.
	 */
	public void onWaveChanged(int i,int i2){}

	public MusicWavesViewSeekBar getMysk() {
		return waveSeekBar;
	}

	public TextView getNametv() {
		return nameText;
	}

	public View getSurebt() {
		return sureButton;
	}

}
