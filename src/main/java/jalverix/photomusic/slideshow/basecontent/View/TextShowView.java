/*
 * Draws a small label bubble: a 36 dp wide rounded rectangle with a downward triangular pointer,
 * centered on centerX, with text centered inside. A 500 ms animator fades bubble and text from
 * alpha 255 to 0. Each animation update invalidates, onDraw uses the animated value as alpha, and
 * the end listener clears animating and hides the view. The caller sets the public text and
 * centerX fields and starts the fade.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.util3.AppConfig;

public class TextShowView extends View {
   public ValueAnimator animator;
   public boolean animating;
   public Paint textPaint;
   public String text;
   public int textColor = Color.BLACK;
   public int bubbleColor = Color.WHITE;
   public RectF bubbleRect;
   public Path arrowPath;
   public int halfWidth;
   public int cornerRadius;
   public float centerX;
   public float textBaseline;

   public TextShowView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.halfWidth = AppConfig.dpToPx(18.0F);
      this.animating = false;
      this.cornerRadius = AppConfig.dpToPx(2.0F);
      // -1 marks the baseline offset as not yet measured. It is computed once, at the first draw,
      // using the paint's text size.
      this.textBaseline = -1.0F;
      this.init();
   }

   public final void init() {
      this.textPaint = new Paint();
      this.textPaint.setAntiAlias(true);
      this.textPaint.setTypeface(AppConfig.fontDefault);
      this.textPaint.setTextAlign(Paint.Align.CENTER);
      this.textPaint.setTextSize(AppConfig.dpToPx(12.0F));
      this.animator = new ValueAnimator();
      this.animator.setDuration(500L);
      this.animator.setIntValues(255, 0);
      this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator valueAnimator) {
            TextShowView.this.invalidate();
         }
      });
      this.animator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            TextShowView.this.animating = false;
            TextShowView.this.setVisibility(GONE);
         }

         @Override
         public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
            TextShowView.this.animating = true;
         }
      });
      this.bubbleRect = new RectF();
      this.bubbleRect.top = AppConfig.dpToPx(1.0F);
      this.bubbleRect.bottom = AppConfig.dpToPx(20.0F);
      this.arrowPath = new Path();
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (!TextUtils.isEmpty(this.text)) {
         int alpha = 255;
         if (this.animating && this.animator != null) {
            // The animated value is read only while animating is true, which the start listener
            // sets. At 0 the view hides before anything is drawn.
            alpha = (Integer)this.animator.getAnimatedValue();
            if (alpha == 0) {
               this.setVisibility(GONE);
               return;
            }
         }

         this.bubbleRect.left = this.centerX - this.halfWidth;
         this.bubbleRect.right = this.centerX + this.halfWidth;
         // One paint serves both bubble and text, so color, alpha and style are reset before each
         // use.
         this.textPaint.setColor(this.bubbleColor);
         this.textPaint.setAlpha(alpha);
         this.textPaint.setStyle(Paint.Style.FILL);
         canvas.drawRoundRect(this.bubbleRect, this.cornerRadius, this.cornerRadius, this.textPaint);
         this.arrowPath.reset();
         // The triangle's base spans cornerRadius on each side of centerX along the bubble's
         // bottom edge, and its tip sits cornerRadius below that edge.
         this.arrowPath.moveTo(this.centerX - this.cornerRadius, this.bubbleRect.bottom);
         this.arrowPath.lineTo(this.centerX + this.cornerRadius, this.bubbleRect.bottom);
         this.arrowPath.lineTo(this.centerX, this.bubbleRect.bottom + this.cornerRadius);
         this.arrowPath.close();
         canvas.drawPath(this.arrowPath, this.textPaint);
         if (this.textBaseline == -1.0F) {
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            // Shifts the baseline by -(top + bottom) / 2 so the glyphs center on the bubble. For
            // top -30 and bottom 8, the offset is 15 - 4 = 11.
            this.textBaseline = -fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F;
         }

         this.textPaint.setColor(this.textColor);
         this.textPaint.setAlpha(alpha);
         this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
         canvas.drawText(this.text, this.bubbleRect.centerX(), this.bubbleRect.centerY() + this.textBaseline, this.textPaint);
      }
   }
}
