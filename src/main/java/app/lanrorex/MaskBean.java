/*
 * Holds one mask option: its id, the asset file path, icon resource ids for both states, and a
 * selection flag that MaskAdapter and LanroRexView change. The rotation, center and size fields
 * keep their defaults, since no member shown here sets them, and toString reports them.
 */
package app.lanrorex;

/**
 * One mask choice. LanroRexView uses id -1 with an empty file as the no-mask entry.
 */
public class MaskBean {
    public int unselectedIcon; // 未选中
    public int selectedIcon;//选中

    public  int maskId = -1;
    public String maskFile = "";
    public int maskRotate = 0;
    public int maskCenterX = 0;
    public int maskCenterY = 0;
    public int maskWidth = 0;
    public int maskHeight = 0;
    /**
     * Every bean starts unselected until setShowMaskId or a click marks it.
     */
    public boolean isSelect = false;

    /**
     * The icons are drawable resource ids. MaskAdapter shows selectedIcon while isSelect is true
     * and unselectedIcon otherwise.
     */
    public MaskBean(int maskId,String maskFile,int unselectedIcon,int selectedIcon) {
        this.maskId=maskId;
        this.maskFile=maskFile;
        this.unselectedIcon=unselectedIcon;
        this.selectedIcon=selectedIcon;
    }

    public String getMaskFile() {
        return maskFile;
    }

    public int getMaskId() {
        return maskId;
    }

    public int getUnselectedIcon() {
        return unselectedIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public boolean isSelected() {
        return this.isSelect;
    }

    public void setSelected(boolean selected) {
        this.isSelect = selected;
    }

    @Override
    public String toString() {
        return "PicMaskBean{maskId=" + this.maskId + ", maskFile='" + this.maskFile + "', maskRotate=" + this.maskRotate + ", maskCenterX=" + this.maskCenterX + ", maskCenterY=" + this.maskCenterY + ", maskWidth=" + this.maskWidth + ", maskHeight=" + this.maskHeight + ", isSelect=" + this.isSelect + '}';
    }
}
