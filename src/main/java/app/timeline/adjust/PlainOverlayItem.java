/*
 * OverlayItem subclass that adds no behaviour and only forwards both constructor arguments.
 */
package app.timeline.adjust;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;

public class PlainOverlayItem extends OverlayItem {
    public PlainOverlayItem(ViOverlay overlay, ItemListener listener) {
        super(overlay, listener);
    }
}
