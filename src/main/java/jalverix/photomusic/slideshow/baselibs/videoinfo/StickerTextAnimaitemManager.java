/*
 * Keeps a single, lazily built catalogue of ten looping text animations as FrameConfig objects,
 * next to a list of ten integer image ids filled in the same order. getManager creates the
 * instance on first use, and its constructor fills both lists through init. The static helpers
 * read a config by position, or find one by comparing a tag with each config's getDuration()
 * value.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;

import app.config.FrameConfig;
import lib.media.slideshow.base.IconIds;
import lib.media.slideshow.base.ImageIds;

public class StickerTextAnimaitemManager {
    private static StickerTextAnimaitemManager manager = null;
    private ArrayList<FrameConfig> lists = null;
    /**
     * Image ids, ten entries added in the same order as lists; unlike the name lists of
     * StickerAnimaitemManagerForText, it has no empty first slot.
     */
    public ArrayList<Integer> animationstext;


    private StickerTextAnimaitemManager() {
        animationstext = new ArrayList<>();
        init();
    }

    public static FrameConfig getAnimbyTag(int tag) {
        // Linear scan returning the first config whose getDuration() equals tag, or null when none
        // matches.
        for (FrameConfig f : getManager().lists) {
            if (f.getDuration() == tag)
                return f;
        }
        return null;
    }

    public static long gettime(int pos) {
        // Returns the getCount() value of the config at pos; a pos outside 0..9 throws
        // IndexOutOfBoundsException.
        return getManager().getLists().get(pos).getCount();
    }

    public static int gettag(int type, int pos) {
        // Reads the config at pos directly, so pos counts from 0 with no placeholder offset.
        return getManager().lists.get(pos).getDuration();
    }

    public static synchronized StickerTextAnimaitemManager getManager() {
        // Synchronized so that the first concurrent callers still get one instance, which every
        // later call returns.
        if (manager == null) {
            manager = new StickerTextAnimaitemManager();
        }
        return manager;
    }


    public static ArrayList<Integer> getimages(int type) {
        return getManager().animationstext;
    }

    private void init() {
        lists = new ArrayList<FrameConfig>();
        // Same ten looping configs as the tail of StickerAnimaitemManagerForText's list, built
        // without an AnimIds argument; the 9 and 10 entries pass 2000 here where that class passes
        // 3000.
        lists.add(new FrameConfig(2000,
                true, 0, 0, new float[]{1f, 0f, 0f, 1f, 0f, 1f, 0f, 1f, 0f}));

        lists.add(new FrameConfig(1000,
                true, 1, 10,
                new float[]{0f, -0.2f, -0.3f, -0.2f, 0f, -0.1f, 0f}, 12, true, true));

        lists.add(new FrameConfig(1200,
                true, 3, 2,
                new float[]{0f, 25f, 32.5f, 35f, 32.5f, 25f, 0f, -25f, -32.5f, -35f, -32.5f, -25f, 0f}, 4, true));

        lists.add(new FrameConfig(1200,
                true, 4, 3,
                new float[]{1f, 1.2f, 0.95f, 1.08f, 0.95f, 1.08f, 1f}, 4));

        lists.add(new FrameConfig(2000,
                true, 5, 2,
                new float[]{0f, 360f}, 4, true));

        lists.add(new FrameConfig(2000,
                true, 6, 5,

                new float[]{1f, -1f, 1f}, 4));


        lists.add(new FrameConfig(1500,
                true, 7, 11,
                new float[]{0f, 0.1f, -0.075f, 0.15f, -0.15f, -0.075f, -0.15f, 0f, -0.1f, 0.1f, -0.05f, -0.1f},
                new float[]{0, -0.1f, -0.075f, 0.15f, 0, 0.075f, 0.15f, -0.15f, -0.1f, -0.1f, 0.05f, 0.1f},

                11, true, false, true));

        lists.add(new FrameConfig(1200,
                true, 8, 2,
                new float[]{0f, 25f, 32.5f, 35f, 32.5f, 25f, 0f, -25f, -32.5f, -35f, -32.5f, -25f, 0f}, 1, true));


        lists.add(new FrameConfig(2000,
                true, 9, 9, new float[]{1f, -1f}, 9, true, false));

        lists.add(new FrameConfig(2000,
                true, 10, 10, new float[]{1f, -1f}, 10, true, false));

        // The first id comes from IconIds and the remaining nine from ImageIds.
        animationstext.add(IconIds.text_anim_0);

        animationstext.add(ImageIds.text_anim_1);
        animationstext.add(ImageIds.text_anim_3);
        animationstext.add(ImageIds.text_anim_4);
        animationstext.add(ImageIds.text_anim_5);
        animationstext.add(ImageIds.text_anim_6);
        animationstext.add(ImageIds.text_anim_7);
        animationstext.add(ImageIds.text_anim_8);
        animationstext.add(ImageIds.text_anim_9);
        animationstext.add(ImageIds.text_anim_10);
    }

    public ArrayList<FrameConfig> getLists() {
        return lists;
    }

    // Returns the matching index shifted by one; 0 means none
    public int gettagpos(int tag) {
        // Tag -1 returns 0 without scanning; otherwise a match at lists.get(0) gives 1,
        // lists.get(9) gives 10, and no match gives 0.
        if (tag == -1) {
            return 0;
        }
        for (int i = 0; i < getManager().getLists().size(); i++) {
            FrameConfig config = getManager().getLists().get(i);
            if (config.getDuration() == tag)
                return i + 1;
        }
        return 0;
    }


}
