/*
 * Draws one timed sticker layer in one of two modes, chosen by the constructor. Built from a base
 * name, it cuts a single image into four corners and four edge strips, caches them under keys
 * derived from the name, and draws them as a border that fits any canvas size. Built from image
 * paths, it steps through them as animation frames, choosing the frame from StickerItem's shared
 * clock and frameDuration. isActiveAtCurrentTime checks the start and stop times in info and
 * controls both updateFrame and draw. When an animation type is set, draw fades the paint alpha
 * over at most the last second before the stop time.
 */
package app.sticker.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManager;

import app.logging.Logger;
import app.util3.AppConfig;
import app.util3.BitmapFileCache;
import app.util3.ResourceBitmapCache;
import sticker.item.StickerItem;

public class FrameSticker extends StickerItem {
    /**
     * Photo-directory path of the frame image, or null when the sticker is built from image paths;
     * in that case draw never uses the border branch.
     */
    public String baseName;
    /**
     * Cache keys of the eight border pieces, indexed 0 to 7 as lt, rt, rb, lb, cl, ct, cr and cb;
     * draw places them in the same order.
     */
    public String[] framePaths;
    /**
     * Side length in pixels of each drawn corner, set by buildFramePaths; it stays 0 if the frame
     * image never loads.
     */
    public int cornerSize;
    /**
     * When true, setImagePaths puts the photo directory in front of every path.
     */
    public boolean prefixed = false;
    public String[] imagePaths;
    /**
     * Milliseconds each animation frame is shown; getFrameLength also returns this value.
     */
    public int frameDuration = 100;
    public boolean mirrored = false;
    public FrameHisInfo info;
    public boolean stretched = false;
    /**
     * These debug fields are static, so they are shared by every instance; when debugEnabled is
     * set, draw enlarges the border area.
     */
    public static boolean debugEnabled = false;
    public static int debugPaddingX, debugPaddingY;


    public FrameSticker(String baseName, int level, FrameHisInfo info) {
        super(level);
        this.baseName = BitmapFileCache.getPhotoDir() + baseName;
        this.info = info;
        buildFramePaths();
    }

    /**
     * A sticker is inactive when info is null or its id is -1. A stop time of -1 means it is
     * active with no end. Otherwise it is active for start ≤ current time ≤ stop with both ends
     * included, so a 1000–3000 sticker is still active at exactly 3000 ms.
     */
    @Override
    public boolean isActiveAtCurrentTime() {
        boolean active = false;
        if (info != null && info.getId() != -1) {

            if (info.getStoptime() == -1) {
                return true;
            } else if (StickerItem.getCurrentTime() >= info.getStarttime() && StickerItem.getCurrentTime() <= info.getStoptime()) {
                active = true;
            }
        }
        return active;
    }

    public FrameSticker(String[] imagePaths, int level, boolean prefixed, FrameHisInfo info) {
        super(level);
        this.prefixed = prefixed;
        this.info = info;
        setImagePaths(imagePaths);
    }

    /**
     * Copies the region pos of src into a new ARGB_8888 bitmap of the same size and caches that
     * bitmap under key. pos must have a positive width and height, because Bitmap.createBitmap
     * rejects zero sizes.
     */
    public final void savePiece(String key, Bitmap src, Rect pos) {
        Bitmap piece = Bitmap.createBitmap(pos.width(), pos.height(), Bitmap.Config.ARGB_8888);
        Rect dest = new Rect(0, 0, piece.getWidth(), piece.getHeight());
        new Canvas(piece).drawBitmap(src, pos, dest, null);
        ResourceBitmapCache.putBitmap(key, piece);
    }

    /**
     * Scales the whole piece into pos using the sticker's paint.
     */
    public final void drawPiece(Bitmap piece, Rect pos, Canvas canvas, int canvasWidth, int canvasHeight) {
        final Rect dest = new Rect(0, 0, piece.getWidth(), piece.getHeight());
        canvas.drawBitmap(piece, dest, pos, paint);
    }

    public String getBaseName() {
        return this.baseName;
    }

    public FrameHisInfo getFrameInfo() {
        return this.info;
    }

    public String[] getImagePaths() {
        return this.imagePaths;
    }


    public boolean isStretched() {
        return stretched;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setStretched(boolean stretched) {
        this.stretched = stretched;
    }


    public void setFrameDuration(int frameDuration) {
        this.frameDuration = frameDuration;
    }

    /**
     * A null or empty array is ignored, and the earlier paths and bitmap stay in place. The method
     * also loads the frame for the current time straight away and takes width and height from it.
     * At 1250 ms with the default 100 ms duration and four paths, the index is 12 % 4 = 0.
     */
    public void setImagePaths(String[] imagePaths) {
        if (imagePaths == null || imagePaths.length == 0)
            return;
        this.imagePaths = imagePaths.clone();
        // The prefix is written into the cloned array, so the caller's array keeps its short
        // names.
        if (prefixed) {
            for (int i = 0; i < this.imagePaths.length; i++) {
                String path = imagePaths[i];
                path = BitmapFileCache.getPhotoDir() + path;
                this.imagePaths[i] = path;
            }
        }

        bitmap = ResourceBitmapCache.getBitmapSampled(this.imagePaths[StickerItem.getCurrentTime() / this.frameDuration % this.imagePaths.length], prefixed);
        if (bitmap != null && !bitmap.isRecycled()) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

    }

    public void setMirrored(boolean isMirrored) {
        this.mirrored = isMirrored;
    }

    // Cuts the frame image into its four corners and four edges and caches each piece under its key.
    public final void buildFramePaths() {
        // The keys are set before the image loads, so draw can look them up even when loading
        // fails.
        framePaths = new String[8];
        framePaths[0] = baseName + "framelt";
        framePaths[1] = baseName + "framert";
        framePaths[2] = baseName + "framerb";
        framePaths[3] = baseName + "framelb";
        framePaths[4] = baseName + "framecl";
        framePaths[5] = baseName + "framect";
        framePaths[6] = baseName + "framecr";
        framePaths[7] = baseName + "framecb";

        int separator = 12;
        // If the image cannot be loaded, no pieces are cached and cornerSize keeps its old value;
        // draw then retries the build on each call.
        Bitmap bmp = ResourceBitmapCache.loadBitmap(baseName, true, 1);

        if (bmp == null) {
            return;
        }
        // Only the width is measured. Width minus 12 is split into two equal corner sides with a
        // 12 px strip left between them. For a 300 px wide image, size = 144 and offset = 156. The
        // corners are then 144 px squares and the edges are 12 px strips, e.g. ct spans x 144–156
        // and y 0–144. The bottom pieces run to the image's own height.
        int size = (bmp.getWidth() - separator) / 2;
        int offset = bmp.getWidth() - size;
        // A third of the corner side is treated as dp, e.g. size 144 gives 48 dp, which is then
        // converted to pixels. Integer division drops any remainder.
        cornerSize = AppConfig.dpToPx(size / 3);
//lt
        final Rect pos = new Rect(0, 0, size, size);
        savePiece(framePaths[0], bmp, pos);
//rt
        final Rect pos2 = new Rect(offset, 0, bmp.getWidth(), size);
        savePiece(framePaths[1], bmp, pos2);
//rb
        final Rect pos3 = new Rect(offset, offset, bmp.getWidth(), bmp.getHeight());
        savePiece(framePaths[2], bmp, pos3);
//lb
        final Rect pos4 = new Rect(0, offset, size, bmp.getHeight());
        savePiece(framePaths[3], bmp, pos4);
//cl
        final Rect pos5 = new Rect(0, size, size, offset);
        savePiece(framePaths[4], bmp, pos5);
//ct
        final Rect pos6 = new Rect(size, 0, offset, size);
        savePiece(framePaths[5], bmp, pos6);
//cr
        final Rect pos8r = new Rect(offset, size, bmp.getWidth(), offset);
        savePiece(framePaths[6], bmp, pos8r);
//cb
        final Rect pos8 = new Rect(size, offset, offset, bmp.getHeight());
        savePiece(framePaths[7], bmp, pos8);
    }

    @Override
    public void updateFrame() {
        // The frame index follows the shared clock, e.g. at 2350 ms with 100 ms frames and five
        // paths, 23 % 5 = 3. While the sticker is inactive, the last loaded bitmap is kept.
        if (imagePaths != null && imagePaths.length >= 1) {
            if (StickerItem.paused) {
                if (isActiveAtCurrentTime()) {
                    bitmap = ResourceBitmapCache.getBitmapSampled(imagePaths[StickerItem.getCurrentTime() / frameDuration % imagePaths.length], prefixed);
                }
            }

            if (isActiveAtCurrentTime()) {
                bitmap = ResourceBitmapCache.getBitmapSampled(imagePaths[StickerItem.getCurrentTime() / frameDuration % imagePaths.length], prefixed);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The frame is refreshed before the activity check so the bitmap matches the current time.
        updateFrame();
        if (isActiveAtCurrentTime()) {
            // info is non-null here, because isActiveAtCurrentTime only returns true when info
            // exists.
            if (info.getAnimtype() != -1) {
                if (info.getStoptime() != -1 && StickerItem.getCurrentTime() > info.getStoptime() - 1000) {
                    // Example: with start 0 and stop 5000 at 4500 ms, duration is 1000 and alphaps
                    // is 500, so getvalue is asked for 500 ms into a 1000 ms window. The first
                    // value it returns, times 255, becomes the alpha. A sticker lasting 600 ms
                    // gets a window that covers its whole lifetime.
                    int duration = Math.min(info.getStoptime() - info.getStarttime(), 1000);
                    int alphaps = StickerItem.getCurrentTime() - (info.getStoptime() - duration);
                    float fsdps = StickerAnimaitemManager.getvalue(info.getAnimtype(), duration, alphaps)[0];
                    int alphasdas = (int) (fsdps * 255);
                    paint.setAlpha(alphasdas);
                } else
                    paint.setAlpha(255);
            } else {
                paint.setAlpha(255);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                // Stretched takes precedence over mirrored; a stretched bitmap fills the canvas
                // with neither paint nor matrix.
                if (isStretched()) {
                    RectF dstRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                    canvas.drawBitmap(bitmap, null, dstRect, null);
                } else if (isMirrored()) {
                    canvas.save();
                    // Flips the image horizontally around the canvas centre; save and restore keep
                    // the flip from reaching later drawing.
                    canvas.scale(-1, 1, canvas.getWidth() / 2, 0);
                    canvas.drawBitmap(bitmap, matrix, paint);
                    canvas.restore();
                } else {
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            } else if (!TextUtils.isEmpty(baseName)) {
                int x = canvas.getWidth();
                int y = canvas.getHeight();
                if (debugEnabled) {
                    // With debug on, the border area becomes four times the canvas size minus
                    // twice the padding, e.g. 270 wide with padding 30 gives 1020.
                    x = x * 4 - debugPaddingX * 2;
                    y = y * 4 - debugPaddingY * 2;
                    Logger.log(debugPaddingX + "  " + debugPaddingY);
                    Logger.log(x + "  " + y);
                }

                // Corners are cornerSize squares pinned to the four corners, and the edges stretch
                // between them. On a 1080×1920 canvas with cornerSize 144, ct covers x 144–936 and
                // y 0–144.
                final int x2 = x - cornerSize, y2 = y - cornerSize;

                for (int cid = 0; cid < 8; ++cid) {
                    final Bitmap piece = ResourceBitmapCache.getBitmap(framePaths[cid]);
                    // A missing piece triggers a rebuild of all eight pieces and ends this draw;
                    // any pieces already drawn in this pass stay on the canvas.
                    if (piece == null) {
                        buildFramePaths();
                        return;
                    }

//lt
                    final Rect pos = cid == 0? (new Rect(0, 0, cornerSize, cornerSize)):
//rt
                        cid == 1? (new Rect(x2, 0, x, cornerSize)):
//rb
                        cid == 2? (new Rect(x2, y2, x, y)):
//lb
                        cid == 3? (new Rect(0, y2, cornerSize, y)):
//cl
                        cid == 4? (new Rect(0, cornerSize, cornerSize, y2)):
//ct
                        cid == 5? (new Rect(cornerSize, 0, x2, cornerSize)):
//cr
                        cid == 6? (new Rect(x2, cornerSize, x, y2)):
//cb
                        cid == 7? (new Rect(cornerSize, y2, x2, y)): null;
                    drawPiece(piece, pos, canvas, x, y);
                }
            }
        }
    }

    @Override
    public int getHeight() {
        // The size comes from the current bitmap and falls back to the superclass value when there
        // is none.
        return (bitmap != null)? bitmap.getHeight(): super.getHeight();
    }

    @Override
    public int getFrameLength() {
        return frameDuration;
    }

    @Override
    public int getWidth() {
        return (bitmap != null)? bitmap.getWidth(): super.getWidth();
    }

}
