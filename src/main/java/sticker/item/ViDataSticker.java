/*
 * Wraps a ViData video item as a sticker whose transforms are written back into the data:
 * syncDataFromBounds maps the untransformed bounds through the matrix, stores the shown size and
 * center, snaps the center to the item's position center when within snapThreshold, and rescales
 * the mask by the ratios computeMaskScale stored earlier. The move, scale and centering callbacks
 * each sync before reporting to the listener, and draw paints only an outline around the item.
 */
package sticker.item;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import app.util3.AppConfig;
import lib.util.DensityUtils;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/**
 * localBounds holds the untransformed size. Mapping it through matrix gives the on-screen rect, which
 * is then written back into data.
 */
public class ViDataSticker extends StickerItem {
    public ViData data;
    /**
     * Shared by all instances and created by the first constructor call.
     */
    public static Paint borderPaint;
    public static Paint fillPaint;
    public boolean highlighted;
    public RectF localBounds;

    public ViDataSticker(ViData data) {
        super((int)data.getPoswidth(), (int)data.getPosheight());
        width = data.getPoswidth();
        height = data.getPosheight();
        localBounds = new RectF();
        localBounds.right = width;
        localBounds.bottom = height;
        this.data = data;
        if(borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.parseColor("#F162DE"));
            borderPaint.setStrokeWidth(DensityUtils.dpToPx(2));
        }
        if(fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.BLACK);
        }
        // snapThreshold is set to 3 dp once, while it still holds -1.
        if(snapThreshold == -1) {
            snapThreshold = AppConfig.dpToPx(3);
        }
    }

    @Override
    public boolean isActiveAtCurrentTime() {
        if(data == null) {
            return false;
        }
        int start = data.getStarttime();
        // Visibility starts after any transition: start 1000 with transition 500 is active from
        // 1500 through the stop time inclusive.
        if(data.getTrantime() > 0) {
            start += data.getTrantime();
        }
        return getCurrentTime()>= start && getCurrentTime()<=data.getStoptime();
    }

    @Override
    public void onStickerTransform(float centerX, float centerY, float width, float height, float rotate) {
        if(listener != null) {
            listener.onMaskChange(data, centerX, centerY, width, height, rotate);
        }
    }

    @Override
    public void notifyTouch() {
        if(listener != null) {
            listener.onTouch(data);
        }
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    @Override
    public int getWidth() {
        return super.getWidth();
    }

    public void syncDataFromBounds() {
        if(data != null) {
            RectF r = new RectF(localBounds);
            matrix.mapRect(r);
            data.setShowwidth(r.width());
            data.setShowheight(r.height());
            data.setShowcenterx(r.centerX());
            data.setShowcentery(r.centerY());

            // Pip items are not snapped here; checkCentered snaps every item.
            if(!data.isPip()) {
                if (Math.abs(data.getShowcenterx() - data.getPoscx()) < snapThreshold) {
                    data.setShowcenterx(data.getPoscx());
                }
                if (Math.abs(data.getShowcentery() - data.getPoscy()) < snapThreshold) {
                    data.setShowcentery(data.getPoscy());
                }
            }

                // Mask geometry follows the shown size by the stored ratios: a 400 wide show rect
                // with width ratio 0.5 gives a 200 wide mask, and with center ratio 0.5 a mask
                // center 200 from the show rect's left, both truncated to int.
                data.setMaskcenterX((int) (r.width() * data.getInitMaskScaleCenterX()));
                data.setMaskcenterY((int) (r.height() * data.getInitMaskScaleCenterY()));


            data.setMaskwidth((int)  (r.width() * data.getInitMaskScaleW()));
            data.setMaskheight((int)  (r.height() * data.getInitMaskScaleH()));
        }
    }

    public ViData getViData() {
        return data;
    }


    /**
     * Inverts the mask scaling in syncDataFromBounds, storing the mask center as a fraction of the
     * show rect measured from its top-left and the mask size as a fraction of the show size.
     * Example: show center (500, 400), size 400x200 gives l 300, t 300; mask center (200, 100),
     * size 200x100 gives mr (400, 350, 600, 450), so both center ratios and both size ratios are
     * 0.5. A zero show width or height makes the ratios non-finite.
     */
    public void computeMaskScale() {
        int l = data.getShowcenterx() - data.getShowwidth() / 2;//left of show view in canvas
        int t = data.getShowcentery() - data.getShowheight() / 2;//top of show view in canvas
        int ml = l + data.getMaskcenterX() - data.getMaskwidth() / 2; //left of mask view in canvas
        int mt = t + data.getMaskcenterY() - data.getMaskheight() / 2; //top of mask view in canvas
        RectF mr = new RectF(0, 0, data.getMaskwidth(), data.getMaskheight());
        // The translation-only matrix leaves the mask size unchanged, so mr is simply the mask
        // rect in canvas space.
        Matrix maskMatrix = new Matrix();
        maskMatrix.postTranslate(ml, mt);
        maskMatrix.mapRect(mr);
        float cx  = (mr.centerX() - l) / data.getShowwidth();
        float cy = (mr.centerY() - t) / data.getShowheight();
        data.setInitMaskScaleCenterX(cx);
        data.setInitMaskScaleCenterY(cy);
        float sw = mr.width() / data.getShowwidth();
        float sh = mr.height() / data.getShowheight();
        data.setInitMaskScaleW(sw);
        data.setInitMaskScaleH(sh);
    }

    public boolean showBorder;
    public void setBorderVisible(boolean b) {
        showBorder = b;
    }
    public void setHighlighted(boolean b) {
        this.highlighted = b;
    }
    @Override
    public void draw(Canvas c) {
        // An outline shows when forced by setBorderVisible, or when drawing is enabled, the item
        // is active and it is highlighted.
        if(showBorder || (drawEnabled && isActiveAtCurrentTime() && highlighted)) {
            RectF rect = new RectF(localBounds);
            matrix.mapRect(rect);
            // The mapped rect is shifted onto the data's shown center, so after snapping the
            // border is drawn at the snapped position rather than the raw matrix position.
            if (data.getShowcentery() != rect.centerY()) {
                rect.offset(0, data.getShowcentery() - rect.centerY());
            }
            if (data.getShowcenterx() != rect.centerX()) {
                rect.offset(data.getShowcenterx() - rect.centerX(), 0);
            }
            c.drawRect(rect, this.borderPaint);
        }
    }

    @Override
    public void checkCentered() {
        // Does nothing without a listener or data, or when the data reports an error.
        if(listener == null || data == null || data.isError()) {
            return;
        }
        // Syncing first refreshes the shown center from the matrix; the snap below then applies to
        // pip items as well and records which axes snapped for the listener.
        syncDataFromBounds();
        boolean checkx = false;
        boolean checky = false;
        if(Math.abs(data.getShowcenterx() - data.getPoscx()) < snapThreshold) {
            data.setShowcenterx(data.getPoscx());
            checkx = true;
        }
        if(Math.abs(data.getShowcentery() - data.getPoscy()) < snapThreshold) {
            data.setShowcentery(data.getPoscy());
            checky = true;
        }
        listener.onmove(data, checkx, checky, true);

    }

    @Override
    public void notifyMove(boolean checkx, boolean checky) {
        // Syncs even with no listener, and passes the caller's snap flags through unchanged.
        syncDataFromBounds();
        if(listener != null) {
            listener.onmove(data, checkx, checky, true);
        }
    }

    @Override
    public void notifyScale() {
        if(listener!= null) {
            // Unlike notifyMove, the data is synced only when a listener is present.
            syncDataFromBounds();
            listener.onScaleListener(data);
        }
    }

    @Override
    public int getTag() {
        // Returns -1 when there is no data.
        if(data != null) {
            return data.getTag();
        }
        return -1;
    }

    @Override
    public void updateFrame() {
    }
}
