/*
 * Draws an animated sticker into the static displayRect and moves on one frame on each onDraw. In
 * list mode, set by setImagePaths, each frame is its own bitmap and non-square frames are
 * letterboxed. In split mode, set by loadSticker, one sprite sheet is cut up using the layout from
 * AppConfig.loadSpriteFrames. displayRect is shared by every instance and must be set before
 * either load method copies it. Frames advance only when something calls invalidate.
 */
package jalverix.photomusic.slideshow.baselibs.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.logging.Logger;

import java.io.InputStream;

import app.log.CrashLogger;
import app.util3.AppConfig;
import app.util3.SampledBitmapLoader;

public class StickergifView extends View
{
    public StickergifView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * List-mode frames. An entry left null by a failed decode is not drawn, but the frame index
     * still moves past it.
     */
    public Bitmap[] frames;
    /**
     * Incremented before each draw, so after a reset to 0 the first frame drawn is index 1, or
     * index 0 when there is only one frame.
     */
    public int frameIndex = 0;
    public String[] paths;
    /**
     * Downsampling factor for decoding. In split mode it also divides the source coordinates,
     * because the sheet is decoded at 1/sampleSize.
     */
    public int sampleSize = 1;
    public static RectF displayRect;
    public boolean splitMode = false;
    public String imagePath;
    /**
     * Layout read by onDraw: [0] and [1] are the source width and height. Each frame then has x,
     * y, width and height on the sheet, followed by the x and y where it is placed.
     */
    public int[] splitInfo = null;
    public Rect srcRect;
    public RectF drawRect;
    public int frameCount;

    public void loadSticker(String imagePath, String pathInfo)
    {
        splitMode = true;
        splitInfo = null;
        this.imagePath = imagePath;
        // Split mode always decodes the sheet at half size, whatever setJiange chose.
        sampleSize = 2;
        if (srcRect == null)
        {
            srcRect = new Rect();
        }
        if (drawRect == null)
        {
            // Copied only when absent; onDraw overwrites all four edges before each draw.
            drawRect = new RectF(displayRect);
        }
        if (TextUtils.isEmpty(pathInfo))
        {
            String message = "split sticker error:path empty,image=" + imagePath;
            CrashLogger.writeLog(message);
            Logger.log(message);
            return;
        }

        splitInfo = AppConfig.loadSpriteFrames(pathInfo);

        if (splitInfo == null || splitInfo.length == 0)
        {
            String message = "split sticker error:splitinfo empty,pathinfo=" + pathInfo;
            CrashLogger.writeLog(message);
            Logger.log(message);
            return;
        }
        // This decode only checks that the sheet loads; onDraw decodes it again with the same path
        // and sample size.
        Bitmap bitmap = SampledBitmapLoader.loadBitmapSampled(imagePath, true, sampleSize);
        if (bitmap == null || bitmap.isRecycled())
        {
            String message = "split sticker error:bitmap=null";
            CrashLogger.writeLog(message);
            Logger.log(message);
            splitInfo = null;
            return;
        }
        frameIndex = 0;
        // The first two entries hold the source size; each frame then takes six entries
        int frameInfoLength = splitInfo.length - 2;
        // Example: 20 entries give 18 / 6 = 3 frames. Leftover entries short of a full frame are
        // ignored.
        frameCount = frameInfoLength / 6;
    }

    public void setImagePaths(String[] paths, boolean decodeSimpler)
    {
        splitMode = false;
        if (paths == null || paths.length == 0)
        {
            frames = null;
            return;
        }
        // The same array object skips reloading; a different array with equal contents reloads.
        if (paths == this.paths)
        {
            return;
        }
        this.paths = paths;
        frames = null;
        // Asset paths under "test/" load only the first path, at full size, as a single frame.
        if (paths[0].startsWith("test/"))
        {
            frames = new Bitmap[1];
            InputStream inputStream = null;
            try
            {
                inputStream = AppConfig.appContext.getAssets().open(paths[0]);
                frames[0] = BitmapFactory.decodeStream(inputStream);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            frames = new Bitmap[paths.length];
            if (decodeSimpler)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(paths[0], options);
                // Example: a 600x400 first frame, with dpToPx(60) at 180 px, gives 600 / 180 = 3.
                // Without decodeSimpler, the sampleSize from setJiange or an earlier load is kept.
                sampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / (AppConfig.dpToPx(60.0F)));
            }
            for (int i = 0; i < paths.length; i++)
            {
                Bitmap bitmap = SampledBitmapLoader.loadBitmapSampled(paths[i], decodeSimpler, sampleSize);
                frames[i] = bitmap;
            }
        }

        // Cleared so that square or unloaded frames fill displayRect directly.
        drawRect = null;
        if (frames[0] != null && !frames[0].isRecycled() && frames[0].getWidth() != frames[0].getHeight())
        {
            drawRect = new RectF(displayRect);
            float rateW = frames[0].getWidth();
            float rateH = frames[0].getHeight();
            // Example: a 200x100 frame in a 400x400 displayRect gives rateH 0.5 and d 0.25, so the
            // frame is drawn from top 100 to bottom 300 at full width.
            if (rateW > rateH)
            {
                rateH = rateH / rateW;
                float d = (1 - rateH) / 2;
                drawRect.top = displayRect.height() * (d);
                drawRect.bottom = displayRect.height() * (1 - d);
            }
            else
            {
                rateW = rateW / rateH;
                float d = (1 - rateW) / 2;
                drawRect.left = displayRect.width() * (d);
                drawRect.right = displayRect.width() * (1 - d);
            }
        }

        frameIndex = 0;

        // Redraws only when the view is on screen.
        if (isShown())
        {
            invalidate();
        }
    }

    public void setJiange(int interval)
    {
        // An interval below 80 decodes at half resolution and anything else at full. This affects
        // only later loads.
        sampleSize = interval < 80 ? 2 : 1;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (splitMode)
        {
            if (splitInfo == null || splitInfo.length == 0 || TextUtils.isEmpty(imagePath))
            {
                return;
            }
            Bitmap bitmap = SampledBitmapLoader.loadBitmapSampled(imagePath, true, sampleSize);
            frameIndex++;
            // Keeps the modulo below from dividing by zero.
            if (frameCount == 0)
            {
                frameCount = 1;
            }
            frameIndex = frameIndex % frameCount;
            // Example: with 3 frames, frameIndex cycles 1, 2, 0, and frame 2 reads entries 14 to
            // 19.
            int index = frameIndex * 6 + 2;
            srcRect.left = splitInfo[index] / sampleSize;
            srcRect.top = splitInfo[index + 1] / sampleSize;
            srcRect.right = srcRect.left + splitInfo[index + 2] / sampleSize;
            srcRect.bottom = srcRect.top + splitInfo[index + 3] / sampleSize;

            // Scales from source to display. Example: a 1000-wide source in a 500-wide displayRect
            // gives 0.5, so a frame at x 200 with width 300 spans 100 to 250.
            float ratioW = displayRect.width() / splitInfo[0];
            float ratioH = displayRect.height() / splitInfo[1];
            drawRect.left = splitInfo[index + 4] * ratioW;
            drawRect.top = splitInfo[index + 5] * ratioH;
            drawRect.right = drawRect.left + splitInfo[index + 2] * ratioW;
            drawRect.bottom = drawRect.top + splitInfo[index + 3] * ratioH;
            canvas.drawBitmap(bitmap, srcRect, drawRect, null);
        }
        else
        {
            if (frames == null || frames.length == 0)
            {
                return;
            }

            frameIndex++;
            // Wraps around the frame list, so the animation loops.
            frameIndex = frameIndex % frames.length;
            Bitmap bitmap = frames[frameIndex];

            if (bitmap == null)
            {
                return;
            }
            try
            {

                // Without letterboxing, the frame fills all of displayRect.
                canvas.drawBitmap(bitmap, null, drawRect == null ? displayRect : drawRect, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
