/*
 * Describes one watermark by a type number, an array of image file names that may be null, and a
 * name; every field is public and mutable.
 */
package app.ui.watermark;

public class WatermarkItem {
    public String[] files;
    public String name;
    public int type;

    public WatermarkItem() {
    }

    public String getName() {
        return this.name;
    }

    public String[] getFiles() {
        return this.files;
    }

    public int getType() {
        return this.type;
    }

    public WatermarkItem(int type, String[] files, String name) {
        this.type = type;
        this.files = files;
        this.name = name;
    }
}
