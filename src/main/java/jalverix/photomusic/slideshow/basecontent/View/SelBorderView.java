package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.util3.AppConfig;

/**
 * Border drawn over the rounded image, only while shown is true.
 */
public class SelBorderView extends RoundImageView {
   public Paint paint;
   public RectF rect2;
   public Float round;
   public String path2;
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
      this.paint.setColor(-1);
      this.paint.setStrokeWidth(AppConfig.density * 2.0F);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setAntiAlias(true);
      this.paint.setStrokeJoin(Paint.Join.ROUND);
      // 3dp corner radius for the rounded-rectangle border.
      this.round = AppConfig.density * 3.0F;
      this.rect2 = new RectF();
      this.rect2.top = 0.0F;
      this.rect2.left = 0.0F;
   }

   public String getPath() {
      return this.path2;
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      this.rect2.right = (float)canvas.getWidth();
      this.rect2.bottom = (float)canvas.getHeight();
      if (this.rect2 != null && this.shown) {
         // When not round, a plain rectangular border is drawn.
         if (!this.isRound) {
            canvas.drawRect(this.rect2, this.paint);
            return;
         }
         // The circle is inset 1dp, half the default 2dp stroke, so the ring stays inside the view
         // height.
         if (AppConfig.isSliderBranding) {
            canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), (float) (this.getHeight() / 2) - AppConfig.density * 1.0F, this.paint);
         } else {
            canvas.drawRoundRect(this.rect2, this.round, this.round, this.paint);
         }
      }
   }

   public void setColor(int x) {
      this.paint.setColor(x);
      this.invalidate();
   }

   /**
    * There is no invalidate here, so the change shows on the next draw.
    */
   public void setIsRound(boolean b) {
      this.isRound = b;
   }

   public void setIsshow(boolean b) {
      this.shown = b;
      this.invalidate();
   }

   @Override
   public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
      super.setLayoutParams(layoutParams);
   }

   /**
    * The path is only stored for getPath and plays no part in drawing.
    */
   public void setPath(String string) {
      this.path2 = string;
   }

   /**
    * The width is in dp, e.g. 2 at density 3 gives a 6px stroke.
    */
   public void setwidth(int i) {
      this.paint.setStrokeWidth(AppConfig.density * (float)i);
      this.invalidate();
   }
}
