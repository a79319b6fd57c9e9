/*
 * Draws a background image stretched to fill the view, then paints a scaled logo centred over it
 * with SRC_IN compositing, so the logo shows only where background pixels are already present.
 * Both bitmaps and the logo scale are prepared once in the constructor, and onDraw reuses them on
 * every frame.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class HomeLogoView extends View {
    public Bitmap backgroundBitmap;
    public Bitmap logoBitmap;
    public Paint paint;
    public float scale;

    public HomeLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public final void init(Context context) {
        // A software layer gives SRC_IN in onDraw the background just drawn to blend against.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_logo_mask_bg);
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_logo_mask_logo);
        // The logo height ratio is multiplied by 1.6. For example, a 200-pixel logo on a 400-pixel
        // background gives 0.5 × 1.6 = 0.8.
        scale = (float) logoBitmap.getHeight() / backgroundBitmap.getHeight() * 1.6f;
        logoBitmap = Bitmap.createScaledBitmap(logoBitmap, (int) (logoBitmap.getWidth() * scale),
                (int) (logoBitmap.getHeight() * scale), false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(backgroundBitmap, null, dst, paint);
        canvas.restore();
        // Integer division centres the logo. For example, an 80-pixel logo on a 100-pixel
        // background shifts right by 10 pixels.
        canvas.save();

        // Center the logo over the background and draw it only where the background is opaque
        canvas.translate(-(logoBitmap.getWidth() - backgroundBitmap.getWidth()) / 2, -(logoBitmap.getHeight() - backgroundBitmap.getHeight()) / 2);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(logoBitmap, 0, 0, paint);
        // Without this reset, the next frame's background would draw with the same paint in SRC_IN
        // mode.
        paint.setXfermode(null);
        canvas.restore();
    }
}
