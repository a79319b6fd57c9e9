/*
 * Debug text view that draws its text through TextView and marks font metric lines over it. onDraw
 * fills the background, draws the content area inside the padding, then lets super.onDraw draw the
 * text. For each layout line it draws and logs the baseline and the top, ascent, descent and
 * bottom offsets.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.logging.Logger;

import resources.StickerNames;

import app.util3.AppConfig;

public class TestTextView extends AppCompatTextView {

    public Paint debugPaint;

    public TestTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public final void initPaint() {
        debugPaint = new Paint();
        debugPaint.setAntiAlias(true);
        debugPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A stroke of 2 dp makes the guide lines easy to see.
        debugPaint.setStrokeWidth(AppConfig.dpToPx(2.0F));
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background and content box come before super.onDraw so the text is drawn over them.
        canvas.drawColor(getResources().getColor(StickerNames.debugBackground));

        float paddingLeft = getPaddingLeft();
        float paddingTop = getPaddingTop();
        float paddingBottom = getPaddingBottom();
        float paddingRight = getPaddingRight();

        debugPaint.setColor(getResources().getColor(StickerNames.debugContent));
        // Outlines the area inside the padding, where TextView places its text.
        canvas.drawRect(0 + paddingLeft, 0+paddingTop, getWidth()-paddingRight,getHeight()-paddingBottom,debugPaint);

        super.onDraw(canvas);

        Layout layout = getLayout();
        int lineCount = layout.getLineCount();

        for (int i = 0; i < lineCount; i++) {
            // Layout baselines leave out the top padding, so adding it gives the baseline's y in
            // view coordinates.
            float baseline = layout.getLineBaseline(i) + getTotalPaddingTop();

            Logger.log("baseline = "+ baseline);
            // 基线
            debugPaint.setColor(Color.WHITE);
            canvas.drawLine( 0, baseline, getWidth(), baseline, debugPaint );

            // Metrics are offsets from the baseline, with top and ascent negative and descent and
            // bottom positive: baseline 60 with ascent −28 puts the green line at 32. One paint
            // serves every line, so the offsets are the same on each line.
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();

            float top = fontMetrics.top;
            // 文字上方最大的限制极限
            debugPaint.setColor(Color.YELLOW);
            Logger.log("top = "+ (top));
            canvas.drawLine( 0, baseline + top, getWidth(), baseline + top, debugPaint );

            float ascent = fontMetrics.ascent;
            // 文字顶部
            debugPaint.setColor(Color.GREEN);
            Logger.log("ascent = "+ (ascent));
            canvas.drawLine( 0, baseline + ascent, getWidth(), baseline + ascent, debugPaint );

            float descent = fontMetrics.descent;
            // 文字底部
            debugPaint.setColor(Color.RED);
            Logger.log("descent = "+ (descent));
            canvas.drawLine( 0, baseline + descent, getWidth(), baseline + descent, debugPaint );

            float bottom = fontMetrics.bottom;
            // 文字下方最大的限制极限
            debugPaint.setColor(Color.BLUE);
            Logger.log("bottom = "+ bottom);
            canvas.drawLine( 0, baseline + bottom, getWidth(), baseline + bottom, debugPaint );
            Logger.log("---------------------------");
        }

    }
}
