/*
 * Describes an overlay frame: the image paths it cycles through, its original size, a position
 * code, margins and centering flags. getBitmap chooses one path from the sticker clock, so a frame
 * with several paths animates as time advances. getFrameBitmap builds a plain colored border of a
 * given thickness without using the stored paths.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Arrays;

import sticker.item.StickerItem;
import app.util3.BitmapCache;

public class Frambean {

    private int postion;
    private String[] paths;
    private int w;//框架的原始w和h
    private int h;
    private boolean frame;//true是框 false不是
    private int marginleft = 0;
    private int margintop = 0;
    private boolean bottomcenter = false;
    private boolean topcenter = false;
    private boolean hcenter = false;
    private boolean isOnline;

    public static final int all = 0;
    public static final int top_left = 1;
    public static final int top_right = 2;
    public static final int bottom_right = 3;
    public static final int bottom_left = 4;
    public static final int random = 5;

    /**
     * The index is the current time modulo the path count. For example, time 7 with 3 paths
     * selects paths[1]. An empty array makes the modulo throw ArithmeticException, and a negative
     * time gives a negative index.
     */
    public Bitmap getBitmap() {
        int currentTime = StickerItem.getCurrentTime();
        int index = currentTime % paths.length;
        String path = paths[index];
        return BitmapCache.decodeSampled(path, path.contains(".framer"));
    }

    /**
     * Draws four bars of thickness corner along the top, left, bottom and right edges, and leaves
     * the inside transparent. For example, w=100, h=50 and corner=5 fill rows 0–5 and 45–50 and
     * columns 0–5 and 95–100. Color.parseColor throws on an unparsable colorcode.
     */
    public Bitmap getFrameBitmap(int w, int h, String colorcode, int corner/*像素值*/) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int color = Color.parseColor(colorcode);
        paint.setColor(color);
        canvas.drawRect(0, 0, w, corner, paint);
        canvas.drawRect(0, 0, corner, h, paint);
        canvas.drawRect(0, h - corner, w, h, paint);
        canvas.drawRect(w - corner, 0, w, h, paint);
        return bitmap;
    }

    public int getH() {
        return h;
    }

    public int getMarginleft() {
        return marginleft;
    }

    public int getMargintop() {
        return margintop;
    }

    public String[] getPaths() {
        return paths;
    }

    public int getPostion() {
        return postion;
    }

    public int getW() {
        return w;
    }

    public boolean isFrame() {
        return frame;
    }

    public boolean isHcenter() {
        return hcenter;
    }

    public boolean isIsbottomcenter() {
        return bottomcenter;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isTopcenter() {
        return topcenter;
    }

    public void setFrame(boolean frame) {
        this.frame = frame;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setHcenter(boolean hcenter) {
        this.hcenter = hcenter;
    }

    public void setMarginleft(int marginleft) {
        this.marginleft = marginleft;
    }

    public void setMargintop(int margintop) {
        this.margintop = margintop;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setPath(String[] path) {
        this.paths = path;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setTopcenter(boolean topcenter) {
        this.topcenter = topcenter;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setisbottomcenter(boolean bottomcenter) {
        this.bottomcenter = bottomcenter;
    }

    @Override
    public String toString() {
        // frame and isOnline are not included in this text.
        return "Frambean{" +
                "postion=" + postion +
                ", path='" + Arrays.toString(paths) + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", marginleft=" + marginleft +
                ", margintop=" + margintop +
                ", bottomcenter=" + bottomcenter +
                ", topcenter=" + topcenter +
                ", hcenter=" + hcenter +
                '}';
    }
}
