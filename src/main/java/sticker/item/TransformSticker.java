/*
 * Wraps a StickerItem as a touchable sprite and keeps its transform as separate last and new pan,
 * rotate and scale matrices inside a TransformMatrix. buildMatrix composes them about the sticker
 * center; while key frames are active and keepTransform is false it first overwrites the last
 * matrices from the interpolated key frame and clears the new ones, discarding pending gestures.
 * draw builds that matrix, hands a copy to the wrapped sticker and lets it paint. transform and
 * applyTransform keep the sticker's relative position when the canvas size changes, and
 * containsPoint inverse-maps touches into sticker space.
 */
package sticker.item;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import jalverix.photomusic.slideshow.baselibs.sticker.core.TransformMatrix;

import app.ui.sprite.SpriteBase;
import app.util3.AppConfig;
import app.logging.Logger;

public class TransformSticker extends SpriteBase implements Cloneable {
    public StickerItem sticker;//底部绘制层。
    public TransformMatrix transformMatrix;//保存几个变换矩阵
    public boolean keepTransform = false;
    /**
     * Set by each buildMatrix call to whether key frame values replaced the stored transforms.
     */
    public boolean keyFrameApplied = false;


    public TransformSticker(StickerItem sticker) {
        this.sticker = sticker;
        width = sticker.getWidth();
        // Sprite size starts as the sticker's size at construction and is what containsPoint and
        // the center mapping use.
        height = sticker.getHeight();
        initMatrix();
    }


    public void updateMatrix() {
        buildMatrix();
    }

    @Override
    public TransformSticker clone() throws CloneNotSupportedException {
        TransformSticker clone = (TransformSticker) super.clone();
        // The clone gets its own transformMatrix from TransformMatrix.clone, so later transform
        // edits on it go to that copy.
        clone.transformMatrix = transformMatrix.clone();
        return clone;
    }


    public boolean containsPoint(float mappedX, float mappedY) {
        Matrix matrix = buildMatrix();
        if (matrix != null) {

            RectF r = new RectF(0, 0, width, height);

            Matrix invertedMatrix = new Matrix();
            // If the matrix cannot be inverted the result stays identity, so the raw point is
            // tested.
            matrix.invert(invertedMatrix);
            float[] transformed = new float[]{mappedX, mappedY};
            invertedMatrix.mapPoints(transformed);
            return r.contains(transformed[0], transformed[1]);

        } else {
            return false;
        }
    }

    /**
     * With key frames the stored key frame values are rescaled; without them the live pan and
     * scale matrices are adjusted exactly as in applyTransform. Requires the wrapped sticker to
     * have a ViSticker attached.
     */
    public void transform(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        if (!enabled) return;
        if (AppConfig.isNotEmpty(sticker.getSticker().getKeyFrameInfos())) {
            sticker.rescaleKeyFrames(oldWidth, oldHeight, newWidth, newHeight);
        } else {
            float newArea = newWidth * newHeight;
            float oldArea = oldWidth * oldHeight;
            float scale = (float) Math.sqrt(newArea / oldArea);
            float[] orig = new float[2];
            Matrix finalMatrix = buildMatrix();
            orig[0] = width / 2.0F;
            orig[1] = height / 2.0F;

            finalMatrix.mapPoints(orig);

            float origX = orig[0];
            float origY = orig[1];//当前中心点坐标


            float destX = newWidth * (origX / oldWidth);
            float destY = newHeight * (origY / oldHeight);//需要新的中心点

            Matrix offsetMatrix = getLastPanTransform();

            offsetMatrix.postTranslate(destX - origX, destY - origY);


            getLastScaleTransform().postScale(scale, scale);

            sticker.setMatrix(buildMatrix());
        }
    }

    public void draw(Canvas canvas) {

        if (!enabled) return;
        if (sticker.isActiveAtCurrentTime()) {
            // A selected "fordiy" sticker folds its drag offset into the last pan once;
            // setSelected(false) then zeroes the offset so it is not applied again.
            if (sticker.isForDiy() && sticker.isSelected()) {
                Matrix transformed = new Matrix();
                transformed.postTranslate(sticker.getDragX(), sticker.getDragY());
                applyLastPan(transformed);
                sticker.setSelected(false);
            }
            // Runs even when canvas is null, so the sticker's matrix is kept current without
            // painting.
            sticker.setMatrix(buildMatrix());
            if (canvas != null)
                sticker.draw(canvas);
        }
    }

    /**
     * Moves the mapped center proportionally and scales by the square root of the area ratio.
     * Example: 1080x1080 to 1080x1920 gives scale ≈ 1.333, and a center at (540,540) moves to
     * (540,960), adding (0,420) to the last pan.
     */
    public void applyTransform(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        if (!enabled) return;
        float newArea = newWidth * newHeight;
        float oldArea = oldWidth * oldHeight;
        float scale = (float) Math.sqrt(newArea / oldArea);
        float[] orig = new float[2];
        Matrix finalMatrix = buildMatrix();
        orig[0] = width / 2.0F;
        orig[1] = height / 2.0F;

        finalMatrix.mapPoints(orig);

        float origX = orig[0];
        float origY = orig[1];//当前中心点坐标

        Logger.log(origX + " " + origY);
        float destX = newWidth * (origX / oldWidth);
        float destY = newHeight * (origY / oldHeight);//需要新的中心点

        Matrix offsetMatrix = getLastPanTransform();

        offsetMatrix.postTranslate(destX - origX, destY - origY);

        getLastScaleTransform().postScale(scale, scale);
        sticker.setMatrix(buildMatrix());
    }



    public StickerItem getSticker() {
        return sticker;
    }

    public TransformMatrix getTransformMatrix() {
        return transformMatrix;
    }

    public void initMatrix() {
        // Without a sticker no TransformMatrix is created and every transform accessor would have
        // nothing to read.
        if (sticker!=null)
            this.transformMatrix = new TransformMatrix();
    }

    public boolean isKeyFrameApplied() {
        return keyFrameApplied;
    }

    public Matrix getLastPanTransform() {
        return transformMatrix.lastPanTransform;
    }

    public Matrix getLastRotateTransform() {
        return transformMatrix.lastRotateTransform;
    }

    public Matrix getLastScaleTransform() {
        return transformMatrix.lastScaleTransform;
    }

    /**
     * final 为最终的矩阵变换
     * 依次平移、再旋转，再缩放、平移。
     */
    public Matrix buildMatrix() {
        Matrix finalMatrix = new Matrix();
        finalMatrix.reset();

        finalMatrix.setTranslate(sticker.getWidth() / 2, sticker.getHeight() / 2);

        keyFrameApplied = false;
        // keepTransform lets an in-progress gesture survive while key frames are active.
        if (sticker.hasKeyFrames() && !keepTransform) {
            keyFrameApplied = true;

            float[] matrixValues = sticker.getCurrentMatrixValue();
            getLastRotateTransform().reset();
            getNewRotateTransform().reset();
            getLastScaleTransform().reset();
            getNewScaleTransform().reset();
            getLastPanTransform().reset();
            getNewPanTransform().reset();
            getLastPanTransform().postTranslate(matrixValues[0], matrixValues[1]);
            getLastScaleTransform().postScale(matrixValues[2], matrixValues[3]);
            getLastRotateTransform().postRotate(-matrixValues[4]);

        }

        // The result maps a point p to
        // newPan·lastPan·T(c)·lastRotate·newRotate·lastScale·newScale·T(-c)·p, with c the sticker
        // center. Example: 200x100 sticker, scale 2, pan (300,0): corner (0,0) becomes (-100,-50),
        // then (-200,-100), then (-100,-50), then (200,-50).
        finalMatrix.preConcat(getLastRotateTransform());
        finalMatrix.preConcat(getNewRotateTransform());
        finalMatrix.preConcat(getLastScaleTransform());//apply between rotate and translation
        finalMatrix.preConcat(getNewScaleTransform());//只对当前矩阵偏移进行一次scale（由于此时矩阵尚未发生平移因此不考虑scale的效果）

        finalMatrix.preTranslate(-sticker.getWidth() / 2, -sticker.getHeight() / 2);//再次移动到初始位置，然后处理缩放变换
        finalMatrix.postConcat(getLastPanTransform());//根据当前位置以及匹配的关键帧结果进行平移
        finalMatrix.postConcat(getNewPanTransform());//只对当前矩阵偏移进行一次平移


        return finalMatrix;
    }

    //每一帧的平移变换，预备参数
    public Matrix getNewPanTransform() {
        return transformMatrix.newPanTransform;
    }

    public Matrix getNewRotateTransform() {
        return transformMatrix.newRotateTransform;
    }

    public Matrix getNewScaleTransform() {
        return transformMatrix.newScaleTransform;
    }

    public void setKeepTransform(boolean keepTransform) {
        this.keepTransform = keepTransform;

    }

    public void applyLastPan(Matrix matrix) {
        // postConcat applies the argument after the existing pan.
        transformMatrix.lastPanTransform.postConcat(matrix);
    }

    public void applyLastRotate(Matrix matrix) {
        transformMatrix.lastRotateTransform.postConcat(matrix);

    }

    public void applyLastScale(Matrix matrix) {
        transformMatrix.lastScaleTransform.postConcat(matrix);

    }

    public void setNewPanTransform(Matrix matrix) {
        // Stores the caller's matrix itself, so later edits to it change this transform.
        transformMatrix.newPanTransform = matrix;

    }

    public void setNewRotateTransform(Matrix matrix) {
        transformMatrix.newRotateTransform = matrix;

    }

    public void setNewScaleTransform(Matrix matrix) {
        transformMatrix.newScaleTransform = matrix;

    }

    public void setTransformMatrix(TransformMatrix transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

}
