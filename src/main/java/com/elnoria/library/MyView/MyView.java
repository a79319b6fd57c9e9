/*
 * Draws one resource bitmap, scaled to 66 by 40 units of AppConfig.scale and shifted horizontally
 * by startX; each setStartX call moves it and requests a redraw, so repeated calls slide the image
 * across the view.
 */
package com.elnoria.library.MyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import app.ads.ResIds;
import app.ads.prefs.AppConfig;

public class MyView extends View {

    public Bitmap bitmap;
    public Matrix matrix;
    /**
     * Initial horizontal offset in pixels; it is negative, so the image begins left of the view's
     * origin.
     */
    public float startX = -540.0F;
    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bitmap = BitmapFactory.decodeResource(getResources(), ResIds.labelImage);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int)(AppConfig.scale * 66), (int)(AppConfig.scale * 40), true);
        matrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        matrix.setTranslate(startX, 0);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    public void setStartX(float startX) {
        this.startX = startX;
        invalidate(); // 确保View重绘
    }
}
