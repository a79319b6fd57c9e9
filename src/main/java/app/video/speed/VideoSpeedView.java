/*
 * A speed picker drawn entirely on a canvas: a title, an OK close icon, a pitch toggle, a
 * five-tick scale from 0.1X to 10X, a gradient between the 1X tick and a draggable thumb, and a
 * speed tag while dragging. sliderPosition (0 to 100, a tick every 25) is the shared state:
 * touches set it through updateSlider and updateSpeed, setspeed sets it from a speed, and onDraw
 * turns it into the thumb's x. Hit rects are built lazily in onDraw and read by onTouchEvent, and
 * results go out through SpeedListener.
 */
package app.video.speed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

import app.util3.AppConfig;
import app.core.DrawableIds;
import app.core.StringRes;
import lib.util.DensityUtils;
import app.logging.Logger;

public class VideoSpeedView extends View {

    public int bgColor;//背景颜色
    public int lineColor;//线颜色
    public int tickColor;//刻度文字颜色
    public int arrowSize = AppConfig.dpToPx(4.0f);//标签尖头三角形大小
    /**
     * 100 units span 300 density pixels, four tick spacings, so every 25 units reach the next
     * tick.
     */
    public float scrollUnit = AppConfig.density * 3;//滑动位置每变化1对应的像素数
    public float smallTextSize = AppConfig.density * 10;
    public float thumbRadius = AppConfig.density * 8;
    public float largeTextSize = AppConfig.density * 14;
    public float titleBaseline = AppConfig.density * 17;
    public float titleOffset = 0;//标题文字绘制偏移量
    public float progressOffset = 0;//标签文字绘制偏移量

    public float pitchTextHalfWidth = 0;//改变音调的文字宽度的一半
    public float tagHalfWidth = AppConfig.density * 20;//标签矩形框的一半宽度
    /**
     * With the 75-density spacing the five ticks sit at 30, 105, 180, 255 and 330 density pixels;
     * 105 is centerX, the 1X tick.
     */
    public float tickStartX = AppConfig.density * 30;//刻度线起始X坐标
    public float tickStartY = AppConfig.density * 66;//刻度线起始Y坐标
    public float tickSpacing = AppConfig.density * 75;//刻度间距
    public float tickLabelY = AppConfig.density * 88;//刻度文字Y坐标
    /**
     * Equals tickStartY plus half the 6-density tick height, the y of the horizontal scale line.
     */
    public float centerLineY = AppConfig.density * 69;//中心线Y坐标
    public float centerX;//中心点X坐标
    public float touchDownX;//手指触摸的X坐标
    public float touchDownY;
    
    public boolean pitchTouched;//触摸到音调调整按钮
    public boolean closeTouched;//关闭按钮
    public boolean thumbTouched;//滚动条滑块触摸到
    public float sliderPosition = 25;//当前滑动位置百分比(0-100)
    public float speed = 1;//当前速度
    public float maxSpeed;//最大速度

    public String[] speedLabels = {"0.1X", "1X", "2X", "4X", "10X"};//刻度
    public String titleText;//标题
    public String pitchLabel;//音调文字
    public String highSpeedHint;//高速提示文字

    //绘制文字
    public Paint textPaint;

    //滑块触摸范围，标签背景框
    public RectF thumbTouchRect = new RectF();
    public RectF speedTagRect = new RectF();

    public Rect pitchRect;//音调调整按钮
    public Rect pitchTextRect;//音调文字

    public Path tickPath;//刻度线
    public Path thumbPath;

    public RectF sliderBounds;//渐变填充范围
    public Rect closeRect;
    public Drawable closeIcon;
    public Drawable pitchOnIcon;
    public Drawable pitchOffIcon;
    public boolean selPitch;//是否选中变调
    public LinearGradient gradient;

    public SpeedListener listener;


    public VideoSpeedView(Context context) {
        super(context);
        initViews();
    }

    public boolean isSelPitch() {
        return selPitch;
    }

    /**
     * 根据滑动位置计算速度 只适用于当前布局  目前只适应到0.1------10
     */
    private float updateSpeed() {
        // Within one unit of a tick the position snaps to it: 49.3 has offset 24.3, (int)51.3 is
        // 51, and 51/25*25 is 50; 26 snaps down to 25.
        float segmentOffset = sliderPosition % 25;
        if (segmentOffset >= 24 || segmentOffset <= 1) {
            sliderPosition = (int) (sliderPosition + 2) / 25 * 25;
        }
        // Each quarter is linear between its tick labels: 0 to 25 spans 0.1 to 1, 25 to 50 spans 1
        // to 2, 50 to 75 spans 2 to 4, 75 to 100 spans 4 to 10; e.g. 62.5 gives 3 and 87.5 gives
        // 7.
        if (sliderPosition < 25) {
            speed = (sliderPosition / 250 * 9 + 0.1f);
        } else if (sliderPosition < 50) {
            speed = ((sliderPosition - 25) / 25 + 1);
        } else if (sliderPosition < 75) {
            speed = ((sliderPosition - 50) / 12.5f + 2);
        } else {
            // Positions above 100 keep growing past 10, e.g. 110 gives 12.4; updateSlider caps
            // that with maxSpeed.
            speed = ((sliderPosition - 75) / 25 * 6 + 4);
        }
        // Truncates rather than rounds to one decimal: position 12.5 gives 0.55, stored as 0.5.
        speed = (int) (speed * 10) / 10f;
        return speed;
    }

    private String getshowprogress() {
        return speed + "X";
    }

    public final void initViews() {
        bgColor = Color.parseColor("#1F1F1F");
        lineColor = Color.parseColor("#cccccc");
        tickColor = Color.parseColor("#aaffffff");

        textPaint = new Paint();
        textPaint.setTypeface(AppConfig.fontDefault);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        titleText = getContext().getString(StringRes.speedTitle);
        pitchLabel = getContext().getString(StringRes.changePitch);
        highSpeedHint = getContext().getString(StringRes.highSpeedHint);
        closeIcon = getContext().getDrawable(DrawableIds.iconClose);
        pitchOnIcon = getContext().getDrawable(DrawableIds.iconPitchOn);
        pitchOffIcon = getContext().getDrawable(DrawableIds.iconPitchOff);
        centerX = AppConfig.density * 105;
        sliderBounds = new RectF();
        sliderBounds.top =AppConfig.density * 60;
        sliderBounds.bottom = AppConfig.density * 90;

        // The thumb's touch area reaches 20 density pixels above and below the scale line; its
        // left and right are set on each draw.
        thumbTouchRect.top = centerLineY - smallTextSize * 2;
        thumbTouchRect.bottom = centerLineY + smallTextSize * 2;

        thumbPath = new Path();

        // The speed tag sits 13 to 39 dp above the scale line, above the thumb's arrow.
        speedTagRect.top = centerLineY - AppConfig.dpToPx(39.0f);
        speedTagRect.bottom = centerLineY - AppConfig.dpToPx(13.0f);

        new DecimalFormat("0.0");
    }

    /**
     * Reverses the updateSpeed mapping; the speed is stored without truncation.
     */
    public void setspeed(float speed) {
        this.speed = speed;
        //反向推算当前位置
        if (speed < 1) {
            // Inverse of each updateSpeed quarter, e.g. 0.55 gives 12.5 and 3 gives 62.5.
            sliderPosition = ((speed - 0.1f) / 0.9f *25f);
        } else if (speed < 2) {
            sliderPosition = ((speed - 1)*25f + 25);
        } else if (speed < 4) {
            sliderPosition = ((speed - 2)*12.5f + 50);
        } else if (speed <= 10) {
            // 4.167 approximates 25/6, so 10 gives 100.002; the min keeps it at 100.
            sliderPosition = Math.min(((speed - 4)*4.167f + 75), 100);
        } else if (speed < 100) {
            // Speeds above 10 use 80 plus 2 per 9X over 10, e.g. 19 gives 82; speeds of 100 or
            // more keep the previous position.
            sliderPosition = ((speed-10)/9*2 + 80);
        }
        invalidate();
        Logger.debug(speed +"  "+sliderPosition);
    }

    /**
     * 处理触摸滑动事件 只 适用于当前布局  目前只 适应到0.1------10
     */
    public final void updateSlider(float x) {
        // Left of the first tick pins the slider at 0.1X and position 0 without the maxSpeed
        // check.
        if (x <= tickStartX) {
            speed = 0.1f;
            sliderPosition = 0;
        } else {
            float oldposition = sliderPosition;

            // e.g. x of 180 density pixels gives 150/3 = position 50, which is 2X.
            sliderPosition = (x - tickStartX) / scrollUnit;
            updateSpeed();
            // Over the cap the previous position is restored while speed becomes maxSpeed.
            // maxSpeed is 0 until setMaxspeed is called, so until then any drag right of the first
            // tick sets speed 0 and leaves the thumb in place.
            if (speed > maxSpeed) {
                speed = maxSpeed;
                sliderPosition = oldposition;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A canvas under 10 pixels on either side draws nothing, so the lazily built rects stay
        // null until a real size arrives.
        if (canvas.getWidth() < 10 || canvas.getHeight() < 10) {
            return;
        }
        //初始化渐变
        if (gradient == null) {
            // Built once from the measured size, spanning the full width; a later size change
            // keeps this first gradient.
            gradient = new LinearGradient(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), Color.parseColor("#F769EF"), Color.parseColor("#FF4D64"), Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(getPaddingLeft(), getPaddingTop()); //渐变按padding平移
            gradient.setLocalMatrix(matrix);
        }

        //1.绘制标题背景
        canvas.drawColor(bgColor);
        //2.绘制标题文字
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(largeTextSize);
        textPaint.setStyle(Paint.Style.FILL);
        if (titleOffset == 0) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Adding this offset to a y centres the text vertically on it; computed once at the
            // large size, as is pitchTextHalfWidth.
            titleOffset = -fontMetrics.top / 2f - fontMetrics.bottom / 2f;

            pitchTextHalfWidth = textPaint.measureText(pitchLabel) / 2;
        }
        canvas.drawText(titleText, canvas.getWidth() / 2, titleBaseline + titleOffset, textPaint);
        //3.绘制关闭按钮
        if (closeRect == null) {
            closeRect = new Rect();
            // A 24 dp square, 8 dp from the top and 6 dp from the right edge, fixed from the first
            // draw's canvas width.
            closeRect.top = arrowSize * 2;
            closeRect.right = canvas.getWidth() - AppConfig.dpToPx(6.0f);
            int iconSize = AppConfig.dpToPx(24.0f);

            closeRect.bottom = closeRect.top + iconSize;
            closeRect.left = closeRect.right - iconSize;
            closeIcon.setBounds(closeRect);
            Logger.debug(closeRect);
        }
        closeIcon.draw(canvas);
        canvas.drawText(getContext().getString(StringRes.ok), closeRect.centerX(), closeRect.centerY() + titleOffset, textPaint);

        //4.绘制音调修改按钮
        if (pitchRect == null) {
            pitchRect = new Rect();
            pitchRect.top = arrowSize * 2;
            pitchRect.left = AppConfig.dpToPx(6.0f);
            int playIconSize = AppConfig.dpToPx(24.0f);
            pitchRect.bottom = pitchRect.top + playIconSize;
            pitchRect.right = pitchRect.left + playIconSize;
            pitchOffIcon.setBounds(pitchRect);
            pitchOnIcon.setBounds(pitchRect);

            // The label's touch area starts at 30 dp and is as wide as the measured label, while
            // the label itself is drawn from 34 dp.
            pitchTextRect = new Rect();
            pitchTextRect.left = AppConfig.dpToPx(30.0f);
            pitchTextRect.top = pitchRect.top;
            pitchTextRect.bottom = pitchRect.bottom;
            pitchTextRect.right = (int) (pitchTextRect.left + pitchTextHalfWidth * 2);
        }
        //4.1绘制音调修改按钮
        if (isSelPitch()) {
            pitchOnIcon.draw(canvas);
        } else {
            pitchOffIcon.draw(canvas);
        }
        //4.2绘制音调文字
        canvas.drawText(pitchLabel, AppConfig.dpToPx(34.0f) + pitchTextHalfWidth, pitchRect.centerY() + titleOffset, textPaint);

        //5.绘制刻度线
        if (tickPath == null) {
            tickPath = new Path();
            float tickH = AppConfig.density * 6; //刻度线长度
            // Five 6-density ticks from 0 to 300 density pixels and one horizontal line through
            // their middle, then moved to start at (tickStartX, tickStartY); the path is reused
            // for the gradient overlay.
            for (int i = 0; i < 5; i++) {
                tickPath.moveTo(tickSpacing * i, 0);
                tickPath.lineTo(tickSpacing * i, tickH);

            }
            tickPath.moveTo(0, tickH / 2f);
            tickPath.lineTo(tickSpacing * 4, tickH / 2f);
            tickPath.offset(tickStartX, tickStartY);
        }
        // One paint serves every step, so each step sets the colour, style and size it needs; the
        // 2-density stroke stays set for the later FILL_AND_STROKE shapes.
        textPaint.setStrokeWidth(AppConfig.density * 2);
        textPaint.setColor(lineColor);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(tickPath, textPaint);

        //6.绘制刻度文字
        textPaint.setTextSize(smallTextSize);
        textPaint.setColor(tickColor);
        textPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 5; i++) {
            canvas.drawText(speedLabels[i], tickStartX + tickSpacing * i, tickLabelY, textPaint);
        }

        //7.绘制渐变线
        textPaint.setShader(gradient);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAlpha(255);
        float thumbX;

        // The gradient runs from the 1X tick to the thumb and extends 2dp past centerX. Position 0
        // puts thumbX at tickStartX; position 50 puts it at centerX + 75 density.
        if (sliderPosition < 25) {
            sliderBounds.right = centerX + AppConfig.dpToPx(2.0f);
            thumbX = centerX - tickSpacing * (25 - sliderPosition) / 25f;
            sliderBounds.left = thumbX;
        } else {
            sliderBounds.left = centerX - AppConfig.dpToPx(2.0f);
            thumbX = centerX + tickSpacing * (sliderPosition - 25) / 25f;
            sliderBounds.right = thumbX;
        }
        canvas.save();
        // Clipping limits this second drawing of tickPath to sliderBounds, so only the stretch
        // between 1X and the thumb, tick marks included, takes the gradient.
        canvas.clipRect(sliderBounds);
        canvas.drawPath(tickPath, textPaint);
        canvas.restore();

        // Cleared before the white thumb, or the shared paint would keep drawing with the
        // gradient.
        textPaint.setShader(null);

        //8.绘制滑块
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(thumbX, centerLineY, thumbRadius, textPaint);
        // The touch rect follows the thumb on each draw, so onTouchEvent hit-tests where the thumb
        // was last drawn.
        thumbTouchRect.left = thumbX - smallTextSize * 2;
        thumbTouchRect.right = thumbX + smallTextSize * 2;
        //提示框
        if (thumbTouched) {
            //9.绘制提示框三角形
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            thumbPath.reset();
            // Arrow with its tip 10 density pixels above the scale line and its base 14 above,
            // pointing down at the thumb.
            thumbPath.moveTo(thumbX, centerLineY - smallTextSize);
            thumbPath.lineTo(thumbX + arrowSize, centerLineY - largeTextSize);
            thumbPath.lineTo(thumbX - arrowSize, centerLineY - largeTextSize);
            thumbPath.close();
            canvas.drawPath(thumbPath, textPaint);
            //10.绘制提示框矩形
            speedTagRect.left = (thumbX - tagHalfWidth);
            speedTagRect.right = (thumbX + tagHalfWidth);
            canvas.drawRoundRect(speedTagRect, arrowSize, arrowSize, textPaint);
            //11.绘制提示框文字
            if (progressOffset == 0) {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                progressOffset = -fontMetrics.top / 2f - fontMetrics.bottom / 2f;
            }
            textPaint.setColor(Color.DKGRAY);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(getshowprogress(), speedTagRect.centerX(), speedTagRect.centerY() + progressOffset, textPaint);

        }
        //12.绘制提示语
        if (speed >= 3) {
            // At 3X and above a hint is drawn 8 dp above the bottom edge, using thumbRadius (8
            // density pixels) as text size.
            textPaint.setTextSize(thumbRadius);
            textPaint.setColor(Color.parseColor("#888888"));
            canvas.drawText(highSpeedHint, getWidth() / 2, getHeight() - DensityUtils.dpToPx(8.0f), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Records which target the press began on; the rects come from onDraw, so one full draw
        // must have happened first.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            System.currentTimeMillis();
            touchDownX = event.getX();
            touchDownY = event.getY();
            closeTouched = closeRect.contains((int) touchDownX, (int) touchDownY);
            thumbTouched = thumbTouchRect.contains((int) touchDownX, (int) touchDownY);
            pitchTouched = pitchRect.contains((int) touchDownX, (int) touchDownY)||pitchTextRect.contains((int) touchDownX, (int) touchDownY);
        } else if ((event.getAction() == MotionEvent.ACTION_MOVE) && thumbTouched) {
            // Only a press that began on the thumb drags it.
            updateSlider(event.getX());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (thumbTouched && listener != null) {
                listener.ontouchend(speed);
            }
                // Close and pitch fire only when press and release both land on the same target.
                if(closeTouched && closeRect.contains((int) event.getX(), (int) event.getY()) && listener != null){//关闭键触发
                listener.clicksure();
            }
            if(pitchTouched&&(pitchRect.contains((int) event.getX(), (int) event.getY())||pitchTextRect.contains((int) event.getX(), (int) event.getY()))){//手指抬起
                setSelPitch(!isSelPitch());
                if (listener != null) {
                    listener.clickPitch(isSelPitch());
                }
            }
            closeTouched = false;
            thumbTouched = false;
        }
        // Redraws after every event and returns true, so the view keeps receiving the MOVE and UP
        // events that follow a DOWN.
        invalidate();
        return true;
    }

    public void setTouchVideoSpeed(SpeedListener listener) {
        this.listener = listener;
    }

    public void setMaxspeed(float maxspeed) {
        // Capped at 10, the top of the scale: e.g. 16 becomes 10.
        this.maxSpeed = Math.min(maxspeed, 10);
    }

    public void setSelPitch(boolean selpitch) {
        selPitch = selpitch;
        invalidate();
    }

    public interface SpeedListener {
        void ontouchend(float speed);
        void clicksure();
        void clickPitch(boolean selpitch);
    }
}
