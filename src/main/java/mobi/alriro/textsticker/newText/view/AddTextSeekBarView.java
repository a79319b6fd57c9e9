/*
 * Builds a titled slider panel: it inflates its own layout, styles the title, and passes every
 * progress change from its NumberSeekBar to one ProgressListener. Callers set the max, progress,
 * drawable, title and offset through thin wrappers around the child views. setEnable shows or
 * hides an overlay and dims the content, and the panel starts enabled.
 */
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
    /**
     * Can be null, in which case progress changes are dropped; only one listener is held at a
     * time.
     */
    public ProgressListener listener;

    public AddTextSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public final void initView(Context context) {
        // Inflating into this view must come before the findViewById calls, which search the
        // children it adds.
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
                if (listener != null) {
                    // fromUser is ignored, so programmatic setProgress calls reach the listener
                    // too.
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
        // Starts enabled, so the overlay is gone and the content is fully opaque.
        setEnable(true);

    }

    public void setEnable(boolean isEnable) {
        // the overlay covers the controls while disabled
        overlayLayout.setVisibility(isEnable ? GONE : VISIBLE);
        // For example, setEnable(false) shows the overlay and sets the content alpha to 0.5.
        contentLayout.setAlpha(isEnable ? 1 : 0.5F);
    }

    /**
     * Replaces any earlier listener, and passing null stops forwarding.
     */
    public void setOnSeekBarChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setOffectNum(float offset) {
        this.seekBar.setOffsetNum(offset);
    }

    public void setProgress(int progress) {
        this.seekBar.setProgress(progress);
    }

    public void setProgressDrawable(int drawableId) {
        this.seekBar.setProgressDrawable(getResources().getDrawable(drawableId));
    }

    public void setSeekBarName(int nameId) {
        this.titleView.setText(nameId);
    }

    public void setSeekbarMax(int max) {
        this.seekBar.setMax(max);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Returning false lets Android apply any alpha on this view directly, without an offscreen
     * buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

}
