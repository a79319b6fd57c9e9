/*
 * Lazily creates one shared catalog whose item list is built once in the constructor: the short
 * build when AppConfig.isSliderBranding is set, the full build otherwise. Both builds give ten
 * items named watermark_1 to watermark_10 with types 0, 1, 1 and then 2 to 8. They differ only in
 * the file lists, where the full build uses lists of twelve or six names and the short build uses
 * one name.
 */
package app.ui.watermark;

import java.util.ArrayList;

import app.util3.AppConfig;

public class WatermarkCatalog
{
    public static WatermarkCatalog instance;
    public ArrayList<WatermarkItem> items;

    /**
     * The branding flag is read only when the first call creates the instance; later changes to it
     * do not rebuild the list.
     */
    public static WatermarkCatalog getInstance() {
        if (instance == null) {
            instance = new WatermarkCatalog();
        }
        return instance;
    }

    public ArrayList<WatermarkItem> getItems() {
        return this.items;
    }

    public WatermarkCatalog() {
        if (AppConfig.isSliderBranding) {
            buildShortItems();
        } else {
            buildFullItems();
        }
    }

    public final void buildFullItems() {
        this.items = new ArrayList<>();
        String[] strArr = {"1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png", "9.png", "10.png", "11.png", "12.png",};
        String[] strArr2 = new String[]{"1.png", "2.png", "3.png", "4.png", "5.png", "6.png",};
        // The first item has type 0 and a null file list, matching the plain frame the adapter
        // shows at position 0.
        this.items.add(new WatermarkItem(0, null, "watermark_1"));
        this.items.add(new WatermarkItem(1, new String[]{"1.png",}, "watermark_2"));
        // strArr is shared by several items, so changing one item's array changes it for all of
        // them.
        this.items.add(new WatermarkItem(1, strArr, "watermark_3"));
        this.items.add(new WatermarkItem(2, strArr2, "watermark_4"));
        this.items.add(new WatermarkItem(3, strArr, "watermark_5"));
        this.items.add(new WatermarkItem(4, strArr, "watermark_6"));
        this.items.add(new WatermarkItem(5, strArr, "watermark_7"));
        this.items.add(new WatermarkItem(6, strArr, "watermark_8"));
        this.items.add(new WatermarkItem(7, strArr, "watermark_9"));
        this.items.add(new WatermarkItem(8, strArr, "watermark_10"));
    }

    public final void buildShortItems() {
        this.items = new ArrayList<>();
        String[] strArr = {"1.png",};
        String[] strArr2 = new String[]{"1.png",};
        this.items.add(new WatermarkItem(0, null, "watermark_1"));
        this.items.add(new WatermarkItem(1, new String[]{"1.png",}, "watermark_2"));
        this.items.add(new WatermarkItem(1, strArr, "watermark_3"));
        this.items.add(new WatermarkItem(2, strArr2, "watermark_4"));
        this.items.add(new WatermarkItem(3, strArr, "watermark_5"));
        this.items.add(new WatermarkItem(4, strArr, "watermark_6"));
        this.items.add(new WatermarkItem(5, strArr, "watermark_7"));
        this.items.add(new WatermarkItem(6, strArr, "watermark_8"));
        this.items.add(new WatermarkItem(7, strArr, "watermark_9"));
        this.items.add(new WatermarkItem(8, strArr, "watermark_10"));
    }
}
