/*
 * Sticker timeline item that only passes its data and listener to StickerItem.
 */
package app.timeline.adjust;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

public class StickerClip extends StickerItem
{
    public StickerClip(ViSticker data, ItemListener listener)
    {
        super(data, listener);
    }
}
