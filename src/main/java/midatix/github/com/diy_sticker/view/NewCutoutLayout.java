package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The cutout screen's drawing area: the photo (bgView) under the view the user traces the cut
 * on (cutoutView). It makes the bitmaps the cutout steps work with, all of this view's size with
 * the photo where bgView shows it: the photo alone, the photo cut along the traced path, and the
 * red overlays that show the selection and serve as the brush's paint.
 */
public class NewCutoutLayout extends FrameLayout {
    /** Where the photo lies in this view: left, top, right, bottom. The traced path stays inside. */
    public static float[] imageBounds;
    private static final int RED = 0x80F63A4B;

    public CutoutBgView bgView;
    public CutoutView cutoutView;
    public Bitmap sourceBitmap;
    /** The whole photo: the sticker when nothing was cut out. */
    public Bitmap storedBitmap;

    public NewCutoutLayout(Context context) {
        this(context, null);
    }

    public NewCutoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgView = new CutoutBgView(context);
        cutoutView = new CutoutView(context, null);
        addView(bgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(cutoutView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSourceBitmap(Bitmap bitmap, int width, int height) {
        sourceBitmap = bitmap;
        storedBitmap = bitmap;
        bgView.setBitmap(bitmap, width, height);
        RectF rect = bgView.getRectF();
        imageBounds = new float[]{rect.left, rect.top, rect.right, rect.bottom};
        cutoutView.setDraw(true);
        cutoutView.invalidate();
    }

    private Bitmap blank() {
        return Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
    }

    private void drawPhoto(Canvas canvas) {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            canvas.drawBitmap(sourceBitmap, null, bgView.getRectF(), new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
    }

    private static boolean hasPath() {
        return CutoutView.clipPath != null && !CutoutView.clipPath.isEmpty();
    }

    /** The photo cut along the traced path (the whole photo while there is no path). */
    public Bitmap getResultBitmap() {
        Bitmap out = blank();
        Canvas canvas = new Canvas(out);
        if (hasPath()) {
            canvas.clipPath(new Path(CutoutView.clipPath));
        }
        drawPhoto(canvas);
        return out;
    }

    /** The photo alone. */
    public Bitmap getMaskResultBitmap() {
        Bitmap out = blank();
        drawPhoto(new Canvas(out));
        return out;
    }

    /** The traced selection in red, shown once the path is closed. */
    public Bitmap getRedTopBitmap() {
        Bitmap out = blank();
        if (hasPath()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(RED);
            paint.setStyle(Paint.Style.FILL);
            new Canvas(out).drawPath(CutoutView.clipPath, paint);
        }
        return out;
    }

    /** Red over the whole photo: the brush's paint. */
    public Bitmap getRedBushTopBitmap() {
        Bitmap out = blank();
        Paint paint = new Paint();
        paint.setColor(RED);
        new Canvas(out).drawRect(bgView.getRectF(), paint);
        return out;
    }

    /** True while no closed path was traced. */
    public boolean isSinglePath() {
        return !cutoutView.pathComplete;
    }

    public boolean hasUnsavedChanges() {
        return cutoutView.pathComplete || !cutoutView.isPointListEmpty();
    }

    /** Revert drops the traced path; confirm keeps it. Either button then hides. */
    public void handleButton(View button) {
        if (button.getId() == R.id.back_button) {
            CutoutView.cachedBounds = null;
            cutoutView.reset();
            cutoutView.setBitmap(null);
        }
        hideButton(button);
    }

    public void hideButton(View button) {
        button.setVisibility(View.INVISIBLE);
    }

    public void setDrawStartPointListener(CutoutView.DrawStartListener listener) {
        cutoutView.setDrawStartPointListener(listener);
    }

    public void setOnPointerMoveListener(CutoutView.PointerMoveListener listener) {
        cutoutView.setOnPointerMoveListener(listener);
    }

    public void release() {
        sourceBitmap = null;
        storedBitmap = null;
        imageBounds = null;
    }
}
