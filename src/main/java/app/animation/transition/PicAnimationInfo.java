package app.animation.transition;

public class PicAnimationInfo {
    public int id;
    public int tag;
    public boolean pro = false;
    public boolean copyright = false;
    public int nameRes;
    public String firebaseName;
    public boolean canFollowUs;


    public String getFirebaseName() {
        return firebaseName;
    }

    public int getId() {
        return id;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public int getTag() {
        return tag;
    }

    public boolean isCopyright() {
        return copyright;
    }

    @Override
    public String toString() {
        return "PicAnimationInfo{" +
                "id=" + id +
                ", tag=" + tag +
                ", imagesrc='" + imageSrc + '\'' +
                ", pro=" + pro +
                ", copyright=" + copyright +
                ", nameRes=" + nameRes +
                ", firebaseName='" + firebaseName + '\'' +
                ", canFollowUs=" + canFollowUs +
                '}';
    }

    public String  imageSrc;

    public PicAnimationInfo(int id,String imagesrc,int nameRes,String firebaseName) {
        this.id = id;
        // Both argument constructors start tag equal to id; only direct field writes can make them
        // differ.
        this.tag = id;
        this.pro = false;
        this.imageSrc = imagesrc;
        this.nameRes = nameRes;
        this.firebaseName = firebaseName;
    }

    /**
     * Same as the four-argument form, except that the pro flag is given instead of fixed at false.
     */
    public PicAnimationInfo(int id,String imagesrc,boolean pro, int nameRes,String firebaseName) {
        this.id = id;
        this.tag = id;
        this.pro = pro;
        this.imageSrc = imagesrc;
        this.nameRes = nameRes;
        this.firebaseName = firebaseName;
    }

    /**
     * Leaves every field at its Java default: zero ids and nameRes, null strings and false flags.
     */
    public PicAnimationInfo() {


    }

    public boolean isPro() {
        return pro;
    }
}
