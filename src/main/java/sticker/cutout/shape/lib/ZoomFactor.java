package sticker.cutout.shape.lib;

/**
 * Zoom of the cutout canvas that brush widths are divided by, so a brush keeps its on-screen size.
 * 1 means no zoom.
 */
public class ZoomFactor {
    public static float factor = 1f;
}
