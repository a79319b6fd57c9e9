/*
 * Extends the base resource with an image file name, numeric id, source type and fit mode, and
 * prints these together with the inherited icon fields, context and async flag.
 */
package app.sticker;

public class ImageRes extends Res {
    public String imageFileName;

    public int imageId;

    public ResType imageType;

    public FitType fitType;

    public void setImageFileName(String fileName) {
        this.imageFileName = fileName;
    }

    public void setImageType(ResType type) {
        this.imageType = type;
    }

    /**
     * Fit mode held in fitType; nothing in this class reads it.
     */
    public static enum FitType {
        TITLE, SCALE;
    }

    @Override
    public String toString() {
        // The label reads WBImageRes and leaves out name, iconDraw and the other base fields that
        // Res.toString prints.
        return "WBImageRes{" +
                "fitType=" + fitType +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageID=" + imageId +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", selectIconFileName='" + selectIconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
