/*
 * Rounded background that can also show a horizontal progress fill. Colours, corner radius and an
 * initial progress come from XML attributes. Progress -1 means none, so onDraw paints a plain
 * rounded rectangle. Otherwise onDraw clips to the rounded shape and draws the background and then
 * the progress bar, measured in steps of sumDay. setBg_solid_color_top_progress changes progress
 * and redraws.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.core.AttrRes;
import app.core.ColorIds;

public class RoundBgView extends RelativeLayout {

    public Path clipPath;
    public Paint paint;

    public float cornerRadius;
    public int backgroundColor;
    public int progressColor;

    //按天，默认显示5天
    public float sumDay = 5;
    //未设置值为-1
    public int progress;

    public RoundBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //将布局的属性与代码进行初始化
    public RoundBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrRes.roundBgView);
        // Both colours fall back to the same value when their attribute is missing, and progress
        // falls back to -1.
        progressColor = typedArray.getColor(AttrRes.roundBgProgressColor, Color.parseColor("#000000"));
        backgroundColor = typedArray.getColor(AttrRes.roundBgSolidColor, Color.parseColor("#000000"));
        cornerRadius = typedArray.getDimension(AttrRes.roundBgRadius, 0);
        progress = typedArray.getInteger(AttrRes.roundBgProgress, -1);
        typedArray.recycle();


        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // The view background set here is drawn behind whatever onDraw paints.
        setBackgroundColor(getResources().getColor(ColorIds.roundBgBackground));
    }

    public float getSumDay() {
        return sumDay;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress != -1) {
            int backgroundRight = getWidth() - getPaddingRight();

            clipPath = new Path();
            clipPath.addRoundRect(getPaddingLeft(),
                    getPaddingTop(),
                    backgroundRight,
                    getHeight() - getPaddingBottom(),
                    cornerRadius, cornerRadius, Path.Direction.CW);
            // Clipping to the rounded path makes the square-cornered rects below follow the
            // rounded corners.
            canvas.clipPath(clipPath);

            //绘制背景
            paint.setColor(backgroundColor);
            canvas.drawRect(getPaddingLeft(),
                    getPaddingTop(),
                    backgroundRight,
                    getHeight() - getPaddingBottom(),
                    paint);

            //绘制进度
            paint.setColor(progressColor);
            // Each day takes backgroundRight / sumDay pixels, measured from the canvas's left
            // edge. Width 300 with no right padding and sumDay 5 gives 60 px a day, so progress 3
            // ends at 180. A progress above sumDay is cut off by the clip.
            float right = (float) backgroundRight / sumDay;
            right = right * progress;

            canvas.drawRect(getPaddingLeft(),
                    getPaddingTop(),
                    right, getHeight() - getPaddingBottom(),
                    paint);
        } else {
            paint.setColor(backgroundColor);

            canvas.drawRoundRect(getPaddingLeft(),
                    getPaddingTop(),
                    getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(),
                    cornerRadius, cornerRadius, paint);
        }
    }

    public void setBg_solid_color_top_progress(int progress) {
        // Passing -1 returns the view to the plain rounded shape.
        this.progress = progress;
        invalidate();
    }

}
