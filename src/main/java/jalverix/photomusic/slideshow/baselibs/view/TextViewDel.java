/*
 * TextView that, while Showudl is set, draws a diagonal strike line over the normal text, from
 * near the top-left corner to near the bottom-right corner.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util3.AppConfig;

public class TextViewDel extends TextView {
    /**
     * Read on every onDraw; a change shows only after the view is redrawn.
     */
    public boolean Showudl;
    public final Path linePath = new Path();


    public TextViewDel(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画一条斜向的删除线
        if (this.Showudl) {
            Paint mPaint = new Paint();
            mPaint.setColor(Color.parseColor("#C41042"));
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(AppConfig.dpToPx(1.2f));
            // The line starts 4 px in from the left and 15 px down, and ends 4 px in from the
            // right and 15 px up from the bottom.
            int insetBottom = 15;
            int insetTop = 15;
            int insetH = 4;
            linePath.reset();
            linePath.moveTo(insetH, insetTop);
            linePath.lineTo(getWidth() - insetH, getHeight() - insetBottom);
            canvas.drawPath(linePath, mPaint);

        }
    }


}
