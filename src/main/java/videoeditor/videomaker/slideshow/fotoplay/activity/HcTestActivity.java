/*
 * Builds collage images from a list of bitmaps and, when the screen opens, shows one made from the
 * images picked in the gallery. onCreate loads every selected path asynchronously, gathers the
 * results, and hands them to make_collage once the last load has succeeded or failed. make_collage
 * packs images into rows of equal height, lowering the row height by 10 until the rows fit, then
 * draws each row scaled to the output width. compositeBitmap instead lays images out on a square
 * grid of square cells.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.config2.ImageLoader;
import app.logging.Logger;
import lib.util.DensityUtils;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class HcTestActivity extends AppCompatActivity {
    /**
     * Rows of the last layout pass in row order, keyed by row position as a float (0.0, 1.0, ...);
     * make_collage replaces it on every pass, so after a call it holds the accepted layout.
     */
    public Map<Float, List<Bitmap>> coefs_lines;
    /**
     * Height estimate from the last pass of make_collage: the number of rows times the row height
     * plus gap.
     */
    public int out_height = 0;

    /**
     * in_height is the starting row height in pixels, and out_width and max_out_height set the
     * canvas size. Returns null for a null or empty list. Each pass of the loop is one trial
     * layout: a rejected pass lowers the row height by 10 and starts over, and the first accepted
     * pass is drawn and ends the loop.
     */
    public Bitmap make_collage(List<Bitmap> bitmaps, int out_width, int max_out_height, int in_height) {
        Bitmap bitmap;
        // 创建拼图
        if (bitmaps == null || bitmaps.size() == 0) {
            Logger.log("No images for collage found!");
            return null;
        }
        // Despite its name, in_width is the current row height that every image is scaled to.
        int in_width = in_height;
        int gap = DensityUtils.dpToPx(2);
        while (true) {
            List<Bitmap> clone_bitmaps = new ArrayList<>();
            clone_bitmaps.addAll(bitmaps);
            coefs_lines = new LinkedHashMap<>();
            List<Bitmap> bitmaps_line = new ArrayList<>();
            out_height = 0;
            int index = 0;
            float maxRatioWid = 0;
            int left = 0;
            Logger.log("------------again------------");
            Logger.log("init_height  = " + in_width);
            for (Bitmap bitmap1 : clone_bitmaps) {
                ++index;
                // Resize bitmap
                float ratio = (1.0f * in_width) / (1.0f * bitmap1.getHeight());
                Logger.log("bitmap.getHeight()  = " + bitmap1.getHeight());
                Logger.log("scale  = " + ratio);
                bitmap1 = BitmapAssets.scaleBitmap(bitmap1, (int) (bitmap1.getWidth() * ratio), (int) (bitmap1.getHeight() * ratio), false, 0);
                int w = bitmap1.getWidth();
                Logger.log("x = " + maxRatioWid);
                // The width check runs before the current image is added, so a line closes only
                // once its width already exceeds out_width. With out_width 1080 and the numbers
                // above, the fourth image opens a new line and the first line's width is 1512.
                if (maxRatioWid > out_width) {
                    // Lines are keyed by their position, so each line keeps its own entry.
                    coefs_lines.put((float) coefs_lines.size(), bitmaps_line);
                    bitmaps_line = new ArrayList<>();
                    Logger.log("line++");
                    maxRatioWid = 0;
                }
                // Each image adds its width and the gap. With a gap of 4 and widths of 500, the
                // running width is 504, then 1008, then 1512.
                maxRatioWid += w + gap;
                bitmaps_line.add(bitmap1);
            }
            coefs_lines.put((float) coefs_lines.size(), bitmaps_line);
            Logger.log("coefs_lines.size() = " + coefs_lines.size());
            if (coefs_lines.size() > 1) {
                // This fetches the last line through its own position key. A last line holding a
                // single image makes the pass retry with a smaller height.
                bitmaps_line = coefs_lines.get((float) (coefs_lines.size() - 1));
                if (bitmaps_line.size() > 1) {
                    // out_height was reset to 0 at the start of the pass, so this sets it to rows
                    // times (row height plus gap). At row height 300, a gap of 4 and 3 rows it is
                    // 912, which fits a maximum of 1080, while 4 rows give 1216 and force a retry
                    // at 290.
                    out_height += (in_width + gap) * coefs_lines.size();
                    if (out_height > max_out_height) {
                        in_width -= 10;
                        continue;
                    }
                    Logger.log("?????");
                } else {
                    in_width -= 10;
                    Logger.log("init_height = " + in_width);
                    continue;
                }
            } else {
                // A single row is accepted as soon as its estimated height fits; otherwise the row
                // height shrinks and the pass repeats.
                out_height += (in_width + gap) * coefs_lines.size();
                if (out_height > max_out_height) {
                    in_width -= 10;
                    continue;
                }
                Logger.log("!!!!!!!");
            }
            // create bitmap
            bitmap = Bitmap.createBitmap(out_width, max_out_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtils.dpToPx(2));
            float sum_height = 0;
            int sum_width = 0;
            index = 0;
            List<Float> lines_height = new ArrayList<>();
            for (Map.Entry<Float, List<Bitmap>> entry : coefs_lines.entrySet()) {
                left = 0;
                sum_width = 0;
                for (Bitmap b : entry.getValue()) {
                    sum_width += b.getWidth();
                }
                sum_height = 0;
                // sum_height totals the heights recorded for earlier rows, so each row starts
                // where the scaled rows above it end.
                for (float ff : lines_height) {
                    sum_height += ff;
                }
                // save and restore bracket each row so that one row's scale does not carry over to
                // the next.
                canvas.save();
                // A line narrower or wider than out_width is scaled to fill it about its own
                // top-left corner, so its left offsets scale and its top stays. With out_width
                // 1080 and sum_width 900, ratio1 is 1.2, and a row height of 300 records 360.
                if (sum_width != out_width) {
                    float ratio1 = (1.0f * out_width) / sum_width;
                    Logger.log("充满需要缩放的宽度比例 = " + ratio1);
                    float new_height = (in_width * 1.0f) * ratio1;
                    Logger.log("充满之后的高度 = " + new_height);
                    canvas.scale(ratio1, ratio1, 0, sum_height);
                    lines_height.add(new_height);
                } else {
                    lines_height.add(in_width * 1.0f);
                }
                // Offsets are in unscaled row coordinates; the canvas scale stretches both the
                // images and the gaps between them.
                for (Bitmap b : entry.getValue()) {
                    float top = sum_height;
                    Logger.log("top = " + top);
                    Logger.log("left = " + left);
                    canvas.drawBitmap(b, left, top, null);
                    left += b.getWidth() + gap;
                }
                canvas.restore();
                index++;
                Logger.log("index  = " + index);
            }
            break;
        }
        Logger.log("out_height = " + out_height);
        Logger.log("out_width = " + out_width);
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_test);
        // Reads the selection from GalleryActivity's static beans list; with an empty list no load
        // starts and no collage is shown.
        final ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
        final List<Bitmap> bits = new ArrayList<>();
        // A one-element array lets the anonymous callbacks raise the failure count, since captured
        // locals must be effectively final.
        final int[] failed = {0};
        List<Bitmap> temp2 = new ArrayList<>();
        List<Bitmap> temp1 = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            String path = beans.get(i).getPath();
            int widhei = ImageLoader.maxSize;
            // Each image is requested at half of ImageLoader.maxSize in both dimensions.
            ImageLoader.preloadBitmap(this, path, widhei / 2, widhei / 2, new ImageLoader.ImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // bits fills in the order the callbacks arrive, and that order becomes the
                    // order of images in the collage.
                    bits.add(bitmap);
                    // The collage is built only once every path has loaded or failed.
                    if (bits.size() + failed[0] == beans.size()) {
                        // The screen width serves as output width, maximum height and starting row
                        // height, which gives a square canvas. If every load failed, make_collage
                        // receives an empty list and returns null.
                        Bitmap bitmap1 = make_collage(bits, AppConfig.getScreenWidth(), AppConfig.getScreenWidth(), AppConfig.getScreenWidth());
                        ((ImageView) (findViewById(R.id.showimg))).setImageBitmap(bitmap1);
                    }
                }

                @Override
                public void onError(String error) {
                    failed[0]++;
                    if (bits.size() + failed[0] == beans.size()) {
                        Bitmap bitmap1 = make_collage(bits, AppConfig.getScreenWidth(), AppConfig.getScreenWidth(), AppConfig.getScreenWidth());
                        ((ImageView) (findViewById(R.id.showimg))).setImageBitmap(bitmap1);
                    }
                }
            });
        }

    }

    public Bitmap collagePic(int itemWidth, int itemHeight, int space, List<Bitmap> bitmaps) {
        Bitmap bitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);

        return bitmap;
    }

    /**
     * Draws bitmaps into a grid with as many rows as columns, k = ceil(sqrt(n)), on a totalWidth
     * by totalHeight canvas. bitmaps must be non-empty: with none, k is 0 and the cell-size
     * division throws ArithmeticException. For example, 5 images, width 1080 and spacing 10 give k
     * of 3 and cells of (1080 - 20) / 3 = 353 pixels.
     */
    public static Bitmap compositeBitmap(int totalWidth, int totalHeight, int spaceSize, List<Bitmap> bitmaps, List<Bitmap> bitmaps1) {
        int totalItem = bitmaps.size();
        int totalItemSqrt = (int) (Math.ceil(Math.sqrt(totalItem)));
        int itemHeightAndWidth = (totalWidth - (spaceSize * (totalItemSqrt - 1))) / totalItemSqrt;
        Logger.debug("wqs", "-->总高度=" + totalWidth + " 间距=" + spaceSize);
        Logger.debug("wqs", "-->行数=" + totalItemSqrt + " 列数=" + totalItemSqrt);
        Logger.debug("wqs", "-->item的高度和宽度=" + itemHeightAndWidth);
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int i = 0, j = 0;
        while (i < totalItemSqrt) {
            while (j < totalItemSqrt) {
                int index = i * totalItemSqrt + j;
                // Cells past the last image wrap around, so with 5 images and 9 cells, cells 5 to
                // 8 repeat images 0 to 3.
                if (index >= totalItem) {
                    index = index % totalItem;
                }
                // Each cell is offset by its column or row times the cell size plus spacing; at
                // 353 and 10, the third column starts at 726.
                int left = j * itemHeightAndWidth + spaceSize * j;
                int top = i * itemHeightAndWidth + spaceSize * i;
                Log.d("wqs", "-->第" + i + "行 第" + j + "列:left=" + left + " top=" + top);
                Bitmap itemBitmap = bitmaps.get(index);
                // Images are cropped from their top-left corner to at most the cell size, not
                // scaled, so a smaller image leaves part of its cell empty.
                itemBitmap = Bitmap.createBitmap(itemBitmap, 0, 0,
                        itemHeightAndWidth < itemBitmap.getWidth() ? itemHeightAndWidth : itemBitmap.getWidth(),
                        itemHeightAndWidth < itemBitmap.getHeight() ? itemHeightAndWidth : itemBitmap.getHeight());
                canvas.drawBitmap(itemBitmap, left, top, null);
                j++;
            }
            j = 0;
            i++;
        }
        return bitmap;
    }
}
