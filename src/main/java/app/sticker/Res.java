/*
 * Plain holder of display data for one selectable item: a name, icon file or drawable for the
 * normal and selected states, a source type, an optional bitmap and context, and flags for a text
 * label, circle shape, online origin and newness. Fields are public and set directly or through
 * the few setters, and no logic here reads them.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;

public class Res {
    /**
     * Defaults to an empty string, so getName returns non-null until setName is given null.
     */
    public String name = "";
    public String iconFileName;
    public int iconDraw;
    public String selectIconFileName;
    public int selectIconDraw;
    /**
     * -1 is the default before any id is assigned.
     */
    public int iconId = -1;

    public ResType iconType;
    public Context context;
    public Bitmap iconBitmap;
    /**
     * Boxed Boolean, so it can hold null if set so, and toString then prints null.
     */
    public Boolean asyncIcon = false;
    public boolean isNew = false;
    public String managerName;

    /**是否显示文字，且文字内容和颜色*/
    public boolean isShowText = false;
    public String showText;
    public int textColor = 0;

    /**是否是圆形*/
    public boolean isCircle = false;

    /**是否是在线资源*/
    public boolean isOnline = false;
    /**在线sitcker名称*/
    public String onlineResName;

    /**
     * Where a resource comes from. StickerManager marks both the images and the icons of sticker
     * entries as ASSERT.
     */
    public static enum ResType {
        RES, ASSERT, FILTERED, ONLINE, CACHE, COLOR;
    }

    public String getName() {
        return name;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIconFileName(String fileName) {
        this.iconFileName = fileName;
    }

    public void setIconType(ResType type) {
        this.iconType = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WBRes{" +
                "name='" + name + '\'' +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconDraw=" + iconDraw +
                ", selectIconFileName='" + selectIconFileName + '\'' +
                ", selecticonDraw=" + selectIconDraw +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", iconBitmap=" + iconBitmap +
                ", asyncIcon=" + asyncIcon +
                ", isNew=" + isNew +
                ", managerName='" + managerName + '\'' +
                ", isShowText=" + isShowText +
                ", showText='" + showText + '\'' +
                ", textColor=" + textColor +
                ", isCircle=" + isCircle +
                ", onlineResName='" + onlineResName + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }
}
