/*
 * Fills the whole view with a pill shape whose corner radius is half its height, in a color read
 * once from the layout attributes.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.res2.ResourceIdsOne;

public class RoundBcView extends View {
   public int bgColor;
   public RectF rect;
   public Paint paint;

   public RoundBcView(Context context, AttributeSet attributeSet) {
      this(context, attributeSet, 0);
   }

   public RoundBcView(Context context, AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);
      this.bgColor = Color.BLACK;
      this.rect = new RectF();
      if (attributeSet != null) {
         // When an attribute set is present, the black default is replaced by this attribute's
         // value, or by the parsed fallback if the attribute is absent.
         this.bgColor = attributeSet.getAttributeIntValue(ResourceIdsOne.idSingle, Color.parseColor("#88000000"));
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (this.rect.width() != canvas.getWidth() || this.rect.height() != canvas.getHeight()) {
         this.rect.right = canvas.getWidth();
         this.rect.bottom = canvas.getHeight();
      }
      // The paint is created on the first draw, so later bgColor changes are not shown.
      if (this.paint == null) {
         this.paint = new Paint();
         this.paint.setAntiAlias(true);
         this.paint.setColor(this.bgColor);
      }
      // Integer division: a 45 px tall view gets a 22 px radius.
      canvas.drawRoundRect(this.rect, (float) (getHeight() / 2), (float) (getHeight() / 2), this.paint);
   }
}
