/*
 * Lets the user cut a region out of an image in one of two modes. In draw mode, single-finger
 * drags are mapped through the inverse of transformMatrix and smoothed into a quadratic outline in
 * the static clipPath. handleDown, handleMove and handleUp grow that outline, and buildPath
 * rebuilds and closes it on every draw. In shape mode, a mask bitmap is placed with baseMatrix and
 * an SVG path from assets crops the image. Once the outline closes or preview mode is on, onDraw
 * shows resultBitmap, which brush strokes from DrawingTool paint into. historyIndex counts the
 * applied strokes for undo and redo, and drawCutout produces the final bitmap for either mode.
 */
package midatix.github.com.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.logging.Logger;

import resource.ResourceIds;
import lib.base.common.core.ToolIcons;

import gesture.RotateGestureDetector;
import gesture.ScaleGestureDetector;

import d.a.a.a.draw.BrushTool;
import d.a.a.a.draw.DrawingTool;
import d.a.a.a.draw.Stroke;

import lib.base.common.core.util.BitmapLoader;
import lib.base.common.core.util.DisplayUtils;
import sticker.cutout.shape.lib.ScaleSizes;

import sticker.cutout.shape.lib.ZoomFactor;
import lib.base.common.core.shape.svg.SvgPathParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 裁剪用的编辑view
 */

public class CutoutView extends AppCompatImageView {

    /**
     * Canvas of committed strokes shown once the outline is closed or preview mode is on;
     * applyAction and commitPath draw into it, and undo and redo replace it with a freshly
     * replayed snapshot.
     */
    public Bitmap resultBitmap;
    /**
     * Texture for hand strokes in applyAction, commitPath and replays, and the bitmap placed by
     * baseMatrix in shape mode; setMaskBitmap recycles the previous one.
     */
    public Bitmap maskBitmap;
    /**
     * Texture handed to the live preview stroke while eraseMode is on.
     */
    public Bitmap clearBitmap;
    /**
     * Reassigned by clipBitmapByPath to the canvas over each new clipped bitmap.
     */
    public Canvas layerCanvas;
    /**
     * Static, so every instance shares the same outline; handleMove appends curves to it and
     * buildPath rebuilds it from touchPoints and controlPoints on each draw-mode frame.
     */
    public static Path clipPath;
    /**
     * Holds the shape outline placed by baseMatrix after cropBitmapByShape, and whatever setPath
     * stores.
     */
    public Path drawPath;
    /**
     * Rebuilt by drawBorder on each shape-mode frame as the closed quadrilateral through the four
     * mapped mask corners.
     */
    public Path edgePath;
    public Paint strokePaint;
    public Paint maskPaint;
    public Paint clearPaint;
    public Bitmap rotateBitmap;
    /**
     * Points at the same array getBoundsPoints returns, and that array is mapped in place, so
     * after the call it holds baseMatrix-mapped corners.
     */
    public float[] boundsPoints;
    /**
     * Pivot for scaleBy; while it is null scaleBy skips scaling and only redraws.
     */
    public PointF downPoint;
    /**
     * Set by buildPath when the outline closes and cleared by reset; it switches onDraw to result
     * rendering and changes what getTouchType returns.
     */
    public Boolean pathComplete=false;
    public PointerMoveListener pointerMoveListener;
    public DrawStartListener drawStartListener;
    public RepealListener repealListener;
    public Bitmap startBitmap;
    public Bitmap midBitmap;
    /**
     * Latest touch position after mapping through the inverse of transformMatrix; onTouchEvent
     * sets it before handleDown and handleMove read it.
     */
    public float[] touchPoint;
    public PointF startPoint;
    public PointF lastPoint;
    public PointF currentPoint;
    public PointF firstPoint;
    public PointF tempPoint;
    /**
     * Picks the asset file shape/path/<shapeIndex>.xml read by cropBitmapByShape.
     */
    public int shapeIndex=1;//形状数组的index
    /**
     * Last accepted touch position; it becomes the control point of the next quadratic segment.
     */
    public PointF previousPoint=new PointF();
    /**
     * Midpoint between the previous and the current touch, used as the end of each curve segment
     * and as the centre of the mid handle icon.
     */
    public PointF midPoint=new PointF();
    /**
     * Static zoom level measured in onScaleBegin; touchRadius, outline stroke width, dash length
     * and brush width are divided by it. For example, at scale 2 an 8 / 2 = 4 unit stroke shows as
     * 8 pixels.
     */
    public static float scale = 1.0f;
    /**
     * Curve end points after mapping through getImageMatrix; index i pairs with controlPoints
     * index i, because handleMove adds to both lists together.
     */
    public List<PointF> touchPoints = new ArrayList<>();
    public List<PointF> controlPoints = new ArrayList<>();
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public RotateGestureDetector rotateDetector;
    public static float paintRatio=1;

    /**
     * True when ACTION_DOWN was rejected or after ACTION_UP; it stops handleMove from running and
     * lets single-pointer events reach gestureDetector.
     */
    public boolean touchEnded;
    /**
     * Placement of the mask bitmap and shape path in shape mode; translateBy and scaleBy also
     * change it.
     */
    public Matrix baseMatrix = new Matrix();

    public Drawable cornerIcon;
    /**
     * Set by buildPath when the outline closes; drawEraseLayer clears the inside of clipPath only
     * while it is true.
     */
    public boolean pathFinished;
    /**
     * True for free drawing of an outline, false for placing a mask bitmap and cutting with a
     * shape.
     */
    public boolean drawMode=true;
    /**
     * Sorted in place by getMaxPoint and getMinPoint; cleared together with yValues on mode
     * change, reset and new outline.
     */
    public List<Integer> xValues=new ArrayList<>();
    public List<Integer> yValues=new ArrayList<>();
    /**
     * Half the side of the square the corner icon is drawn into.
     */
    public float handleSize;
    public float strokeWidth;
    public int margin;
    /**
     * Pulled back from margin for the top and left edges of the mask border, so the border starts
     * before the bitmap's origin.
     */
    public float boundsInset;
    public Boolean showStartHandle=false;
    public Boolean showMidHandle=false;
    public Boolean showRotateHandle=false;

    /**
     * When true, and no earlier branch of handleMove applies, single-finger drags translate
     * baseMatrix.
     */
    public Boolean panEnabled = false;
    /**
     * Drawn with a default paint in shape mode after the canvas matrix is replaced by baseMatrix.
     */
    public Path fallbackPath=new Path();
    public PointF lastMovePoint;

    /**
     * Zero means no earlier pinch sample, so the first two-finger move only records a distance;
     * resetGesture sets it back.
     */
    public float lastDistance = 0f;
    public float distance;
    /**
     * Hit radius around the start and end points and half the size of the handle icons; onDraw
     * recomputes it from ScaleSizes.baseSize * 16 / scale.
     */
    public float touchRadius=50;
    /**
     * Tangent angle at the end of the outline in degrees plus 90, set by updateAngle and used to
     * turn the handle icons.
     */
    public float rotationAngle=0;
    public PathMeasure pathMeasure;
    /**
     * Touch case picked in handleDown: 1 starts a new outline, 2 continues the open outline from
     * its end, 3 is a touch on a closed outline, and 4 is anything else. onTouchEvent sets 5 when
     * a move has two or more pointers.
     */
    public int touchType = 0;
    /**
     * View transform for zoom, pan and rotation; onDraw sets it on the canvas and onTouchEvent
     * inverts it to map touches back.
     */
    public Matrix transformMatrix=new Matrix();
    public Matrix rotateMatrix=new Matrix();
    /**
     * When on, single-pointer touches go to handleEditTouch as brush strokes instead of outline
     * drawing.
     */
    public boolean previewMode = false;
    public boolean eraseMode = false;
    /**
     * Count of strokes currently applied to resultBitmap; undo and redo replay the first
     * historyIndex entries of DrawingTool.getStrokes().
     */
    public int historyIndex = 0;
    /**
     * Brush stroke in progress between ACTION_DOWN and ACTION_UP in preview mode; null when no
     * stroke is active.
     */
    public DrawingTool currentAction;
    /**
     * Brush size before it is divided by ZoomFactor.factor and scale in handleEditTouch.
     */
    public int paintSize=100;

    /**
     * Updated by getTouchType on a closed outline with the smallest value of touchRadius minus the
     * distance from the touch to any point lying within touchRadius; zero means not yet set.
     */
    public double minDistance=0;
    /**
     * Flat x, y pairs of the same mapped points as touchPoints; handleUp copies them into
     * pointArray.
     */
    public ArrayList<Float> floatPoints = new ArrayList<Float>(){};
    public float[]pointArray=new float[]{};
    /**
     * Previous midpoint between two fingers; null means the next pinch sample only records a
     * centre.
     */
    public PointF lastCenter=null;
    public boolean ready;
    /**
     * Mask border corners after mapping by baseMatrix, in the order top-left, bottom-right,
     * bottom-left, top-right.
     */
    public float[] maskBounds=new float[]{};
    /**
     * DST_OUT mode: drawing with it clears destination pixels where the source is opaque instead
     * of adding colour.
     */
    public final PorterDuffXfermode eraseXfermode =
            new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Called after a brush stroke or committed outline is applied, so the host can refresh its
     * undo and redo state.
     */
    public interface RepealListener {
        void onRepeal();
    }
    public interface TouchListener {
    }

    /**
     * Notifications about the outline and the view transform: onMatrixChanged comes from the scale
     * and scroll listeners, and onPathClosed from buildPath.
     */
    public interface PointerMoveListener {
        void onMoveStart();
        void onMoveEnd();
        void onPathClosed();
        void onMatrixChanged(Matrix matrix);
    }


    /**
     * Receives true on each frame that draws the start handle, and false from reset.
     */
    public interface DrawStartListener {
        void onStartChanged(boolean drawPointReached);
    }


    /**
     * Delegates to the three-argument constructor, which sets up sizes, paints, icons and gesture
     * detectors.
     */
    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * 设置编辑模式
     */
    public void setDraw(boolean isDrawMode){
        // Switching modes rebuilds the paints, which also drops the DST_OUT mode that shape mode
        // puts on strokePaint. The mode switch also clears the bounds lists and resets baseMatrix,
        // then either frees the mask or centres it.
        this.drawMode=isDrawMode;
        initPaints();
        initPaths();
        xValues.clear();
        yValues.clear();
        baseMatrix.reset();
        midPoint.x=0;
        midPoint.y=0;
        if (drawMode){//如果是画笔模式，清除掩码
            if (maskBitmap!=null&&!maskBitmap.isRecycled()){
                maskBitmap.recycle();
                maskBitmap=null;
            }
        }else {
            if (maskBitmap!=null&&!maskBitmap.isRecycled()){
                // Centres the mask by translating it by half the size difference; for example, in
                // a 1080x1920 view a 500x500 mask moves by (290, 710). Integer division truncates
                // odd sizes.
                baseMatrix.postTranslate((getWidth() /2)-(maskBitmap.getWidth() /2),(getHeight() /2)-(maskBitmap.getHeight() /2));
            }
        }
        invalidate();
    }

    public boolean isEraseMode() {
        return eraseMode;
    }

    public Boolean isPointListEmpty() {

        if (touchPoints.size()==0){
            return true;
        }
        return false;
    }

    /**
     * Applies a pinch to transformMatrix inside onScaleBegin, using the detector's scale delta
     * around its focus point, and pushes the new matrix to the listener and the view.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            float[] values = new float[9];
            transformMatrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float skewY = values[Matrix.MSKEW_Y];
            // The length of the matrix's first column gives the zoom even when the matrix is
            // rotated; for example, scale 2 rotated 90 degrees has scaleX 0 and skewY 2, giving 2.
            scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY); // 计算当前缩放等级
            // 在此处处理缩放中状态
            float scaleFactor= detector.getScaleDelta();
            // Clamps the zoom between 0.5 and 5 by freezing the factor when it would move further
            // out of range; for example, at scale 0.4 a delta of 0.9 becomes 1, but a delta of 1.2
            // still applies.
            if (scale<0.5f&&detector.getScaleDelta()<=1){
                scaleFactor=1f;
            }
            if (scale>5&&detector.getScaleDelta()>=1){
                scaleFactor=1f;
            }
            transformMatrix.postScale(scaleFactor,scaleFactor,detector.getFocusX(),detector.getFocusY());
            // pointerMoveListener is called without a null check, so it must be registered before
            // any pinch starts.
            pointerMoveListener.onMatrixChanged(transformMatrix);
            setMatrix(transformMatrix);
            return true;
        }
        @Override
        public void onScale(ScaleGestureDetector detector) {

        }
        @Override
        public boolean onScaleEnd(ScaleGestureDetector detector) {
            return true;
        }
    }

    /**
     * Pans the view transform on single-finger scrolls that reach the gesture detector, which
     * happens once drawing has ended.
     */
    public class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.log("移动图片 " );
            // GestureDetector reports distance as previous minus current position, so it is
            // negated to move the content with the finger.
            transformMatrix.postTranslate(-distanceX,-distanceY);
            setMatrix(transformMatrix);
            pointerMoveListener.onMatrixChanged(transformMatrix);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Turns preview mode on and chooses between erase and brush strokes for the following edits.
     */
    public void setPreviewMode(boolean active) {
        this.previewMode = true;
        this.eraseMode = active;
        invalidate();
    }

    /**
     * Measures the direction of the path near its end and stores it, rotated a quarter turn, in
     * rotationAngle.
     */
    public final void updateAngle(Path path) {

         pathMeasure = new PathMeasure(path, false);

        float pathLength = pathMeasure.getLength();

        float[] position = new float[4];
        float[] tangent = new float[4];

        // 获取终点附近的坐标及切线
        pathMeasure.getPosTan(pathLength - 1, position, tangent);

        // 代入反三角函数计算夹角
        float tangentX = tangent[0];
        float tangentY = tangent[1];
        // 通过Math.atan2(tangentY, tangentX)获取的夹角为弧度，将其转换为角度
        double degrees = Math.atan2(tangentY, tangentX) * 180 / Math.PI;
        rotationAngle =(float) degrees+90;
        Logger.log( "currDe "+rotationAngle );
    }



    /**
     * Classifies the down event with getTouchType and returns whether the gesture is taken for
     * outline drawing; a false return makes onTouchEvent mark the touch as ended.
     */
    public final boolean handleDown(MotionEvent event) {

        // 计算坐标
        touchType = getTouchType();
        // Touching near the open outline's end continues it from there; the mid handle is hidden
        // while the finger extends it.
        if (pathComplete==false&&touchType == 2) {
            if (pathComplete == true) {
                return false;
            }
            showMidHandle= false;
            return true;
        }else if (pathComplete==true&&touchType == 3) {
            // A touch on a closed outline is not handled as drawing.
            return false;
        }else if (touchType == 1) {
            showStartHandle= false;
            showRotateHandle=false;
            // A new outline starts: the old points, curve and flat coordinates are dropped, and
            // clipPath starts at the touch.
            startPoint=new PointF(touchPoint[0],touchPoint[1]);
            pointerMoveListener.onMoveEnd();
            initPaths();
            xValues.clear();
            yValues.clear();
            clipPath.lineTo(0,0);
            clipPath.reset();
            touchPoints.clear();
            controlPoints.clear();
            previousPoint.x = touchPoint[0];
            previousPoint.y = touchPoint[1];
            // The pre-transform touch becomes the first control point and the start of the path.
            clipPath.moveTo(previousPoint.x,previousPoint.y);
            pathFinished=false;
            pointArray=new float[]{};
            floatPoints.clear();
            return true;
        }

        return false;
    }

    /**
     * Makes a width x height bitmap holding the source only inside clipPath. The filled outline is
     * drawn into a layer, and the source is then drawn over it with SRC_IN, which keeps source
     * pixels only where the outline was filled.
     */
    public final Bitmap clipBitmapByPath(Bitmap bitmap, Matrix matrix, float[]boundsPts,int width,int height) {
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        Bitmap clippedBitmap = null;
        try {
            clippedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                clippedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError E) {
                clippedBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
        // 在新的bitmap上绘制裁剪后的图片
        layerCanvas = new Canvas(clippedBitmap);
        // Draws into an offscreen layer so SRC_IN composites only against the outline fill;
        // restoreToCount merges the result into the bitmap.
        int save = layerCanvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        layerCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
        //绘制轮廓
        if (clipPath != null) {
            layerCanvas.drawPath(clipPath, paint);
        }
        layerCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
        strokePaint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Stretches the source over the view's own bounds, matching the untransformed view
        // coordinates that clipPath is built in.
        layerCanvas.drawBitmap(bitmap, null,new RectF(0, 0, getWidth(), getHeight()), paint);
        layerCanvas.restoreToCount(save);
        Logger.log( "newBitmap:" + clippedBitmap.getWidth());

        return clippedBitmap;
    }

    /**
     * Cuts the source with a shape read from assets. The shape's SVG path is placed by baseMatrix
     * and filled, and the source is drawn over it through matrix with SRC_IN. The result is
     * cropped to the shape's bounds, clamped to the view. The input bitmap is recycled, and a
     * 20x20 blank is returned if the first allocation runs out of memory.
     */
    public final Bitmap cropBitmapByShape(Bitmap bitmap, Matrix matrix, float[]boundsPts,int width,int height) {

        Bitmap newBitmap;
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        try {
            // 创建新的bitmap，用于存放裁剪后的图片
            newBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            newBitmap=Bitmap.createBitmap(20,20, Bitmap.Config.ARGB_8888);
            return newBitmap;
        }
        Canvas srcCanvas = new Canvas(newBitmap);
        srcCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
        String pathData = null;
        // 读取 assets 中 shape/path 下当前形状的 xml，取出 path 的 d 属性
        InputStream is = null;
        try {
            is = getContext().getAssets().open("shape/path/"+shapeIndex+".xml");
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            NodeList nodes = root.getElementsByTagName("path");
            Node svgNode = nodes.item(0);
            NamedNodeMap attr = svgNode.getAttributes();
            Node dataAttr = attr.getNamedItem("d");
            pathData = dataAttr.getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        SvgPathParser svgPathParser = new SvgPathParser();
        try {
            Path shapePath = svgPathParser.parse(pathData);
            // Moves the shape from asset coordinates into the mask's current placement on screen.
            shapePath.transform(baseMatrix);
            Paint paint2=new Paint();
            paint2.setStyle(Paint.Style.FILL);
            paint2.setColor(Color.BLUE);
            // SRC_IN goes on paint, not paint2, so the shape is filled normally and the source
            // drawn with paint later keeps only the filled pixels.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawPath=shapePath;
            srcCanvas.drawPath(shapePath, paint2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        float minX = 0;
        float minY = 0;
        float maxX = 0;
        float maxY = 0;
        // Measures drawPath as a closed contour; if the shape failed to load, drawPath still holds
        // the previous path.
        PathMeasure pathMeasure=new PathMeasure(drawPath,true);
        float[] position = new float[2];
        pathMeasure.getPosTan(0, position, null); // 获取起点坐标
        minX = position[0];
        maxX = position[0];
        minY = position[1];
        maxY = position[1];
        Logger.log( "minx:1:" + minX);
        Logger.log( "minx:1:" + maxX);
        Logger.log( "minx:1:" + minY);
        Logger.log( "minx:1:" + maxY);
        // Samples the outline every 1 unit of length to find its bounds; for example, a 100-unit
        // square has a length of 400 and gives 400 samples.
        for (float distance = 0; distance < pathMeasure.getLength(); distance+=1) {
            pathMeasure.getPosTan(distance, position, null);
            if (position[0] < minX) {
                minX = position[0];
            }
            if (position[0] > maxX) {
                maxX = position[0];
            }
            if (position[1] < minY) {
                minY = position[1];
            }
            if (position[1] > maxY) {
                maxY = position[1];
            }
        }
        // Clamps the bounds to the view, since pixels outside it are not kept.
        if (minX < 0) {
            minX = 0;
        }
        if(maxX > getWidth()){
            maxX = getWidth();
        }
        if (minY < 0) {
            minY = 0;
        }
        if(maxY > getHeight()){
            maxY = getHeight();
        }
        Logger.log( "minx:1:" + minX);
        Logger.log( "minx:1:" + maxX);
        Logger.log( "minx:1:" + minY);
        Logger.log( "minx:1:" + maxY);
        srcCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
        paint.setAntiAlias(true);
        srcCanvas.drawBitmap(bitmap, matrix, paint);

        Bitmap newSTBitmap=null;
        // Crops only when both sides are positive; for example, bounds x from 10 to 110 and y from
        // 20 to 70 give a 100x50 crop at (10, 20). Otherwise the uncropped bitmap is returned.
        if (maxX - minX > 0.0f) {
            if (maxY - minY > 0.0f) {
                newSTBitmap = Bitmap.createBitmap(newBitmap, (int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY));
            }
        }
        // The caller's bitmap is recycled here and must not be used afterwards.
        bitmap.recycle();
        if (newSTBitmap==null){
            newSTBitmap=newBitmap;
        }
        return newSTBitmap;
    }

    /**
     * Extends the outline during a single-finger drag, or pans when panEnabled is set. touchPoint
     * has already been mapped into pre-transform coordinates.
     */
    public final void handleMove(MotionEvent event) {

        if (event.getPointerCount() == 2){
            return;
        }

        if (pathComplete==true&&touchType==3){
            return;
        }else if (touchType == 1){
            currentPoint=new PointF(event.getX(),event.getY());
            // Shows the start handle once the finger is more than touchRadius from where it went
            // down and at least two points exist.
            if (startPoint!=null&&pointDistance(currentPoint,startPoint)>touchRadius){
                if (touchPoints.size()>1){
                    showStartHandle=true;
                }
                showMidHandle=false;
            }
            float touchX=touchPoint[0];
            float touchY=touchPoint[1];
            float X =previousPoint.x;
            float Y = previousPoint.y;
            float dx = Math.abs(touchX-X);
            float dy = Math.abs(touchY-Y);
            Logger.log( "pointFList " +touchPoints.size());
            // Adds a segment after a move of at least 5 units on either axis, or on every move
            // once more than 5 points exist.
            if ((dx >= 5|| dy >= 5)||touchPoints.size()>5) {

                showStartHandle=true;
                Logger.log( "brush:" + event.getX());
                // Midpoint smoothing: the previous touch is the control point and the midpoint is
                // the end, so consecutive quads join smoothly. For example, previous (100, 100)
                // and touch (110, 100) end at (105, 100).
                midPoint.x=(touchX+X)/2;
                midPoint.y=(touchY+Y)/2;
                // Stores the point mapped through the image matrix, while clipPath gets the raw
                // midpoint; buildPath later rebuilds clipPath from the stored points.
                addTouchPoint(midPoint.x, midPoint.y);
                pathFinished=false;
                clipPath.quadTo(X, Y, midPoint.x, midPoint.y);
                controlPoints.add(new PointF(X,Y));
                updateAngle(clipPath);
                previousPoint.x = touchX;
                previousPoint.y = touchY;
                lastPoint=new PointF(previousPoint.x,previousPoint.y);
            }
        }else if (pathComplete==false&&touchType==2){
            //新增路径点，并改变长度
            currentPoint=new PointF(event.getX(),event.getY());
            float touchX=touchPoint[0];
            float touchY=touchPoint[1];
            float X =previousPoint.x;
            float Y = previousPoint.y;
            float dx = Math.abs(touchX-X);
            float dy = Math.abs(touchY-Y);
            if ((dx >= 3|| dy >= 3)) {
                Logger.log( "brush:" + event.getX());
                if(NewCutoutLayout.imageBounds!=null){
                    float[] vads = NewCutoutLayout.imageBounds;
                    // Clamps x to the range from 1 to imageBounds[2], and y to the range from 1 to
                    // imageBounds[3]; for example, x 1500 with imageBounds[2] of 1080 becomes
                    // 1080.
                    if (touchX<1){
                        touchX=1;
                    }else if (touchX>vads[2]){
                        touchX=vads[2];
                    }
                    if (touchY<1){
                        touchY=1;
                    }else if (touchY>vads[3]){
                        touchY=vads[3];
                    }
                }
                midPoint.x=(touchX+X)/2;
                midPoint.y=(touchY+Y)/2;
                addTouchPoint(midPoint.x, midPoint.y);
                pathFinished=false;
                clipPath.quadTo(X, Y, midPoint.x, midPoint.y);
                controlPoints.add(new PointF(X,Y));
                updateAngle(clipPath);
                previousPoint.x = touchX;
                previousPoint.y = touchY;
                lastPoint=new PointF(previousPoint.x,previousPoint.y);
            }
        }else if (event.getPointerCount() == 2) {
            // Zoom

            // 计算得到多点触控间距
            float newDistance = pointerSpacing(event);
            // Scales by the ratio of finger spacings between samples; for example, spacing going
            // from 200 to 220 scales by 1.1.
            if (lastDistance != 0) {
                // 移动中继续执行缩放功能，将计算得到的缩放比例传递到缩放方法中进行缩放
                scaleBy(newDistance / lastDistance);
            }

            lastDistance = newDistance;

            // Pan

            // 计算手指中心点的距离
            PointF pointF = pointerMidpoint(event);
            // Pans by how far the midpoint between the fingers moved since the last sample.
            if (lastCenter != null) {
                float x = pointF.x - lastCenter.x;
                float y = pointF.y - lastCenter.y;
                // 获取到距离后，进行平移
                translateBy(x, y);
            }

            lastCenter = pointF;
        } else if (panEnabled) {
            if (lastMovePoint != null) {
                // Pans baseMatrix by how far currentPoint moved since the previous sample.
                translateBy(currentPoint.x - lastMovePoint.x, currentPoint.y - lastMovePoint.y);
            }

            lastMovePoint = currentPoint;
        }

    }

    /**
     * Ends a drawing touch: shows the mid handle at the open end, or notifies onMoveStart for a
     * closed outline, then snapshots floatPoints into pointArray.
     */
    public final void handleUp(MotionEvent event) {
        // Operator precedence makes this (open outline and type 2) or type 1, whatever the value
        // of pathComplete.
        if (pathComplete==false&&touchType==2||touchType == 1){
            if (pathComplete==false){
                showRotateHandle=false;
                showMidHandle=true;
            }else {
                if (pointerMoveListener!=null){
                    pointerMoveListener.onMoveStart();
                }
            }
            pointArray=new float[floatPoints.size()];
            for (int i=0;i<floatPoints.size();i++) {
                pointArray[i] = floatPoints.get(i);
            }
        }else if (pathComplete==false){
            showMidHandle=true;
        }
    }

    /**
     * Maps a curve end through the view's image matrix and records it both as a PointF and as a
     * flat x, y pair.
     */
    public final void addTouchPoint(float X, float Y) {

        float[] posPts = new float[]{X, Y};
        Matrix matrix = getImageMatrix();
        matrix.mapPoints(posPts);
        tempPoint = new PointF();
        tempPoint.set(posPts[0], posPts[1]);
        touchPoints.add(tempPoint);
        floatPoints.add(posPts[0]);
        floatPoints.add(posPts[1]);
    }

    /**
     * Rebuilds clipPath from scratch out of the recorded points, and closes it once it qualifies.
     * A straight line joins the start to the first midpoint, followed by one quad per point.
     */
    public final void buildPath() {

        clipPath.reset();
        if (startPoint != null && touchPoints.size() > 0 && controlPoints.size() > 0) {
            // 添加路径起点
            clipPath.moveTo(startPoint.x, startPoint.y);
            // 先用直线连接到第一个点
            clipPath.lineTo(touchPoints.get(0).x, touchPoints.get(0).y);
            // 添加路径各个点
            for (int i = 0; i < touchPoints.size(); i++) {
                clipPath.quadTo(controlPoints.get(i).x, controlPoints.get(i).y, touchPoints.get(i).x,
                        touchPoints.get(i).y);

            }

            // Closes when the outline is already complete, or when it has more than 50 points and
            // its end is within touchRadius of the start. For example, with touchRadius 48, 60
            // points and an end 30 units away, the loop is joined back to the start and
            // onPathClosed fires.
            if (pathComplete == true || pointDistance(startPoint, touchPoints.get(touchPoints.size() - 1)) <= touchRadius) {

                if (pathComplete==true||(touchPoints.size() > 50 && (pointDistance(startPoint, touchPoints.get(touchPoints.size() - 1)) < touchRadius))) {
                    clipPath.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y, startPoint.x, startPoint.y);
                    clipPath.close();
                    pathComplete=true;
                    if (pointerMoveListener != null) {
                        pointerMoveListener.onPathClosed();
                    }
                    pathFinished=true;
                }
            }
        }
    }

    // 用最后一个控制点连回起点并闭合路径
    public Path closePath() {
        try {
            Logger.log("PathClose");
            clipPath.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y, startPoint.x, startPoint.y);
            clipPath.close();
            return clipPath;
        } catch (Exception e) {
            Logger.log("PathClose");
            e.printStackTrace();
            return new Path();
        }
    }

    public Bitmap getBitmap() {
        return resultBitmap;
    }

    /**
     * Reports false at index 1, so the first stroke stays applied, although undo itself goes down
     * to 0.
     */
    public boolean canUndo() {
        return historyIndex > 1;
    }

    public boolean canRedo() {
        return historyIndex < DrawingTool.getStrokes().size();
    }

    public void endPreview() {
        this.previewMode = false;
    }

    /**
     * Euclidean distance between the first two pointers; for example, (0, 0) and (30, 40) give 50.
     */
    public final float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint between the first two pointers, used as the pan reference during a pinch.
     */
    public final PointF pointerMidpoint(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2          ;
        float y = (event.getY(0) + event.getY(1)) / 2          ;
        return new PointF(x, y);
    }

    /**
     * 获取到距离后，进行平移
     *
     * @param transX x轴方向移动距离
     * @param transY y轴方向移动距离
     */
    public void translateBy(float transX, float transY) {

        // A zero move skips the matrix update and the redraw.
        if ((transX == 0) && (transY == 0))
            return;


        baseMatrix.postTranslate(transX, transY);

        invalidate();
    }

    public void scaleBy(float scaleFactor) {

        if (downPoint != null) {
            baseMatrix.postScale(scaleFactor, scaleFactor, downPoint.x, downPoint.y);
        }

        invalidate();
    }

    /**
     * Steps back one stroke and rebuilds resultBitmap from scratch by replaying strokes 0 to
     * historyIndex - 1 on a blank view-sized bitmap. For example, with 3 strokes at index 3, undo
     * replays strokes 0 and 1.
     */
    public void undo() {
        if (historyIndex == 0)
            return;

        historyIndex--;
        Bitmap snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas snapshotCanvas = new Canvas(snapshot);
        snapshotCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
        List<Stroke> allStorkes = DrawingTool.getStrokes();
        // Replay runs only when more than one stroke is stored; otherwise the result is left
        // blank.
        if (allStorkes != null && allStorkes.size() > 1) {
            DrawingTool renderer = new BrushTool();
            for (int i = 0; i < historyIndex; i++) {
                Stroke strokeData = allStorkes.get(i);
                Stroke.EditMode actionType = strokeData.getMode();

                // Hand strokes are painted with the mask as texture, and eraser strokes switch the
                // renderer to erasing; the renderer keeps that state for the following strokes
                // until another mode changes it.
                if (actionType.equals(Stroke.EditMode.HAND)) {
                    renderer.disableEraser();
                    renderer.setTexture(maskBitmap);
                }else if (actionType.equals(Stroke.EditMode.ERASER))
                    renderer.enableEraser();

                renderer.setStrokeWidth(strokeData.getWidth());
                renderer.drawStroke(snapshotCanvas,i);
            }
        }
        //刷新图片
        resultBitmap = snapshot;
        resultBitmap.isRecycled();
        invalidate();
        if (historyIndex==0){
        }

    }

    /**
     * Moves forward one stroke and replays strokes 0 to historyIndex - 1 the same way undo does.
     */
    public void redo() {
        if ((historyIndex) >= DrawingTool.getStrokes().size())
            return;

        historyIndex++;
        Bitmap snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas snapshotCanvas = new Canvas(snapshot);
        snapshotCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
        List<Stroke> allStorkes = DrawingTool.getStrokes();
        if (allStorkes != null && allStorkes.size() > 1) {
            DrawingTool renderer = new BrushTool();
            for (int i = 0; i < historyIndex; i++) {
                Stroke strokeData = allStorkes.get(i);
                Stroke.EditMode actionType = strokeData.getMode();

                if (actionType.equals(Stroke.EditMode.HAND)) {
                    renderer.disableEraser();
                    renderer.setTexture(maskBitmap);
                }else if (actionType.equals(Stroke.EditMode.ERASER))
                    renderer.enableEraser();

                renderer.setStrokeWidth(strokeData.getWidth());
                renderer.drawStroke(snapshotCanvas,i);
            }
        }
        resultBitmap = snapshot;
        invalidate();
        if (historyIndex >= DrawingTool.getStrokes().size()){
        }
    }

    /**
     * Applies a finished stroke to resultBitmap, as an eraser or textured with the mask, and
     * counts it in historyIndex; resultBitmap must already be set.
     */
    public final void applyAction(DrawingTool cA) {
        if (eraseMode)
            cA.enableEraser();
        else
            cA.setTexture(maskBitmap);
        // 输出的画布
        Canvas canvas = new Canvas(resultBitmap);
        cA.drawCurrent(canvas);
        historyIndex++;
    }

    public void setBitmap( Bitmap bitmap) {
        resultBitmap = bitmap;
    }

    /**
     * The previous mask is recycled, so callers must not keep using it.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        if (maskBitmap!=null&&!maskBitmap.isRecycled()){
            maskBitmap.recycle();
        }
        maskBitmap=bitmap;
        invalidate();
    }

    public void setClearBitmap(Bitmap bitmap) {
        if (clearBitmap!=null&&!clearBitmap.isRecycled()){
            clearBitmap.recycle();
        }
        clearBitmap=bitmap;
        invalidate();
    }
    /**
     * Stores the given matrix itself rather than a copy, so later changes to that object take
     * effect on the next draw.
     */
    public void setMatrix(Matrix matrix) {
        transformMatrix=matrix;
        invalidate();
    }

    /**
     * Centre of the mask border in screen space; for example, margin 30, inset 60 and a 400-wide
     * mask give x = -30 + 215 = 185 before mapping by baseMatrix.
     */
    private PointF getMaskCenter() {
        if (maskBitmap==null){
            return null;
        }
        float[]centerPoint=new float[2];
        centerPoint[0]=margin-boundsInset+(maskBitmap.getWidth() +margin)/2;
        centerPoint[1]=margin-boundsInset+(maskBitmap.getHeight() +margin)/2;
        baseMatrix.mapPoints(centerPoint);
        PointF pointF=new PointF(centerPoint[0],centerPoint[1]);
        return pointF;
    }



    /**
     * Sorts both lists in place and pairs the largest x with the largest y, which need not come
     * from the same point; returns null when either list is empty.
     */
    private Point getMaxPoint() {
        if (yValues.size()>0&&xValues.size()>0){
            Collections.sort(xValues);
            Collections.sort(yValues);
            return new Point(xValues.get(xValues.size()-1),yValues.get(yValues.size()-1));
        }
        return null;
    }

    private Point getMinPoint() {
        if (yValues.size()>0&&xValues.size()>0){
            Collections.sort(xValues);
            Collections.sort(yValues);
            return new Point(xValues.get(0),yValues.get(0));
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Keeps the hit radius the same on screen; for example, at scale 2 it halves in canvas
        // units.
        touchRadius=ScaleSizes.baseSize*16f/scale;
        // 应用缩放和移动变换
        if (transformMatrix != null) {
            // Replaces the canvas matrix rather than concatenating, so all later drawing uses the
            // view transform alone.
            canvas.setMatrix(transformMatrix);
        }
        // Result mode: draws committed strokes, the live brush preview, and dark bands over
        // everything outside the view's own bounds.
        if (previewMode || pathComplete==true) {
            // Render live preview of current action
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
            if (resultBitmap != null) {
                    canvas.drawBitmap(resultBitmap, 0, 0,null);
            }
            if (currentAction != null) {
                if (eraseMode)
                    currentAction.setTexture(clearBitmap);
                else
                    currentAction.setTexture(maskBitmap);
                currentAction.drawPreview(canvas);
            }
            //绘制周围遮罩
            //绘制四周四个矩形遮罩
            RectF rectF = new RectF(-getWidth(), 0, 0, getHeight());
            canvas.drawRect(rectF, maskPaint);

          //绘制顶部
            rectF = new RectF(-getWidth(), -getHeight(), getWidth()*2, 0);
            canvas.drawRect(rectF, maskPaint);
            //绘制右侧遮罩
          rectF=new RectF(getWidth(), 0, getWidth()*2, getHeight());
            canvas.drawRect(rectF, maskPaint);
            // 底部遮罩
            rectF = new RectF(-getWidth(), getHeight(), getWidth()*2, getHeight()*2);
          canvas.drawRect(rectF, maskPaint);
        }else if (pathComplete==false) {
            //自由绘制模式
            if (drawMode) {
                int width = getWidth();
                int height = getHeight();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
                strokePaint.setAntiAlias(true);
                strokePaint.setStyle(Paint.Style.STROKE);
                if (pathComplete) {
                    strokePaint.setStrokeWidth(8 / scale);
                    strokePaint.setColor(Color.parseColor("#F63A4B"));
                    strokePaint.setPathEffect(new DashPathEffect(new float[]{10 / scale,10 / scale}, 0));
                    if (pointerMoveListener != null) {
                        pointerMoveListener.onMoveStart();
                    }
                } else {
                    setBackgroundColor(Color.parseColor("#00000000"));
                    // Dash and stroke width are divided by scale so the outline looks the same at
                    // every zoom.
                    strokePaint.setStrokeWidth(8 / scale);
                    strokePaint.setColor(Color.parseColor("#F63A4B"));
                    strokePaint.setPathEffect(new DashPathEffect(new float[]{10 / scale,10 / scale}, 0));
                }
                if (clipPath == null) {
                    canvas.restore();
                    return;
                }
                // The outline is rebuilt from points on every frame, which is also where closing
                // is detected.
                buildPath();
                drawEraseLayer(canvas);
                //绘制轮廓
                if (clipPath != null) {
                    canvas.drawPath(clipPath, strokePaint);
                }
                strokePaint.setStrokeWidth(19);
                if (showStartHandle) {
                    drawStartIcon(canvas);
                    if (drawStartListener != null) {
                        drawStartListener.onStartChanged(true);
                    }
                }
                if (showRotateHandle) {
                    drawRotateIcon(canvas);
                }
                if (showMidHandle) {
                    drawMidIcon(canvas);
                }
            } else {//贴图模式
                // Shape mode: the mask is drawn with DST_OUT, so its opaque pixels clear what is
                // already on the view's layer.
                strokePaint.setXfermode(eraseXfermode);

                if (baseMatrix!=null&&maskBitmap!=null&&!maskBitmap.isRecycled()) {
                    canvas.drawBitmap(maskBitmap, baseMatrix, strokePaint);
                }
                drawBorder(canvas);
                // Replaces the view transform with baseMatrix before drawing fallbackPath.
                canvas.setMatrix(baseMatrix);
                canvas.drawPath(fallbackPath, new Paint());
            }
        }
        canvas.restore();
    }

    /**
     * Draws the mask's border in screen space and puts the corner handle on its bottom-right. The
     * corners are stored in maskBounds and edgePath.
     */
    public void drawBorder(Canvas canvas) {
            Paint borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(Color.parseColor("#fb5065"));
            borderPaint.setStrokeWidth(strokeWidth);
            if (maskBitmap!=null&&!maskBitmap.isRecycled()) {
                float[] vads = new float[8];
                // With density 3, margin 30 and inset 60.5, the left edge is at -30.5 and a
                // 400-wide mask's right edge is at 430, all before mapping.
                float x0 = margin - boundsInset;// 左上角
                vads[0]=x0;
                float y0 = margin - boundsInset;// 左上角
                vads[1]=y0;
                float x1 = maskBitmap.getWidth() +margin;// 右下角
                vads[2]=x1;
                float y1 = maskBitmap.getHeight() +margin;// 右下角
                vads[3]=y1;
                float x2 = margin - boundsInset;// 左下角
                vads[4]=x2;
                float y2 = maskBitmap.getHeight() +margin;// 左下角
                vads[5]=y2;
                float x3 = maskBitmap.getWidth() +margin;// 右上角
                vads[6]=x3;
                float y3 = margin - boundsInset;// 右上角
                vads[7]=y3;

                maskBounds=vads;
                baseMatrix.mapPoints(maskBounds);
                edgePath = new Path();
                edgePath.moveTo(maskBounds[0], maskBounds[1]);
                edgePath.lineTo(maskBounds[6], maskBounds[7]);
                edgePath.lineTo(maskBounds[2], maskBounds[3]);
                edgePath.lineTo(maskBounds[4], maskBounds[5]);
                edgePath.lineTo(maskBounds[0], maskBounds[1]);
                // Edges run top-left to top-right to bottom-right to bottom-left and back, using
                // the mapped corners.
                canvas.drawLine(maskBounds[0], maskBounds[1], maskBounds[6], maskBounds[7], borderPaint);
                canvas.drawLine(maskBounds[6], maskBounds[7], maskBounds[2], maskBounds[3], borderPaint);
                canvas.drawLine(maskBounds[2], maskBounds[3], maskBounds[4], maskBounds[5], borderPaint);
                canvas.drawLine(maskBounds[4], maskBounds[5], maskBounds[0], maskBounds[1], borderPaint);

                // The corner icon is a square of side 2 * handleSize centred on the mapped
                // bottom-right corner.
                cornerIcon.setBounds((int) (maskBounds[2] - handleSize), (int) (maskBounds[3] - handleSize), (int) (maskBounds[2] + handleSize), (int) (maskBounds[3] + handleSize));
                cornerIcon.draw(canvas);
            }
    }

    /**
     * After the outline closes, fills its inside with DST_OUT, clearing that area on the view's
     * layer.
     */
    public final void drawEraseLayer(Canvas canvas) {
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // 绘制路径
        if (pathFinished) {
            canvas.drawPath(clipPath, clearPaint);
        }
        // 清除
        clearPaint.setXfermode(null);
    }

    /**
     * Draws the start icon in a square of side 2 * touchRadius centred on startPoint, so it tracks
     * the hit area; startPoint must be set when startBitmap exists.
     */
    public final void drawStartIcon(Canvas canvas) {

        if (startBitmap != null) {
            Rect src = new Rect(0, 0, startBitmap.getWidth(), startBitmap.getHeight());
            RectF rectF = new RectF(startPoint.x -touchRadius, startPoint.y -touchRadius, startPoint.x +touchRadius, startPoint.y +touchRadius);
            canvas.drawBitmap(startBitmap, src, rectF, null);
        }
    }

    /**
     * Rotates the icon by rotationAngle around a point offset by half its size from currentPoint,
     * then shifts it by currentPoint.
     */
    public final void drawRotateIcon(Canvas canvas) {
        if (currentPoint!=null) {
            rotateMatrix.reset();
            rotateMatrix = new Matrix();
            rotateMatrix.postRotate(rotationAngle, currentPoint.x-(rotateBitmap.getWidth()/2f),currentPoint.y-(rotateBitmap.getHeight()/2f));
            rotateMatrix.postTranslate(currentPoint.x,currentPoint.y);
            canvas.drawBitmap(rotateBitmap, rotateMatrix, null);
        }
    }

    /**
     * Draws the end handle turned to the outline's direction, centred on the last curve end point.
     */
    public final void drawMidIcon(Canvas canvas) {

        if (lastPoint!=null) {
            Bitmap rotate = BitmapLoader.rotate(midBitmap, rotationAngle);
            Rect src = new Rect(0, 0, rotate.getWidth(), rotate.getHeight());
            RectF rectF = new RectF(midPoint.x - touchRadius, midPoint.y - touchRadius, midPoint.x + touchRadius, midPoint.y + touchRadius);
            canvas.drawBitmap(rotate, src, rectF, null);
        }
    }

    /**
     * Routes each touch: preview mode sends single-pointer events to brush editing; otherwise the
     * event is handled as outline drawing and then passed to the gesture detectors. getAction is
     * compared unmasked, so pointer-down and pointer-up events for extra fingers match no case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Logger.logWithTag("onTouch", "CutoutView event " + pathComplete);

        Matrix inverseMatrix = new Matrix();
        // Inverting the view transform maps screen touches back into the coordinates used for
        // drawing the outline.
        transformMatrix.invert(inverseMatrix);
        // 将触摸坐标转换到画布变换前的坐标系

        touchPoint = new float[]{event.getX(),event.getY()};
        inverseMatrix.mapPoints(touchPoint);

        if (previewMode){

            if (event.getPointerCount() == 1){
                handleEditTouch(event, touchPoint);
                // Disable gestures
                return true;
            }else{
                // A second finger in preview mode drops the stroke in progress without applying it
                // and lets the gestures run.
                currentAction = null;
            }
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                Logger.logWithTag("OnTouch", "ACTION_DOWN");
                firstPoint=new PointF(touchPoint[0],touchPoint[1]);
                currentPoint=new PointF(touchPoint[0],touchPoint[1]);
                // 按下事件处理
                if (event.getPointerCount() == 1){
                    Logger.logWithTag("OnTouch", "event.getPointerCount()");
                    if (handleDown(event)){
                        touchEnded = false;
                    } else {
                        touchEnded = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(!touchEnded) {
                    Logger.logWithTag("OnTouch", "ACTION_MOVE");
                    if (event.getPointerCount() == 1) {
                        handleMove(event);
                    }else {
                        touchType=5;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.log("抬手");
                resetGesture();
                handleUp(event);
                invalidate();
                touchEnded=true;
                Logger.log("当前 "+touchPoints.size());
                // Too few points after lifting, such as a tap with none, discards the outline with
                // reset.
                if (touchPoints.size()<5){
                    reset();
                }
                break;
        }
        //调用GestureDetector的onTouchEvent
        if (touchEnded){
            gestureDetector.onTouchEvent(event);
        }else if (event.getPointerCount() == 2){
            gestureDetector.onTouchEvent(event);
        }
        // The rotate and scale detectors see every event; the rotation mutates transformMatrix
        // directly, and the invalidate below redraws it.
        rotateDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        invalidate();
        return true;
    }

    /**
     * Clears the pinch and pan references so the next gesture starts without a jump.
     */
    public final void resetGesture() {
        lastCenter = null;
        lastMovePoint = null;
        lastDistance = 0f;
    }

    /**
     * Euclidean distance; for example, (0, 0) and (3, 4) give 5.
     */
    public double pointDistance(PointF pointA, PointF pointB) {
        float x=Math.abs((pointA.x-pointB.x) * (pointA.x-pointB.x));
        float y=Math.abs((pointA.y-pointB.y) * (pointA.y-pointB.y));
        return Math.sqrt(x+y);
    }

    /**
     * Decides the touch case from firstPoint. With no points it returns 1. On an open outline
     * within touchRadius of the last point it returns 2; for example, a radius of 48 and a
     * distance of 25 give 2. On a closed outline it returns 3 after updating minDistance.
     * Otherwise it returns 4.
     */
    public int getTouchType(){
        if (touchPoints.size()==0){
            return 1;
        }else if (pathComplete==false&&lastPoint!=null&&touchPoints.size()!=0&&pointDistance(firstPoint,lastPoint)< touchRadius){
            Logger.log( "两点的距离 "+pointDistance(firstPoint,lastPoint) +"，"+ ScaleSizes.baseSize*16f/scale);
            return 2;
        }else if (pathComplete==true&&touchPoints.size()!=0){
            for (int i=0;i<touchPoints.size();i++) {
                if (pointDistance(firstPoint,touchPoints.get(i))<touchRadius) {
                    if (minDistance == 0) {
                        minDistance = touchRadius - pointDistance(firstPoint, touchPoints.get(i));
                    } else {
                        if (touchRadius - pointDistance(firstPoint, touchPoints.get(i))<minDistance){
                            minDistance = touchRadius - pointDistance(firstPoint, touchPoints.get(i));
                        }
                    }
                }
            }
            return 3;
        }
        return 4;
    }

    /**
     * Drops references without recycling; because clipPath is static, this clears it for every
     * instance, and draw-mode onDraw skips drawing until a new path exists.
     */
    public void release() {
        clipPath = null;
        drawPath = null;
        resultBitmap = null;
        maskBitmap = null;
        clearBitmap = null;
    }


    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        invalidate();
    }

    /**
     * Starts a fresh history: the closed path is painted with the mask texture into resultBitmap
     * and recorded as a non-eraser stroke. historyIndex becomes 1, so canUndo reports false right
     * afterwards.
     */
    public void commitPath(Path path) {
        if (path == null)
            return;
        historyIndex = 0;
        DrawingTool renderer = new BrushTool();
        eraseMode=false;
        renderer.setTexture(maskBitmap);
        Canvas snapshotCanvas = new Canvas(resultBitmap);
        path.close();
        renderer.drawPath(snapshotCanvas, path);
        renderer.finishStroke(eraseMode);
        historyIndex++;
        if (repealListener!=null) {
            repealListener.onRepeal();
        }
    }

    /**
     * Maps the mask's bottom-right corner and its origin through baseMatrix, returned as two x, y
     * pairs.
     */
    private float[] getUpdateConnerPts() {
        float[] dstPts = new float[]{ maskBitmap.getWidth(), maskBitmap.getHeight(), 0, 0 };
        baseMatrix.mapPoints(dstPts);
        return dstPts;
    }

    /**
     * DST_IN keeps the given bitmap's pixels only where resultBitmap is opaque; the bitmap passed
     * in is changed in place and returned.
     */
    public Bitmap applyResultMask(Bitmap result) {
        if (resultBitmap == null)
            return null;
        Canvas canvas = new Canvas(result);
        Paint dstInPaint = new Paint();
        dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(resultBitmap, new Matrix(), dstInPaint);
        dstInPaint.setXfermode(null);
        return result;
    }


    /**
     * 根据编辑模式用不同方式裁剪图片
     */
    public Bitmap drawCutout(Bitmap maskBitmap, Matrix matrix, float[] boundsPts, int width, int height) {
        if (drawMode){
            Log.e("CutoutView", "drawCutoutCanvas: 1" );
            return clipBitmapByPath(maskBitmap, matrix, boundsPts, width, height);
        }else {
            Log.e("CutoutView", "drawCutoutCanvas: 2" );
            return cropBitmapByShape(maskBitmap, matrix, boundsPts, width, height);
        }
    }

    /**
     * Clears the shared stroke history and starts a new, empty outline; the listener is told that
     * the start point is gone.
     */
    public void reset() {
        historyIndex = 0;
        DrawingTool.clearAll();
        clipPath=new Path();
        drawPath=new Path();
        pointArray=new float[]{};
        pathComplete=false;
        floatPoints.clear();
        startPoint=null;
        lastPoint=null;
        currentPoint=null;
        xValues.clear();
        yValues.clear();
        touchPoints.clear();
        controlPoints.clear();
        showStartHandle=false;
        showMidHandle=false;
        showRotateHandle=false;
        if (drawStartListener!=null){
            drawStartListener.onStartChanged(false);
        }
        invalidate();
    }

    public final void handleEditTouch(MotionEvent event, float[] touchPoint) {
        // Runs on every preview touch with the current history position, before any stroke is
        // started or applied.
        DrawingTool.trimStrokes(historyIndex);

        int x = (int) touchPoint[0];
        int y = (int) touchPoint[1];

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (currentAction == null)
                    currentAction = new BrushTool();

                // The width shrinks as the user zooms in so it stays the same on screen; for
                // example, paintSize 100 at scale 2 gives half the width it has at scale 1.
                currentAction.setStrokeWidth(paintSize/ ZoomFactor.factor/scale);
                currentAction.moveTo(x, y);
                // Computes the cached bounds only while cachedBounds is still null.
                updateBounds();
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                if (event.getPointerCount() >= 2) {
                    currentAction = null;
                    break;
                }

                if (currentAction != null) {
                    currentAction.lineTo(x, y);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (currentAction != null) {
                    // The stroke is drawn into resultBitmap and counted before finishStroke is
                    // called on it.
                    applyAction(currentAction);
                    currentAction.finishStroke(eraseMode);
                    currentAction = null;
                    if(repealListener!=null){
                        repealListener.onRepeal();
                    }
                }
                invalidate();
                break;
        }

    }

    /**
     * Static bounds [minX, minY, maxX, maxY] shared by all instances; updateBounds fills them the
     * first time it runs and later calls leave them as they are.
     */
    public static float[] cachedBounds;

    /**
     * Finds the bounds of clipPath by sampling every unit of its length. If the path has zero
     * length, it uses the last point of the current brush stroke instead.
     */
    public void updateBounds() {

        if (cachedBounds == null) {
            cachedBounds = new float[4];

            // 计算描边路径的边界
            PathMeasure measure = new PathMeasure(clipPath, true);
            float[] position = new float[2];
            measure.getPosTan(0, position, null); // 获取起点坐标
            float minX = position[0];
            float maxX = position[0];
            float minY = position[1];
            float maxY = position[1];
            if (measure.getLength()==0.0f){
                if (currentAction != null) {
                    cachedBounds[0] = currentAction.getLastPoint().x;
                    cachedBounds[1] = currentAction.getLastPoint().y;
                    cachedBounds[2] = currentAction.getLastPoint().x;
                    cachedBounds[3] = currentAction.getLastPoint().y;
                }
            }else {
                for (float distance = 0; distance < measure.getLength(); distance++) {
                    measure.getPosTan(distance, position, null);
                    if (position[0] < minX) {
                        minX = position[0];
                    }
                    if (position[0] > maxX) {
                        maxX = position[0];
                    }
                    if (position[1] < minY) {
                        minY = position[1];
                    }
                    if (position[1] > maxY) {
                        maxY = position[1];
                    }
                }
                cachedBounds[0] = minX;
                cachedBounds[1] = minY;
                cachedBounds[2] = maxX;
                cachedBounds[3] = maxY;
            }
        }
    }


    /**
     * Must be called before getThumbnailsBitmap, which reads both the activity and the view's
     * screen location.
     */
    public void setActivityLocation(Activity activity, int[] screenLocation) {
        this.activity=activity;
        this.screenLocation=screenLocation;
    }

    public Activity activity;
    public int[] screenLocation;
    /**
     * Cuts an 80 dp square out of the window's drawing cache, centred on the touch and pushed back
     * inside the window; for example, a 240-pixel square at screen (100, 500) starts at (0, 380).
     * currentPoint is added to the view's screen location as is.
     */
    public Bitmap getThumbnailsBitmap() {

        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();
        int size = DisplayUtils.dpToPx(getContext(), 80);

        // 计算当前触摸点在屏幕中的位置
        float x = screenLocation[0] + currentPoint.x;
        float y = screenLocation[1]+currentPoint.y;
        // 计算需要截取的矩形区域
        x = x - size/2;
        y = y - size/2;
        // 判断是否会裁剪出屏幕外的区域
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        // 判断是否会裁剪出屏幕外的区域
        if (x + size > bitmap.getWidth()) {
            x = bitmap.getWidth() - size;
        }
        if (y + size > bitmap.getHeight()) {
            y = bitmap.getHeight() - size;
        }

        // 获取窗口可见区域
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // 截取触摸点所在区域
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) x, (int) y, size, size);
        decorView.setDrawingCacheEnabled(false);
        return croppedBitmap;

    }

    public float getPaintRatio(){
        return paintRatio;
    }

    public Path getPath(){
        return drawPath;
    }

    public void setPath(Path path){
        drawPath=path;
    }

    public Matrix getBaseMatrix(){
        return baseMatrix;
    }

    /**
     * Same corner layout as drawBorder, mapped by baseMatrix; maskBitmap must not be null.
     */
    public float[] getBoundsPoints(){
        float[] vads = new float[8];
        float x0 = margin - boundsInset;// 左上角
        vads[0]=x0;
        float y0 = margin - boundsInset;// 左上角
        vads[1]=y0;
        float x1 = maskBitmap.getWidth() +margin;// 右下角
        vads[2]=x1;
        float y1 = maskBitmap.getHeight() +margin;// 右下角
        vads[3]=y1;
        float x2 = margin - boundsInset;// 左下角
        vads[4]=x2;
        float y2 = maskBitmap.getHeight() +margin;// 左下角
        vads[5]=y2;
        float x3 = maskBitmap.getWidth() +margin;// 右上角
        vads[6]=x3;
        float y3 = margin - boundsInset;// 右上角
        vads[7]=y3;
        boundsPoints=vads;
        baseMatrix.mapPoints(vads);
        return vads;
    }

    /**
     * Builds fresh paints on each call, so any mode or effect set earlier on strokePaint is
     * dropped.
     */
    public final void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 5));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint=new Paint();
        maskPaint.setColor(Color.parseColor("#0E0F0F"));
    }

    /**
     * Creates a path only where none exists, keeping any outline already drawn.
     */
    public final void initPaths() {
        if (clipPath == null) {
            clipPath = new Path();
        }
        if (drawPath == null) {
            drawPath = new Path();
        }
    }


    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        new ArrayList<>();
        new ArrayList<>();
        // Converts dp to pixels with rounding; for example, density 2.75 gives margin (int)(27.5 +
        // 0.5) = 28.
        margin = (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5);
        handleSize = (float) (15 * getContext().getResources().getDisplayMetrics().density + 0.5);
        strokeWidth = (float) (1 * getContext().getResources().getDisplayMetrics().density + 0.5);
        boundsInset = (float) (20 * getContext().getResources().getDisplayMetrics().density + 0.5);
        new PointF();
        distance = DisplayUtils.dpToPx(getContext(), 50);
        new PathMeasure();
        initPaints();
        initPaths();
        int screenWidth = DisplayUtils.screenWidth(getContext())/3;
        cornerIcon=getResources().getDrawable(ResourceIds.cornerHandle);//获取图标
        startBitmap= BitmapFactory.decodeResource(getResources(), ToolIcons.startIcon);
        midBitmap= BitmapFactory.decodeResource(getResources(), ToolIcons.midIcon);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), ToolIcons.midIcon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Gives the view its own hardware layer, so the DST_OUT clears in onDraw affect only
            // this view's pixels.
            setLayerType(View.LAYER_TYPE_HARDWARE, null); //支持硬件加速
        }

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new ScrollListener(), null, true);
        // Applies the rotation delta to transformMatrix around the fingers' focus inside
        // onRotateBegin.
        rotateDetector = new RotateGestureDetector(getContext(), new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotateBegin(RotateGestureDetector rotateDetector) {
                // 获取旋转角度
                float rotation = rotateDetector.getDeltaAngle();
                // 应用旋转角度到 Matrix 上
                transformMatrix.postRotate(rotation,rotateDetector.getFocusX(),rotateDetector.getFocusY());
                return true;
            }
            @Override
            public void onRotate(RotateGestureDetector detector) {

            }

            @Override
            public boolean onRotateEnd(RotateGestureDetector detector) {
                return true;
            }
        }) ;
    }

    public void setTouch(TouchListener listener) {
    }

    public void setPaintSize(int size) {
        this.paintSize = size;
    }

    public void setOnPointerMoveListener(PointerMoveListener listener) {
        this.pointerMoveListener = listener;
    }

    public void setDrawStartPointListener(DrawStartListener listener) {
        this.drawStartListener = listener;
    }

    public void setRepeal(RepealListener listener) {
        this.repealListener = listener;
    }

}
