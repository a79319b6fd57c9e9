/*
 * Carries the state of one crop as a mutable bean: cut coordinates, an angle, a crop rectangle and
 * an image matrix as float arrays, a flip flag, ratio, scale, shown size and rotation. Each field
 * has a plain getter and setter, and only setRatio does more, logging the new value before storing
 * it. The arrays are kept and returned by reference, so a caller that edits an array it passed in
 * or got back changes this object too.
 */
package app.option.crop;

import java.util.Arrays;

import app.logging.Logger;

public class CropInfo {
    public int angle;
    public float cutX1;
    public float cutX2;
    public float cutY1;
    public float cutY2;
    /**
     * cropRect and imageMatrix stay null until their setters run; the numbers default to 0 and
     * flipped to false.
     */
    public float[] cropRect;
    public float[] imageMatrix;
    public boolean flipped;
    public float ratio;
    public float scale;
    public float showWidth;
    public float showHeight;
    /**
     * rotation is a float kept apart from the int angle; nothing here ties the two together.
     */
    public float rotation;

    public int getAngle() {
        return this.angle;
    }

    public float[] getCropRect() {
        return this.cropRect;
    }

    public float getCutX1() {
        return this.cutX1;
    }

    public float getCutX2() {
        return this.cutX2;
    }

    public float getCutY1() {
        return this.cutY1;
    }

    public float getCutY2() {
        return this.cutY2;
    }

    public float[] getImageMatrix() {
        return this.imageMatrix;
    }

    public float getRatio() {
        return this.ratio;
    }

    public float getScale() {
        return this.scale;
    }

    public float getShowHeight() {
        return this.showHeight;
    }

    public float getShowWidth() {
        return this.showWidth;
    }

    public float getRotation() {
        return this.rotation;
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setCropRect(float[] cropRect) {
        this.cropRect = cropRect;
    }

    public void setCutX1(float cutX1) {
        this.cutX1 = cutX1;
    }

    public void setCutX2(float cutX2) {
        this.cutX2 = cutX2;
    }

    public void setCutY1(float cutY1) {
        this.cutY1 = cutY1;
    }

    public void setCutY2(float cutY2) {
        this.cutY2 = cutY2;
    }

    public void setImageMatrix(float[] imageMatrix) {
        this.imageMatrix = imageMatrix;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setRatio(float ratio) {
        Logger.log("ratio = " + ratio);
        this.ratio = ratio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setShowHeight(float showHeight) {
        this.showHeight = showHeight;
    }

    public void setShowWidth(float showWidth) {
        this.showWidth = showWidth;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        // Leaves out flipped and rotation; Arrays.toString prints "null" for an array that was
        // never set.
        return "CropFinalInfoBean{cutX1=" + this.cutX1 + ", cutY1=" + this.cutY1 + ", cutX2=" + this.cutX2 + ", cutY2=" + this.cutY2 + ", angle=" + this.angle + ", showHeight=" + this.showHeight + ", showWidth=" + this.showWidth + ", scale=" + this.scale + ", ratio=" + this.ratio + ", cropRectf=" + Arrays.toString(this.cropRect) + ", imageMatrix=" + Arrays.toString(this.imageMatrix) + '}';
    }
}
