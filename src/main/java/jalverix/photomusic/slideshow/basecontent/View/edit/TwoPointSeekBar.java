/*
 * Draws a horizontal trim bar with one start marker and one end marker over a time range in
 * milliseconds, and lets the user drag either marker. setTimeRange, setStarttime, setEndtime and
 * the enable setters set the state; onDraw turns that state into pixels; onTouchEvent turns
 * touches back into times through updateProgressFromX. The start marker is held in startTime,
 * while endOffset holds the end marker's position along the track, so the reported end time is
 * totalTime minus endOffset. During and shortly after a drag, a label above the moved marker shows
 * its value and fades out through the shared ValueAnimator.
 */
package jalverix.photomusic.slideshow.basecontent.View.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util3.AppConfig;

public class TwoPointSeekBar extends View {
    public boolean canStart=false;
    public boolean canEnd=false;
    public ValueAnimator animator;
    public int totalTime = 1000;
    /**
     * endOffset is a position on the track in ms, not a distance from the end; getendtime converts
     * it to the value reported to callers.
     */
    public int endOffset = 1000, startTime = 0;
    public int progressColor = Color.parseColor("#FF71EC");
    public int endColor = Color.parseColor("#FF4459");
    public int trackColor = Color.parseColor("#474747");
    public Paint paint;
    public float labelBaseline = 0;
    public float trackY , strokeWidth , circleRadius,
            thumbOffset = 0, thumbRadius, labelHalfWidth, trackMarginX, arrowHalfWidth, arrowHeight;

    // 拖动Bar
    public boolean draggingStart, draggingEnd;
    public RectF startThumbRect = new RectF();
    public RectF endThumbRect = new RectF();
    public float indicatorX;
    public boolean startSelected;
    public float touchDownX;
    public float touchDownY;
    public final RectF touchRect = new RectF();

    //绘制箭头
    public Path arrowPath = new Path();
    public RectF labelRect = new RectF();
    /**
     * Stays negative until the first onDraw with a usable canvas width, and is never recomputed
     * after that.
     */
    public float trackLength = -1;
    public int savedStartTime;
    public int savedEndTime;
    public TwoPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void onAnimatorUpdate(ValueAnimator animation) {
        invalidate();
    }

    /**
     * Builds the label text with one decimal place, which is truncated rather than rounded. The
     * start label adds back the 100 ms that setTimeRange subtracts. For example, 750 gives "0.7s",
     * 1250 gives "1.2s", and 1050 gives "1.0s".
     */
    private String getshowprogress() {
        int progress = 0;
        if (startSelected) {
            progress = startTime + 100;
        } else {
            progress = totalTime - endOffset;
        }
        if (progress < 1000) {
            return ("0." + progress / 100 + "s");
        } else {
            return (progress / 1000 +"."+progress%1000/100 + "s");

        }
    }

    //绘制小箭头
    public final void drawIndicator(Canvas canvas) {
        // The indicator is drawn only while a marker is being dragged or while the fade-out that
        // follows a release is running.
        if (draggingStart || draggingEnd || animator.isRunning()) {
            // Moves the arrow by thumbOffset outward from the marker, matching the outward shift
            // of the circles drawn in onDraw.
            indicatorX = startSelected ? (startThumbRect.centerX() - thumbOffset) : (endThumbRect.centerX() + thumbOffset);

            // 设置绘制小方块的画笔颜色
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // 绘制小箭头
            arrowPath.reset();
            arrowPath.moveTo(indicatorX, trackY - thumbRadius);
            arrowPath.lineTo(indicatorX + arrowHalfWidth, trackY - arrowHeight);
            arrowPath.lineTo(indicatorX - arrowHalfWidth, trackY - arrowHeight);
            arrowPath.close();
            // 透明动画时，先调用saveLayer()
            if (animator.isRunning()) {
                // The fade draws into an offscreen layer whose alpha is the animator's current
                // value, which falls from 255 to 0. Two states are pushed here, so both restores
                // below must run.
                canvas.save();
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), (int) animator.getAnimatedValue());
            }
            // 绘制小箭头
            canvas.drawPath(arrowPath, paint);

            // 绘制文字背景
            labelRect.left = indicatorX - labelHalfWidth;
            labelRect.right = indicatorX + labelHalfWidth;
            canvas.drawRoundRect(labelRect, thumbRadius, thumbRadius, paint);

            // 居中绘制文字
            if (labelBaseline == 0) {
                // Computed only once. Half the sum of top and bottom gives the offset that
                // vertically centres the text on the label's centreY.
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                labelBaseline = -(fontMetrics.top / 2 + fontMetrics.bottom / 2);
            }
            paint.setColor(Color.DKGRAY);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(getshowprogress(), labelRect.centerX(), labelRect.centerY() + labelBaseline, paint);

            if (animator.isRunning()) {
                // 注意这里也要退出图层
                canvas.restore();
                canvas.restore();
            }
        }
    }



    public final void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);//设置抗锯齿
        paint.setTypeface(AppConfig.fontSerif);
        paint.setStrokeCap(Paint.Cap.ROUND);//结束点的形状
        paint.setTextSize(AppConfig.dpToPx(10));//设置Text
        paint.setTextAlign(Paint.Align.CENTER);//绘制文字位置，居中

        // All sizes scale with screen density. Only the horizontal extents of the thumb and label
        // rects change later, in onDraw and drawIndicator.
        strokeWidth=2* AppConfig.density;
        arrowHalfWidth=4* AppConfig.density;
        circleRadius=8* AppConfig.density;
        thumbRadius=10* AppConfig.density;
        arrowHeight=14* AppConfig.density;
        labelHalfWidth=20* AppConfig.density;
        trackMarginX=30* AppConfig.density;
        trackY=50* AppConfig.density;

        thumbOffset = circleRadius-1;
        startThumbRect.top = trackY - thumbRadius;
        startThumbRect.bottom = trackY + thumbRadius;
        endThumbRect.top = trackY - thumbRadius;
        endThumbRect.bottom = trackY + thumbRadius;
        labelRect.bottom = (endThumbRect.top - strokeWidth);
        // The label box sits just above the thumbs, and its height reuses labelHalfWidth.
        labelRect.top = (labelRect.bottom - labelHalfWidth);

        // 绘制指示器箭头透明动画
        animator = new ValueAnimator();
        animator.setDuration(150);
        // Fades from fully opaque to transparent over 150 ms. Each frame only invalidates, and
        // drawIndicator reads the animated value.
        animator.setIntValues(255, 0);
        animator.setRepeatCount(0);
        animator.addUpdateListener(this::onAnimatorUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * end is counted back from totalTime, so endOffset becomes totalTime minus end. 100 ms is
     * taken off the start and then clamped at 0. If a flag is off, its marker resets to the track
     * edge.
     */
    public void setTimeRange(int totaltime,int start,int end ,boolean startiffas,boolean endiffas) {
        canStart=startiffas;
        canEnd=endiffas;
        totalTime = totaltime;
        if(canStart) {
            startTime = start-100;
        } else  {
            startTime = 0;
        }
        if(startTime<0) startTime=0;
        if(canEnd) {
            setEndtimeonly (totalTime-end);
        } else {
            setEndtimeonly (totalTime);
        }
        invalidate();
    }

    /**
     * Maps a touch x to a time. dragX undoes the thumb shift, positions before the track give 0,
     * and positions past it give totalTime. For example, with trackMarginX 90, trackLength 900 and
     * totalTime 3000, a dragX of 540 gives (450 / 900) × 3000 = 1500.
     */
    public void updateProgressFromX(float x) {
        int progress = 0;
        float dragX = draggingEnd ? x - thumbOffset : x + thumbOffset;
        if (dragX >= trackLength + trackMarginX) {
            progress = totalTime;
        } else if (dragX > trackMarginX) {
            progress = (int) ((dragX - trackMarginX) / trackLength * totalTime);
        }

        // A move that would cross the other marker is ignored rather than clamped, so the markers
        // can touch but never pass each other.
        if (draggingStart) {
            if (progress <= endOffset) {
                startTime = (progress);
            }
        } else {
            if (progress >= startTime) {
                setEndtimeonly (progress);
            }
        }
    }

    public int getToltime() {
        return totalTime;
    }
    /**
     * This is the end value handed to the listener: how far the end marker sits from totalTime.
     */
    public int getendtime() {
        return totalTime-endOffset;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Leaves trackMarginX of space on each side. This needs a real width, so the first draw of
        // a zero-width canvas keeps the track unset.
        if (trackLength < 0 && canvas.getWidth() > trackMarginX) {
            trackLength = canvas.getWidth() - trackMarginX * 2;
        }

        // 绘制灰色轨道
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(trackColor);
        canvas.drawLine(trackMarginX+2, trackY, trackMarginX + trackLength-2, trackY, paint);

        // 设置绘制进度条画笔的颜色
        paint.setColor(progressColor);
        // 绘制进度条
        float progressX = (float)startTime/ totalTime * trackLength + trackMarginX;

        if(canStart) {
            // The 8 px gap keeps the coloured segment short of the thumb, and it is skipped when
            // no room remains.
            float end = progressX-8;
            if(trackMarginX+2<end)
               canvas.drawLine(trackMarginX+2, trackY, end, trackY, paint);
        }

        startThumbRect.left = progressX - thumbRadius;
        startThumbRect.right = progressX + thumbRadius;

        float endX = (float) endOffset / totalTime * trackLength + trackMarginX;
        if(canEnd) {
            paint.setColor(endColor);
            // The end segment runs from just after the end marker to the track end, in endColor.
            float start=endX+8;
            float end=trackLength + trackMarginX;
            if(start<end)
                canvas.drawLine(start, trackY, end, trackY, paint);
        }

        endThumbRect.left = endX - thumbRadius;
        endThumbRect.right = endX + thumbRadius;

        // 绘制滑块圆点外圈
        paint.setColor(Color.WHITE);
        // The shadow applies only to the thumb circles and is cleared before the indicator is
        // drawn.
        paint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.BLACK);

        if(canEnd) {
            canvas.drawCircle(endX+thumbOffset, trackY, circleRadius, paint);
        }

        if(canStart) {
            canvas.drawCircle(progressX-thumbOffset, trackY, circleRadius, paint);
        }

        paint.clearShadowLayer();
        // 绘制指示部分
        drawIndicator(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On press, the values are saved so that release can tell whether anything changed, and a
        // hit test decides which marker, if any, is grabbed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            System.currentTimeMillis();
            touchDownX = event.getX();
            touchDownY = event.getY();
            savedStartTime = startTime;
            savedEndTime = endOffset;

            // The start hit area reaches 48 px plus one density unit beyond the left of the start
            // thumb, since the start circle is drawn to the left of its position.
            touchRect.set(startThumbRect.left -AppConfig.density -48 - thumbOffset, startThumbRect.top, startThumbRect.right  - thumbOffset, startThumbRect.bottom);
            draggingStart =canStart&& touchRect.contains(touchDownX, touchDownY);

            // The end hit area reaches 48 px to the right. Because this test runs second, the end
            // marker takes priority for moves when the two areas overlap, although startSelected
            // still picks the label.
            touchRect.set(endThumbRect.left + thumbOffset, endThumbRect.top, endThumbRect.right+48 + thumbOffset, endThumbRect.bottom);
            draggingEnd =canEnd&& touchRect.contains(touchDownX, touchDownY);

            startSelected = draggingStart;

            // A new grab cancels any running fade so that the label shows at full opacity.
            if (startSelected || draggingEnd) {
                if (animator.isRunning()) {
                    animator.cancel();
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE && (draggingStart || draggingEnd)) {
            updateProgressFromX(event.getX());
            if (progressListener != null) {
                progressListener.onchange(startTime, getendtime(),draggingStart);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The final callback and the fade happen only if a value actually changed since the
            // press. A tap without movement gives neither.
            if (savedStartTime != startTime || savedEndTime != endOffset) {
                if (progressListener != null) {
                    progressListener.onchangeEnd(startTime, getendtime(),draggingStart);
                }
                if (animator != null) {
                    animator.start();
                }
            }

            draggingStart = false;
            draggingEnd = false;
        }
        invalidate();
        // Always consuming the event is what keeps MOVE and UP events coming to this view.
        return true;
    }
    public void setCanend(boolean effice) {
        // Moving endOffset to totalTime resets the end marker to the track end, so getendtime
        // returns 0.
        setEndtimeonly(totalTime);
        canEnd=effice;
        invalidate();
    }
    public void setCanstart(boolean effice) {
        startTime=0;
        canStart=effice;
        invalidate();
    }
    public void setEndtime(int endtime) {
        // Stores the end as a track position and pulls the start back if it now lies past the end.
        endOffset = totalTime- endtime;
        canEnd=true;
        if(startTime>endOffset) {
            startTime=endOffset;
        }
        invalidate();
    }
    public void setEndtimeonly(int endtime){
        // Sets the raw track position with no clamping and no redraw. Callers invalidate
        // themselves.
        endOffset = endtime;
    }
    public interface OnProgressChangeListener {
        /**
         * onchange fires on every move of a drag. onchangeEnd fires once on release, and only when
         * a value changed. changestart tells which marker moved.
         */
        void onchange(int starttime ,int endtime,boolean changestart);
        void onchangeEnd(int starttime ,int endtime,boolean changestart);
    }
    public OnProgressChangeListener progressListener;
    public void setOnProgressChange(OnProgressChangeListener listener) {
        progressListener = listener;
    }
    public void setStarttime(int starttime) {
        startTime=starttime;
        canStart=true;
        // Pushes the end marker forward so that the start never lies past it.
        if(endOffset<starttime) {
           setEndtimeonly (starttime);
        }
        invalidate();
    }
}
