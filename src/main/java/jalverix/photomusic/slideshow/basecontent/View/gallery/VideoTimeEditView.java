/*
 * Draws a video trimming strip and turns touches on it into start, stop and seek times. setInfo
 * sizes the frame track and the white selection from the video's duration, start and stop, then
 * getframe requests thumbnails; the cache listener redraws the view as frames arrive. The next
 * onDraw centres the layout in the canvas once, draws track, frames, masks, handles, play
 * indicator and time labels, and sets the handle bounds that later hit tests use. onTouchEvent
 * picks a drag target on down, and on move shifts an edge, the indicator or, for long videos, the
 * whole track, writing the new times into info and reporting them to the SelectionListener.
 * Positions are kept in pixels and converted to milliseconds through the track width and the video
 * duration.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.clips.SelectionListener;
import app.util3.BitmapGroupCache;
import app.util3.VideoThumbs;
import app.util3.VideoToFrames;
import app.log.CrashLogger;

import static app.util3.AppConfig.appContext;
import static app.util3.AppConfig.density;
import static app.util3.AppConfig.dpToPx;
import static app.util3.AppConfig.fontDefault;
import static app.util3.AppConfig.fontSerif;
import static app.util3.AppConfig.formatDateByType;
import static app.util3.AppConfig.formatDuration;
import static app.util3.AppConfig.gson;
import static app.util3.AppConfig.minuteFormatCode;
import static app.util3.AppConfig.tempCounter;

/**
 * Every drawing step shares one paint, so each step sets the colour, style, alpha and alignment it
 * needs before drawing.
 */
public class VideoTimeEditView extends View {
  public GalleryInfoBean info;
  public Paint paint;

  /**
   * Width in pixels of the visible window (240dp); it spans the whole duration of a short video,
   * or GalleryInfoBean.maxtime of a long one.
   */
  public float trackWidth;

  public float trackBottom;
  public Drawable leftHandle;  //修改视频开始边
  public Drawable rightHandle; //修改视频结束边

  public RectF trackRect; //整段视频的轨道区域
  public RectF selectRect; //选中区域（白色框）
  /**
   * Never recreated after initView, so its width stays trackWidth; updateTimes treats that width
   * as maxtime milliseconds.
   */
  public RectF innerRect; //选中区域上下各内缩半个描边的区域
  public RectF leftMaskRect; //左侧阴影区域
  public RectF rightMaskRect;//右侧阴影区域
  public RectF timeLabelRect;
  public Path labelPath;
  public int frameWidth;
  public int frameHeight;
  public int rowTop;
  public int touchSlop;
  public int handleWidth;

  public int indicatorHalfHeight;
  /**
   * Held as an x coordinate in view pixels, not a time; dispatchSeek and setplaytime convert
   * between it and milliseconds through trackRect.
   */
  public float playPosition = 0; //当前播放的位置，进度指示条
  public SelectionListener changeListener; //裁剪事件回调

  public ValueAnimator animator;
  public boolean showStartLabel = true; //展示开始时间
  public boolean showStopLabel = true; //展示结束时间

  public boolean isLongVideo = false; // 是否是长视频
  public int indicatorColor = Color.parseColor("#F162DE");
  public int maskColor = Color.parseColor("#99000000");


  /**
   * Taken from the cache group for info's tag; drawFrames reads it by index from 0 and treats its
   * size as the number of frames ready.
   */
  public HashMap<Integer, Bitmap> frameBitmaps;

  public BitmapGroupCache.IndexListener frameCallback;
  /**
   * Number of thumbnail tiles drawFrames lays along the track; set by getframe.
   */
  public int frameCount = 0;
  /**
   * Set by setInfo so that the next onDraw, which knows the canvas width, centres the window and
   * sets leftBound and rightBound once.
   */
  public boolean needsLayout = false;
  public String hintText;
  /**
   * True when info has a replacemax other than -1; such videos are always laid out as long videos.
   */
  public boolean isReplace = false;


  public VideoTimeEditView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }


  /**
   * Needs isReplace and isLongVideo already set, because they choose the frame interval and tile
   * count.
   */
  private void getframe() {
    VideoThumbs.abortRequested = false;
    BitmapGroupCache.BitmapGroup group = BitmapGroupCache.getGroup(info.getTag());
    group.setUsePrimary(true);
    frameBitmaps = group.currentBitmaps();
    int frameInterval;
    if (isReplace) {
      // For example a 90000 ms video being replaced: interval = 60000 / 6 = 10000 ms, frameCount =
      // 90000 / 10000 + 2 = 11 when long, else 6 tiles.
      frameInterval = Math.min(60000, info.getDuration()) / 6;
      frameCount = isLongVideo ? (int) Math.ceil(info.getDuration() / frameInterval) + 2 : 6;
    } else {
      frameInterval = Math.min(GalleryInfoBean.maxtime, info.getDuration()) / 6;
      frameCount = isLongVideo ? (int) Math.ceil(info.getDuration() / frameInterval) + 2 : 6;
    }
    // Tiles are tempCounter square; the longer side is scaled by the aspect ratio, so with
    // tempCounter 100 a 1920x1080 video gives frameWidth 177 and frameHeight 100.
    frameHeight = frameWidth = tempCounter;
    if (info.getWidth() != info.getHeight()) {
      if (info.getWidth() > info.getHeight()) {
        frameWidth = (int) ((float) tempCounter * info.getWidth() / info.getHeight());
      } else
        frameHeight = (int) ((float) tempCounter * info.getHeight() / info.getWidth());
    }
    // The pending flag on the group stops a second extraction when setInfo runs again before the
    // first has produced any bitmap.
    if (frameBitmaps.size() == 0 && !group.isCurrentPending()) {
      group.setCurrentPending(true);
      String path = info.getPath();
      // The lambda captures frameInterval, path and info as they are now, so the worker uses the
      // same video throughout.
      GalleryInfoBean current = info;
      VideoThumbs.execute(() -> extractFrame(current, frameInterval, path));

    }
    // getBitin returns the same listener every time, so repeated calls replace rather than stack
    // registrations.
    BitmapGroupCache.setListener(getBitin());
  }

  /**
   * Updates for another video's tag are ignored; postInvalidate can be called from any thread, so
   * the redraw is safe to request from the extraction side.
   */
  private void onFrameUpdated(int tag, int index) {
    if (info == null || tag != info.getTag())
      return;
    postInvalidate();
  }

  private void extractFrame(int frameInterval, String path) {
    extractFrame(info, frameInterval, path);
  }

  /**
   * Videos shorter than 20000 ms go through VideoToFrames, longer ones through
   * VideoThumbs.extractFrames; both are keyed by the tag the view later filters on.
   */
  private void extractFrame(GalleryInfoBean info, int frameInterval, String path) {
    try {
      if (info.getDuration() < 20000)
        new VideoToFrames(info.getTag(), frameInterval, path);
      else
        VideoThumbs.extractFrames(path, info.getTag(), frameInterval,
                info.getDuration());
    } catch (Exception e) {
      e.printStackTrace();
      // Failures are logged with the whole info serialised by gson, and the view keeps drawing
      // placeholder tiles.
      CrashLogger.writeLog("getvideoframe error info==" + gson.toJson(info));
      CrashLogger.logException(e);
    }
  }

  private void onAnimationUpdate(ValueAnimator animator) {
    invalidate();
  }

  /**
   * lastTouchX moves with every move event, but lastTouchY is only set on down, so edge drags keep
   * the vertical check made at the touch's start.
   */
  public float lastTouchX = 0;
  public float lastTouchY = 0;
  public int dragMode = DRAG_NOTHING;
  /**
   * Minimum selection width in pixels; setInfo resets it to the width of 1000 ms of video.
   */
  public float minSelectWidth = 4000f;
  private final static int DRAG_LEFT = 1;
  private final static int DRAG_RIGHT = 2;
  private final static int DRAG_BOTH = 3;
  private final static int DRAG_INDICATOR = 4;
  private final static int DRAG_NOTHING = 5;
  /**
   * Left and right edges of the centred window, set in onDraw's one-time layout; drags clamp to
   * them.
   */
  public float leftBound;  //最左侧坐标
  public float rightBound;
  public boolean isDragging = false;
  public long touchDownTime;

  /**
   * Returns true only when something moved, which is what makes onTouchEvent update times and
   * notify the listener.
   */
  public final boolean handleDrag(MotionEvent e) {
    float dx = e.getX() - lastTouchX;
    lastTouchX = e.getX();

    // The indicator is clamped to the selection; once it rests on an edge, further motion past it
    // returns false.
    if (dragMode == DRAG_INDICATOR) {
      if (playPosition + dx < selectRect.left) {
        if (playPosition != selectRect.left) {
          playPosition = selectRect.left;
          return true;
        }
      } else if (playPosition + dx > selectRect.right) {
        if (playPosition != selectRect.right) {
          playPosition = selectRect.right;
          return true;
        }
      } else {
        playPosition = playPosition + dx;
        return true;
      }
    }
    // A left-edge move that would leave the selection narrower than minSelectWidth is dropped, so
    // the edge stays put and the call returns false.
    if (dragMode == DRAG_LEFT && lastTouchY >= innerRect.top && lastTouchY < innerRect.bottom) {
      if (selectRect.left + dx < leftBound) {
        if (selectRect.left != leftBound) {
          selectRect.left = leftBound;
          return true;
        }
      } else if (selectRect.left + dx > selectRect.right - minSelectWidth) {
      } else {
        selectRect.left = selectRect.left + dx;
        return true;
      }
    }
    if (dragMode == DRAG_RIGHT && lastTouchY >= innerRect.top && lastTouchY < innerRect.bottom) {
      if (selectRect.right + dx > rightBound) {
        if (selectRect.right != rightBound) {
          selectRect.right = rightBound;
          return true;
        }
      } else if (selectRect.right + dx < selectRect.left + minSelectWidth) {
      } else {
        selectRect.right = selectRect.right + dx;
        return true;
      }
    }
    // The track scrolls under a fixed selection: a leftward drag stops when the track's right edge
    // meets rightBound, a rightward one when its left edge meets leftBound.
    if (dragMode == DRAG_BOTH) {
      if (dx < 0) {
        if (trackRect.right != rightBound) {
          // For example trackRect.right 1000, rightBound 960, dx -60: dx becomes -40 so the track
          // ends exactly at the window edge.
          dx = trackRect.right + dx < rightBound ? rightBound - trackRect.right : dx;
        } else return false;
      }else {
        if (trackRect.left != leftBound) {
          dx = trackRect.left + dx > leftBound ? leftBound - trackRect.left : dx;
        } else return false;
      }
      if (dx != 0) {
        trackRect.offset(dx, 0);
        return true;
      }
    }
    return false;
  }

  /**
   * Converts the selection's pixel edges back into milliseconds and stores them in info.
   */
  public final void updateTimes() {
    if (isLongVideo) {
      int starttime = (int) ((selectRect.left - trackRect.left) / trackRect.width() * info.getDuration());
      // The window width stands for maxtime, so a selection half as wide as innerRect lasts half
      // of maxtime, counted from the start time.
      int dis = (int) (selectRect.width() / innerRect.width() * GalleryInfoBean.maxtime);
      info.setStarttime(starttime, false);
      info.setStoptime(info.getStarttime() + dis, false);
    } else {
      // For example trackRect width 660, duration 20000 and selection left 165 px right of
      // leftBound give a start time of 5000 ms.
      int starttime = (int) ((selectRect.left - leftBound) / trackRect.width() * info.getDuration());
      int stoptime = (int) ((selectRect.right - leftBound) / trackRect.width() * info.getDuration());
      info.setStarttime(starttime, false);
      info.setStoptime(stoptime, false);
    }
  }

  /**
   * Priority is handles, then the indicator within touchSlop, then track scrolling; taps above or
   * below the selection pick nothing. Handle bounds come from the last onDraw.
   */
  public final void pickDragTarget() {
    if (lastTouchY > selectRect.bottom || lastTouchY < selectRect.top) {
      dragMode = DRAG_NOTHING;
      return;
    }
    if (leftHandle.getBounds().contains((int) lastTouchX, (int) lastTouchY)) {
      dragMode = DRAG_LEFT;
      return;
    }
    if (rightHandle.getBounds().contains((int) lastTouchX, (int) lastTouchY)) {
      dragMode = DRAG_RIGHT;
      return;
    }
    if (Math.abs(lastTouchX - playPosition) < touchSlop) {
      dragMode = DRAG_INDICATOR;
      return;
    }
    if (isLongVideo && trackRect.contains(lastTouchX, lastTouchY)) {
      dragMode = DRAG_BOTH;
      return;
    }
    dragMode = DRAG_NOTHING;
  }

  /**
   * Tiles tempCounter pixels wide from trackRect.left; tiles past the canvas end the loop and
   * tiles wholly left of it are skipped.
   */
  public final void drawFrames(Canvas canvas) {
    RectF rectF = new RectF(trackRect); //先绘制base frame
    Rect src = new Rect(0, 0, tempCounter, tempCounter);
    int offsetX = 0;
    int offsetY = 0;
    // For non-square video the source rectangle moves to the centre of the frame, so each tile
    // shows a centred square crop.
    if (frameWidth != frameHeight) {
      if (frameWidth > frameHeight) {
        offsetX = (frameWidth - frameHeight) / 2;
      } else {
        offsetY = (frameHeight - frameWidth) / 2;
      }
      src.offset(offsetX, offsetY);
    }
    rectF.right = rectF.left + tempCounter;
    rectF.bottom = rectF.top + tempCounter;
    for (int i = 0; i < frameCount; i++) {
      if (rectF.left > canvas.getWidth()) {
        break;
      }
      if (rectF.right > 0) {
        // When the last tile is clipped narrower than a frame, the source is cut to the same width
        // so the picture is cropped, not squeezed.
        if (rectF.width() < src.width()) {
          src.right = (int) rectF.width() + src.left;
        }
        // Tiles beyond the frames loaded so far repeat the last bitmap once the group reports
        // loading finished; until then they are plain rectangles in the current paint colour.
        if (i >= frameBitmaps.size()) {
          if (BitmapGroupCache.isLoaded(info.getTag()) && frameBitmaps.size() > 0) {
            Bitmap bit = frameBitmaps.get(frameBitmaps.size() - 1);
            if (bit != null) {
              canvas.drawBitmap(bit, src, rectF, null);
            } else canvas.drawRect(rectF, paint);
          } else {
            canvas.drawRect(rectF, paint);
          }
        } else {
          Bitmap bitmap = frameBitmaps.get(i);
          if (bitmap != null) {
            canvas.drawBitmap(bitmap, src, rectF, null);
          } else {
            canvas.drawRect(rectF, paint);
          }
        }
      }
      rectF.offset(tempCounter, 0);
      // Keeps the final tile inside the track, and a gap of under 10 px to innerRect's right edge
      // is closed by stretching the tile.
      rectF.right = Math.min(trackRect.right, rectF.right);
      if (rectF.right < innerRect.right && innerRect.right - rectF.right < 10) {
        rectF.right = innerRect.right;
      }

    }
  }

  public String timeText = "00:00";

  /**
   * Both labels share timeLabelRect: it is moved under the left handle for the start time, then
   * under the right handle for the stop time.
   */
  public final void drawTimeLabels(Canvas canvas) {
    if (showStartLabel) {
      // The offset puts the label's centre 4dp left of the handle's left edge; once there, the
      // next draw computes an offset of zero.
      float offsetX = leftHandle.getBounds().left - timeLabelRect.centerX();
      if (offsetX != 0) {
        timeLabelRect.offset(offsetX - dpToPx(4.0f), 0);
      }
      timeText = formatDuration(info.getStarttime());
      paint.setTextSize(dpToPx(12));
      // Computed once: minus half of top plus bottom of the font metrics centres the text
      // vertically on the label.
      if (textBaseline == -1) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textBaseline = -fontMetrics.top / 2 - fontMetrics.bottom / 2;
      }
      if (dragMode == DRAG_LEFT) {
        paint.setColor(Color.WHITE);
      } else {
        paint.setColor(Color.parseColor("#7E7F7F"));
      }
      canvas.drawRoundRect(timeLabelRect, 12 * density, 12 * density, paint);
      float textX = timeLabelRect.centerX();
      // The triangle fills the label's lower right corner, giving it a square corner that points
      // toward the handle.
      labelPath.reset();
      labelPath.moveTo(timeLabelRect.right, timeLabelRect.centerY());
      labelPath.lineTo(timeLabelRect.right, timeLabelRect.bottom);
      labelPath.lineTo(timeLabelRect.centerX(), timeLabelRect.bottom);
      labelPath.close();
      canvas.drawPath(labelPath, paint);
      paint.setTypeface(fontSerif);
      paint.setColor(Color.parseColor("#131415"));
      paint.setTextAlign(Paint.Align.CENTER);
      canvas.drawText(timeText, textX, timeLabelRect.centerY() + textBaseline, paint);
    }

    if (showStopLabel) {
      // Mirrors the start label: centre 4dp right of the right handle, with the square corner at
      // the lower left.
      float offsetX = rightHandle.getBounds().right - timeLabelRect.centerX();
      if (offsetX != 0) {
        timeLabelRect.offset(offsetX + dpToPx(4.0f), 0);
      }
      timeText = formatDuration(info.getStoptime());
      paint.setTextSize(dpToPx(12));
      if (textBaseline == -1) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textBaseline = -fontMetrics.top / 2 - fontMetrics.bottom / 2;
      }
      if (dragMode == DRAG_RIGHT) {
        paint.setColor(Color.WHITE);
      } else {
        paint.setColor(Color.parseColor("#7E7F7F"));
      }
      canvas.drawRoundRect(timeLabelRect, 12 * density, 12 * density, paint);
      float textX = timeLabelRect.centerX();
      labelPath.reset();
      labelPath.moveTo(timeLabelRect.left, timeLabelRect.centerY());
      labelPath.lineTo(timeLabelRect.left, timeLabelRect.bottom);
      labelPath.lineTo(timeLabelRect.centerX(), timeLabelRect.bottom);
      labelPath.close();
      canvas.drawPath(labelPath, paint);
      paint.setTypeface(fontSerif);
      paint.setColor(Color.parseColor("#131415"));
      paint.setTextAlign(Paint.Align.CENTER);
      canvas.drawText(timeText, textX, timeLabelRect.centerY() + textBaseline, paint);
    }
  }

  /**
   * Masks reach one density step past the track on each side, clamped to the canvas, and strips no
   * wider than 1 px are skipped.
   */
  public final void drawMasks(Canvas canvas) {
    paint.setColor(maskColor);
    leftMaskRect.left = Math.max(trackRect.left - density, 0f);
    leftMaskRect.right = selectRect.left;
    if (leftMaskRect.width() > 1) canvas.drawRect(leftMaskRect, paint);

    rightMaskRect.left = selectRect.right;
    rightMaskRect.right = Math.min(trackRect.right + density, canvas.getWidth());
    if (rightMaskRect.width() > 1) canvas.drawRect(rightMaskRect, paint);
  }

  /**
   * Sets dp-based sizes; the track starts as the window itself, x from 0 to trackWidth, until
   * setInfo and onDraw reposition it.
   */
  public final void initView() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setTypeface(fontDefault);
    paint.setTextSize(dpToPx(12));
    paint.setStrokeCap(Paint.Cap.ROUND);

    dpToPx(20);
    rowTop = (int) dpToPx(40);
    trackWidth = dpToPx(240);
    trackBottom = dpToPx(90);
    touchSlop = (int) dpToPx(10);
    handleWidth = (int) dpToPx(24);
    indicatorHalfHeight = (int) dpToPx(25.5f);
    trackRect = new RectF(0, rowTop, trackWidth, dpToPx(90));
    //left and right handles for selectRect
    leftHandle = appContext.getResources().getDrawable(ResourceIdsMain.timeEditLeft);
    rightHandle = appContext.getResources().getDrawable(ResourceIdsMain.timeEditRight);
    //selection rectangle
    selectRect = new RectF(0, rowTop, trackWidth, trackBottom);
    // innerRect sits half a density step inside the selection's top and bottom, so its outline
    // shows inside the white stroke during edge drags.
    innerRect = new RectF(0, rowTop + density / 2, trackWidth, trackBottom - density / 2);
    //masks outside the selection 裁切遮罩
    leftMaskRect = new RectF(0, rowTop, trackWidth, dpToPx(91));
    rightMaskRect = new RectF(0, rowTop, trackWidth, dpToPx(91));
    timeLabelRect = new RectF(0, dpToPx(10), dpToPx(50), dpToPx(34));//时间标签框
    labelPath = new Path();
    // The animator runs 500 ms from 255 to 0 and only redraws the view on each update.
    animator = new ValueAnimator();
    animator.setDuration(500);
    animator.setIntValues(255, 0);
    animator.setRepeatCount(0);
    animator.addUpdateListener(animator -> onAnimationUpdate(animator));

    animator.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
      }
    });
    hintText = appContext.getString(StringRes.maxTimeHint);
    // Puts the formatted maxtime in place of the "60s" text in the hint shown under long videos.
    hintText = hintText.replace("60s", formatDateByType(GalleryInfoBean.maxtime, minuteFormatCode));
    appContext.getString(StringRes.timeEditTip);
  }

  /**
   * Lazily creates one listener so every registration refers to the same object.
   */
  public BitmapGroupCache.IndexListener getBitin() {
    if (frameCallback == null) {
      frameCallback = (tag, index) -> onFrameUpdated(tag, index);
    }
    return frameCallback;
  }

  public GalleryInfoBean getInfo() {
    return info;
  }

  /**
   * For example track left 60, width 480, playPosition 180 and duration 30000 send 120 / 480 *
   * 30000 = 7500 ms through onItemDeleted.
   */
  public final void dispatchSeek() {
    if (changeListener != null) {
      int position = (int) ((playPosition - trackRect.left) / trackRect.width() * info.getDuration());
      changeListener.onItemDeleted(position);
    }
  }

  /**
   * -1 means not yet measured; drawTimeLabels fills it on first use.
   */
  public float textBaseline = -1;

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (canvas.getWidth() < 0 || info == null) {
      return;
    }
    // density is cast before doubling, so a density of 2.75 gives a stroke of 4 px.
    int strokeWidth = (int) density * 2;
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(Color.WHITE);
    if (isLongVideo) {
      paint.setAlpha(100);
      paint.setTextAlign(Paint.Align.LEFT);
      float width = paint.measureText(hintText);
      canvas.drawText(hintText, (canvas.getWidth() - width) / 2, canvas.getHeight() - dpToPx(12), paint);
    }
    // Layout waits for the first draw after setInfo because the canvas width is needed to centre
    // the trackWidth window.
    if (needsLayout) {
      needsLayout = false;
      float paddingH = (canvas.getWidth() - trackWidth) / 2;
      selectRect.offset(paddingH, 0);
      trackRect.offset(paddingH, 0);
      // innerRect is never rebuilt, so it is shifted only while its left is still 0, on the first
      // layout.
      if (innerRect.left == 0) {
        innerRect.offset(paddingH, 0);
      }
      playPosition = paddingH;
      leftBound = paddingH;
      rightBound = canvas.getWidth() - paddingH;
      if (trackRect.width() > trackWidth) { //长视频，需要滑动
        // For a track wider than the window, the first choice is the shift that centres the
        // selection in the canvas, used when the track still covers the whole window afterwards;
        // other branches derive the shift from the track's edges and the bounds.
        float paddingX = canvas.getWidth() / 2 - selectRect.centerX();

        if (trackRect.left + paddingX <= leftBound && trackRect.right + paddingX >= rightBound) {
          selectRect.offset(paddingX, 0);
          trackRect.offset(paddingX, 0);
        } else if (trackRect.left + paddingX > leftBound) {
          paddingX = leftBound - trackRect.left;
          if (trackRect.right + paddingX <= rightBound) {
            paddingX = trackRect.right - rightBound;
          }
          selectRect.offset(paddingX, 0);
          trackRect.offset(paddingX, 0);
        } else {
          paddingX = trackRect.right - rightBound;
          selectRect.offset(paddingX, 0);
          trackRect.offset(paddingX, 0);
        }
      }
    }
    paint.setColor(Color.DKGRAY);

    canvas.drawRect(trackRect, paint);
    drawFrames(canvas);
    drawMasks(canvas);
    //draw rectangle
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(selectRect, paint);
    // The inner outline is drawn at reduced alpha only while an edge is being dragged.
    if (isDragging && (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT)) {
      paint.setAlpha(150);
      canvas.drawRect(innerRect, paint);//拖动边界时描出内部区域
      paint.setAlpha(255);

    }

    // Each handle sits outside its selection edge but overlaps it by handleWidth / 12 + 1 px; with
    // handleWidth 66 that is 6 px.
    int mid = strokeWidth / 2;
    // left handle bounds
    Rect lhBounds = new Rect((int) selectRect.left - handleWidth + (handleWidth / 12) + 1, (int) selectRect.top - mid, (int) selectRect.left + (handleWidth / 12) + 1, (int) selectRect.bottom + mid);
    leftHandle.setBounds(lhBounds);

    Rect rhBounds = new Rect((int) selectRect.right - handleWidth / 12 - 1, lhBounds.top, (int) selectRect.right + handleWidth - (handleWidth / 12) - 1, lhBounds.bottom);
    rightHandle.setBounds(rhBounds);

    leftHandle.draw(canvas);
    rightHandle.draw(canvas);

    // The narrowed bounds keep the indicator just inside the handles rather than over them.
    lhBounds.right -= 2;
    rhBounds.left += 4;

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(indicatorColor);
    paint.setStrokeWidth(2 * density);
    float clamped = Math.min(Math.max(playPosition, lhBounds.right), rhBounds.left);
    // The indicator is 2.2 times indicatorHalfHeight tall, centred on innerRect.
    canvas.drawLine(clamped, innerRect.centerY() - indicatorHalfHeight * 1.1f, clamped, innerRect.centerY() + indicatorHalfHeight * 1.1f, paint);
    drawTimeLabels(canvas);
  }

  /**
   * Always returns true so the view receives the rest of the gesture after the down event.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      isDragging = true;
      touchDownTime = System.currentTimeMillis();
      lastTouchX = event.getX();
      lastTouchY = event.getY();
      pickDragTarget();
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (dragMode != DRAG_NOTHING) {
        if (handleDrag(event)) {
          updateTimes();
          // Dragging an edge moves the indicator to that edge and reports the new time, with false
          // for the start and true for the stop.
          if (dragMode == DRAG_LEFT && changeListener != null) {
            changeListener.onItemSelected(info.getStarttime(), false);
            playPosition = selectRect.left;
            showStartLabel = true;
          }
          if (dragMode == DRAG_RIGHT && changeListener != null) {
            changeListener.onItemSelected(info.getStoptime(), true);
            playPosition = selectRect.right;
            showStopLabel = true;
          }
          // Indicator drags and track scrolling change what is under the indicator, so both report
          // a seek position.
          if (dragMode == DRAG_INDICATOR || dragMode == DRAG_BOTH) {
            dispatchSeek();
          }
        }
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      // A release within 400 ms inside the selection counts as a tap and moves the indicator
      // there, unless an edge or the indicator was picked.
      if (System.currentTimeMillis() - touchDownTime < 400f) {  //单击事件，跳转到点击位置
        if (DRAG_NOTHING == dragMode || DRAG_BOTH == dragMode) {
          if (selectRect.contains(event.getX(), event.getY())) {
            playPosition = event.getX();
            dispatchSeek();
          }
        }

      }
      isDragging = false;
      dragMode = DRAG_NOTHING;

    }
    if (dragMode != DRAG_NOTHING || event.getAction() == MotionEvent.ACTION_UP) {
      invalidate();
    }
    return true;
  }

  //指示区域大小计算规则
  public void setInfo(GalleryInfoBean info) {
    // A null info is ignored and the previous video stays shown.
    if (info == null) return;
    needsLayout = true;
    this.info = info;
    isReplace = info.getReplacemax() != -1;
    int deltatime = info.getStoptime() - info.getStarttime();
    // isReplace and isLongVideo must be set before getframe, which reads both.
    isLongVideo = isReplace || info.getDuration() > GalleryInfoBean.maxtime;
    getframe();
    // A span equal to the whole duration or to maxtime fills the window; otherwise its width is
    // its share of the duration for short videos, or of maxtime for long ones.
    if (deltatime == info.getDuration() || deltatime == GalleryInfoBean.maxtime) {
      selectRect = new RectF(0, rowTop, trackWidth, trackBottom);
    } else if (info.getDuration() < GalleryInfoBean.maxtime) {
      float selectWidth = deltatime / (float) info.getDuration() * trackWidth;
      selectRect = new RectF(0, rowTop, selectWidth, trackBottom);
    } else {
      float selectWidth = deltatime / (float) GalleryInfoBean.maxtime * trackWidth;
      selectRect = new RectF(0, rowTop, selectWidth, trackBottom);
    }
    // Long videos get a track wider than the window: a duration of three times maxtime gives a
    // track three trackWidths wide.
    if (info.getDuration() <= GalleryInfoBean.maxtime) {
      trackRect = new RectF(0, rowTop, trackWidth, trackBottom);
    } else {
      float trackRectWidth = info.getDuration() * trackWidth / GalleryInfoBean.maxtime;
      trackRect = new RectF(0, rowTop, trackRectWidth, trackBottom);
    }
    if (trackRect.width() == trackWidth) {
      float offsetX = info.getStarttime() / (float) info.getDuration() * trackWidth;
      selectRect.offset(offsetX, 0);
    } else {
      // If the start lies within the last maxtime of the video, the track shifts so its final
      // window-width lies in the window and the selection moves by the rest of the start;
      // otherwise the track shifts so the start meets the window's left edge.
      if (info.getDuration() - GalleryInfoBean.maxtime < info.getStarttime()) {
        float offsetX = (info.getDuration() - GalleryInfoBean.maxtime) / (float) info.getDuration() * trackRect.width();
        trackRect.offset(-offsetX, 0);
        offsetX = (info.getStarttime() - info.getDuration() + GalleryInfoBean.maxtime) / (float) info.getDuration() * trackRect.width();
        selectRect.offset(offsetX, 0);
      } else {
        float offsetX = info.getStarttime() / (float) info.getDuration() * trackRect.width();
        trackRect.offset(-offsetX, 0);
      }
    }
    // Pixels for 1000 ms: a 660 px track over 20000 ms gives 33 px.
    minSelectWidth = trackRect.width() / (float) info.getDuration() * 1000;
    // Insets by half a density step, rounding the selection's top up and bottom down to whole
    // pixels so its stroke lands on pixel rows.
    selectRect.top += density / 2;
    selectRect.top = (float) Math.ceil(selectRect.top);
    selectRect.bottom -= density / 2;
    selectRect.bottom = (float) Math.floor(selectRect.bottom);
    trackRect.top += density / 2;
    trackRect.bottom -= density / 2;

  }

  public void setOnchange(SelectionListener listener) {
    this.changeListener = listener;
  }

  /**
   * Inverse of dispatchSeek: with duration 30000, track left 60 and width 480, a time of 7500 ms
   * places the indicator at x = 180.
   */
  public void setplaytime(float time) {
    playPosition = (time / info.getDuration() * trackRect.width()) + trackRect.left;
    invalidate();
  }


}
