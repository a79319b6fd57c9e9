/*
 * Holds the drawing state of one timed sticker: its bitmap, paint, alpha, on-canvas matrix and the
 * ViSticker that supplies its time window, key frames, tag and mirror flag. A single static
 * playback time, shared by every instance, decides whether a sticker is active and where it sits
 * between key frames. Key frame values are arrays laid out as translate x, translate y, scale x,
 * scale y and rotation in degrees, interpolated per time and rescaled when the canvas size
 * changes. Subclasses supply updateFrame, which draw calls before painting the bitmap through the
 * matrix. Gestures and layout changes are reported through Listener.
 */
package sticker.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Arrays;

import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import app.util3.AppConfig;
import app.logging.Logger;

/***
 * 帖子原件类
 * 帖子从本质上是一个bitmap播放逻辑。
 * 注重于视频内bitmap的绘制是这个类的主要存在意义。
 */

public abstract class StickerItem {


    /**
     * Static, so every sticker measures centering against the same canvas size.
     */
    public static int canvasWidth = AppConfig.getScreenWidth(), canvasHeight = AppConfig.getScreenWidth();

    /**
     * Global playback time in the same units as the sticker start, stop and key frame times, read
     * by every instance.
     */
    public static int currentTime;
    public static boolean drawEnabled = false;
    public int alpha = 0xFF;
    public String type = "default";
    public Listener listener;
    public int dragX, dragY;
    public Paint paint = new Paint();
    public Bitmap bitmap;
    public RectF bounds = new RectF();
    public boolean selected;//已选中状态
    public int defaultTag = -1;

    public Matrix matrix = new Matrix();//自定义的矩阵信息变换,会影响当前的位置以及旋转角度

    public float width = 1, height = 1;

    public static boolean paused = false;

    /**
     * Distance in pixels within which a mapped center counts as centered.
     */
    public float snapThreshold = AppConfig.dpToPx(3);
    public ViSticker sticker;

    public static void setCurrentTime(int time) {
        // BaseSticker inherits this static field, so this writes the same value getCurrentTime
        // reads; negative times are clamped to 0.
        BaseSticker.currentTime = Math.max(0, time);
    }

    public static int getCurrentTime() {
        return currentTime;
    }

    public StickerItem(int defaultTag) {
        this.defaultTag = defaultTag;

        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);


    }

    //判断当前的帖子类型是否为标题类型
    public boolean isHeader() {
        return getType().equals("header");
    }

    public boolean isTextSticker() {
        // && binds tighter than ||, so this is true for the "text_sticker" type, or when a sticker
        // is attached and carries text info.
        return getType().equals("text_sticker") || sticker != null && sticker.getTextInfoBean() != null;//是文字帖子
    }

    public boolean isActiveAtCurrentTime() {
        // Both ends of the window are inclusive; with no sticker attached nothing is ever active.
        return sticker == null ? false : (getCurrentTime() >= sticker.getStarttime() && getCurrentTime() <= sticker.getStoptime());
    }

    public void notifyTouch() {
        if (listener != null)
            listener.onTouch(null);
    }

    public void setBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, leaving size, bitmap and paint unchanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (width != bitmap.getWidth()) {
                width = bitmap.getWidth();

            }

            if (height != bitmap.getHeight()) {
                height = bitmap.getHeight();
            }

            if (this.bitmap != null) {
                this.bitmap = null;
            }
            this.bitmap = bitmap;
        } else {
            return;
        }


        // Only after a bitmap is accepted does the paint switch to a white stroke one density unit
        // wide with filtering and anti-aliasing off.
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(AppConfig.density);
        paint.setStyle(Paint.Style.STROKE);
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
        // Any pending drag offset is dropped whenever the selection changes.
        dragX = dragY = 0;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setMatrix(Matrix matrix) {
        // Copies the argument, so later edits to the caller's matrix do not move this sticker.
        this.matrix = new Matrix(matrix);
    }


    public void setSticker(ViSticker sticker) {
        this.sticker = sticker;
        if (sticker != null)
            setAnimalPos(sticker.getAnimalpos());
    }

    public void setAnimalPos(int pos) {
        sticker.setAnimalpos(pos);

    }

    public void notifyStickerInfoChanged(TransformSticker sticker,int type) {
        // A type of 1 suppresses the callback.
        if (listener != null && type != 1)
            listener.onStickerinfoChanged(sticker);
    }


    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return (int) width;
    }

    public int getHeight() {
        return (int) height;
    }

    public int getFrameLength() {
        // Falls back to 100 when no sticker is attached.
        return sticker == null ? 100 : sticker.getFramelength();
    }



    public void mirror() {
        if (sticker == null)
            return;
        sticker.changemirror();
    }

    /**
     * For each key frame, rebuilds the matrix the way buildMatrix does, maps the sticker center
     * onto the old canvas, moves that point proportionally to the new canvas and scales by the
     * square root of the area ratio. Example: old 1000x1000 and new 2000x500 give scale 1, and a
     * center at (500,250) moves to (1000,125), adding (500,-125) to the translation. A zero old
     * width, height or area makes the ratios infinite or NaN.
     */
    public void rescaleKeyFrames(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        float area = newWidth * newHeight;
        float oldArea = oldWidth * oldHeight;

        float areaScale = (float) Math.sqrt(area / oldArea);


        Matrix offsetMatrix = new Matrix();
        Matrix rotateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        Matrix resultMatrix = new Matrix();
        float[] orig = new float[2];
        float halfWidth = this.width / 2;
        float halfHeight = this.height / 2;
        for (StickerKeyFrameInfo keyFrameInfo : sticker.getKeyFrameInfos()) {
            resultMatrix.reset();
            offsetMatrix.reset();
            scaleMatrix.reset();
            rotateMatrix.reset();

            orig[0] = halfWidth;
            orig[1] = halfHeight;

            float[] localMatrix = keyFrameInfo.getMatrixValue();
            Logger.log(Arrays.toString(localMatrix));
            // Same composition as buildMatrix: rotate and scale about the sticker center, then
            // pan.
            offsetMatrix.postTranslate(localMatrix[0], localMatrix[1]);
            scaleMatrix.postScale(localMatrix[2], localMatrix[3]);
            rotateMatrix.postRotate(-localMatrix[4]);

            resultMatrix.setTranslate(halfWidth, halfHeight);

            resultMatrix.preConcat(rotateMatrix);
            resultMatrix.preConcat(scaleMatrix);
            resultMatrix.preTranslate(-halfWidth, -halfHeight);
            resultMatrix.postConcat(offsetMatrix);

            resultMatrix.mapPoints(orig);

            float origX = orig[0];
            float origY = orig[1];

            float finalX = origX / oldWidth * newWidth;
            float finalY = origY / oldHeight * newHeight;

            // Edits the key frame's matrix array in place.
            localMatrix[0] = localMatrix[0] + finalX - origX;
            localMatrix[1] = localMatrix[1] + finalY - origY;

            localMatrix[2] *= areaScale;
            localMatrix[3] *= areaScale;
        }
    }

    public void clear() {
        sticker = null;
        listener = null;
    }


    public StickerItem(int defaultTag, int type) {

        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
    }

    //绘制前更新当前帧
    public abstract void updateFrame();


    /**
     * updateFrame runs on every draw with a sticker attached, even outside its time window; the
     * bitmap is painted only inside the window.
     */
    public void draw(Canvas canvas) {
        if (sticker == null) {
            return;
        }
        updateFrame();
        if (getBitmap() != null && isActiveAtCurrentTime()) {
            paint.setAlpha(alpha);
            if (getBitmap() != null) {
                canvas.drawBitmap(getBitmap(), matrix, paint);
            }
        }
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDragY() {
        return dragY;
    }

    public int getDragX() {
        return dragX;
    }

    /**
     * Needs an attached sticker with at least one key frame. Before the first or after the last
     * key frame the end values are held; otherwise the bracketing pair is found and blended.
     * Example: key frames at 0 and 1000 with time 250 give proportion 0.25, so translation moves
     * 25% of the way while scale and rotation move about 14.6% along the eased curve.
     */
    public float[] getCurrentMatrixValue() {
        float[] matrixValue = null;
        if (sticker.getKeyFrameInfos().size() == 1) {
            matrixValue = sticker.getKeyFrameInfos().get(0).getMatrixValue();
        } else if (currentTime < sticker.getKeyFrameInfos().get(0).getStartTime()) {
            matrixValue = sticker.getKeyFrameInfos().get(0).getMatrixValue();
        } else if (currentTime > sticker.getKeyFrameInfos().get(sticker.getKeyFrameInfos().size() - 1).getStartTime()) {
            matrixValue = sticker.getKeyFrameInfos().get(sticker.getKeyFrameInfos().size() - 1).getMatrixValue();
        } else {
            StickerKeyFrameInfo prevKeyFrameInfo = null;
            StickerKeyFrameInfo keyFrameInfo = null;
            for (int i = 0; i < sticker.getKeyFrameInfos().size() - 1; i++) {
                prevKeyFrameInfo = sticker.getKeyFrameInfos().get(i);
                keyFrameInfo = sticker.getKeyFrameInfos().get(i + 1);
                if (currentTime >= prevKeyFrameInfo.getStartTime() && currentTime <= keyFrameInfo.getStartTime()) {
                    break;
                }
            }

            if (prevKeyFrameInfo != null && keyFrameInfo != null) {
                float prevTime = prevKeyFrameInfo.getStartTime();
                float time = keyFrameInfo.getStartTime();
                matrixValue = interpolateMatrix(prevKeyFrameInfo.getMatrixValue(), keyFrameInfo.getMatrixValue(), (currentTime - prevTime) / (time - prevTime));
            }
        }

        // Stores the resulting rotation in the sticker's degrees with flag 1.
        sticker.setDegress(matrixValue[4], 1);
        return matrixValue;
    }

    public void checkCentered() {
        // Maps the unscaled bitmap bounds through the current matrix to find the on-canvas center.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rectF);
        // Compares the mapped center with half of canvasWidth and canvasHeight, using integer division,
        // within snapThreshold (3dp).
        boolean xCentered = Math.abs(rectF.centerX() - canvasWidth / 2) < snapThreshold;
        boolean yCentered = Math.abs(rectF.centerY() - canvasHeight / 2) < snapThreshold;
        if (listener != null) listener.onmove(null, xCentered, yCentered, false);
    }

    public void notifyMove(boolean xCentered, boolean yCentered) {
        if (listener != null)
            listener.onmove(null, xCentered, yCentered, false);
    }

    public String getType() {
        return type;
    }

    /**
     * With linear false the proportion follows a cosine ease-in-out: 0 stays 0, 0.5 stays 0.5, 1
     * stays 1, and 0.25 becomes (1 - cos(π/4)) / 2 ≈ 0.146.
     */
    public final float interpolate(float a, float b, float proportion, boolean linear) {
        if (!linear)
            proportion = (float) -(Math.cos(Math.PI * proportion) - 1) / 2;
        return (a + (b - a) * proportion);
    }

    /**
     * Length comes from a, so b must be at least as long; indexes 0 and 1, the translation, are
     * blended linearly and all others eased.
     */
    public final float[] interpolateMatrix(float[] a, float[] b, float proportion) {
        float[] result = new float[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = interpolate(a[i], b[i], proportion, (i == 0 || i == 1));
        }
        return result;
    }


    public void notifyScale() {
        if (listener != null)
            listener.onScaleListener(null);
    }

    public int getTag() {
        // An attached sticker's tag wins over the constructor's default tag.
        return sticker != null ? sticker.getTag() : defaultTag;
    }

    public ViSticker getSticker() {
        return sticker;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean hasKeyFrames() {

        return isActiveAtCurrentTime() && sticker != null && AppConfig.isNotEmpty(sticker.getKeyFrameInfos());
    }

    public boolean isPip() {
        return getType().equals("pip");
    }

    public boolean isForDiy() {
        return getType().equals("fordiy");
    }

    public boolean isFramer() {
        return getType().equals("framer");
    }

    public boolean supportsTransform() {
        return false;
    }

    public void onStickerTransform(float centerX, float centerY, float width, float height, float rotate) {
    }


    public void onAlphaChanged(float alpha) {
    }


    /**
     * Callbacks from the sticker to its owner for touch, snapping, mask, transform, info change
     * and scale events; this class passes null as data to each call it makes.
     */
    public interface Listener {

        void onTouch(ViData data);

        void onmove(ViData data, boolean xCenter, boolean yCenter, boolean stick);

        void onMaskChange(ViData data, float centerX, float centerY, float width, float height, float rotate);

        void onStickerinfoChanged(TransformSticker data);

        void onScaleListener(ViData data);

    }
}
