/*
 * Holds a crop rectangle set from outside and draws a dim layer around it (clipped to an oval or
 * rectangle), then the mask bitmap, frame and thirds grid over it.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for uCrop's OverlayView (uCrop is not served): holds the crop rectangle and draws it,
 * dimming outside it, with an optional mask bitmap over the rectangle. Only the members the app calls.
 */
public class OverlayView extends View {
    private final RectF cropViewRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap maskBitmap;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private boolean freestyleCrop;
    private float targetAspectRatio;

    public OverlayView(Context context) {
        super(context);
        dimPaint.setColor(0x8C000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
    }

    public void setCircleDimmedLayer(boolean circle) {
        circleDimmedLayer = circle;
    }

    public void setMaskBitmap(Bitmap bitmap) {
        maskBitmap = bitmap;
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
    }

    public void setFreeCrop(boolean free) {
        freestyleCrop = free;
    }

    public void setFreestyleCrop(boolean free) {
        freestyleCrop = free;
    }

    /**
     * Only stored here; uCrop's OverlayView also recomputes the crop rectangle from the new ratio.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    /** k(): the crop bounds were set; redraw them. */
    public void k() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        path.reset();
        if (circleDimmedLayer) {
            path.addOval(cropViewRect, Path.Direction.CW);
        } else {
            path.addRect(cropViewRect, Path.Direction.CW);
        }
        canvas.clipOutPath(path);
        canvas.drawColor(dimPaint.getColor());
        canvas.restore();
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, null, cropViewRect, null);
        }
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, framePaint);
        }
        if (showCropGrid) {
            float w = cropViewRect.width() / 3f;
            float h = cropViewRect.height() / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(cropViewRect.left + w * i, cropViewRect.top, cropViewRect.left + w * i, cropViewRect.bottom, framePaint);
                canvas.drawLine(cropViewRect.left, cropViewRect.top + h * i, cropViewRect.right, cropViewRect.top + h * i, framePaint);
            }
        }
    }
}
