package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for android-gif-drawable's GifDrawable (the library is served, but its decoder is
 * native and does not load here). Decodes the GIF with Android's own ImageDecoder, which animates
 * its frames on a device, and reads the size and the total frame time from the GIF's own blocks.
 * Data that is not a GIF throws IOException, as the library does.
 */
public class GifDrawable extends Drawable implements Animatable {

    public final Drawable frames;
    public final int width;
    public final int height;
    public final int duration;
    public final int numberOfFrames;

    public GifDrawable(Resources res, int id) throws IOException {
        this(readAll(res.openRawResource(id)));
    }

    public GifDrawable(File file) throws IOException {
        this(readAll(new FileInputStream(file)));
    }

    public GifDrawable(byte[] data) throws IOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        width = (data[6] & 0xff) | (data[7] & 0xff) << 8;
        height = (data[8] & 0xff) | (data[9] & 0xff) << 8;
        duration = totalDelay(data);
        numberOfFrames = frameCount(data);
        frames = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
        frames.setBounds(0, 0, width, height);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Sum of the frames' delays in ms, from the graphic control extensions; 0 for a still image. */
    public static int totalDelay(byte[] d) throws IOException {
        return walk(d, false);
    }

    public static int frameCount(byte[] d) throws IOException {
        return walk(d, true);
    }

    /** Walks the GIF's blocks; gives the frame count, or the frames' total delay. */
    public static int walk(byte[] d, boolean count) throws IOException {
        int p = 13;
        if ((d[10] & 0x80) != 0) {
            p += 3 * (1 << ((d[10] & 7) + 1));
        }
        int total = 0;
        int frameCount = 0;
        while (p < d.length) {
            int b = d[p] & 0xff;
            if (b == 0x3B) {
                break;
            } else if (b == 0x21) {
                if (p + 5 < d.length && (d[p + 1] & 0xff) == 0xF9) {
                    total += ((d[p + 4] & 0xff) | (d[p + 5] & 0xff) << 8) * 10;
                }
                p = skipBlocks(d, p + 2);
            } else if (b == 0x2C) {
                frameCount++;
                int flags = d[p + 9] & 0xff;
                p += 10;
                if ((flags & 0x80) != 0) {
                    p += 3 * (1 << ((flags & 7) + 1));
                }
                p = skipBlocks(d, p + 1);
            } else {
                throw new IOException("broken GIF");
            }
        }
        return count ? frameCount : frameCount > 1 ? total : 0;
    }

    public static int skipBlocks(byte[] d, int p) {
        while (p < d.length && d[p] != 0) {
            p += (d[p] & 0xff) + 1;
        }
        return p + 1;
    }

    public int getDuration() {
        return duration;
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    /** The frame as a bitmap of the GIF's size (this stand-in draws the decoded image as it stands). */
    public android.graphics.Bitmap seekToFrameAndGet(int frameIndex) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        frames.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        frames.draw(canvas);
        return bitmap;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        frames.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
    }

    @Override
    public void stop() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return frames instanceof Animatable && ((Animatable) frames).isRunning();
    }
}
