/*
 * Provides an image view for cutting a picture out in one of two modes. In draw mode a one-finger
 * stroke becomes a smoothed outline: each move of at least 20 px adds a quadratic segment to the
 * shared static cutoutPath and records its end and control points. Each onDraw then rebuilds the
 * path with buildPath, closes it once the stroke ends within 50 px of its start, sets ready, and
 * clears the enclosed pixels with DST_OUT. In edit mode a shape mask bitmap, loaded by setShape
 * and placed by baseMatrix, is dragged, pinched or scaled and rotated through its corner handle.
 * clipBitmapByPath later keeps only the source pixels inside the matching SVG path asset,
 * transformed by the same baseMatrix. onTouchEvent dispatches every gesture to the handlers; in
 * draw mode it calls touchListener, and a new stroke calls pointerMoveListener, both without null
 * checks, so setTouch and setOnPointerMoveListener must be called before the first touch.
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
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.logging.Logger;

import lib.media.slideshow.base.ImageIds;
import resource.ResourceIds;
import lib.base.common.core.util.BitmapLoader;
import lib.base.common.core.util.DisplayUtils;
import lib.base.common.core.shape.svg.SvgPathParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * State is kept in public fields that the touch handlers write and onDraw reads, so the order in
 * which events arrive decides what gets drawn.
 */
public class ShapeView extends AppCompatImageView {
  /**
   * 20 dp in pixels; subtracting it from margin moves the top and left edges of the mask frame
   * further out than the bottom and right.
   */
  public float boundsInset;
  public float distance;
  /**
   * Becomes true when buildPath closes the outline; nothing in this class sets it back to false,
   * and once set it changes styling, touch classification and closing.
   */
  public Boolean ready;
  public boolean drawMode;
  public Bitmap maskBitmap;
  public float[] boundsPoints;
  public PointF startPoint;
  public PointF midPoint;
  /**
   * Static, so every instance shares one outline. onDraw rebuilds it from firstPoint, touchPoints
   * and controlPoints on every frame, so edits made directly to it while moving last only until
   * the next draw.
   */
  public static Path cutoutPath;
  public Bitmap midBitmap;
  public Bitmap rotateBitmap;
  /**
   * End point of each accepted stroke segment, mapped through the image matrix by addTouchPoint.
   */
  public List<PointF> touchPoints;
  /**
   * Control point of each segment, added in step with touchPoints so index i of both lists
   * describes one quadTo; buildPath depends on the two lists having the same size.
   */
  public List<PointF> controlPoints;
  public PointerMoveListener pointerMoveListener;
  public Paint strokePaint;
  public Paint outlinePaint;
  public boolean pathFinished;
  public Matrix baseMatrix;
  public Paint clearPaint;
  public Drawable cornerIcon;
  public Drawable startIcon;
  /**
   * Cleared on a new stroke and in setDraw; getMinPoint and getMaxPoint sort these lists in place.
   */
  public List<Integer> xValues;
  public List<Integer> yValues;
  public OnDrawStartListener drawStartListener;
  public TouchListener touchListener;
  public PointF touchPoint;
  /**
   * Converted from 10 dp with round-half-up, e.g. density 2.75 gives 27.5 + 0.5 = 28 px; it sets
   * the start-icon half size and the mask frame offset.
   */
  public int margin;
  /**
   * Half the side of the square the corner icon is drawn in, centred on the frame's bottom-right
   * corner.
   */
  public float handleSize;
  public PointF maskCenter;
  public PointF downPoint;
  public float startDistance;
  public float startAngle;
  public boolean scaleMode;
  public float[] cornerPoints;
  public RectF boundsRect;
  public Paint bgPaint;
  public float strokeWidth;
  public Activity activity;
  public PointF lastMovePoint;
  public PointF translatePoint;
  public PointF firstPoint;
  public PointF currentPoint;
  public PointF lastPoint;
  public Boolean showStartHandle;
  public Boolean showMidHandle;
  public Boolean showRotateHandle;
  public Boolean panEnabled;
  public Path touchPath;
  public Path maskPath;
  public float scaleFactor;
  public float lastDistance;
  /**
   * Results of getTouchType; touchType starts at 0, which matches none of them until the first
   * ACTION_DOWN.
   */
  private static final int NONE = 1;
  private static final int DRAG = 2;
  private static final int TOUCH = 3;
  private static final int OTHER = 4;
  public long lastTouchTime;
  /**
   * Milliseconds after a secondary pointer lifts during which one-finger down and move events are
   * ignored, so lifting one finger of a pinch does not start or extend a stroke.
   */
  public long touchDelay;
  public float rotationAngle;
  public Path shapePath;
  public PathMeasure pathMeasure;
  public int touchType;
  public Matrix rotateMatrix;
  /**
   * Running value kept by getTouchType: 50 minus the distance to the nearest touch point found
   * closer than 50 px.
   */
  public double minDistance;
  public float[] pointArray;
  public int[] screenLocation;
  public PointF previousPoint;
  public int shapeIndex;

  public interface OnDrawStartListener {
    void onStartPointShown(boolean showStartPoint);
  }

  public interface PointerMoveListener {
    void onPress();

    void onRelease();
  }

  /**
   * Used in edit mode to draw the mask bitmap so that its opaque pixels remove the dimmed
   * background of this view's layer.
   */
  public final PorterDuffXfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

  public ShapeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Pixel sizes are derived from display density first, then paints, paths and handle images are
   * set up; initPaths must run before any touch because the handlers use cutoutPath directly.
   */
  public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    ready = Boolean.valueOf(false);
    // 当前形状索引
    shapeIndex = 1;
    startPoint = new PointF();
    midPoint = new PointF();
    touchPoints = new ArrayList<>();
    controlPoints = new ArrayList<>();
    new ArrayList<>();
    new ArrayList<>();
    baseMatrix = new Matrix();
    drawMode = true;
    xValues = new ArrayList<>();
    yValues = new ArrayList<>();
    // Each dp value is multiplied by density and truncated after adding 0.5, e.g. density 3 gives
    // 10 * 3 + 0.5 = 30.5 and then 30 px.
    margin = (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5);
    handleSize = (float) (15 * getContext().getResources().getDisplayMetrics().density + 0.5);
    strokeWidth = (float) (1 * getContext().getResources().getDisplayMetrics().density + 0.5);
    boundsInset = (float) (20 * getContext().getResources().getDisplayMetrics().density + 0.5);
    showStartHandle = Boolean.valueOf(false);
    showMidHandle = Boolean.valueOf(false);
    showRotateHandle = Boolean.valueOf(false);
    panEnabled = Boolean.valueOf(false);
    touchPath = new Path();
    downPoint = new PointF();
    scaleFactor = 1.0f;
    lastDistance = 0.0f;
    distance = 50;
    // 50 dp converted to pixels; it is read back through getDistance and replaced through
    // setDistance.
    distance = DisplayUtils.dp2px(getContext(), distance);
    lastTouchTime = 0;
    touchDelay = 60;
    rotationAngle = 0.0f;
    new PathMeasure();
    touchType = 0;
    rotateMatrix = new Matrix();
    minDistance = 0;
    // Flattened x,y pairs of every touch point, copied into pointArray when the stroke ends.
    floatPoints = new ArrayList<Float>() {
    };
    pointArray = new float[0];
    previousPoint = null;
    cornerPoints = new float[0];
    initPaints();
    initPaths();
    int swatchWidth = DisplayUtils.getScreenWidth(getContext()) / 3;
    cornerIcon = getResources().getDrawable(ResourceIds.cornerHandle);
    startIcon =
        getResources().getDrawable(ImageIds.startHandle);
    midBitmap = BitmapFactory.decodeResource(getResources(),
        ImageIds.pointerHandle);
    rotateBitmap = BitmapFactory.decodeResource(getResources(),
        ImageIds.pointerHandle);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // Drawing into its own layer lets the DST_OUT passes clear this view's pixels, including
      // its background, rather than what lies beneath.
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
    bgPaint = new Paint();
    bgPaint.setColor(Color.parseColor("#0E0F0F"));
  }

  /**
   * With firstTime false the stored shapeIndex is kept and only the mask is reloaded. The asset
   * name is zero-padded to two digits, e.g. index 7 loads shape/res/07.png and index 12 loads
   * shape/res/12.png.
   */
  public void setShape(int index, Boolean firstTime) {
    if (firstTime.booleanValue()) {
      shapeIndex = index;
    }
    Logger.log(Integer.valueOf(shapeIndex));
    String assetName = shapeIndex < 10 ? "0" + shapeIndex : shapeIndex + "";
    maskBitmap =
        BitmapLoader.decodeAsset(getResources(), "shape/res/" + assetName + ".png", 1);
    invalidate();
  }

  /**
   * Resets baseMatrix before applying this event's deltas, so the matrix keeps only the pan and
   * zoom of the latest event. The first event after resetGesture only records previousPoint and
   * lastDistance; later ones scale by the spacing ratio, e.g. 200 to 220 px gives scaleBy(1.1).
   * scaleBy takes effect only while maskCenter is set.
   */
  public final void handleTwoFingerEdit(MotionEvent paramMotionEvent) {
    PointF pointerMidpoint;
    float scale;
    pointerMidpoint = pointerMidpoint(paramMotionEvent);
    baseMatrix.reset();
    if (previousPoint != null) {
      translateBy(pointerMidpoint.x - previousPoint.x,
          pointerMidpoint.y - previousPoint.y);
    }
    previousPoint = pointerMidpoint;
    scale = pointerSpacing(paramMotionEvent);
    if (lastDistance != 0.0F) {
      scaleBy(scale / lastDistance);
    }
    lastDistance = scale;
    invalidate();
  }

  /**
   * Only a stroke with no recorded points (NONE) is started fresh: handles are hidden, paths and
   * point lists are cleared and cutoutPath begins at the finger. A DRAG down, where the finger
   * returns near the stroke end before the outline is closed, keeps the points and only hides the
   * mid handle so the stroke can be continued.
   */
  public final void startDrawing(MotionEvent paramMotionEvent) {
    if (paramMotionEvent.getPointerCount() == 2) {
      return;
    }
    touchType = getTouchType();
    if (ready.booleanValue() || touchType != TOUCH) {
      if (!ready.booleanValue() && touchType == DRAG) {
        showMidHandle = Boolean.valueOf(false);
      } else if (!ready.booleanValue() || touchType != TOUCH) {
        if (touchType == NONE) {
          showStartHandle = Boolean.valueOf(false);
          showRotateHandle = Boolean.valueOf(false);
          firstPoint = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
          pointerMoveListener.onPress();
          // Makes sure cutoutPath exists before it is cleared and moved.
          initPaths();
          this.xValues.clear();
          this.yValues.clear();
          cutoutPath.lineTo(0.0F, 0.0F);
          cutoutPath.reset();
          this.touchPoints.clear();
          this.controlPoints.clear();
          this.startPoint.x = paramMotionEvent.getX();
          this.startPoint.y = paramMotionEvent.getY();
          cutoutPath.moveTo(this.startPoint.x, this.startPoint.y);
          this.pathFinished = false;
          this.pointArray = new float[0];
          this.floatPoints.clear();
        }
      }
    }
  }

  /**
   * A down inside the corner icon starts scale-and-rotate, recording the finger's distance and
   * angle from the mask centre as the baseline for handleEditMove. Any other down tests the finger
   * against the mask frame to decide whether dragging moves the mask.
   */
  public final void handleDown(MotionEvent paramMotionEvent) {
    this.maskCenter = getMaskCenter();
    if (isInCornerIcon((int) paramMotionEvent.getX(), (int) paramMotionEvent.getY())) {
      this.downPoint.set(paramMotionEvent.getX(), paramMotionEvent.getY());
      this.startDistance = pointDistance(this.maskCenter, this.downPoint);
      this.startAngle = pointerAngle(paramMotionEvent);
      this.scaleMode = true;
    } else {
      this.scaleMode = false;
      updateTouchPath(paramMotionEvent);
    }
  }

  /**
   * Two-finger events and moves on a closed outline (ready with TOUCH) are ignored. For a new or
   * continued stroke a segment is added only after the finger leaves the last anchor by 20 px on
   * either axis, e.g. anchor (100,100) and finger (115,125): dy is 25, so the segment ends at
   * midpoint (107.5,112.5) with control (100,100). Ending each curve between anchors keeps the
   * outline smooth.
   */
  public final void handleDrawMove(MotionEvent paramMotionEvent) {
    float scale;
    PointF pointerMidpoint = null;
    if (paramMotionEvent.getPointerCount() == 2) {
      return;
    }
    if (this.ready.booleanValue() && this.touchType == TOUCH) {
      return;
    }
    if (this.touchType == NONE) {
      this.lastMovePoint = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
      // Once the finger is more than 50 px from where the stroke began, the start handle is shown
      // as the target for closing the loop.
      if (this.firstPoint != null &&
          touchDistance(this.lastMovePoint, this.firstPoint) > 50.0D) {
        showStartHandle = Boolean.valueOf(true);
        showMidHandle = Boolean.valueOf(false);
      }
      float x = paramMotionEvent.getX();
      float y = paramMotionEvent.getY();
      float oldX = this.startPoint.x;
      float oldY = this.startPoint.y;
      float dx = Math.abs(x - oldX);
      float dy = Math.abs(y - oldY);
      if (dx >= 20.0F || dy >= 20.0F) {
        Logger.log("brush:" + paramMotionEvent.getX());
        this.midPoint.x = (x + oldX) / 2.0F;
        this.midPoint.y = (y + oldY) / 2.0F;
        addTouchPoint(this.midPoint.x, this.midPoint.y);
        this.pathFinished = false;
        cutoutPath.quadTo(oldX, oldY, this.midPoint.x, this.midPoint.y);
        this.controlPoints.add(new PointF(oldX, oldY));
        updateRotationAngle(cutoutPath);
        // The finger position becomes the next anchor; currentPoint marks the stroke end that
        // getTouchType compares against for DRAG.
        this.startPoint.x = x;
        this.startPoint.y = y;
        this.currentPoint = new PointF(this.startPoint.x, this.startPoint.y);
      }
    } else if (!this.ready.booleanValue() && this.touchType == DRAG) {
      this.lastMovePoint = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
      float x = paramMotionEvent.getX();
      float y = paramMotionEvent.getY();
      float oldX = this.startPoint.x;
      float oldY = this.startPoint.y;
      float dx = Math.abs(x - oldX);
      float dy = Math.abs(y - oldY);
      if (dx >= 20.0F || dy >= 20.0F) {
        Logger.log("brush:" + paramMotionEvent.getX());
        // Keep the point inside the image area of the layout
        float[] imageBounds = NewCutoutLayout.imageBounds;
        if (imageBounds != null) {
          if (x < 1.0F) {
            x = 1.0F;
          } else if (x > imageBounds[2]) {
            x = imageBounds[2];
          }
          if (y < 1.0F) {
            y = 1.0F;
          } else if (y > imageBounds[3]) {
            y = imageBounds[3];
          }
        }
        this.midPoint.x = (x + oldX) / 2.0F;
        this.midPoint.y = (y + oldY) / 2.0F;
        addTouchPoint(this.midPoint.x, this.midPoint.y);
        this.pathFinished = false;
        cutoutPath.quadTo(oldX, oldY, this.midPoint.x, this.midPoint.y);
        this.controlPoints.add(new PointF(oldX, oldY));
        updateRotationAngle(cutoutPath);
        this.startPoint.x = x;
        this.startPoint.y = y;
        this.currentPoint = new PointF(this.startPoint.x, this.startPoint.y);
      }
    } else {
      if (paramMotionEvent.getPointerCount() == 2) {
        scale = pointerSpacing(paramMotionEvent);
        if (this.lastDistance != 0.0F) {
          scaleBy(scale / this.lastDistance);
        }
        this.lastDistance = scale;
        pointerMidpoint = pointerMidpoint(paramMotionEvent);
        if (this.previousPoint != null) {
          translateBy(pointerMidpoint.x - this.previousPoint.x,
              pointerMidpoint.y - this.previousPoint.y);
        }
        this.previousPoint = pointerMidpoint;
      } else {
        // Pans by the finger's movement since the previous event when the down landed on the mask;
        // translatePoint holds the previous position and is cleared by resetGesture.
        if (this.panEnabled.booleanValue()) {
          this.lastMovePoint = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
          if (this.translatePoint != null) {
            translateBy(this.lastMovePoint.x - this.translatePoint.x,
                this.lastMovePoint.y - this.translatePoint.y);
          }
          this.translatePoint = this.lastMovePoint;
        }
      }
    }
    return;
  }

  /**
   * Corner-handle drags scale by the ratio of the finger's current to previous distance from the
   * mask centre, e.g. 150 / 100 gives 1.5, and rotate by the change in its angle. Without the
   * handle, two fingers pinch and pan, and one finger pans only when panEnabled is set.
   */
  public final void handleEditMove(MotionEvent paramMotionEvent) {
    if (this.scaleMode) {
      // 控制放大；
      float eventDistance = pointDistance(this.maskCenter, new PointF(paramMotionEvent.getX(), paramMotionEvent.getY()));
      this.scaleFactor = eventDistance / this.startDistance;
      if (this.maskBitmap != null) {
        // Shrinking stops once the mapped mask diagonal is shorter than 50 dp, compared as squared
        // lengths; at density 2 the limit is 100 px, so a diagonal of 90 px (8100 < 10000) ignores
        // any factor at or below 1 while growing is still allowed.
        int limitWidthPx = (int) (50 * getContext().getResources().getDisplayMetrics().density + 0.5); // 50dp换算为像素
        float[] pt = getUpdateConnerPts();
        float dx = pt[0] - pt[2];
        float dy = pt[1] - pt[3];
        // 原位置的距离平方 与 修改后拉伸离两点之间的距离平方
        float len = dx * dx + dy * dy;
        if (len < limitWidthPx * limitWidthPx && this.scaleFactor <= 1.0f) {
          return;
        }
      }
      scaleBy(this.scaleFactor);
      // Storing the new distance makes the next factor relative to this event instead of the drag
      // start.
      this.startDistance = eventDistance;
      if (this.maskCenter != null) {
        float angle = pointerAngle(paramMotionEvent);
        rotateBy(angle - this.startAngle);
        this.startAngle = angle;
      }
    } else if (paramMotionEvent.getPointerCount() >= 2) {
      float distance = pointerSpacing(paramMotionEvent);
      if (this.lastDistance != 0.0F) {
        scaleBy(distance / this.lastDistance);
      }
      this.lastDistance = distance;
      PointF mid = pointerMidpoint(paramMotionEvent);
      if (this.previousPoint != null) {
        translateBy(mid.x - this.previousPoint.x,
            mid.y - this.previousPoint.y);
      }
      this.previousPoint = mid;
    } else if (this.panEnabled.booleanValue()) {
      if (this.translatePoint != null) {
        translateBy(paramMotionEvent.getX() - this.translatePoint.x,
            paramMotionEvent.getY() - this.translatePoint.y);
        this.translatePoint.x = paramMotionEvent.getX();
        this.translatePoint.y = paramMotionEvent.getY();
      } else {
        this.translatePoint = new PointF(paramMotionEvent.getX(),
            paramMotionEvent.getY());
      }
    }
  }

  /**
   * When a stroke ends before the outline is closed, the mid handle is shown only if at least 5
   * points were recorded. If ready is already set and the type is NONE, onRelease is sent instead.
   * In both of these cases floatPoints is copied into pointArray as plain floats.
   */
  public final void endDrawing(MotionEvent paramMotionEvent) {
    if ((!this.ready.booleanValue() && this.touchType == DRAG)
        || this.touchType == NONE) {
      if (!this.ready.booleanValue()) {
        this.showRotateHandle = Boolean.valueOf(false);
        this.showMidHandle = Boolean.valueOf(true);
        if (this.touchPoints.size() < 5) {
          this.showMidHandle = Boolean.valueOf(false);
        }
      } else if (this.pointerMoveListener != null) {
        this.pointerMoveListener.onRelease();
      }
      this.pointArray = new float[this.floatPoints.size()];
      for (int i = 0; i < this.floatPoints.size(); i++) {
        this.pointArray[i] = ((Float) this.floatPoints.get(i))
            .floatValue();
      }
    } else if (this.ready.booleanValue() && this.touchType == TOUCH) {
      return;
    } else if (this.touchType == OTHER && !this.ready.booleanValue()) {
      this.touchPoints.size();
    }
  }

  public ArrayList<Float> floatPoints;

  /**
   * Maps the point through the image matrix before storing it, so touchPoints and floatPoints hold
   * the same mapped coordinates.
   */
  public final void addTouchPoint(float paramFloat1, float paramFloat2) {
    float[] arrayOfFloat = new float[2];
    arrayOfFloat[0] = paramFloat1;
    arrayOfFloat[1] = paramFloat2;
    getImageMatrix().mapPoints(arrayOfFloat);
    this.touchPoint = new PointF();
    this.touchPoint.set(arrayOfFloat[0], arrayOfFloat[1]);
    this.touchPoints.add(this.touchPoint);
    this.floatPoints.add(Float.valueOf(arrayOfFloat[0]));
    this.floatPoints.add(Float.valueOf(arrayOfFloat[1]));
  }

  /**
   * Builds a width by height canvas, fills the shape path on it, then draws the source with SRC_IN
   * so only its pixels inside the path remain. The result is cropped to the path's bounds inside
   * the view and the source bitmap is recycled, so callers must not use it afterwards.
   */
  public final Bitmap clipBitmapByPath(Bitmap paramBitmap, Matrix paramMatrix, float[] paramArrayOfFloat, int width, int height) {
    Paint localPaint = new Paint();
    localPaint.setAntiAlias(true);
    localPaint.setDither(true);
    localPaint.setStyle(Paint.Style.FILL);
    Bitmap canvasBitmap;
    try {
      canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    } catch (OutOfMemoryError localOutOfMemoryError) {
      // If the full canvas cannot be allocated, a blank 20x20 bitmap is returned before the source
      // is recycled.
      canvasBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
      return canvasBitmap;
    }
    Canvas localCanvas = new Canvas(canvasBitmap);
    PaintFlagsDrawFilter localPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    localCanvas.setDrawFilter(localPaintFlagsDrawFilter);
    String pathData = null;
    try {
      // The path file name is the plain index (7.xml), unlike the zero-padded PNG in setShape
      // (07.png). Only the d attribute of the first path element is used. On any failure pathData
      // stays null and the parse below fails too.
      InputStream inputStream = getContext().getAssets().open("shape/path/" + this.shapeIndex + ".xml");
      DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      Document doc;
      try {
        doc = db.parse(inputStream);
      } finally {
        inputStream.close();
      }
      Element svgRoot = doc.getDocumentElement();
      // 返回同类子节点
      NodeList childNode = svgRoot.getElementsByTagName("path");
      Node pathNode = childNode.item(0);
      Node childNode2 = pathNode.getAttributes().getNamedItem("d");
      pathData = childNode2.getNodeValue();
    } catch (Exception e) {
      e.printStackTrace();
    }
    SvgPathParser svgPathParser = new SvgPathParser();
    try {
      // The parsed path is moved by baseMatrix so it lines up with where the mask was placed in
      // edit mode. If parsing fails, shapePath keeps its earlier value and the bounds scan below
      // uses that.
      Path localPath = svgPathParser.parsePath(pathData);
      localPath.transform(this.baseMatrix);
      Paint localPaint2 = new Paint();
      localPaint2.setStyle(Paint.Style.FILL);
      localPaint2.setColor(Color.BLUE);
      // SRC_IN goes on localPaint, the paint later used for the source bitmap, so the blue fill
      // only marks where pixels may survive.
      PorterDuffXfermode localPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
      localPaint.setXfermode(localPorterDuffXfermode);
      this.shapePath = localPath;
      localCanvas.drawPath(localPath, localPaint2);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 矢量图的使用例子
    PathMeasure localPathMeasure = new PathMeasure(this.shapePath, true);
    float[] pos = new float[2];
    localPathMeasure.getPosTan(0.0F, pos, null);
    float minX = pos[0];
    float maxX = pos[0];
    float minY = pos[1];
    float maxY = pos[1];
    Logger.log("minx:1:" + minX);
    Logger.log("minx:1:" + maxX);
    Logger.log("minx:1:" + minY);
    Logger.log("minx:1:" + maxY);

    // Samples the closed path once per unit of length to find its bounding box, e.g. a length of
    // 300.5 samples 0 to 300.
    for (float i = 0; i < localPathMeasure.getLength(); i += 1) {
      localPathMeasure.getPosTan(i, pos, null);
      if (pos[0] < minX) {
        minX = pos[0];
      }
      if (pos[0] > maxX) {
        maxX = pos[0];
      }

      if (pos[1] < minY) {
        minY = pos[1];
      }

      if (pos[1] > maxY) {
        maxY = pos[1];
      }
    }
    // 判断是否超处bitmap
    if (minX < 0)
      minX = 0;
    if (maxX > getWidth())
      maxX = getWidth();
    if (minY < 0)
      minY = 0;
    if (maxY > getHeight())
      maxY = getHeight();
    Logger.log("minx:1:" + minX);
    Logger.log("minx:1:" + maxX);
    Logger.log("minx:1:" + minY);
    Logger.log("minx:1:" + maxY);
    PaintFlagsDrawFilter pff = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    localCanvas.setDrawFilter(pff);
    localPaint.setAntiAlias(true);
    // 获取到指定矢量图范围内的图片
    localCanvas.drawBitmap(paramBitmap, paramMatrix, localPaint);
    float recW = maxX - minX;
    Bitmap croppedBitmap = null;
    // Crops only when both sides are positive; int casts truncate, e.g. minX 10.7 starts the crop
    // at column 10. Otherwise the whole canvas is returned.
    if (recW > 0) {
      float recH = maxY - minY;
      if (recH > 0)
        croppedBitmap =
            Bitmap.createBitmap(canvasBitmap, (int) minX,
                (int) minY, (int) recW, (int) recH);
    }
    paramBitmap.recycle();
    if (croppedBitmap != null) {
      return croppedBitmap;
    } else {
      return canvasBitmap;
    }
  }

  /**
   * Called on every up and pointer-up so the next pinch or pan treats its first event as a
   * baseline rather than jumping from stale values.
   */
  public final void resetGesture() {
    this.previousPoint = null;
    this.translatePoint = null;
    this.lastDistance = 0.0F;
  }

  /**
   * Returns 0 when either point is null rather than throwing.
   */
  public final float pointDistance(PointF paramPointF1, PointF paramPointF2) {
    if (paramPointF1 == null || paramPointF2 == null) {
      return 0.0F;
    }
    return (float) Math.sqrt(
        (paramPointF2.x - paramPointF1.x) * (paramPointF2.x - paramPointF1.x)
            + (paramPointF2.y - paramPointF1.y) * (paramPointF2.y - paramPointF1.y));
  }

  /**
   * Needs at least two pointers, since it reads pointer index 1.
   */
  public final float pointerSpacing(MotionEvent paramMotionEvent) {
    float dx = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
    float dy = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  public final PointF pointerMidpoint(MotionEvent paramMotionEvent) {
    return new PointF((paramMotionEvent.getX(0) + paramMotionEvent.getX(1)) / 2.0F,
        (paramMotionEvent.getY(0) + paramMotionEvent.getY(1)) / 2.0F);
  }

  public Matrix getBaseMatrix() {
    return this.baseMatrix;
  }

  /**
   * Returns the frame corners in the order top-left, bottom-right, bottom-left, top-right, mapped
   * through baseMatrix; requires maskBitmap to be set.
   */
  public float[] getBoundsPoints() {
    this.boundsPoints = new float[] {this.margin - this.boundsInset, this.margin - this.boundsInset, this.maskBitmap
        .getWidth() + this.margin, this.maskBitmap.getHeight() + this.margin, this.margin - this.boundsInset,
        this.maskBitmap.getHeight() + this.margin, this.maskBitmap.getWidth() + this.margin,
        this.margin - this.boundsInset};
    this.baseMatrix.mapPoints(this.boundsPoints);
    return this.boundsPoints;
  }

  public float getDistance() {
    return this.distance;
  }

  public Path getPath() {
    return this.shapePath;
  }

  /**
   * Cuts an 80 dp square from the window's drawing cache, centred on lastMovePoint shifted by
   * screenLocation and clamped to the cache, e.g. a 220 px square at screen x 50 starts at -60 and
   * is moved to 0. setActivityLocation and at least one touch must come first.
   */
  public Bitmap getThumbnailsBitmap() {
    View localView = this.activity.getWindow().getDecorView();
    localView.setDrawingCacheEnabled(true);
    localView.buildDrawingCache();
    Bitmap localBitmap = localView.getDrawingCache();
    int thumbSize = DisplayUtils.dp2px(getContext(), 80.0F);
    float x = this.screenLocation[0] + this.lastMovePoint.x - thumbSize / 2;
    float y = this.screenLocation[1] + this.lastMovePoint.y - thumbSize / 2;
    if (x < 0.0F) {
      x = 0.0F;
    }
    if (y < 0.0F) {
      y = 0.0F;
    }
    if (x + thumbSize > localBitmap.getWidth()) {
      x = localBitmap.getWidth() - thumbSize;
    }
    if (y + thumbSize > localBitmap.getHeight()) {
      y = localBitmap.getHeight() - thumbSize;
    }
    Rect localRect = new Rect();
    this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
    Bitmap thumbnail = Bitmap.createBitmap(localBitmap, (int) x, (int) y, thumbSize, thumbSize);
    localView.setDrawingCacheEnabled(false);
    return thumbnail;
  }

  /**
   * Classifies the latest down, stored in lastPoint: NONE with no points yet; DRAG when the
   * outline is open and the down is within 50 px of the stroke end; OTHER for any other open case.
   * With the outline closed it always returns TOUCH, after updating minDistance from the points
   * within 50 px.
   */
  public int getTouchType() {
    double distance;
    if (this.touchPoints.size() == 0) {
      return NONE;
    }
    if (!this.ready.booleanValue() && this.currentPoint != null &&
        this.touchPoints.size() != 0 &&
        touchDistance(this.lastPoint, this.currentPoint) < 50.0D) {
      return DRAG;
    }
    if (!this.ready.booleanValue() || this.touchPoints.size() == 0) {
      return OTHER;
    }
    for (int i = 0; i < this.touchPoints.size(); i++) {
      distance = touchDistance(this.lastPoint, this.touchPoints.get(i));
      if (distance < 50.0D) {
        if (this.minDistance == 0.0D) {
          this.minDistance = 50.0D - touchDistance(this.lastPoint, this.touchPoints.get(i));
          continue;
        }
        distance = 50.0D - touchDistance(this.lastPoint, this.touchPoints.get(i));
        if (distance < this.minDistance) {
          this.minDistance = 50.0D - touchDistance(this.lastPoint, this.touchPoints.get(i));
        }
      }
    }
    return TOUCH;
  }

  /**
   * Rotates the handle by the stroke's direction, then moves it to the last finger position.
   */
  public final void drawRotateIcon(Canvas canvas) {
    if (this.lastMovePoint == null) {
      return;
    }
    this.rotateMatrix.reset();
    this.rotateMatrix = new Matrix();
    this.rotateMatrix.postRotate(this.rotationAngle,
        this.lastMovePoint.x - rotateBitmap.getWidth() / 2.0F,
        this.lastMovePoint.y - rotateBitmap.getHeight() / 2.0F);
    this.rotateMatrix.postTranslate(this.lastMovePoint.x, this.lastMovePoint.y);
    canvas.drawBitmap(this.rotateBitmap, this.rotateMatrix, null);
  }

  /**
   * Entry point for producing the cut-out bitmap; it hands straight to clipBitmapByPath.
   */
  public Bitmap drawCutout(Bitmap bitmap, Matrix matrix, float[] p1, int pictureWidth, int pictureHeight) {
    Log.e("CutoutView", "drawCutoutCanvas: 2");
    return clipBitmapByPath(bitmap, matrix, p1, pictureWidth, pictureHeight);
  }

  /**
   * With the view drawn into its own layer, filling the closed outline with DST_OUT makes the
   * enclosed area transparent; nothing is cleared until buildPath has closed the path.
   */
  public final void drawEraseLayer(Canvas canvas) {
    this.clearPaint = new Paint();
    this.clearPaint.setAntiAlias(true);
    this.clearPaint.setDither(true);
    this.clearPaint.setStyle(Paint.Style.FILL);
    this.clearPaint.setColor(Color.WHITE);
    this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    if (pathFinished) {
      canvas.drawPath(cutoutPath, this.clearPaint);
    }
    this.clearPaint.setXfermode(null);
  }

  /**
   * Recomputes the four frame corners from the mask size and baseMatrix on every draw and stores
   * them as maskPath, which updateTouchPath tests for panning. The corner icon's bounds are set
   * here, so isInCornerIcon can only find it after at least one draw in edit mode.
   */
  public void drawBorder(Canvas canvas) {
    Paint paint = new Paint();
    paint.setDither(true);
    paint.setAntiAlias(true);
    paint.setColor(Color.parseColor("#fb5065"));
    paint.setStrokeWidth(this.strokeWidth);
    if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
      // Point order is top-left, bottom-right, bottom-left, top-right; lines are drawn TL to TR to
      // BR to BL and back so the four sides form the frame.
      this.cornerPoints = new float[] {this.margin - this.boundsInset, this.margin - this.boundsInset, this.maskBitmap
          .getWidth() + this.margin, this.maskBitmap.getHeight() + this.margin, this.margin - this.boundsInset,
          this.maskBitmap.getHeight() + this.margin, this.maskBitmap.getWidth() + this.margin,
          this.margin - this.boundsInset};
      this.baseMatrix.mapPoints(this.cornerPoints);
      this.maskPath = new Path();
      this.maskPath.moveTo(this.cornerPoints[0], this.cornerPoints[1]);
      this.maskPath.lineTo(this.cornerPoints[6], this.cornerPoints[7]);
      this.maskPath.lineTo(this.cornerPoints[2], this.cornerPoints[3]);
      this.maskPath.lineTo(this.cornerPoints[4], this.cornerPoints[5]);
      this.maskPath.lineTo(this.cornerPoints[0], this.cornerPoints[1]);
      canvas.drawLine(this.cornerPoints[0], this.cornerPoints[1],
          this.cornerPoints[6], this.cornerPoints[7], paint);
      canvas.drawLine(this.cornerPoints[6], this.cornerPoints[7],
          this.cornerPoints[2], this.cornerPoints[3], paint);
      canvas.drawLine(this.cornerPoints[2], this.cornerPoints[3],
          this.cornerPoints[4], this.cornerPoints[5], paint);
      canvas.drawLine(this.cornerPoints[4], this.cornerPoints[5],
          this.cornerPoints[0], this.cornerPoints[1], paint);
      this.cornerIcon.setBounds((int) (this.cornerPoints[2] - this.handleSize),
          (int) (this.cornerPoints[3] - this.handleSize),
          (int) (this.cornerPoints[2] + this.handleSize),
          (int) (this.cornerPoints[3] + this.handleSize));
      this.cornerIcon.draw(canvas);
    }
  }

  /**
   * Draws the start icon in a square of side 2 * margin centred on where the stroke began.
   */
  public final void drawStartIcon(Canvas canvas) {
    if (this.firstPoint != null) {
      this.startIcon.setBounds((int) (this.firstPoint.x - this.margin),
          (int) (this.firstPoint.y - this.margin),
          (int) (this.firstPoint.x + this.margin),
          (int) (this.firstPoint.y + this.margin));
      this.startIcon.draw(canvas);
    }
  }

  /**
   * currentPoint only gates drawing until the first segment exists; the icon is centred on
   * midPoint, the end of the latest segment.
   */
  public final void drawMidIcon(Canvas canvas) {
    if (this.currentPoint == null) {
      return;
    }
    canvas.drawBitmap(this.midBitmap, this.midPoint.x - this.midBitmap
            .getWidth() / 2.0F, this.midPoint.y - this.midBitmap.getHeight() / 2.0F,
        null);
  }

  /**
   * When a two-finger gesture loses a pointer, maskCenter becomes the midpoint of the two fingers;
   * otherwise it is cleared, which turns scaleBy and rotateBy into no-ops until handleDown
   * computes it again.
   */
  public void updatePointerCenter(MotionEvent paramMotionEvent) {
    if (paramMotionEvent.getPointerCount() == 2) {
      this.maskCenter = new PointF((paramMotionEvent.getX(0) + paramMotionEvent.getX(1)) / 2.0F,
          (paramMotionEvent.getY(0) + paramMotionEvent.getY(1)) / 2.0F);
    } else {
      this.maskCenter = null;
    }
  }

  /**
   * Plain Euclidean distance; unlike pointDistance it does not accept null points.
   */
  public double touchDistance(PointF paramPoint1, PointF paramPoint2) {
    return Math.sqrt(Math.abs((paramPoint1.x - paramPoint2.x) * (paramPoint1.x - paramPoint2.x)) +
        Math.abs((paramPoint1.y - paramPoint2.y) * (paramPoint1.y - paramPoint2.y)));
  }

  /**
   * In draw mode the paint style depends on ready, then the outline is rebuilt, cleared from the
   * layer and stroked, followed by whichever handles are enabled. In edit mode the mask cuts
   * itself out of the dimmed background, then the frame, the boundsRect shading and the current
   * touch square are drawn.
   */
  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.drawMode) {
      int i = getWidth();
      int j = getHeight();
      PaintFlagsDrawFilter localPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      canvas.setDrawFilter(localPaintFlagsDrawFilter);
      this.strokePaint.setAntiAlias(true);
      this.outlinePaint.setAntiAlias(true);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.outlinePaint.setStyle(Paint.Style.STROKE);
      if (this.ready.booleanValue()) {
        this.strokePaint.setStrokeWidth(15.0F);
        this.strokePaint.setColor(Color.parseColor("#ffffff"));
        this.strokePaint.setPathEffect(new DashPathEffect(new float[] {20.0F, 0.0F, 20.0F, 0.0F}, 0.0F));
        this.outlinePaint.setStrokeWidth(15.0F);
        this.outlinePaint.setColor(Color.parseColor("#ffffff"));
        this.outlinePaint.setPathEffect(new DashPathEffect(new float[] {20.0F, 0.0F, 20.0F, 0.0F}, 0.0F));
        setBackgroundColor(Color.parseColor("#bb000000"));
      } else {
        setBackgroundColor(Color.parseColor("#00000000"));
        this.strokePaint.setStrokeWidth(4.0F);
        this.strokePaint.setColor(Color.parseColor("#4582F4"));
        this.strokePaint.setPathEffect(new DashPathEffect(new float[] {10.0F, 10.0F}, 0.0F));
        this.outlinePaint.setStrokeWidth(30.0F);
        this.outlinePaint.setColor(Color.parseColor("#66ffffff"));
      }
      if (cutoutPath == null) {
        return;
      }
      // Rebuilding here, not in the touch handlers, is what closes the outline and sets ready once
      // the end comes back near the start.
      buildPath();
      drawEraseLayer(canvas);
      if (cutoutPath != null) {
        canvas.drawPath(cutoutPath, this.strokePaint);
      }

      this.strokePaint.setStrokeWidth(19.0F);
      this.outlinePaint.setStrokeWidth(19.0F);

      if (this.showStartHandle.booleanValue()) {
        drawStartIcon(canvas);
        if (this.drawStartListener != null) {
          // Fires on every frame while the start handle is visible, not only the first.
          this.drawStartListener.onStartPointShown(true);
        }
      }
      if (this.showMidHandle.booleanValue()) {
        drawMidIcon(canvas);
      }
      if (this.showRotateHandle.booleanValue()) {
        drawRotateIcon(canvas);
      }
    } else {
      // strokePaint is reused for the mask, so its erase mode stays set for the edit-mode drawing
      // that follows.
      this.strokePaint.setXfermode(this.eraseXfermode);
      if (this.baseMatrix != null && this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
        canvas.drawBitmap(this.maskBitmap, this.baseMatrix, this.strokePaint);
      }
      drawBorder(canvas);
      if (this.boundsRect != null) {
        Logger.log("Rectf " + this.boundsRect.top);
        // 切割范围
        canvas.drawRect(new RectF(-getWidth(), -getHeight(), this.boundsRect.right + getWidth(), getHeight() - this.boundsRect.bottom), this.bgPaint);
        canvas.drawRect(new RectF(-getWidth(), 0.0F, getWidth() - this.boundsRect.right, this.boundsRect.bottom) , this.bgPaint);
        canvas.drawRect(new RectF(this.boundsRect.right, getHeight() - this.boundsRect.bottom + this.boundsRect.bottom, this.boundsRect.right + getWidth(),  getHeight() - this.boundsRect.bottom), this.bgPaint);
        canvas.drawRect(new RectF(-getWidth(), this.boundsRect.bottom, getWidth() * 2, getHeight() + getHeight()), this.bgPaint);
      }
      // Drawing touchPath under baseMatrix puts the small hit square in the mask's transformed
      // space.
      canvas.setMatrix(this.baseMatrix);
      canvas.drawPath(this.touchPath, new Paint());
    }
    canvas.save();
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    if (drawMode) {
      // In draw mode the listener sees every event before this view handles it.
      touchListener.onTouch(paramMotionEvent);
    }
    // Masking strips the pointer index.
    switch (paramMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        this.lastPoint = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
        this.lastMovePoint = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
        if (!this.drawMode) {
          handleDown(paramMotionEvent);
        } else if ((paramMotionEvent.getPointerCount() == 1) &&
            (System.currentTimeMillis() > this.lastTouchTime + this.touchDelay)) {
          startDrawing(paramMotionEvent);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (!this.drawMode) {
          handleEditMove(paramMotionEvent);
        } else if (paramMotionEvent.getPointerCount() == 2) {
          handleTwoFingerEdit(paramMotionEvent);
        } else if ((paramMotionEvent.getPointerCount() == 1) &&
            (System.currentTimeMillis() > this.lastTouchTime + this.touchDelay)) {
          handleDrawMove(paramMotionEvent);
        }
        break;
      case MotionEvent.ACTION_UP:
        resetGesture();
        if ((this.drawMode) && (paramMotionEvent.getPointerCount() == 1)) {
          endDrawing(paramMotionEvent);
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        paramMotionEvent.getPointerCount();
        break;
      case MotionEvent.ACTION_POINTER_UP:
        resetGesture();
        this.lastTouchTime = System.currentTimeMillis();
        updatePointerCenter(paramMotionEvent);
        break;
    }
    // Every event redraws the view and is consumed, so this view keeps the whole gesture.
    invalidate();
    return true;
  }

  /**
   * Builds both stroke paints; in draw mode onDraw resets their width, colour and dash pattern on
   * every frame.
   */
  public final void initPaints() {
    // 扣图点点线
    this.strokePaint = new Paint();
    this.strokePaint.setAntiAlias(true);
    this.strokePaint.setDither(true);
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 5.0F));
    this.strokePaint.setStrokeCap(Paint.Cap.ROUND);

    this.outlinePaint = new Paint();
    this.outlinePaint.setAntiAlias(true);
    this.outlinePaint.setDither(true);
    this.outlinePaint.setStyle(Paint.Style.STROKE);
    this.outlinePaint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 5.0F));
    this.outlinePaint.setStrokeCap(Paint.Cap.ROUND);
  }

  /**
   * Creates the paths only when missing, so cutoutPath is kept across calls and shared between
   * instances.
   */
  public final void initPaths() {
    if (cutoutPath == null) {
      cutoutPath = new Path();
    }
    if (this.shapePath == null) {
      this.shapePath = new Path();
    }
  }

  /**
   * Takes the tangent one unit before the end of the path and turns it into degrees plus 90, e.g.
   * tangent (1,0) gives 90 and (0,1) gives 180; drawRotateIcon uses this angle.
   */
  public final void updateRotationAngle(Path paramPath) {
    this.pathMeasure = new PathMeasure(paramPath, false);
    float[] pos = new float[4];
    float[] tan = new float[4];
    float length = this.pathMeasure.getLength();
    this.pathMeasure.getPosTan(length - 1.0F, pos, tan);
    this.rotationAngle = (float) (Math.atan2(tan[1], tan[0]) * 180.0D / 3.141592653589793D) + 90.0F;
  }

  /**
   * Grows the icon's drawn bounds by 4 px on each side, e.g. bounds (100,100)-(130,130) also
   * accept a touch at (98,132).
   */
  public final boolean isInCornerIcon(int x, int y) {
    Rect iconBoounds = this.cornerIcon.getBounds();
    iconBoounds.inset(-4, -4);
    return iconBoounds.contains(x, y);
  }

  public void setDistance(float distance2) {
    this.distance = distance2;
    invalidate();
  }

  /**
   * Entering draw mode frees the mask; entering edit mode centres it with integer division, e.g. a
   * 1080x1920 view and a 400x400 mask give a translation of (340,760). Both directions reset
   * baseMatrix and the point lists first.
   */
  public void setDraw(boolean paramBoolean) {
    this.drawMode = paramBoolean;
    initPaints();
    initPaths();
    this.yValues.clear();
    this.xValues.clear();
    this.baseMatrix.reset();
    this.midPoint.x = 0.0F;
    this.midPoint.y = 0.0F;
    if (this.drawMode) {
      if ((this.maskBitmap != null) && (!this.maskBitmap.isRecycled())) {
        this.maskBitmap.recycle();
        this.maskBitmap = null;
      }
    } else if ((this.maskBitmap != null) && (!this.maskBitmap.isRecycled())) {
      this.baseMatrix.postTranslate(getWidth() / 2 - this.maskBitmap.getWidth() / 2, getHeight() / 2 - this.maskBitmap
          .getHeight() / 2);
    }
    if (!this.drawMode) {
      setBackgroundColor(Color.parseColor("#bb000000"));
    }
    invalidate();
  }

  public void setDrawStartPointListener(ShapeView.OnDrawStartListener paramOnDrawStartListener) {
    this.drawStartListener = paramOnDrawStartListener;
  }

  /**
   * Recycles the previous mask before keeping the new one.
   */
  public void setMaskBitmap(Bitmap paramBitmap) {
    if ((this.maskBitmap != null) && (!this.maskBitmap.isRecycled())) {
      this.maskBitmap.recycle();
    }
    this.maskBitmap = paramBitmap;
    invalidate();
  }

  public void setOnPointerMoveListener(ShapeView.PointerMoveListener paramPointerMoveListener) {
    this.pointerMoveListener = paramPointerMoveListener;
  }

  public void setPath(Path paramPath) {
    this.shapePath = paramPath;
  }

  public void setRectF(RectF paramRectF) {
    this.boundsRect = paramRectF;
  }

  public void setTouch(ShapeView.TouchListener paramTouchListener) {
    this.touchListener = paramTouchListener;
  }

  /**
   * Builds a 2 px square around the touch; on KitKat and later, panning is allowed only if this
   * square overlaps the mask frame, and earlier versions always allow it. If no frame has been
   * drawn yet, panEnabled keeps its old value.
   */
  public final void updateTouchPath(MotionEvent paramMotionEvent) {
    this.touchPath = new Path();
    this.touchPath.moveTo(paramMotionEvent.getX() - 1.0F, paramMotionEvent.getY() - 1.0F);
    this.touchPath.lineTo(paramMotionEvent.getX() - 1.0F, paramMotionEvent.getY() - 1.0F);
    this.touchPath.lineTo(paramMotionEvent.getX() + 1.0F, paramMotionEvent.getY() - 1.0F);
    this.touchPath.lineTo(paramMotionEvent.getX() + 1.0F, paramMotionEvent.getY() + 1.0F);
    this.touchPath.lineTo(paramMotionEvent.getX() - 1.0F, paramMotionEvent.getY() + 1.0F);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (this.maskPath == null) {
        return;
      }
      // panEnabled follows whether the touch intersects maskPath. op writes the
      // intersection back into maskPath, which drawBorder rebuilds on the next draw.
      if (this.maskPath.isEmpty()) {
        this.panEnabled = Boolean.valueOf(false);
      } else {
        this.maskPath.op(this.touchPath, Path.Op.INTERSECT);
        this.panEnabled = Boolean.valueOf(!this.maskPath.isEmpty());
      }
    } else {
      this.panEnabled = Boolean.valueOf(true);
    }
  }

  /**
   * Rotates about maskCenter; when it is null the matrix is unchanged, though the view is still
   * redrawn.
   */
  public void rotateBy(float degrees) {
    if (this.maskCenter != null) {
      this.baseMatrix
          .postRotate(degrees, this.maskCenter.x, this.maskCenter.y);
    }
    invalidate();
  }

  /**
   * Scales uniformly about maskCenter; it has no effect on the matrix while maskCenter is null.
   */
  public void scaleBy(float factor) {
    if (this.maskCenter != null) {
      this.baseMatrix.postScale(factor, factor, this.maskCenter.x, this.maskCenter.y);
    }
    invalidate();
  }

  /**
   * A zero offset neither changes the matrix nor schedules a redraw.
   */
  public void translateBy(float x, float y) {
    if (x != 0.0F || y != 0.0F) {
      this.baseMatrix.postTranslate(x, y);
      invalidate();
    }
  }

  /**
   * Rebuilds the outline from the stroke start, a line to the first point, then one quadTo per
   * recorded point. An open outline whose end is more than 50 px from the start is left open. It
   * closes when there are more than 5 points and the end is within 50 px, e.g. 6 points ending 30
   * px away, or whenever ready is already true, so a closed outline stays closed.
   */
  public final void buildPath() {
    int i;
    cutoutPath.reset();
    if (this.firstPoint != null && this.touchPoints.size() > 0 &&
        this.controlPoints.size() > 0) {
      cutoutPath.moveTo(this.firstPoint.x, this.firstPoint.y);
      cutoutPath.lineTo(this.touchPoints.get(0).x, this.touchPoints
          .get(0).y);
      for (i = 0; i < this.touchPoints.size(); i++) {
        cutoutPath.quadTo(this.controlPoints.get(i).x, this.controlPoints
            .get(i).y, this.touchPoints.get(i).x, this.touchPoints
            .get(i).y);
      }
      if (!this.ready.booleanValue() && touchDistance(this.firstPoint, this.touchPoints
          .get(this.touchPoints.size() - 1)) > 50.0D) {
        return;
      }
      // The path is closed once the stroke ends near its start point, or when it is already closed
      closeCheck:
      {
        if (this.touchPoints.size() > 5) {
          double distance = touchDistance(this.firstPoint, this.touchPoints
              .get(this.touchPoints.size() - 1));
          if (distance < 50.0D) {
            break closeCheck;
          }
        }
        if (!this.ready.booleanValue()) {
          return;
        }
      }
      cutoutPath.quadTo(this.controlPoints
          .get(this.controlPoints.size() - 1).x, this.controlPoints
          .get(this.controlPoints.size() - 1).y, this.firstPoint.x, this.firstPoint.y);
      cutoutPath.close();
      // Closing dims the rest of the view and sets the flags that enable erasing and change the
      // gesture rules.
      setBackgroundColor(Color.parseColor("#bb000000"));
      this.ready = Boolean.valueOf(true);
      this.pathFinished = true;
    }
  }

  /**
   * Maps a point in mask space through baseMatrix, with integer halving of size plus margin; e.g.
   * margin 30, inset 60 and width 400 give 30 - 60 + 430 / 2 = 185. Returns null when there is no
   * mask.
   */
  private PointF getMaskCenter() {
    if (this.maskBitmap == null) {
      return null;
    }
    float[] arrayOfFloat = new float[2];
    arrayOfFloat[0] =
        (this.margin - this.boundsInset + (this.maskBitmap.getWidth() + this.margin) / 2);
    arrayOfFloat[1] =
        (this.margin - this.boundsInset + (this.maskBitmap.getHeight() + this.margin) / 2);
    this.baseMatrix.mapPoints(arrayOfFloat);
    return new PointF(arrayOfFloat[0], arrayOfFloat[1]);
  }

  /**
   * Maps the mask's far corner (width, height) and its origin so handleEditMove can measure the
   * mask's current diagonal.
   */
  private float[] getUpdateConnerPts() {
    float[] arrayOfFloat = new float[4];
    arrayOfFloat[0] = this.maskBitmap.getWidth();
    arrayOfFloat[1] = this.maskBitmap.getHeight();
    arrayOfFloat[2] = 0.0F;
    arrayOfFloat[3] = 0.0F;
    this.baseMatrix.mapPoints(arrayOfFloat);
    return arrayOfFloat;
  }

  /**
   * Angle of the first pointer around maskCenter in degrees, from -180 to 180; going from 179 to
   * -179 gives a delta of -358, the same turn as +2. maskCenter must not be null.
   */
  public final float pointerAngle(MotionEvent paramMotionEvent) {
    double dx = paramMotionEvent.getX() - this.maskCenter.x;
    double dy = paramMotionEvent.getY() - this.maskCenter.y;
    return (float) Math.toDegrees(Math.atan2(dy, dx));
  }

  /**
   * Sorts both lists in place and pairs the largest x with the largest y, so the result need not
   * be one of the recorded points.
   */
  private Point getMaxPoint() {
    if (this.yValues.size() <= 0 || this.xValues.size() <= 0) {
      return null;
    }
    Collections.sort(xValues);
    Collections.sort(yValues);
    return new Point(xValues.get(xValues.size() - 1), yValues.get(yValues.size() - 1));
  }

  /**
   * Pairs the smallest x with the smallest y after sorting both lists in place.
   */
  private Point getMinPoint() {
    if (this.yValues.size() <= 0 || this.xValues.size() <= 0) {
      return null;
    }
    Collections.sort(this.xValues);
    Collections.sort(this.yValues);
    return new Point(xValues.get(0), yValues.get(0));
  }

  /**
   * Must be called before getThumbnailsBitmap, which reads the activity window and this on-screen
   * offset.
   */
  public void setActivityLocation(Activity activity, int[] location) {
    this.activity = activity;
    this.screenLocation = location;
  }

  /**
   * Set through setTouch; in draw mode it receives each event before this view handles it.
   */
  public interface TouchListener {
    void onTouch(MotionEvent paramMotionEvent);
  }
}
