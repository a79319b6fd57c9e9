/*
 * Shows a bitmap fitted and centred in the view, with a crop rectangle the user moves or resizes
 * over it. setImageBitmap and onSizeChanged both rebuild imageRect and frameRect through
 * layoutFrame. onDraw shades the image outside the frame and draws its border and thirds guides.
 * onTouchEvent picks the grabbed edges on ACTION_DOWN and changes frameRect on ACTION_MOVE,
 * clamped to imageRect. getCroppedBitmap maps frameRect back to bitmap pixels.
 */
package midatix.github.com.diy_sticker.view.CropView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The free crop of the cutout screen's shape mode: the image fitted in the view with a crop frame
 * the user drags by its edges and corners; getCroppedBitmap cuts the frame out of the image.
 */
public class CropImageView extends AppCompatImageView {
    public enum CropMode { FREE }

    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

    public CropMode cropMode = CropMode.FREE;
    public ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    /**
     * Fraction of the fitted image the frame covers when it is laid out. Only layoutFrame reads
     * it, so a change shows at the next setImageBitmap or size change.
     */
    public float initialFrameScale = 1f;
    /**
     * Pixel distance within which a touch grabs a frame edge; twice this is the smallest side a
     * resize allows. It defaults to 10 dp.
     */
    public float touchPadding;
    public Bitmap bitmap;
    /** The fitted image and the crop frame, in view coordinates. */
    public final RectF imageRect = new RectF();
    public final RectF frameRect = new RectF();
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the SHOW_ON_TOUCH guides
     * depend on it.
     */
    public boolean touching;
    /**
     * Bit set of grabbed edges: 1 left, 2 top, 4 right, 8 bottom. A corner sets two bits, and 0
     * means the whole frame moves.
     */
    private int dragEdges;
    /**
     * Previous pointer position; each move applies the delta from it.
     */
    private float lastX, lastY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Semi-transparent black for the image area outside the frame.
        shadePaint.setColor(0x88000000);
        touchPadding = 10 * getResources().getDisplayMetrics().density;
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * getResources().getDisplayMetrics().density;
    }

    public void setInitialFrameScale(float scale) {
        // Clamped to 0.01..1, e.g. 1.5 becomes 1, 0 becomes 0.01 and 0.8 stays.
        initialFrameScale = Math.max(0.01f, Math.min(1f, scale));
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        layoutFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    private void layoutFrame() {
        // With no bitmap, or before the view has a size, there is nothing to fit; the empty rects
        // make onDraw skip the frame and onTouchEvent decline touches.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.setEmpty();
            frameRect.setEmpty();
            return;
        }
        // Fit-centre scale, e.g. a 1000x500 bitmap in a 600x600 view gives min(0.6, 1.2) = 0.6, so
        // the image is drawn 600x300 with its top at 150.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        // The insets centre the frame; with initialFrameScale 0.8 and w 600, insetX is 60, so the
        // frame spans 480 px.
        float insetX = w * (1 - initialFrameScale) / 2f, insetY = h * (1 - initialFrameScale) / 2f;
        frameRect.set(imageRect.left + insetX, imageRect.top + insetY, imageRect.right - insetX, imageRect.bottom - insetY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameRect.isEmpty()) return;
        // Four bands shade the image outside the frame. Above and below span the full image width,
        // while left and right span only between the frame's top and bottom, so no area is
        // darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, shadePaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, shadePaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, shadePaint);
        canvas.drawRect(frameRect, framePaint);
        boolean guides = guideShowMode == ShowMode.SHOW_ALWAYS || (guideShowMode == ShowMode.SHOW_ON_TOUCH && touching);
        if (guides) {
            // The guides are lines at one and two thirds of the frame in each direction.
            float tw = frameRect.width() / 3f, th = frameRect.height() / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frameRect.left + tw * i, frameRect.top, frameRect.left + tw * i, frameRect.bottom, framePaint);
                canvas.drawLine(frameRect.left, frameRect.top + th * i, frameRect.right, frameRect.top + th * i, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no frame laid out, the view does not consume touches.
        if (frameRect.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = 0;
                // Each edge within touchPadding of the touch on its own axis is grabbed; near a
                // corner, two bits are set.
                if (Math.abs(x - frameRect.left) <= touchPadding) dragEdges |= 1;
                if (Math.abs(x - frameRect.right) <= touchPadding) dragEdges |= 4;
                if (Math.abs(y - frameRect.top) <= touchPadding) dragEdges |= 2;
                if (Math.abs(y - frameRect.bottom) <= touchPadding) dragEdges |= 8;
                // A touch neither near an edge nor inside the frame returns false, so the rest of
                // that gesture is not delivered here.
                if (dragEdges == 0 && !frameRect.contains(x, y)) return false;
                touching = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY update before clamping, so a drag pushed against the image
                // border moves the frame back as soon as the finger reverses.
                float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                float min = touchPadding * 2;
                if (dragEdges == 0) {
                    // In a whole-frame move, dx is clamped to the room between frame and image;
                    // e.g. frame left 100 and image left 80 allow at most 20 px leftward.
                    dx = Math.max(imageRect.left - frameRect.left, Math.min(dx, imageRect.right - frameRect.right));
                    dy = Math.max(imageRect.top - frameRect.top, Math.min(dy, imageRect.bottom - frameRect.bottom));
                    frameRect.offset(dx, dy);
                } else {
                    // Each grabbed edge moves by the delta but stays inside imageRect and at least
                    // min from its opposite edge; e.g. left 100, right 300, min 40 and dx 250 give
                    // left 260.
                    if ((dragEdges & 1) != 0) frameRect.left = Math.max(imageRect.left, Math.min(frameRect.left + dx, frameRect.right - min));
                    if ((dragEdges & 4) != 0) frameRect.right = Math.min(imageRect.right, Math.max(frameRect.right + dx, frameRect.left + min));
                    if ((dragEdges & 2) != 0) frameRect.top = Math.max(imageRect.top, Math.min(frameRect.top + dy, frameRect.bottom - min));
                    if ((dragEdges & 8) != 0) frameRect.bottom = Math.min(imageRect.bottom, Math.max(frameRect.bottom + dy, frameRect.top + min));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture clears touching; in SHOW_ON_TOUCH mode the guides vanish on
                // the redraw.
                touching = false;
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer going down, are not consumed.
        return false;
    }

    /** The part of the image inside the frame, at the image's own resolution; null without an image. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        // Before layout, the bitmap itself is returned rather than a cut.
        if (frameRect.isEmpty() || imageRect.isEmpty()) return bitmap;
        // This is the view-to-bitmap factor; imageRect keeps the bitmap's aspect, so one factor
        // serves both axes. E.g. a 1000 px wide bitmap shown 600 px wide gives 1.667, so a frame
        // 60 px in from the image's left starts at bitmap x 100.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((frameRect.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((frameRect.top - imageRect.top) * scale));
        // Width and height are clamped to stay inside the bitmap and to be at least 1 px, as
        // createBitmap requires.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frameRect.width() * scale)));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frameRect.height() * scale)));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
