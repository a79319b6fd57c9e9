/*
 * Base for drawing tools. moveTo and lineTo build a smoothed Path from touch points. finishStroke
 * then packages that path with the current width and eraser flag into a Stroke and appends it to
 * one static list shared by all tool instances. Subclasses supply the rendering and paint changes,
 * while clearAll and trimStrokes act on the shared list.
 */
package d.a.a.a.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import midatix.github.com.diy_sticker.view.CutoutView;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DrawingTool {
    /**
     * Created lazily by getStrokes and dropped by clearAll.
     */
    public static List<Stroke> strokes = null;
    public Path path;
    public float strokeWidth;
    public PointF startPoint;
    public PointF lastPoint;

    public DrawingTool() {
        path = new Path();
    }

    public static void clearAll() {
        CutoutView.paintRatio = 1.0F;
        if (strokes != null) {
            strokes.clear();
            strokes = null;
        }
    }

    public static List<Stroke> getStrokes() {
        if (strokes == null) {
            strokes = new ArrayList<>();
        }
        return strokes;
    }

    // keeps only the first "size" strokes
    public static void trimStrokes(int size) {
        // A size of 0, or more than the stored count, leaves the list untouched. With 5 strokes
        // and size 3, the 4th and 5th are removed.
        if (size == 0 || size > getStrokes().size()) return;
        int i = 0;
        for (Iterator iter = getStrokes().iterator(); iter.hasNext(); ) {
            iter.next();
            i++;
            if (i > size)
                iter.remove();
        }
    }

    public abstract void drawPreview(Canvas canvas);

    public abstract void drawStroke(Canvas canvas, int index);

    public abstract void drawCurrent(Canvas canvas);

    public abstract void drawPath(Canvas canvas, Path path);

    public abstract void setTexture(Bitmap texture);

    public abstract void enableEraser();

    public abstract void disableEraser();

    public void moveTo(float x, float y) {
        PointF touchPoint = new PointF(x, y);
        path.moveTo(touchPoint.x, touchPoint.y);
        startPoint = touchPoint;
        lastPoint = touchPoint;
    }

    public void lineTo(float x, float y) {
        PointF newPoint = new PointF(x, y);
        // The previous point is the control point and the curve ends at the midpoint; last (0,0)
        // and new (10,20) end the segment at (5,10).
        path.quadTo(lastPoint.x, lastPoint.y, (newPoint.x + lastPoint.x) / 2.0F, (newPoint.y + lastPoint.y) / 2.0F);
        lastPoint = newPoint;
    }

    public PointF getLastPoint() {
        return lastPoint;
    }

    public void finishStroke(boolean isEraser) {
        // Calling getStrokes here also creates the list before the direct add below.
        Logger.log("当前 " + getStrokes().size());
        Stroke stroke = new Stroke();
        if (isEraser) {
            stroke.setMode(Stroke.EditMode.ERASER);
        } else {
            stroke.setMode(Stroke.EditMode.HAND);
        }
        stroke.setShapeType(Stroke.ShapeType.LINE);
        stroke.setPath(path);
        stroke.setWidth(strokeWidth);

        // The path now belongs to the stroke, so a fresh Path must be assigned before the next
        // moveTo.
        path = null;
        strokes.add(stroke);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
