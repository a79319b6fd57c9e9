package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for uCrop's GestureCropImageView (uCrop is not served): an ImageView drawn through a
 * matrix that the user drags and pinches, rotated by t(angle), and cropped for real with Bitmap and
 * Matrix to the overlay's crop rectangle. Only the members the app calls; short names are uCrop's
 * minified ones: g() reset the matrix, p() stop animations, t(angle) rotate about the crop centre,
 * u(rect, b) set the crop rectangle, v() settle the image: bring it back over the whole crop rectangle,
 * scaled up where a turn needs it (setImageToWrapCropBounds and a lifted finger do the same, at once).
 */
public class GestureCropImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private OverlayView overlay;
    private Bitmap bitmap;
    private float currentAngle;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private float lastX;
    private float lastY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    void setOverlay(OverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageMatrix(Matrix m) {
        if (m != matrix) {
            matrix.set(m);
        }
        super.setImageMatrix(new Matrix(matrix));
        invalidate();
    }

    public Matrix getCurrentMatrix() {
        return new Matrix(matrix);
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public void g() {
        matrix.reset();
        currentAngle = 0;
        setImageMatrix(matrix);
    }

    public void p() {
    }

    public void t(float deltaAngle) {
        RectF rect = currentCropRect();
        matrix.postRotate(deltaAngle, rect.centerX(), rect.centerY());
        currentAngle += deltaAngle;
        setImageMatrix(matrix);
    }

    public void u(RectF rect, boolean animate) {
        cropRect.set(rect);
    }

    public void v() {
        RectF rect = currentCropRect();
        if (bitmap == null || rect.isEmpty()) {
            return;
        }
        // The crop rectangle in the picture's pixels: the bounds of its corners, which must lie in
        // the picture. First the picture grows about the rectangle's middle until they fit, then it
        // moves by what still sticks out.
        RectF cut = new RectF(rect);
        Matrix toPicture = new Matrix();
        matrix.invert(toPicture);
        toPicture.mapRect(cut);
        float scale = Math.max(1f, Math.max(cut.width() / bitmap.getWidth(), cut.height() / bitmap.getHeight()));
        matrix.preScale(scale, scale, cut.centerX(), cut.centerY());
        cut.set(rect);
        matrix.invert(toPicture);
        toPicture.mapRect(cut);
        matrix.preTranslate(Math.min(0, cut.left) + Math.max(0, cut.right - bitmap.getWidth()), Math.min(0, cut.top) + Math.max(0, cut.bottom - bitmap.getHeight()));
        setImageMatrix(matrix);
    }

    /** The flag says whether uCrop animates the move; here the picture settles at once. */
    public void setImageToWrapCropBounds(boolean animate) {
        v();
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    private RectF currentCropRect() {
        if (overlay != null && !overlay.getCropViewRect().isEmpty()) {
            return overlay.getCropViewRect();
        }
        return cropRect;
    }

    /** The part of the image under the crop rectangle, drawn through the current matrix; null with no image. */
    public Bitmap getCroppedBitmap() {
        Bitmap source = bitmap;
        if (source == null && getDrawable() instanceof BitmapDrawable) {
            source = ((BitmapDrawable) getDrawable()).getBitmap();
        }
        RectF rect = currentCropRect();
        if (source == null || rect.width() < 1 || rect.height() < 1) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(Math.round(rect.width()), Math.round(rect.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix draw = new Matrix(matrix);
        draw.postTranslate(-rect.left, -rect.top);
        canvas.drawBitmap(source, draw, null);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                v();
                break;
            default:
                break;
        }
        return true;
    }
}
