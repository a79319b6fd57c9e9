package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.io.Serializable;

/** One frame entry of a banner's frame list. */
public class NewFrameItemBean implements Serializable {
}
