/*
 * Image view that clips itself to a rounded rectangle, paints a dark backdrop inside it, draws the
 * image, and can add a white circular ring on top. The corner radii are eight values, an x and a y
 * radius per corner, and default to 2 dp each.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util3.AppConfig;

public class RoundImageView extends AppCompatImageView {
   public float[] radii = new float[]{this.dpToPx(2.0F), this.dpToPx(2.0F), this.dpToPx(2.0F), this.dpToPx(2.0F), this.dpToPx(2.0F), this.dpToPx(2.0F), this.dpToPx(2.0F), this.dpToPx(2.0F)};
   public Path path;
   public RectF rect;
   public Paint strokePaint;
   public boolean hasSide;

   public RoundImageView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.init();
   }

   /**
    * Rounds to the nearest pixel: at density 2.75, 2 dp gives 5.5 + 0.5 = 6 px.
    */
   public final int dpToPx(float dp) {
      return (int)(this.getContext().getResources().getDisplayMetrics().density * dp + 0.5F);
   }

   public final void init() {
      this.path = new Path();
      this.rect = new RectF();
      this.strokePaint = new Paint();
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setColor(Color.WHITE);
      this.strokePaint.setStrokeWidth(AppConfig.density * 2.0F);
   }

   @Override
   public void onDraw(Canvas canvas) {
      int width = canvas.getWidth();
      int height = canvas.getHeight();
      this.rect.set(0.0F, 0.0F, width, height);
      this.path.reset();
      this.path.addRoundRect(this.rect, this.radii, Path.Direction.CW);
      // Clipping before super.onDraw confines both the backdrop and the image to the rounded
      // shape.
      canvas.clipPath(this.path);
      canvas.drawColor(Color.parseColor("#1B1B1B"));
      super.onDraw(canvas);
      if (this.hasSide) {
         float centerX = (float) (width / 2);
         // The stroke is 2*density wide and centered on a radius of half the width minus density.
         // That puts the ring's outer edge exactly on the view's left and right sides.
         canvas.drawCircle(centerX, (float) (height / 2), centerX - AppConfig.density * 1.0F, this.strokePaint);
      }
   }

   public void setIshasside(boolean hasSide) {
      this.hasSide = hasSide;
      this.invalidate();
   }

   /**
    * Neither setRids overload invalidates, so new radii appear at the next redraw.
    */
   public void setRids(float[] radii) {
      this.radii = radii;
   }

   public void setRids(float dp) {
      this.radii = new float[]{this.dpToPx(dp), this.dpToPx(dp), this.dpToPx(dp), this.dpToPx(dp), this.dpToPx(dp), this.dpToPx(dp), this.dpToPx(dp), this.dpToPx(dp)};
   }
}
