/*
 * Holds one selectable catalogue item: a display name, normal and selected icon drawable ids,
 * optional icon file names, the source type, a Context, and flags for new, text, circle and online
 * display. Fields are public and are set either directly or through the setters, and toString
 * dumps every field.
 */
package d.a.a.a.resource;

import android.content.Context;

public class Res {
    public enum ResType {
        RES,
        ASSERT,
        FILTERED,
        ONLINE,
        CACHE,
        COLOR,
        GRADIENT
    }

    public String name = "";
    public String iconFileName;
    public int iconDraw;
    public String selectIconFileName;
    public int selectIconDraw;
    /**
     * Defaults to -1 until assigned; the picker reads iconDraw and selectIconDraw, not this field.
     */
    public int iconId = -1;
    public ResType iconType;
    public Context context;

    /**
     * Unlike the other flags this is a boxed Boolean, so it could hold null if assigned one; it
     * starts false.
     */
    public Boolean asyncIcon = false;

    public boolean isNew = false;
    public String managerName;
    public boolean isShowText = false;
    public String showText;
    public int textColor = 0;
    public boolean isCircle = false;

    public String onlineResName;
    public boolean isOnline=false;
    public int getIconDraw() {
        return iconDraw;
    }

    /**
     * Drawable shown for the item while it is the selected one in the picker.
     */
    public int getSelectIconDraw() {
        return selectIconDraw;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIconDraw(int iconDraw) {
        this.iconDraw = iconDraw;
    }

    public void setType(ResType type) {
        iconType = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectIconDraw(int selectIconDraw) {
        this.selectIconDraw = selectIconDraw;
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
