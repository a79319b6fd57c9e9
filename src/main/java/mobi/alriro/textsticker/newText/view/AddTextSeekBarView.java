package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res2.ViewIds;

import app.util3.AppConfig;

public class AddTextSeekBarView extends RelativeLayout {
    public LinearLayout contentLayout;
    public TextView titleView;
    public NumberSeekBar seekBar;
    public FrameLayout overlayLayout;
    public ProgressListener listener;

    public AddTextSeekBarView(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
        initView(paramContext);
    }


    public final void initView(Context context) {
        // The inflated layout must contain all four ids, or the titleView calls below fail on
        // null.
        LayoutInflater.from(context).inflate(LayoutIds.addTextSeekBarView, this);
        titleView = findViewById(ViewIds.titleText);
        seekBar = findViewById(ViewIds.seekBar);
        contentLayout = findViewById(ViewIds.contentLayout);
        overlayLayout = findViewById(ViewIds.overlayLayout);
        titleView.setTypeface(AppConfig.fontDefault);
        titleView.setTextColor(Color.WHITE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so changes made through setProgress are reported too.
                // Changes before a listener is set are dropped.
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts enabled: overlay hidden, controls fully opaque.
        setEnable(true);

    }

    public void setEnable(boolean isEnable) {
        // the overlay covers the controls while disabled
        overlayLayout.setVisibility(isEnable ? GONE : VISIBLE);
        contentLayout.setAlpha(isEnable ? 1 : 0.5F);
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops reports.
     */
    public void setOnSeekBarChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setOffectNum(float paramFloat) {
        this.seekBar.setOffsetNum(paramFloat);
    }

    public void setProgress(int paramInt) {
        this.seekBar.setProgress(paramInt);
    }

    public void setProgressDrawable(int paramInt) {
        this.seekBar.setProgressDrawable(getResources().getDrawable(paramInt));
    }

    public void setSeekBarName(int paramInt) {
        this.titleView.setText(paramInt);
    }

    public void setSeekbarMax(int paramInt) {
        this.seekBar.setMax(paramInt);
    }

    public interface ProgressListener {
        void onProgress(int paramInt);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

}
