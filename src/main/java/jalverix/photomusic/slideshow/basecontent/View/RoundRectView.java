/*
 * Image view that strokes a rounded-rectangle outline over its image. When selected, it fills the
 * whole canvas with selectedColor.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.util3.AppConfig;

public class RoundRectView extends ImageView {
   public int selectedColor;
   public boolean selected = false;
   public RectF rect;
   public Float radius;
   public Paint paint;

   public RoundRectView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.initPaint();
   }

   public final void initPaint() {
      Color.parseColor("#ff0d0d0d");
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      selectedColor = Color.parseColor("#88000000");
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      // The radius starts at 0, giving square corners until setRound is called. The stroke width
      // stays at the paint default until setwidth is called.
      radius = AppConfig.density * 0.0F;
   }

   @Override
   public void onDraw(Canvas canvas) {
      System.currentTimeMillis();
      super.onDraw(canvas);
      // rect is sized from the canvas when its width is non-zero and is resized whenever the
      // canvas size changes.
      if (canvas.getWidth() != 0 && (rect == null || rect.right != canvas.getWidth()
            || rect.bottom != canvas.getHeight())) {
         rect = new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
      }

      // rect stays null until a draw with non-zero width, so no outline is drawn before then.
      if (rect != null) {
         canvas.drawRoundRect(rect, radius, radius, paint);
      }

      // The overlay is drawn after the outline, so it covers the outline as well as the image.
      if (selected) {
         canvas.drawColor(selectedColor);
      }
   }

   public void setColor(int color) {
      paint.setColor(color);
   }

   public void setIssel(boolean selected) {
      this.selected = selected;
      // postInvalidate lets this be called off the UI thread. setRound and setColor do not trigger
      // a redraw on their own.
      postInvalidate();
   }

   public void setRound(Float radius) {
      this.radius = radius;
   }

   public void setwidth(float widthDp) {
      paint.setStrokeWidth(AppConfig.density * widthDp);
   }
}
