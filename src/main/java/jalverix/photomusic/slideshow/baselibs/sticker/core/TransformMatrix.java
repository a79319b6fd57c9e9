package jalverix.photomusic.slideshow.baselibs.sticker.core;

import android.graphics.Matrix;

/**
 * The transforms of one sticker: the settled ("last") pan, rotate and scale, and the ones a
 * gesture in progress holds ("new"), which TransformSticker.buildMatrix combines.
 */
public class TransformMatrix implements Cloneable {
    public Matrix lastPanTransform = new Matrix();
    public Matrix lastRotateTransform = new Matrix();
    public Matrix lastScaleTransform = new Matrix();
    public Matrix newPanTransform = new Matrix();
    public Matrix newRotateTransform = new Matrix();
    public Matrix newScaleTransform = new Matrix();

    @Override
    public TransformMatrix clone() {
        TransformMatrix copy = new TransformMatrix();
        copy.lastPanTransform.set(lastPanTransform);
        copy.lastRotateTransform.set(lastRotateTransform);
        copy.lastScaleTransform.set(lastScaleTransform);
        copy.newPanTransform.set(newPanTransform);
        copy.newRotateTransform.set(newRotateTransform);
        copy.newScaleTransform.set(newScaleTransform);
        return copy;
    }
}
