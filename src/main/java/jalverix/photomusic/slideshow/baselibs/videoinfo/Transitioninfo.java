package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.drawable.Drawable;

import n.a.a.b.z.y;

public class Transitioninfo {
    private int src;
    private Drawable drawable;
    private boolean ispro;
    private int tag;

    public boolean copyright=false;

    public boolean isCopyright() {
        return copyright;
    }

    public void setCopyright(boolean copyright) {
        this.copyright = copyright;
    }

    /**
     * The drawable argument is an int that is converted to a Drawable here. Only the Drawable is
     * kept, not the int.
     */
    public Transitioninfo(int drawable, int src, boolean ispro, int tag,boolean cop) {
        this.src = src;
        this.drawable = y.d.getDrawable(drawable);
        this.ispro = ispro;
        this.tag = tag;
        this.copyright=cop;
    }

    public Transitioninfo(int drawable, int src, boolean ispro, int tag) {
        this.src = src;
        this.drawable = y.d.getDrawable(drawable);
        this.ispro = ispro;
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isIspro() {
       return true;
    }

    public void setIspro(boolean ispro) {
        this.ispro = ispro;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
