package com.giphy.sdk.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.giphy.sdk.ui.GiphyLoadingProvider;
import com.giphy.sdk.ui.pagination.GPHContent;

/**
 * Stand-in for the Giphy SDK's grid (the SDK is not served and the Giphy service can't be had
 * here). It answers every content request as the SDK does offline: no items, so the callback hears
 * a result count of 0 on the main looper and the app's own empty view shows. Only the members the
 * app calls.
 */
public class GiphyGridView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GPHGridCallback callback;
    private GiphyLoadingProvider loadingProvider;
    private GPHContent content;
    private int direction;
    private int spanCount;
    private int cellPadding;
    private boolean fixedSizeCells;
    private boolean showCheckeredBackground;

    public GiphyGridView(Context context) {
        super(context);
    }

    public GiphyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
    }

    public void setFixedSizeCells(boolean fixed) {
        this.fixedSizeCells = fixed;
    }

    public void setShowCheckeredBackground(boolean show) {
        this.showCheckeredBackground = show;
    }

    public void setCallback(GPHGridCallback callback) {
        this.callback = callback;
    }

    public void setGiphyLoadingProvider(GiphyLoadingProvider provider) {
        this.loadingProvider = provider;
    }

    public GPHContent getContent() {
        return content;
    }

    /** Starts loading the content: offline, the load ends with no items. */
    public void setContent(GPHContent content) {
        this.content = content;
        handler.post(() -> {
            if (callback != null) {
                callback.contentDidUpdate(0);
            }
        });
    }
}
