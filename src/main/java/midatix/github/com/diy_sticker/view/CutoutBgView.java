package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo under the cutout and shape views: fitted and centred in the given size, and moved
 * with the cutout view's pan and zoom (setMatrix).
 */
public class CutoutBgView extends View {
    public Bitmap bitmap;
    public Matrix matrix;
    public int drawWidth;
    public int drawHeight;
    private final RectF rectF = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CutoutBgView(Context context) {
        super(context);
    }

    public CutoutBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap fitted into maxWidth x maxHeight (the view's size when those are 0). */
    public void setBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        this.bitmap = bitmap;
        int w = maxWidth > 0 ? maxWidth : getWidth();
        int h = maxHeight > 0 ? maxHeight : getHeight();
        if (bitmap == null || w <= 0 || h <= 0) {
            drawWidth = drawHeight = 0;
            rectF.setEmpty();
        } else {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            drawWidth = Math.round(bitmap.getWidth() * scale);
            drawHeight = Math.round(bitmap.getHeight() * scale);
            float left = (w - drawWidth) / 2f, top = (h - drawHeight) / 2f;
            rectF.set(left, top, left + drawWidth, top + drawHeight);
        }
        invalidate();
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public int getDrawHeight() {
        return drawHeight;
    }

    /** Where the photo is drawn, in view coordinates (before pan and zoom). */
    public RectF getRectF() {
        return new RectF(rectF);
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || rectF.isEmpty()) return;
        canvas.save();
        if (matrix != null) canvas.concat(matrix);
        canvas.drawBitmap(bitmap, null, rectF, paint);
        canvas.restore();
    }
}
