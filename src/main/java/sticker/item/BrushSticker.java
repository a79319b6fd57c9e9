/*
 * Draws a brush layer: a source bitmap drawn through the sticker's matrix without smoothing, plus
 * an optional white circle at the touch point whose radius follows the stroke width.
 */
package sticker.item;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Sticker represents an sticker element
 * that can be drawn on the canvas.
 *
 */
public class BrushSticker extends StickerItem {
    public boolean showCircle;

    public PointF touchPoint;
    public Bitmap sourceBitmap;
    public Bitmap shaderBitmap;
    public Paint strokePaint;
    public Paint circlePaint;

    protected BrushSticker() {
        super(0);
    }

    @Override
    public void setBitmap(Bitmap bmp) {
        // Null or recycled bitmaps are ignored and the previous state kept; otherwise bitmap,
        // shaderBitmap and sourceBitmap all end up referring to the new bitmap.
        if(bmp != null && !bmp.isRecycled()) {
            if(this.bitmap != null) {
                bitmap = shaderBitmap = sourceBitmap = null;
            }

            bitmap = bmp;
            shaderBitmap = bmp;

            sourceBitmap = bmp;

            paint.setAntiAlias(false);
            paint.setFilterBitmap(false);



            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            // The stroke paint tiles the bitmap in both directions, uses round caps and SRC
            // transfer, and starts fully transparent.
            BitmapShader bitmapShader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            strokePaint.setShader(bitmapShader);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            strokePaint.setAlpha(0);
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(Color.WHITE);
            circlePaint.setAlpha(200);


        }
    }

    @Override
    public boolean isActiveAtCurrentTime() {
        return true;
    }

    public void setShowCircle(boolean b) {
        showCircle = b;
    }



    @Override
    public void draw(Canvas c) {
        if(sourceBitmap != null && !sourceBitmap.isRecycled()) {
            c.drawBitmap(sourceBitmap, matrix, paint);

        }
        if(showCircle) {
            if(touchPoint != null) {
                // The radius is read from strokePaint on each draw, so it tracks whatever stroke
                // width is set there.
                c.drawCircle(touchPoint.x, touchPoint.y, strokePaint.getStrokeWidth(), circlePaint);
            }
        }


    }

    @Override
    public void updateFrame() {

    }
}
