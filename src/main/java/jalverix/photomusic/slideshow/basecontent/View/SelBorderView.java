/*
 * Image view that adds a selection border over RoundImageView's clipped image. While shown, round
 * mode strokes a circle under the slider-branding flag and a rounded rectangle with 3 dp corners
 * otherwise. Non-round mode strokes the full rectangle. It also carries a file path, which it only
 * stores and returns.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.util3.AppConfig;

public class SelBorderView extends RoundImageView {
   public Paint paint;
   public RectF borderRect;
   public Float round;
   public String filePath;
   public boolean shown;
   public boolean isRound;

   public SelBorderView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.shown = false;
      this.isRound = false;
      this.initPaint();
   }

   private void initPaint() {
      this.paint = new Paint();
      this.paint.setColor(Color.WHITE);
      // The 2*density stroke is centered on the canvas edge, so only its inner half lies inside
      // the view.
      this.paint.setStrokeWidth(AppConfig.density * 2.0F);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setAntiAlias(true);
      this.paint.setStrokeJoin(Paint.Join.ROUND);
      this.round = AppConfig.density * 3.0F;
      this.borderRect = new RectF();
      this.borderRect.top = 0.0F;
      this.borderRect.left = 0.0F;
   }

   public String getPath() {
      return this.filePath;
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // The border rectangle follows the canvas size on every draw; its left and top stay at 0.
      this.borderRect.right = canvas.getWidth();
      this.borderRect.bottom = canvas.getHeight();
      if (this.borderRect != null && this.shown) {
         if (!this.isRound) {
            canvas.drawRect(this.borderRect, this.paint);
            return;
         }
         if (AppConfig.isSliderBranding) {
            canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), (float) (this.getHeight() / 2) - AppConfig.density * 1.0F, this.paint);
         } else {
            canvas.drawRoundRect(this.borderRect, this.round, this.round, this.paint);
         }
      }
   }

   public void setColor(int color) {
      this.paint.setColor(color);
      this.invalidate();
   }

   public void setIsRound(boolean isRound) {
      // Unlike setIsshow and setColor, this does not invalidate, so the change shows at the next
      // redraw.
      this.isRound = isRound;
   }

   public void setIsshow(boolean shown) {
      this.shown = shown;
      this.invalidate();
   }

   @Override
   public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
      super.setLayoutParams(layoutParams);
   }

   public void setPath(String path) {
      this.filePath = path;
   }

   public void setwidth(int widthDp) {
      this.paint.setStrokeWidth(AppConfig.density * widthDp);
      this.invalidate();
   }
}
