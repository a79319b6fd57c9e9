/*
 * Hosts a crop view and a shape-cutout pair (a background view plus a shape overlay) in one
 * inflated layout, and switches between them by an integer mode: 0 shows the free-form crop, and
 * any other value shows the cutout. Callers set the source bitmap first and then the mode.
 * getResultBitmap then returns either the cropped bitmap or the source drawn centered and clipped
 * by the shape's path. Touches on the shape view go to handleTouch, which drags the whole layout
 * during multi-pointer moves. It also feeds the same events to a gesture detector whose begin
 * callback rescales the layout.
 */
package midatix.github.com.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import midatix.github.com.diy_sticker.view.CropView.CropImageView;

import gesture.MoveGestureDetector;

import app.core.IdRes;
import app.core.LayoutRes;

import lib.base.common.core.util.DisplayUtils;
import sticker.cutout.shape.lib.ScaleSizes;

import app.logging.Logger;

public class NewShapeLayout extends RelativeLayout {

    public ShapeView shapeView;
    public CutoutBgView cutoutBgView;
    public CropImageView cropView;
    public Bitmap bitmap;
    /**
     * Scale applied to the layout in cutout mode; it stays 1 until setSourceBitmap receives a
     * positive max height.
     */
    public float fitScale = 1f;
    /**
     * 0 selects the crop view; any other value selects the shape cutout.
     */
    public int mode;
    public MoveGestureDetector scaleDetector;
    /**
     * A start point of (0, 0) counts as unset, so the next multi-pointer move records a fresh
     * start instead of jumping.
     */
    public float touchStartX = 0f;
    public float touchStartY = 0f;
    public float startTranslationX; // 触摸开始时的坐标
    public float startTranslationY;
    public boolean touching = false;
    public Path path; // 形状路径

    /**
     * Cumulative gesture scale, clamped to [minScale, maxScale] each time a move gesture begins.
     */
    public float scale = 1f;
    /**
     * Static, so every instance overwrites the same inset bounds.
     */
    public static float[] limitRect;
    private float maxScale = 2f;
    private float minScale = 0.5f;

    public NewShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only multi-pointer ACTION_MOVE events translate the layout. The first pointer's offset from
     * the recorded start is added to the translation saved at the last pointer-up, up or cancel.
     * For example, with startTranslationX 40, a start x of 100 and a current x of 130, the
     * translation becomes 70.
     */
    public final void handleTouch(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(event);
            // 多点触摸中某一根手指抬起的时候，需要重新设定开启放大手势时的移动和移动手势时的起始坐标
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                touchStartX = 0f;
                touchStartY = 0f;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
            }
        }
        // 应该保证触摸效应总是从触摸开始的第一个点开始
        Matrix invertMatrix = getMatrix();
        float[] touchPoint = new float[2];
        touchPoint[0] = event.getX(0);
        touchPoint[1] = event.getY(0);
        // Maps the first pointer through this view's current transformation matrix, so the start
        // and current points are compared in the same mapped space.
        invertMatrix.mapPoints(touchPoint);
        // getAction() is compared unmasked here; ACTION_DOWN carries no pointer index, so this
        // matches the first finger going down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 触摸状态开始
            touchStartX = touchPoint[0];
            touchStartY = touchPoint[1];
            touching = true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            touchStartX = 0f;
            touchStartY = 0f;
            // 手指抬起时也要更新起始位置
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();
        }
        if (event.getPointerCount() >= 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
            // touching is set only by ACTION_DOWN and cleared by up or cancel, so moves with no
            // preceding down are ignored.
            if (!touching) {
                return;
            }
            // 永远只取第一个点的变化值来改变根视图的translation属性
            if (touchStartX == 0 && touchStartY == 0) {
                touchStartX = touchPoint[0];
                touchStartY = touchPoint[1];
            } else {
                float dx = touchPoint[0] - touchStartX;
                float dy = touchPoint[1] - touchStartY;
                // 如果位置没有变化 就不移动
                if (dx != 0 || dy != 0) {
                    setTranslationX(startTranslationX + dx);
                    setTranslationY(startTranslationY + dy);
                }
            }
        }
    }

    /**
     * Called from the constructor. It inflates the child layout into this view and routes touches
     * reported by shapeView's listener to handleTouch, so dragging on the shape moves the whole
     * layout.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.new_shape_layout, this, true);
        cutoutBgView = findViewById(IdRes.cutout_bg_view);
        shapeView = findViewById(IdRes.shape_view);
        cropView = findViewById(IdRes.crop_view);
        cropView.setTouchPaddingInDp(10);
        cropView.setInitialFrameScale(1f);
        cropView.setCropMode(CropImageView.CropMode.FREE);
        cropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        shapeView.setTouch(new ShapeView.TouchListener() {
            @Override
            public void onTouch(MotionEvent p1) {
                handleTouch(p1);
            }
        });
        scaleDetector = new MoveGestureDetector(getContext(), new ScaleListener());
    }

    /**
     * Window coordinates of the shape view's top-left corner, which setLocationParam passes to the
     * shape view.
     */
    public int[] getLocation() {
        int[] locations = new int[2];
        shapeView.getLocationInWindow(locations);
        return locations;
    }

    public Path getPath() {
        return path;
    }

    /**
     * In a non-zero mode, setSourceBitmap must come first, because bitmap is drawn directly. If
     * the background view reports a non-positive drawn size, a blank 20×20 bitmap is returned
     * instead.
     */
    public Bitmap getResultBitmap() {
        Bitmap result;
        if (mode == 0) {
            result = cropView.getCroppedBitmap();
        } else {
            if (cutoutBgView.getDrawWidth() <= 0 || cutoutBgView.getDrawHeight() <= 0) {
                result = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            } else {
                Bitmap rawBitmap = Bitmap.createBitmap(cutoutBgView.getWidth(), cutoutBgView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rawBitmap);
                // Centers the source in a canvas the size of the background view: a width of 1080
                // with a drawn width of 900 gives a margin of 90 on each side.
                int margin = (cutoutBgView.getWidth() - cutoutBgView.getDrawWidth()) / 2;

                int left = margin;
                int top = (cutoutBgView.getHeight() - cutoutBgView.getDrawHeight()) / 2;
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(left, top, left + cutoutBgView.getDrawWidth(), top + cutoutBgView.getDrawHeight()), null);
                result = shapeView.clipBitmapByPath(rawBitmap, new Matrix(), null, cutoutBgView.getWidth(), cutoutBgView.getHeight());
                // path is assigned only here, so getPath returns null until a cutout result has
                // been produced.
                path = shapeView.getPath();
            }
        }
        return result;
    }

    public void setSourceBitmap(Bitmap sourceBitmap, int maxWidth, int maxHeight) {
        getLayoutParams();
        this.bitmap = sourceBitmap;
        if (maxHeight > 0) {
            Logger.log("当前宽高 " + maxWidth + "," + maxHeight);
            // Shrinks the layout to leave 70 × density pixels of vertical room: maxHeight 1400 at
            // density 2 gives (1400 - 140) / 1400 = 0.9. A non-positive maxHeight keeps the
            // previous fitScale.
            fitScale = (float) (maxHeight - 70 * ScaleSizes.density) / (float) (maxHeight);
        }
        cutoutBgView.setBitmap(bitmap, maxWidth, maxHeight);
        cropView.setImageBitmap(bitmap);
    }

    /**
     * Mode 0 resets the layout to unit scale and zero vertical offset for cropping. Other modes
     * shrink it by fitScale around the top center and push it down 10 × density pixels.
     * shapeView.setShape receives the mode in both cases.
     */
    public void setEditMode(int mode, Boolean maskEditMode) {
        this.mode = mode;
        if (mode == 0) {
            // 锚点在顶部中央
            setPivotX(DisplayUtils.getScreenWidth(app.util3.AppConfig.appContext) / 2);
            setPivotY(0f);
            setScaleX(1f);
            setScaleY(1f);
            setTranslationY(0f);
            cutoutBgView.setVisibility(GONE);
            shapeView.setVisibility(GONE);
            cropView.setVisibility(VISIBLE);
        } else {
            Logger.log("scale " + fitScale);
            setPivotX(DisplayUtils.getScreenWidth(app.util3.AppConfig.appContext) / 2);
            setPivotY(0f);
            setScaleX(fitScale);
            setScaleY(fitScale);
            setTranslationY(10f * ScaleSizes.density);
            cutoutBgView.setVisibility(VISIBLE);
            shapeView.setVisibility(VISIBLE);
            cropView.setVisibility(GONE);
            // Deferred with post so the shape view's bounds are copied from the background view on
            // a later UI-thread pass rather than during this call.
            cutoutBgView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.log("imgEdit.getRectF() " + cutoutBgView.getRectF());
                    shapeView.setRectF(cutoutBgView.getRectF());
                    shapeView.invalidate();
                }
            });
        }
        shapeView.setShape(mode, maskEditMode);
    }

    public void setDraw(boolean draw) {
        shapeView.setDraw(draw);
    }

    public void setDrawStartPointListener(ShapeView.OnDrawStartListener drawStartPointListener) {
        if (shapeView != null) {
            shapeView.setDrawStartPointListener(drawStartPointListener);
        }
    }

    public void setLocationParam(Activity activity) {
        shapeView.setActivityLocation(activity, getLocation());
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        shapeView.setMaskBitmap(maskBitmap);
    }

    public void setOnPointerMoveListener(ShapeView.PointerMoveListener onPointerMoveListener) {
        if (shapeView != null) {
            shapeView.setOnPointerMoveListener(onPointerMoveListener);
        }
    }

    /**
     * Only onMoveBegin changes state; the other overrides just defer to the base listener.
     */
    public class ScaleListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return super.onMove(detector);
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            // The clamped cumulative scale multiplies the current view scale: scale 1 and factor
            // 1.5 give 1.5, turning scaleX 0.9 into 1.35.
            scale *= detector.getScaleFactor();
            scale = Math.max(minScale, Math.min(scale, maxScale));
            setScaleX(getScaleX() * scale);
            setScaleY(getScaleY() * scale);
            // Bounds inset by 1 × density on each side of this layout's own size.
            limitRect = new float[]{1f * ScaleSizes.density, 1f * ScaleSizes.density, getWidth() - 1f * ScaleSizes.density, getHeight() - 1f * ScaleSizes.density};
            Logger.log("getWidth():" + getWidth());
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            super.onMoveEnd(detector);
        }
    }
}
