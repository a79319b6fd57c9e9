package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One frame of a TexturePacker sprite sheet (JSON array form), read by AppConfig.loadSpriteFrames.
 * frame is the frame's rectangle in the sheet, spriteSourceSize its trimmed offset and size in the
 * original image, and sourceSize the original image size.
 */
public class TexturePackerBean {
    private FrameBean frame;
    private FrameBean spriteSourceSize;
    private SizeBean sourceSize;

    public FrameBean getFrame() {
        return frame;
    }

    public FrameBean getSpriteSourceSize() {
        return spriteSourceSize;
    }

    public SizeBean getSourceSize() {
        return sourceSize;
    }

    public static class FrameBean {
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }

    public static class SizeBean {
        private int w;
        private int h;

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }
}
