/*
 * Draws one gray horizontal dashed line across the full width of the view at its vertical center.
 * The dashes and gaps are each 5dp, and the stroke is one density unit thick.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util3.AppConfig;

public class DashLineView extends View {
    public Paint dashPaint;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        dashPaint = new Paint();
        dashPaint.setStrokeWidth(AppConfig.density);
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor("#ff6b6b6b"));
        //DashPath参数：第一个float:实线的长度，第二个float:空白的长度，第三个float:偏移量

         dashPaint.setPathEffect(new DashPathEffect(new float[]{AppConfig.dpToPx(5),AppConfig.dpToPx(5)},0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int centerY = getHeight()/2;

        // Dash path effects are drawn through the software pipeline here; this call runs on every
        // draw, not only once.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.drawLine(0,centerY,getWidth(),centerY,dashPaint);
    }
}
