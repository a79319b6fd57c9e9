/*
 * Overlay that draws alignment aids: short white ticks marking the horizontal and vertical center
 * lines, and a thinner rule-of-thirds grid. setGuideLines and setShowGrid switch these parts on
 * and off and also set the view's visibility. onDraw rebuilds the tick coordinates from the canvas
 * size.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util3.AppConfig;

public class ShowCenterLineView extends View {
   /**
    * Each array holds two segments as x0, y0, x1, y1 groups for Canvas.drawLines.
    */
   public float[] verticalLines = new float[8];
   public float[] horizontalLines = new float[8];
   public Paint linePaint;
   public Paint gridPaint;
   public float minLength;
   public boolean showVertical = false;
   public boolean showHorizontal = false;
   public boolean showGrid;

   public ShowCenterLineView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.initPaints();
   }

   public final void initPaints() {
      this.linePaint = new Paint();
      this.gridPaint = new Paint();
      this.linePaint.setColor(Color.WHITE);
      this.gridPaint.setColor(Color.parseColor("#66ffffff"));
      this.linePaint.setAntiAlias(true);
      this.gridPaint.setAntiAlias(true);
      this.linePaint.setStrokeWidth(AppConfig.density);
      this.gridPaint.setStrokeWidth(AppConfig.density / 2.0F);
      this.linePaint.setStyle(Paint.Style.FILL);
      this.gridPaint.setStyle(Paint.Style.FILL);
      // minLength is the tick length. The canvas must also be wider than it before the ticks are
      // recomputed.
      this.minLength = AppConfig.dpToPx(40.0F);
   }

   public void setGuideLines(boolean showVertical, boolean showHorizontal) {
      if (showVertical && !this.showVertical) ;

      // Both setters write the same visibility, so the last call wins. Turning the grid off also
      // hides the ticks, and turning both ticks off also hides the grid.
      this.showVertical = showVertical;
      this.showHorizontal = showHorizontal;
      if (!showVertical && !showHorizontal) {
         this.setVisibility(GONE);
      } else {
         this.setVisibility(VISIBLE);
      }

      this.invalidate();
   }

   public void setShowGrid(boolean showGrid) {
      this.showGrid = showGrid;
      if (showGrid) {
         this.setVisibility(VISIBLE);
         this.invalidate();
      } else {
         this.setVisibility(GONE);
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Example with minLength 120 on a 1080 x 1920 canvas: horizontal ticks run from x 0 to 120
      // and from 1080 to 960 at y 960. Vertical ticks run from y 0 to 120 and from 1920 to 1800 at
      // x 540. At widths of minLength or less the arrays keep their last values, which are all
      // zeros before the first qualifying draw.
      if ((float)canvas.getWidth() > this.minLength) {
         int centerX = canvas.getWidth() / 2;
         int centerY = canvas.getHeight() / 2;
         this.horizontalLines[1] = (float)centerY;
         this.horizontalLines[3] = (float)centerY;
         this.horizontalLines[5] = (float)centerY;
         this.horizontalLines[7] = (float)centerY;
         this.horizontalLines[0] = 0.0F;
         this.horizontalLines[2] = this.minLength;
         this.horizontalLines[4] = (float)canvas.getWidth();
         this.horizontalLines[6] = (float)canvas.getWidth() - this.minLength;
         this.verticalLines[0] = (float)centerX;
         this.verticalLines[2] = (float)centerX;
         this.verticalLines[4] = (float)centerX;
         this.verticalLines[6] = (float)centerX;
         this.verticalLines[1] = 0.0F;
         this.verticalLines[3] = this.minLength;
         this.verticalLines[5] = (float)canvas.getHeight();
         this.verticalLines[7] = (float)canvas.getHeight() - this.minLength;
      }

      if (this.verticalLines != null && this.horizontalLines != null && this.linePaint != null) {
         if (this.showVertical) {
            canvas.drawLines(this.verticalLines, this.linePaint);
         }

         if (this.showHorizontal) {
            canvas.drawLines(this.horizontalLines, this.linePaint);
         }
      }

      if (this.showGrid) {
         // Integer division: a 1000 px wide canvas gets grid lines at 333 and 666.
         int thirdWidth = canvas.getWidth() / 3;
         int thirdHeight = canvas.getHeight() / 3;
         canvas.drawLine((float)thirdWidth, 0.0F, (float)thirdWidth, (float)canvas.getHeight(), this.gridPaint);
         canvas.drawLine((float)(thirdWidth * 2), 0.0F, (float)(thirdWidth * 2), (float)canvas.getHeight(), this.gridPaint);
         canvas.drawLine(0.0F, (float)thirdHeight, (float)canvas.getWidth(), (float)thirdHeight, this.gridPaint);
         canvas.drawLine(0.0F, (float)(thirdHeight * 2), (float)canvas.getWidth(), (float)(thirdHeight * 2), this.gridPaint);
      }
   }

   @Override
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
   }
}
