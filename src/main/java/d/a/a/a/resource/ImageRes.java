/*
 * Extends the shared resource record with the full image's file name, a separate type for that
 * image, an id and a fit mode. toString prints all of these together with the inherited icon
 * fields.
 */
package d.a.a.a.resource;

public class ImageRes extends Res {
    public void setImageType(ResType type) {
        // Kept apart from the inherited iconType, so the icon and the full image can come from
        // different sources.
        imageType = type;
    }

    public enum FitType {
        TITLE,
        SCALE
    }


    public FitType fitType;
    public String imageFileName;

    public int imageId;

    public ResType imageType;

    public ImageRes() {
        super();
    }

    public void setImageFileName(String fn) {
        imageFileName = fn;
    }

    @Override
    public String toString() {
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
