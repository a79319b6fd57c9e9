/*
 * Shows the seek bar's current value as text next to the thumb while the user drags, then fades
 * the text out. The constructor reads theme attributes and the layout mode, then reserves padding
 * above or below the track for the label. onTouchEvent accepts a touch only near the thumb, unless
 * a drag is already running, and passes it to handleTouchEvent. handleTouchEvent shows the label
 * and, on release, starts fadeRunnable, which lowers textAlpha step by step until the label hides.
 * onDraw calls getTextLocation on every frame, so the label always matches getProgress() divided
 * by offsetNum.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import resources.ThemeAttrs;

import app.util3.AppConfig;

public class NumberSeekBar extends SeekBar{
    public Bitmap bitmap;
    public int textColor;
    public float textSize;
    public Paint paint; // 画笔
    public float textWidth; // 文字的宽度
    public float textY; // 绘制时的y坐标
    public String progressText; // 文字内容
    public boolean textVisible = false; // 当前状态：拖动：true 常态：false
    public boolean pressed;
    public float indicatorWidth; //指示器图标的宽度
    public float indicatorHeight; //指示器图标的高度
    public int layoutMode; //1、指示器在上，2、指示器在下
    /**
     * Divisor for the shown value: progress 50 with offsetNum 10 shows "5"; the (int) cast in
     * getTextLocation truncates, so progress 57 also shows "5".
     */
    public float offsetNum = 1f;

    /**
     * Extra margin in pixels, 10 dp, added around the thumb bounds when onTouchEvent decides
     * whether a touch starts a drag.
     */
    public int touchSlop;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = AppConfig.dpToPx(10.0F);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.ATTR_IDS, defStyleAttr, 0);

        // getIndexCount walks only the attributes actually set, so a missing attribute keeps the
        // field's Java default (textColor 0, textSize 0, layoutMode 0), not the
        // getColor/getDimension/getInt fallback.
        final int N = ta.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = ta.getIndex(i);
            if (attr == ThemeAttrs.TEXT_COLOR) {
                textColor = ta.getColor(attr, 0xFFFFFFFF);
            } else if (attr == ThemeAttrs.TEXT_SIZE) {
                textSize = ta.getDimension(attr, 15);
            } else if (attr == ThemeAttrs.INDICATOR) {
                bitmap = BitmapFactory.decodeResource(getResources(), ta.getResourceId(attr, 0));
                indicatorWidth = bitmap.getWidth();
                indicatorHeight = bitmap.getHeight();
            } else if (attr == ThemeAttrs.LAYOUT_MODE) {
                layoutMode = ta.getInt(attr, 1);
            }

            // the indicator size is fixed, whatever the attributes say
            indicatorWidth = AppConfig.dpToPx(20.0F);
            indicatorHeight = AppConfig.dpToPx(15.0F);
        }

        //回收
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(AppConfig.fontDefault);
        // Half the indicator width on each side keeps a centred label inside the view at progress
        // 0 and max; for example a 40×30 px indicator gives padding 20 left and right plus 35 on
        // top in mode 1. A layoutMode of 0 (attribute not set) takes the else branch, like mode 2.
        if (layoutMode == 1) {
            setPadding((int) Math.ceil(indicatorWidth) / 2, (int) Math.ceil(indicatorHeight) + 5, (int) Math.ceil(indicatorWidth) / 2, 0);
        } else {
            setPadding((int) Math.ceil(indicatorWidth) / 2, 0, (int) Math.ceil(indicatorWidth) / 2, (int) Math.ceil(indicatorHeight) + 5);
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getTextLocation();
        // The whole product is int arithmetic before it becomes a float: track width 301, progress
        // 1, max 3 gives 100, not 100.33.
        float trans = getProgressDrawable().getBounds().width() * getProgress() / getMax();
        float deltaPadding = layoutMode == 2 ? indicatorHeight + AppConfig.dpToPx(3.0F) : 0;
        // With left padding equal to indicatorWidth/2, trans + indicatorWidth/2 is the thumb
        // centre, so subtracting textWidth/2 centres the label on the thumb.
        float transformX = trans + (indicatorWidth - textWidth) / 2;
        // Mode 2 moves the baseline below the track by the indicator height plus 3 dp, and both
        // modes lift it by 3 dp.
        float transformY = textY + deltaPadding - AppConfig.dpToPx(3.0F);
        if (textVisible) {
            paint.setAlpha(textAlpha);
            canvas.drawText(progressText, transformX, transformY, paint);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    private void getTextLocation() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        progressText = String.valueOf((int)((float)getProgress() / offsetNum));
        textWidth = paint.measureText(progressText);
        // Puts the baseline so the text box (descent − ascent) is centred in a band of
        // indicatorHeight: height 30, ascent −28, descent 7 gives 15 − 7 + 17.5 = 25.5.
        textY = indicatorHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
    }

    /**
     * ACTION_DOWN shows the label at full alpha and cancels any running fade; ACTION_UP starts the
     * fade after 300 ms; pressed stays true until the fade ends. Every event redraws and goes on
     * to SeekBar's own handler, which moves the progress.
     */
    public final boolean handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            textVisible = true;
            textAlpha = 255;
            removeCallbacks(fadeRunnable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(fadeRunnable, 300);
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops scrolling parents from taking over the gesture, so horizontal drags reach the seek
        // bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public int textAlpha = 255;
    /**
     * Each run lowers alpha by 15 and reposts after 40 ms: from 255 the 17th run reaches 0 and the
     * 18th reaches −15, which hides the label and clears pressed.
     */
    public Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            textAlpha-=15;
            if(textAlpha<0){
                textVisible = false;
                pressed = false;
                removeCallbacks(this);
            }else{
                postDelayed(this,40);
            }
            invalidate();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Rect bounds = getThumb().getBounds();

        // The hit area is the thumb bounds grown by touchSlop on all sides and by textY more at
        // the bottom.
        Rect checkRect = new Rect(bounds.left - touchSlop, bounds.top - touchSlop, bounds.right + touchSlop, (int)(bounds.bottom + touchSlop + textY) );
        // While a drag or its fade is under way, every event is handled wherever it lands, so the
        // finger can leave the thumb.
        if(pressed){
            return handleTouchEvent(event);
        }else {

            if (checkRect.contains((int) event.getX(), (int) event.getY())) {
                return handleTouchEvent(event);
            }
        }
        // Returning false for an ACTION_DOWN outside the area means the view gets no more events
        // of that gesture.
        return false;
    }

    /**
     * With 0 the float division gives Infinity, which the int cast turns into Integer.MAX_VALUE,
     * or NaN and so 0 when progress is 0.
     */
    public void setOffsetNum(float offsetNum) {
        this.offsetNum = offsetNum;
    }
}
