package app.media.thumb;

import android.graphics.drawable.Drawable;

public class TransitionInfo extends ItemInfo {
    public String name;
    public Drawable drawable;
    public int type;
    public String path;
    public int src=0;
    public boolean isOnline;
    /** Cloud path of the preview image; empty for bundled ones. */
    public String imageSrc;
    public boolean pro;
    public boolean copyRight;
    public int nameRes;

    /**
     * imageSrc is left null here rather than empty.
     */
    public TransitionInfo(int type,int drawableId,int src,boolean pro,int tag,String name) {
        this.src=src;
        this.type=type;
        // The drawable is resolved eagerly, so an id that does not exist throws
        // Resources.NotFoundException during construction.
        this.drawable = app.util3.AppConfig.appContext.getDrawable(drawableId);;
        this.pro=pro;
        this.tag=tag;
        this.index=tag;
        this.name=name;
    }
    public TransitionInfo(int type,int drawableId,int src,String imageSrc,boolean pro,int tag,String name) {
        this.imageSrc=imageSrc;
        this.src=src;
        this.type=type;
        this.drawable = app.util3.AppConfig.appContext.getDrawable(drawableId);;
        this.pro=pro;
        this.tag=tag;
        this.index=tag;
        this.name=name;
    }

    // The trailing flag is accepted but not stored.
    public TransitionInfo(int type,int drawableId,int src,String imageSrc,boolean pro,int tag,String name,boolean unusedFlag) {
        this.imageSrc=imageSrc;
        this.src=src;
        this.type=type;
        this.drawable = app.util3.AppConfig.appContext.getDrawable(drawableId);;
        this.pro=pro;
        this.tag=tag;
        this.index=tag;
        this.name=name;
    }

    public TransitionInfo(int type, int drawableId, int src, String imageSrc, boolean pro, int tag, int id, String path,
                          boolean isOnline, String name) {
        this.type=type;
        this.src=src;
        this.imageSrc = imageSrc;
        this.drawable =app.util3.AppConfig.appContext.getDrawable(drawableId);;
        this.pro = pro;
        this.tag = tag;
        this.path = path;
        // This is the only constructor where index can differ from tag.
        this.index = id;
        this.isOnline = isOnline;
        this.name = name;
    }

    public TransitionInfo(int type, int drawableId, int src, String imageSrc, boolean pro, int tag,boolean copyRight,
                          String name) {
        this.imageSrc = imageSrc;
        this.type=type;
        this.src=src;
        this.drawable =app.util3.AppConfig.appContext.getDrawable(drawableId);;
        this.pro = pro;
        this.tag = tag;
        this.copyRight=copyRight;
        this.index=tag;
        this.name=name;
    }

    /**
     * Returns index, not tag; the two are equal unless the path/online constructor was used.
     */
    public int getId() {
        return index;
    }

    public int getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isPro() {
        return pro;
    }

    public int getType() {
        return type;
    }

    public int getSrc() {
        return src;
    }

    /**
     * Lists every field except name; nameRes prints 0 because no constructor shown here sets it.
     */
    @Override
    public String toString() {
        return "Transitioninfo{" +
                "drawable=" + drawable +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", src=" + src +
                ", isOnline=" + isOnline +
                ", id=" + index +
                ", tag=" + tag +
                ", imagesrc='" + imageSrc + '\'' +
                ", pro=" + pro +
                ", copyright=" + copyRight +
                ", nameRes=" + nameRes +
                '}';
    }
}
