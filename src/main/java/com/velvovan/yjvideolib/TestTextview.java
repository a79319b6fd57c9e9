/*
 * Builds an invisible TextView shown at half scale, with its paint set for antialiased, subpixel,
 * round-joined text at the app's default size; its only output is the paint's resulting pixel
 * size.
 */
package com.velvovan.yjvideolib;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import lib.util.DensityUtils;
import app.logging.Logger;

import app.util3.AppConfig;

/**
 * Hidden helper view: constructing it publishes the paint's text size to
 * AppConfig.measuredTextSize, which setTextBorderInit reads right after.
 */
public class TestTextview extends TextView {
    public TestTextview(Context context) {
        super(context);
        init();
    }

    private void init() {
        setVisibility(INVISIBLE);
        setMinHeight((int) (AppConfig.density * 24.0f));
        setMinWidth((int) (AppConfig.density * 40.0f));
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // setTextSize(float) reads its argument as sp, so the value already converted from dp is
        // scaled by the display's scaled density once more before it reaches the paint.
        setTextSize(DensityUtils.dpToPx(AppConfig.defaultTextSize));
        setScaleX(0.5f);
        setScaleY(0.5f);
        getPaint().setAntiAlias(true);
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        getPaint().setSubpixelText(true);
        getPaint().setElegantTextHeight(true);
        Logger.log(getPaint().getTextSize());
        AppConfig.measuredTextSize = getPaint().getTextSize();
    }
}
