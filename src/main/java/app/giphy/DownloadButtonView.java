/*
 * Builds a download button panel by inflating its layout into itself and keeping the free and pro
 * buttons, a background animation, the main button with its icon and label, and a download row
 * with a progress bar. The constructor runs init, which inflates and then calls initViews, so
 * every field is looked up before any getter is used. Callers change state by working on these
 * views directly.
 */
package app.giphy;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util3.AppConfig;
import app.res.LayoutIds;
import app.res2.ViewIds;

public class DownloadButtonView extends RelativeLayout {
	public DownloadButtonView(Context context) {
		super(context);
		init();
	}
	public LinearLayout rlDown;
	public RelativeLayout btnPro,btnFree;
	public LottieAnimationView bgAnimation;
	public RelativeLayout btn;
	public LinearLayout llDown;
	public ImageView btnIcon;
	public TextView btnName;
	public ProgressBar downProgress;
	public final void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must contain every id looked up in initViews; a missing one leaves its field
		// null, and a missing label makes the setTypeface call on btnName throw.
		inflater.inflate(LayoutIds.view_download_button, this, true);
		initViews();
		
	}

	public void initViews() {
		rlDown = findViewById(ViewIds.rl_down);
		btnPro = findViewById(ViewIds.bt_pro);
		btnFree = findViewById(ViewIds.bt_free);
		bgAnimation = findViewById(ViewIds.lottie_bg);
		
		btn = findViewById(ViewIds.bt);
		llDown = findViewById(ViewIds.ll_down);
		btnIcon = findViewById(ViewIds.btn_icon);
		btnName = findViewById(ViewIds.btn_name);
		downProgress = findViewById(ViewIds.down_progress);
		btnName.setTypeface(AppConfig.fontSerif);
	}

	public RelativeLayout getmBtFree() {
		return btnFree;
	}
	public RelativeLayout getmBtPro() {
		return btnPro;
	}
	public LinearLayout getmRlDown() {
		return rlDown;
	}

	public LottieAnimationView getmLottieBg() {
		return bgAnimation;
	}

	public RelativeLayout getmBt() {
		return btn;
	}

	public LinearLayout getmLlDown() {
		return llDown;
	}

	public ImageView getmBtnIcon() {
		return btnIcon;
	}

	public TextView getmBtnName() {
		return btnName;
	}

	public ProgressBar getmDownProgress() {
		return downProgress;
	}
}
