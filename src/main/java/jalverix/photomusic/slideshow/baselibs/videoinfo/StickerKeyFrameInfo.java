package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One keyframe of a sticker: the time it applies from and the five matrix values
 * (pan x, pan y, scale x, scale y, rotation) that StickerItem interpolates between keyframes.
 */
public class StickerKeyFrameInfo {
    private float startTime;
    private float[] matrixValue;

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float[] getMatrixValue() {
        return matrixValue;
    }

    public void setMatrixValue(float[] matrixValue) {
        this.matrixValue = matrixValue;
    }
}
