/*
 * A custom toggle switch that draws a rounded track and a white knob, flips its state on each
 * click and reports the new state to an optional listener. The shared checked flag drives onDraw,
 * so the click handler and setChecked both call invalidate to redraw.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import app.util3.AppConfig;

public class MySelView extends View {

    /**
     * Public and read by onDraw, so writing it directly skips the redraw that setChecked triggers.
     */
    public boolean checked = false;

    public Paint paint;
    public int checkedColor;
    public int uncheckedColor;
    public int radius;
    public RectF trackRect;

    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public MySelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        checkedColor = Color.parseColor("#F162DE");
        uncheckedColor = Color.parseColor("#262626");
        radius = AppConfig.dpToPx(10.0F);
        // The track spans 10dp to 50dp across and 6dp to 14dp down, so a 10dp knob centred on
        // either end reaches from 0 to 60dp across and 0 to 20dp down.
        trackRect = new RectF(radius, AppConfig.dpToPx(6.0F),
                radius * 5, AppConfig.dpToPx(14.0F));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckedChanged(null, checked);
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(checked ? checkedColor : uncheckedColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // knob sits on the right end of the track when checked, on the left end otherwise
        canvas.drawCircle(checked ? trackRect.right : trackRect.left, trackRect.centerY(), radius, paint);
    }

    public void setChecked(boolean checked) {
        // Unlike a click, this does not notify the listener.
        this.checked = checked;
        invalidate();
    }

    public void setListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
