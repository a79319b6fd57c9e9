/*
 * Renders brush strokes onto a Canvas with one reused anti-aliased, round-capped, slightly blurred
 * Paint, plus a second Paint for the brush-position marker. The live path takes its width from the
 * inherited strokeWidth, and saved strokes take theirs from each Stroke when the shared list is
 * replayed. drawPreview reads lastPoint, so moveTo must run before it. setTexture and the eraser
 * toggles change the same Paint, so they affect every later draw until changed again.
 */
package d.a.a.a.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import sticker.cutout.shape.lib.ZoomFactor;

public class BrushTool extends DrawingTool {
    public Paint strokePaint;
    public Paint highlightPaint;

    public BrushTool() {
        super();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(this.strokeWidth);
        // If the blur filter cannot be created, the exception is printed and the paint keeps no
        // mask filter.
        try {
            BlurMaskFilter blur = new BlurMaskFilter(1,
                    BlurMaskFilter.Blur.NORMAL);
            strokePaint.setMaskFilter(blur);
        } catch (Exception e) {
            e.printStackTrace();
        }
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#55ffffff"));
        highlightPaint.setStrokeWidth(1.0f);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void drawPreview(Canvas canvas) {
        // Style is not set here, so the path is drawn with whatever style the last drawStroke or
        // drawPath left on the paint.
        strokePaint.setStrokeWidth(this.strokeWidth);
        canvas.drawPath(path, strokePaint);

        highlightPaint.setColor(Color.parseColor("#66ffffff"));
        highlightPaint.setStyle(Paint.Style.FILL);
        // The radius is half the stroke width so the marker matches the brush footprint; width 20
        // gives radius 10. A filled circle and an outlined one are drawn at the same spot in
        // different colors.
        canvas.drawCircle(lastPoint.x, lastPoint.y, strokePaint.getStrokeWidth() / 2, highlightPaint);
        highlightPaint.setColor(Color.parseColor("#66000000"));
        highlightPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(lastPoint.x, lastPoint.y, strokePaint.getStrokeWidth() / 2, highlightPaint);
    }

    @Override
    public void drawStroke(Canvas canvas, int index) {
        Stroke stroke = getStrokes().get(index);

        strokePaint.setStrokeWidth(stroke.getWidth());
        // The first saved stroke is filled and every later one is outlined; the chosen style stays
        // on the paint after return.
        if (index == 0) strokePaint.setStyle(Paint.Style.FILL);
        else strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(stroke.getPath(), strokePaint);
    }

    @Override
    public void drawCurrent(Canvas canvas) {
        strokePaint.setStrokeWidth(this.strokeWidth);
        canvas.drawPath(path, strokePaint);

    }

    @Override
    public void drawPath(Canvas canvas, Path path) {
        this.path = path;
        strokePaint.setStyle(Paint.Style.FILL);
        // Width is divided by the zoom factor, so 30 at factor 1.5 draws at 20. The given path
        // also replaces the tool's current path.
        strokePaint.setStrokeWidth(this.strokeWidth / ZoomFactor.factor);
        canvas.drawPath(path, strokePaint);

    }

    @Override
    public void setTexture(Bitmap texture) {
        // A null texture leaves any existing shader in place.
        if (texture != null) {
            BitmapShader shader = new BitmapShader(texture, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            strokePaint.setShader(shader);
        }
    }

    @Override
    public void enableEraser() {
        // CLEAR makes the pixels under the path transparent instead of painting them, until
        // disableEraser removes the transfer mode.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void disableEraser() {
        strokePaint.setXfermode(null);
    }

}
