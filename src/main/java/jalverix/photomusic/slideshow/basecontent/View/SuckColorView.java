/*
 * Indicator that paints a background drawable over the whole view, plus a thick ring whose color
 * becomes the chosen color. isSucked reports whether a color has been set.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import lib.util.DensityUtils;

import app.res2.ResourceIdsMain;

public class SuckColorView extends RelativeLayout {
   public Paint ringPaint;
   public Drawable drawable;
   public Rect rect;
   public boolean hasColor;

   public SuckColorView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.initView();
   }

   public void initView() {
      this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.ringPaint.setColor(Color.BLACK);
      this.ringPaint.setStyle(Paint.Style.STROKE);
      // The ring is stroked 9 dp wide at a 45.8 dp radius around the view's center, and starts out
      // black.
      this.ringPaint.setStrokeWidth(DensityUtils.dpToPx(9.0F));
      this.drawable = this.getResources().getDrawable(ResourceIdsMain.suckColorBg, null);
   }

   public boolean isSucked() {
      return this.hasColor;
   }

   @Override
   public void draw(Canvas canvas) {
      // The drawable and the ring are drawn after super.draw, so they appear over any child views.
      super.draw(canvas);
      // Drawable bounds are set at the first draw and again whenever the view size changes.
      if (this.rect == null || this.rect.width() != this.getWidth() || this.rect.height() != this.getHeight()) {
         this.rect = new Rect(0, 0, this.getWidth(), this.getHeight());
         this.drawable.setBounds(this.rect);
      }

      this.drawable.draw(canvas);
      canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), DensityUtils.dpToPx(45.8F), this.ringPaint);
   }

   public void setSuckColor(int color) {
      // hasColor is set on the first call, and nothing here resets it.
      this.hasColor = true;
      this.ringPaint.setColor(color);
      this.invalidate();
   }
}
