/*
 * Scrolls the image drawable endlessly by drawing it as repeated tiles along one axis and moving a
 * shared offset on every frame. Each onDraw refills clipRect and wraps offset back by whole tile
 * lengths. It then tiles the bitmap from offset to the canvas edge and, while running, lowers
 * offset and asks for the next animation frame. Attaching to a window starts the loop and
 * detaching stops it. A negative speed reflects tile positions through mirrorX or mirrorY rather
 * than reversing the offset.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import androidx.appcompat.widget.AppCompatImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class ScrollingImageView extends AppCompatImageView {
    public ScrollingImageView.Orientation orientation;
    public boolean running;
    public float speed;
    public Rect clipRect;
    /**
     * Start of the first tile along the scrolling axis, in pixels. onDraw only lowers and wraps
     * it, so at the start of drawing it sits above minus one tile length.
     */
    public float offset;

    public ScrollingImageView(Context context) {
        this(context, (AttributeSet)null, 0);
    }

    public ScrollingImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScrollingImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.orientation = ScrollingImageView.Orientation.VERTICAL;
        this.speed = 1.0F;
        this.clipRect = new Rect();
        this.offset = 0.0F;
    }

    /**
     * Reflects a position when speed is negative. The width/height ratio times the clip height
     * gives back the clip width, so the result is clip width minus size minus pos: with a
     * 1080-wide clip, size 200 and pos 100 it returns 780. With speed zero or above, pos is
     * returned unchanged.
     */
    public final float mirrorX(float size, float pos) {
        float ratio = (float)this.clipRect.width() / (float)this.clipRect.height();
        return this.speed < 0.0F?(float)this.clipRect.height() * ratio - size - pos:pos;
    }

    /**
     * Vertical counterpart of mirrorX: clip width divided by the ratio is the clip height, so a
     * negative speed gives clip height minus size minus pos.
     */
    public final float mirrorY(float size, float pos) {
        float ratio = (float)this.clipRect.width() / (float)this.clipRect.height();
        return this.speed < 0.0F?(float)this.clipRect.width() / ratio - size - pos:pos;
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.start();
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stop();
    }

    /**
     * The drawable is expected to be a BitmapDrawable or absent. Without a bitmap, the normal
     * image drawing runs instead.
     */
    public void onDraw(Canvas canvas) {
        BitmapDrawable drawable = (BitmapDrawable)this.getDrawable();
        Bitmap bitmap = drawable != null?drawable.getBitmap():null;
        if(bitmap != null && canvas != null) {
            float ratio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
            canvas.getClipBounds(this.clipRect);
            float pos;
            // Ordinal 1 is HORIZONTAL and ordinal 0 is VERTICAL, following the order of the enum
            // constants.
            switch(this.orientation.ordinal()) {
                case 1:
                    // A horizontal tile is the bitmap scaled to the canvas height, so it is ratio
                    // times height wide. A 400x200 bitmap on a 300-high canvas makes 600-wide
                    // tiles, and an offset of -650 is wrapped to -50.
                    while(this.offset <= -canvas.getHeight() * ratio) {
                        pos = this.offset;
                        this.offset = ratio * canvas.getHeight() + pos;
                    }

                    pos = this.offset;

                    // Tiles are drawn from offset onward while pos stays below the canvas width.
                    while(true) {
                        if(pos >= (float)canvas.getWidth()) {
                            break;
                        }

                        Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        RectF rectF = new RectF(this.mirrorX((float)bitmap.getWidth(), pos), 0.0F, this.mirrorX((float)bitmap.getWidth(), pos) + ratio * canvas.getHeight(), (float)canvas.getHeight());
                        canvas.drawBitmap(bitmap, source, rectF, null);
                        pos += ratio * canvas.getHeight();
                    }
                    break;
                case 0:
                    // A vertical tile is the bitmap scaled to the canvas width, so it is width
                    // divided by ratio tall. Offset is wrapped into one tile height the same way.
                    while(this.offset <= -canvas.getWidth() / ratio) {
                        pos = this.offset;
                        this.offset = canvas.getWidth() / ratio + pos;
                    }

                    pos = this.offset;

                    while(true) {
                        if(pos >= (float)canvas.getHeight()) {
                            break;
                        }

                        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        RectF dstRect = new RectF(0.0F, this.mirrorY((float)bitmap.getHeight(), pos), (float)canvas.getWidth(), this.mirrorY((float)bitmap.getHeight(), pos) + canvas.getWidth() / ratio);
                        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                        pos += canvas.getWidth() / ratio;
                    }
            }

            // Offset falls by the size of speed whatever its sign, so direction comes only from
            // mirroring. Posting a frame from inside onDraw keeps the loop going until running
            // turns false or speed is zero.
            if(this.running && this.speed != 0.0F) {
                this.offset -= Math.abs(this.speed);
                this.postInvalidateOnAnimation();
            }

        } else {
            super.onDraw(canvas);
        }
    }

    public void setOrientation(ScrollingImageView.Orientation orientation) {
        this.orientation = orientation;
        if(this.running) {
            this.postInvalidateOnAnimation();
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if(this.running) {
            this.postInvalidateOnAnimation();
        }
    }

    public void start() {
        if(!this.running) {
            this.running = true;
            this.postInvalidateOnAnimation();
        }
    }

    /**
     * The single invalidate redraws the view, and with running false that draw neither moves
     * offset nor posts another frame.
     */
    public void stop() {
        if(this.running) {
            this.running = false;
            this.invalidate();
        }
    }

    public static enum Orientation {
        VERTICAL,
        HORIZONTAL;

        private Orientation() {
        }
    }
}
