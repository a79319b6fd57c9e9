/*
 * Builds a single shared catalogue of text-sticker animations in three sets: looping, "in" and
 * "out". Each set is a list of FrameConfig objects paired by position with a list of name strings
 * that opens with an empty placeholder. The first call to getManager constructs the instance, and
 * its constructor fills all three config lists and their name lists. The static helpers pick a set
 * from an int type (2 looping, 0 in, any other value out). They then read an entry by index, or
 * find one by comparing a tag with each config's getDuration() value. gettagpos turns a tag into a
 * position in the looping name list.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;

import app.config.FrameConfig;
import app.core.AnimIds;

public class StickerAnimaitemManagerForText {
    /**
     * The lone instance, created lazily by getManager; nothing in this class sets it again once it
     * is non-null.
     */
    private static StickerAnimaitemManagerForText manager = null;
    /**
     * Looping configs, filled by init; lists.get(i) pairs with animationTextSticker.get(i + 1)
     * because of the empty first name.
     */
    private ArrayList<FrameConfig> lists = null;
    /**
     * In configs, filled by init_listin; it stays null until that method runs, which is what its
     * early-return guard tests.
     */
    private ArrayList<FrameConfig> listin = null;
    private ArrayList<FrameConfig> listout = null;
    /**
     * Names for lists, built in step with it by init; slot 0 is an empty string, so the name list
     * is always one entry longer than the config list.
     */
    public ArrayList<String> animationTextSticker;

    /**
     * Names for listin and listout, with the same empty first slot; field initialisers run before
     * the constructor body, so these exist by the time init_listin and init_listout append to
     * them.
     */
    public ArrayList<String> animation_insticker = new ArrayList<>();
    public ArrayList<String> animation_outsticker = new ArrayList<>();


    /**
     * Private, so instances come only from getManager; animationTextSticker must be created before
     * init runs because init appends to it.
     */
    private StickerAnimaitemManagerForText() {
        animationTextSticker = new ArrayList<>();
        init();
        init_listin();
        init_listout();
    }


    // type: 2 = looping text animations, 0 = in animations, anything else = out animations
    public static FrameConfig getAnimbyTag(int tag, int type) {
        // Each type value maps to one of the three lists, all filled by the constructor, so list
        // is never null here.
        ArrayList<FrameConfig> list;
        if (type == 2) {
            list = getManager().lists;
        } else if (type == 0) {
            list = getManager().listin;
        } else {
            list = getManager().listout;
        }

        // Scans in list order and returns the first config whose getDuration() equals tag, so with
        // duplicates the earlier entry wins; returns null when nothing matches, and -1 gets no
        // special treatment here, unlike in gettagpos.
        for (FrameConfig f : list) {
            if (f.getDuration() == tag) {
                return f;
            }
        }
        return null;
    }

    public static FrameConfig getAnimbypos(int type, int pos) {
        ArrayList<FrameConfig> list;
        // pos indexes the config list directly, without the empty first slot the name lists carry,
        // so name slot 3 corresponds to pos 2; a pos outside 0..size-1 throws
        // IndexOutOfBoundsException.
        list = type == 2 ? getManager().lists : type == 0 ? getManager().listin : getManager().listout;
        return list.get(pos);
    }

    public static boolean getPro(int type, int pos) {
        ArrayList<FrameConfig> list;
        list = type == 2 ? getManager().lists : type == 0 ? getManager().listin : getManager().listout;
        // Same list choice and indexing as getAnimbypos, returning the chosen config's isLocked()
        // value instead of the config.
        return list.get(pos).isLocked();
    }

    /**
     * Synchronized so that two threads making the first call cannot both construct an instance;
     * later calls just return the stored one.
     */
    public static synchronized StickerAnimaitemManagerForText getManager() {
        if (manager == null) {
            manager = new StickerAnimaitemManagerForText();
        }
        return manager;
    }


    public static ArrayList<String> getTextImages() {
        // Returns the manager's own list rather than a copy, so a change made by one caller is
        // seen by every other; same result as getimages(2).
        return getManager().animationTextSticker;
    }

    public static ArrayList<String> getimages(int type) {
        // Same type rule as getAnimbyTag; each returned name list has exactly one more entry than
        // the config list it pairs with, the extra being the leading empty string.
        if (type == 2) {
            return getManager().animationTextSticker;
        } else if (type == 0) {
            return getManager().animation_insticker;
        } else {
            return getManager().animation_outsticker;
        }
    }

    /**
     * Runs only from the constructor and, unlike init_listin and init_listout, has no null guard;
     * each config added is followed at once by its name, keeping the two lists in step.
     */
    private void init() {
        lists = new ArrayList<FrameConfig>();
        // Empty placeholder at slot 0, which is why gettagpos adds one to a config index.
        animationTextSticker.add("");
        lists.add(new FrameConfig(1000, AnimIds.text_19001,
                true, 19001, 19001));
        animationTextSticker.add("textanim19001");

        lists.add(new FrameConfig(3000, AnimIds.text_10005,
                true, 10005));
        animationTextSticker.add("textanim10005");

        lists.add(new FrameConfig(2000, AnimIds.text_10007,
                true, 10007, true));
        animationTextSticker.add("textanim10007");

        lists.add(new FrameConfig(4000, AnimIds.text_19002,
                true, 19002, 7));
        animationTextSticker.add("textanim19002");

        lists.add(new FrameConfig(4000, AnimIds.text_10006,
                true, 10006));
        animationTextSticker.add("textanim10006");

        lists.add(new FrameConfig(4000, AnimIds.text_10004,
                true, 10004, true));
        animationTextSticker.add("textanim10004");

        lists.add(new FrameConfig(2000, AnimIds.text_0,
                true,0,0, new float[]{1f, 0f, 0f, 1f, 0f, 1f, 0f, 1f, 0f}));
        animationTextSticker.add("textanim0");

        lists.add(new FrameConfig(1000, AnimIds.text_1,
                true,1,10,
                new float[]{0f, -0.2f, -0.3f, -0.2f, 0f, -0.1f, 0f}, 12, true, true));
        animationTextSticker.add("textanim1");

        lists.add(new FrameConfig(1200, AnimIds.text_3,
                true, 3, 2,
                new float[]{0f, 25f, 32.5f, 35f, 32.5f, 25f, 0f, -25f, -32.5f, -35f, -32.5f, -25f, 0f}, 4, true));
        animationTextSticker.add("textanim3");

        lists.add(new FrameConfig(1200, AnimIds.text_4,
                true, 4, 3,
                new float[]{1f, 1.2f, 0.95f, 1.08f, 0.95f, 1.08f, 1f}, 4));
        animationTextSticker.add("textanim4");

        lists.add(new FrameConfig(2000, AnimIds.text_5,
                true, 5, 2,
                new float[]{0f, 360f}, 4, true));
        animationTextSticker.add("textanim5");

        lists.add(new FrameConfig(2000, AnimIds.text_6,
                true, 6, 5,

                new float[]{1f, -1f, 1f}, 4));
        animationTextSticker.add("textanim6");


        lists.add(new FrameConfig(1500, AnimIds.text_7,
                true,7, 11,
                new float[]{0f, 0.1f, -0.075f, 0.15f, -0.15f, -0.075f, -0.15f, 0f, -0.1f, 0.1f, -0.05f, -0.1f},
                new float[]{0, -0.1f, -0.075f, 0.15f, 0, 0.075f, 0.15f, -0.15f, -0.1f, -0.1f, 0.05f, 0.1f},

                11, true, false, true));
        animationTextSticker.add("textanim7");

        lists.add(new FrameConfig(1200, AnimIds.text_8,
                true,8, 2,
                new float[]{0f, 25f, 32.5f, 35f, 32.5f, 25f, 0f, -25f, -32.5f, -35f, -32.5f, -25f, 0f}, 1, true));
        animationTextSticker.add("textanim8");


        lists.add(new FrameConfig(3000, AnimIds.text_9,
                true, 9, 9, new float[]{1f, -1f}, 9, true, false));
        animationTextSticker.add("textanim9");

        lists.add(new FrameConfig(3000, AnimIds.text_10,
                true, 10, 10, new float[]{1f, -1f}, 10, true, false));
        animationTextSticker.add("textanim10");

    }


    private void init_listin() {
        if (listin != null)
            return;
        listin = new ArrayList<FrameConfig>();
        animation_insticker.add("");
        FrameConfig config;
        // Entries built from an int array attach their AnimIds value afterwards with setMode; the
        // entries that take an AnimIds argument in the constructor need no such call.
        config = new FrameConfig(500, false,
                100, new int[]{0});
        config.setMode(AnimIds.in_100);
        listin.add(config);
        animation_insticker.add("tanim100");

        config = new FrameConfig(500, false,
                103, new int[]{3, 0});
        config.setMode(AnimIds.in_103);
        listin.add(config);
        animation_insticker.add("tanim103");

        config = new FrameConfig(500, false,
                102, new int[]{3, 0});
        config.setMode(AnimIds.in_102);
        listin.add(config);
        animation_insticker.add("tanim102");
        config = new FrameConfig(1000, false,
                105, new int[]{3, 0}, new float[]{0.5f, 1.2f, 0.8f, 1.05f, 0.95f, 1.02f, 1f});
        config.setMode(AnimIds.in_105);
        listin.add(config);
        animation_insticker.add("tanim105");
        config = new FrameConfig(700, false,
                115, new int[]{2, 3, 0}, new int[]{4, 4, 4});
        config.setMode(AnimIds.in_115);
        listin.add(config);
        // Names pair with configs only by position, not by the number inside the text, so
        // inserting or removing an entry needs the matching change at the same point in both
        // lists.
        animation_insticker.add("tanim106");
        config = new FrameConfig(700, false,
                109, new int[]{9, 0});
        config.setMode(AnimIds.in_109);
        listin.add(config);
        animation_insticker.add("tanim107");
        config = new FrameConfig(700, false,
                107, new int[]{9, 0});
        config.setMode(AnimIds.in_107);
        listin.add(config);
        animation_insticker.add("tanim109");
        config = new FrameConfig(700, false,
                110, new int[]{10, 0});
        config.setMode(AnimIds.in_110);
        listin.add(config);
        animation_insticker.add("tanim108");
        config = new FrameConfig(700, false,
                108, new int[]{10, 0});
        config.setMode(AnimIds.in_108);
        listin.add(config);
        animation_insticker.add("tanim110");
        listin.add(new FrameConfig(1500, AnimIds.in_10001,
                false, 10001));
        animation_insticker.add("tanim10001");

        listin.add(new FrameConfig(1500, AnimIds.in_10002,
                false, 10002));
        animation_insticker.add("tanim10002");

        listin.add(new FrameConfig(1500, AnimIds.in_10003,
                false, 10003, -1.0f));
        animation_insticker.add("tanim10003");

        listin.add(new FrameConfig(1500, AnimIds.in_10009,
                false, 10009));
        animation_insticker.add("tanim10009");

        listin.add(new FrameConfig(1500, AnimIds.in_10010,
                false, 10010, 1.0f));
        animation_insticker.add("tanim10010");

        listin.add(new FrameConfig(1000, AnimIds.in_10011,
                false, 10011, -1.0f));
        animation_insticker.add("tanim10011");


        listin.add(new FrameConfig(1700, AnimIds.in_10013,
                false, 10013, 1.0f));
        animation_insticker.add("tanim10013");
        listin.add(new FrameConfig(1500, AnimIds.in_12001,
                false, 12001));
        animation_insticker.add("tanim12001");
        listin.add(new FrameConfig(1500, AnimIds.in_10012,
                false, 10012));
        animation_insticker.add("tanim10012");
        listin.add(new FrameConfig(1000, AnimIds.in_20001,
                false, 20001, -1.0f));
        animation_insticker.add("tanim20001");
        listin.add(new FrameConfig(1500, AnimIds.in_11001,
                false, 11001));
        animation_insticker.add("tanim11001");
        listin.add(new FrameConfig(400, AnimIds.in_19006,
                false, 19006, 19006));
        animation_insticker.add("tanim19006");

        listin.add(new FrameConfig(1000, AnimIds.in_19005,
                false, 19005, 19004));
        animation_insticker.add("tanim19004");
        listin.add(new FrameConfig(1000, AnimIds.in_19004,
                false, 19004, 19004));
        animation_insticker.add("tanim19005");

        listin.add(new FrameConfig(700, AnimIds.in_20002,
                false, 20002));
        animation_insticker.add("tanim20002");
        listin.add(new FrameConfig(800, AnimIds.in_10008,
                false, 10008));
        animation_insticker.add("tanim10008");

        listin.add(new FrameConfig(1000, AnimIds.in_19104,
                false, 19104, 19103));
        animation_insticker.add("tanim19106");

        listin.add(new FrameConfig(1000, AnimIds.in_19103,
                false, 19103, 19103));
        animation_insticker.add("tanim19105");

        listin.add(new FrameConfig(1000, AnimIds.in_19106,
                false, 19106, 19103));
        animation_insticker.add("tanim19104");

        listin.add(new FrameConfig(1000, AnimIds.in_19105,
                false, 19105, 19103));
        animation_insticker.add("tanim19103");

        listin.add(new FrameConfig(1000, AnimIds.in_19107,
                false, 19107, 19103));
        animation_insticker.add("tanim19107");

        // These two configs are constructed again in init_listout, so listin and listout each hold
        // separate FrameConfig objects for the same AnimIds values.
        listin.add(new FrameConfig(700, AnimIds.in_out_14001,
                false, 14001));
        animation_insticker.add("tanim14001");
        listin.add(new FrameConfig(800, AnimIds.in_out_14002,
                false, 14002));
        animation_insticker.add("tanim14002");
    }


    private void init_listout() {
        // Same guard and layout as init_listin: the return comes before the empty name is added,
        // so a repeat call leaves listout and animation_outsticker unchanged.
        if (listout != null)
            return;
        listout = new ArrayList<FrameConfig>();
        animation_outsticker.add("");
        FrameConfig config;
        config = new FrameConfig(500, false,
                200, new int[]{0});
        config.setMode(AnimIds.out_200);
        listout.add(config);
        animation_outsticker.add("tanimout200");

        config = new FrameConfig(700, false,
                203, new int[]{3, 0});
        config.setMode(AnimIds.out_203);
        listout.add(config);
        animation_outsticker.add("tanimout203");

        config = new FrameConfig(500, false,
                202, new int[]{3, 0});
        config.setMode(AnimIds.out_202);
        listout.add(config);
        animation_outsticker.add("tanimout202");

        // Passes its AnimIds value to the constructor, so no setMode call follows, unlike the
        // int-array entries around it.
        config = new FrameConfig(1000, AnimIds.out_11004,
                false, 11004);
        listout.add(config);
        animation_outsticker.add("tanimout205");

        config = new FrameConfig(700, AnimIds.out_11003,
                false, 11003);
        listout.add(config);
        animation_outsticker.add("tanimout206");

        config = new FrameConfig(1000, false,
                207, new int[]{9, 0});
        config.setMode(AnimIds.out_207);
        listout.add(config);
        animation_outsticker.add("tanimout207");

        config = new FrameConfig(1000, false,
                209, new int[]{9, 0});
        config.setMode(AnimIds.out_209);
        listout.add(config);
        animation_outsticker.add("tanimout209");
        config = new FrameConfig(1000, false,
                208, new int[]{10, 0});
        config.setMode(AnimIds.out_208);
        listout.add(config);
        animation_outsticker.add("tanimout208");

        config = new FrameConfig(1000, false,
                210, new int[]{10, 0});
        config.setMode(AnimIds.out_210);
        listout.add(config);
        animation_outsticker.add("tanimout210");

        listout.add(new FrameConfig(1000, AnimIds.out_20004,
                false, 20004, -1.0f));
        animation_outsticker.add("tanimout20001");

        listout.add(new FrameConfig(1000, AnimIds.out_11002,
                false, 11002));
        animation_outsticker.add("tanimout20003");

        listout.add(new FrameConfig(1100, AnimIds.out_10027,
                false, 10027, 1.0f));
        animation_outsticker.add("tanimout10027");

        listout.add(new FrameConfig(1000, AnimIds.out_10022,
                false, 10022));
        animation_outsticker.add("tanimout10022");

        listout.add(new FrameConfig(1200, AnimIds.out_10028,
                false, 10028, -1.0f));
        animation_outsticker.add("tanimout10019");
        listout.add(new FrameConfig(1500, AnimIds.out_10024,
                false, 10024, 1.0f));
        animation_outsticker.add("tanimout10024");
        listout.add(new FrameConfig(1600, AnimIds.out_10021,
                false, 10021));
        animation_outsticker.add("tanimout10021");
        listout.add(new FrameConfig(1200, AnimIds.out_10029,
                false, 10029));
        animation_outsticker.add("tanimout10020");

        listout.add(new FrameConfig(1500, AnimIds.out_10015,
                false, 10015));
        animation_outsticker.add("tanimout10015");

        listout.add(new FrameConfig(1500, AnimIds.out_10016,
                false, 10016));
        animation_outsticker.add("tanimout10016");
        listout.add(new FrameConfig(1300, AnimIds.out_10017,
                false, 10017));
        animation_outsticker.add("tanimout10017");
        listout.add(new FrameConfig(1300, AnimIds.out_10018,
                false, 10018));
        animation_outsticker.add("tanimout10018");

        listout.add(new FrameConfig(1500, AnimIds.out_10026,
                false, 10026));
        animation_outsticker.add("tanimout10026");

        listout.add(new FrameConfig(1700, AnimIds.out_10030,
                false, 10030, 1.0f));
        animation_outsticker.add("tanimout10025");

        listout.add(new FrameConfig(1200, AnimIds.out_10014,
                false, 10014));
        animation_outsticker.add("tanimout10014");
        listout.add(new FrameConfig(1200, AnimIds.out_10032,
                false, 10032));
        animation_outsticker.add("tanimout10023");
        listout.add(new FrameConfig(1500, AnimIds.out_19105,
                false, 19105, 19103));
        animation_outsticker.add("tanimout19104");

        listout.add(new FrameConfig(1500, AnimIds.out_19106,
                false, 19106, 19103));
        animation_outsticker.add("tanimout19103");

        listout.add(new FrameConfig(1500, AnimIds.out_19103,
                false, 19103, 19103));
        animation_outsticker.add("tanimout19106");

        listout.add(new FrameConfig(1500, AnimIds.out_19104,
                false, 19104, 19103));
        animation_outsticker.add("tanimout19105");

        listout.add(new FrameConfig(1500, AnimIds.out_19107,
                false, 19107, 19103));
        animation_outsticker.add("tanimout19107");
        listout.add(new FrameConfig(700, AnimIds.in_out_14001,
                false, 14001));
        animation_outsticker.add("tanimout14001");
        listout.add(new FrameConfig(800, AnimIds.in_out_14002,
                false, 14002));
        animation_outsticker.add("tanimout14002");
    }


    public ArrayList<FrameConfig> getLists() {
        // Gives only the looping list; listin and listout have no instance getter and are reached
        // through the static type-based helpers.
        return lists;
    }

    // Returns the matching index shifted by one; 0 means none
    public int gettagpos(int tag) {
        // Tag -1 returns 0 at once, the same value as no match, without scanning.
        if (tag == -1) {
            return 0;
        }
        // Searches only the looping list, through getManager() rather than this; only getManager
        // constructs an instance, so both are the same object. Example: if lists.get(2) is the
        // first match, the result is 3, and animationTextSticker.get(3) is "textanim10007".
        for (int i = 0; i < getManager().getLists().size(); i++) {
            FrameConfig config = getManager().getLists().get(i);
            if (config.getDuration() == tag)
                return i + 1;
        }
        return 0;
    }
}
