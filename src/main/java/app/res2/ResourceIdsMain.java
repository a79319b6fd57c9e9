/*
 * Acts as a lookup table of int resource ids; it has no methods, and its only state is static
 * final fields. The first part holds literals grouped by letter (idUpper*, idLower*). These are
 * fixed in source, so they keep their values whatever numbers the build assigns. The rest copy ids
 * from the generated R class and so follow the build. Several fields copy the same resource, so
 * replacing that resource changes every field that names it.
 */
package app.res2;

/**
 * Declared final, so no subclass can add or shadow ids; all access is through the static fields.
 */
public final class ResourceIdsMain {

    /**
     * The literals form seven columns that do not overlap and run in this order: lower bases
     * 0x7f080070–0x7f08017f, upper bases 0x7f08019e–0x7f08030a, lower 0 suffixes
     * 0x7f080312–0x7f080383, upper 0 suffixes 0x7f080386–0x7f0803e7, lower 1 suffixes
     * 0x7f0803fc–0x7f080452, upper 1 suffixes 0x7f080453–0x7f080638, and lower 2 suffixes
     * 0x7f080639–0x7f08065b. Each column rises strictly from A to Z, so no two literals in this
     * class are equal.
     */
    public static final int idUpperA = 0x7f08019e;

    /**
     * Upper 0 suffixes from A to O are consecutive. 0x7f080394 minus 0x7f080386 is 0xE, which
     * gives 15 values for the 15 letters.
     */
    public static final int idUpperA0 = 0x7f080386;

    /**
     * The upper 1 column starts one above idLowerZ1 (0x7f080452) and runs consecutively through
     * idUpperE1 (0x7f080457).
     */
    public static final int idUpperA1 = 0x7f080453;

    /**
     * The A and B bases differ by one; C then jumps to 0x7f0801fe.
     */
    public static final int idUpperB = 0x7f08019f;

    public static final int idUpperB0 = 0x7f080387;

    public static final int idUpperB1 = 0x7f080454;

    /**
     * The C and D bases differ by one. E skips 0x7f080200, and E through J then run consecutively
     * up to 0x7f080206.
     */
    public static final int idUpperC = 0x7f0801fe;

    public static final int idUpperC0 = 0x7f080388;

    public static final int idUpperC1 = 0x7f080455;

    public static final int idUpperD = 0x7f0801ff;

    public static final int idUpperD0 = 0x7f080389;

    public static final int idUpperD1 = 0x7f080456;

    public static final int idUpperE = 0x7f080201;

    public static final int idUpperE0 = 0x7f08038a;

    public static final int idUpperE1 = 0x7f080457;

    public static final int idUpperF = 0x7f080202;

    public static final int idUpperF0 = 0x7f08038b;

    /**
     * F1 is three above E1, so no field here holds 0x7f080458 or 0x7f080459. F1 and G1 are
     * adjacent.
     */
    public static final int idUpperF1 = 0x7f08045a;

    public static final int idUpperG = 0x7f080203;

    public static final int idUpperG0 = 0x7f08038c;

    public static final int idUpperG1 = 0x7f08045b;

    public static final int idUpperH = 0x7f080204;

    public static final int idUpperH0 = 0x7f08038d;

    /**
     * H1 jumps 0x39 above G1 (0x7f08045b to 0x7f080494). This is the widest step among the first
     * eight upper 1 values.
     */
    public static final int idUpperH1 = 0x7f080494;

    public static final int idUpperI = 0x7f080205;

    public static final int idUpperI0 = 0x7f08038e;

    public static final int idUpperI1 = 0x7f0804b0;

    public static final int idUpperJ = 0x7f080206;

    public static final int idUpperJ0 = 0x7f08038f;

    public static final int idUpperJ1 = 0x7f0804b4;

    /**
     * The K base skips from J's 0x7f080206 to 0x7f08020f, and L jumps again to 0x7f080240.
     */
    public static final int idUpperK = 0x7f08020f;

    public static final int idUpperK0 = 0x7f080390;

    public static final int idUpperK1 = 0x7f0804b5;

    public static final int idUpperL = 0x7f080240;

    public static final int idUpperL0 = 0x7f080391;

    public static final int idUpperL1 = 0x7f0804c6;

    public static final int idUpperM = 0x7f080241;

    public static final int idUpperM0 = 0x7f080392;

    public static final int idUpperM1 = 0x7f0804c7;

    /**
     * The N base skips 0x7f080242 after M, and N and O are then adjacent.
     */
    public static final int idUpperN = 0x7f080243;

    public static final int idUpperN0 = 0x7f080393;

    public static final int idUpperN1 = 0x7f0804da;

    public static final int idUpperO = 0x7f080244;

    public static final int idUpperO0 = 0x7f080394;

    public static final int idUpperO1 = 0x7f0804f3;

    /**
     * The P, Q and R bases are consecutive, 0x7f080248 to 0x7f08024a.
     */
    public static final int idUpperP = 0x7f080248;

    /**
     * From P the upper 0 suffixes stop running in single steps: O0 is 0x7f080394, but P0 is
     * 0x7f0803c2.
     */
    public static final int idUpperP0 = 0x7f0803c2;

    public static final int idUpperP1 = 0x7f080520;

    public static final int idUpperQ = 0x7f080249;

    public static final int idUpperQ0 = 0x7f0803c6;

    public static final int idUpperQ1 = 0x7f080521;

    public static final int idUpperR = 0x7f08024a;

    public static final int idUpperR0 = 0x7f0803ca;

    /**
     * R1 jumps to 0x7f0805ee, and R1 through U1 then run consecutively to 0x7f0805f1.
     */
    public static final int idUpperR1 = 0x7f0805ee;

    public static final int idUpperS = 0x7f080274;

    public static final int idUpperS0 = 0x7f0803d1;

    public static final int idUpperS1 = 0x7f0805ef;

    public static final int idUpperT = 0x7f0802ad;

    /**
     * T0 through W0 are consecutive, 0x7f0803d4 to 0x7f0803d7.
     */
    public static final int idUpperT0 = 0x7f0803d4;

    public static final int idUpperT1 = 0x7f0805f0;

    public static final int idUpperU = 0x7f0802af;

    public static final int idUpperU0 = 0x7f0803d5;

    public static final int idUpperU1 = 0x7f0805f1;

    public static final int idUpperV = 0x7f0802bd;

    public static final int idUpperV0 = 0x7f0803d6;

    public static final int idUpperV1 = 0x7f08061c;

    public static final int idUpperW = 0x7f0802be;

    public static final int idUpperW0 = 0x7f0803d7;

    public static final int idUpperW1 = 0x7f08062a;

    public static final int idUpperX = 0x7f0802c6;

    public static final int idUpperX0 = 0x7f0803db;

    public static final int idUpperX1 = 0x7f080636;

    public static final int idUpperY = 0x7f0802c7;

    public static final int idUpperY0 = 0x7f0803dc;

    public static final int idUpperY1 = 0x7f080637;

    /**
     * The Z base (0x7f08030a) tops the upper base column and sits below idLowerA0 (0x7f080312).
     */
    public static final int idUpperZ = 0x7f08030a;

    public static final int idUpperZ0 = 0x7f0803e7;

    /**
     * Z1 (0x7f080638) ends the upper 1 column, one below idLowerA2 (0x7f080639). X1, Y1 and Z1 are
     * consecutive.
     */
    public static final int idUpperZ1 = 0x7f080638;

    /**
     * The lower bases start here with 0x7f080070, the smallest literal in the class. They end at
     * idLowerZ, below idUpperA.
     */
    public static final int idLowerA = 0x7f080070;

    /**
     * The lower 0 column starts at 0x7f080312, just above idUpperZ's 0x7f08030a.
     */
    public static final int idLowerA0 = 0x7f080312;

    /**
     * Lower 1 suffixes A through H run from 0x7f0803fc to 0x7f080403, eight values for eight
     * letters. I1 then jumps to 0x7f08041d.
     */
    public static final int idLowerA1 = 0x7f0803fc;

    /**
     * Only the letters A to O have a 2 suffix field. These fields fill the top range, above every
     * other literal here. A2 through E2 are consecutive, 0x7f080639 to 0x7f08063d.
     */
    public static final int idLowerA2 = 0x7f080639;

    public static final int idLowerB = 0x7f080075;

    public static final int idLowerB0 = 0x7f080319;

    public static final int idLowerB1 = 0x7f0803fd;

    public static final int idLowerB2 = 0x7f08063a;

    public static final int idLowerC = 0x7f08007e;

    public static final int idLowerC0 = 0x7f080321;

    public static final int idLowerC1 = 0x7f0803fe;

    public static final int idLowerC2 = 0x7f08063b;

    public static final int idLowerD = 0x7f080084;

    /**
     * D0 jumps from C0's 0x7f080321 to 0x7f080348, and D0, E0 and F0 are then consecutive up to
     * 0x7f08034a.
     */
    public static final int idLowerD0 = 0x7f080348;

    public static final int idLowerD1 = 0x7f0803ff;

    public static final int idLowerD2 = 0x7f08063c;

    public static final int idLowerE = 0x7f080087;

    public static final int idLowerE0 = 0x7f080349;

    public static final int idLowerE1 = 0x7f080400;

    public static final int idLowerE2 = 0x7f08063d;

    /**
     * The F base leaps from E's 0x7f080087 to 0x7f0800c0.
     */
    public static final int idLowerF = 0x7f0800c0;

    public static final int idLowerF0 = 0x7f08034a;

    public static final int idLowerF1 = 0x7f080401;

    /**
     * F2 skips 0x7f08063e; no field in this class holds that value.
     */
    public static final int idLowerF2 = 0x7f08063f;

    public static final int idLowerG = 0x7f0800d2;

    public static final int idLowerG0 = 0x7f080354;

    public static final int idLowerG1 = 0x7f080402;

    public static final int idLowerG2 = 0x7f080642;

    /**
     * The H through L bases are consecutive (0x7f0800d9–0x7f0800dd). M skips 0x7f0800de, and N
     * follows M directly.
     */
    public static final int idLowerH = 0x7f0800d9;

    public static final int idLowerH0 = 0x7f080356;

    public static final int idLowerH1 = 0x7f080403;

    public static final int idLowerH2 = 0x7f080643;

    public static final int idLowerI = 0x7f0800da;

    public static final int idLowerI0 = 0x7f080358;

    /**
     * I1 through L1 run consecutively, 0x7f08041d to 0x7f080420.
     */
    public static final int idLowerI1 = 0x7f08041d;

    public static final int idLowerI2 = 0x7f080645;

    public static final int idLowerJ = 0x7f0800db;

    public static final int idLowerJ0 = 0x7f080365;

    public static final int idLowerJ1 = 0x7f08041e;

    public static final int idLowerJ2 = 0x7f080648;

    public static final int idLowerK = 0x7f0800dc;

    public static final int idLowerK0 = 0x7f080368;

    public static final int idLowerK1 = 0x7f08041f;

    public static final int idLowerK2 = 0x7f08064a;

    public static final int idLowerL = 0x7f0800dd;

    public static final int idLowerL0 = 0x7f080374;

    public static final int idLowerL1 = 0x7f080420;

    public static final int idLowerL2 = 0x7f080650;

    public static final int idLowerM = 0x7f0800df;

    /**
     * From M0 to Z0 the lower 0 suffixes are consecutive. 0x7f080383 minus 0x7f080376 is 0xD,
     * which gives 14 values for the 14 letters.
     */
    public static final int idLowerM0 = 0x7f080376;

    public static final int idLowerM1 = 0x7f080424;

    public static final int idLowerM2 = 0x7f080657;

    public static final int idLowerN = 0x7f0800e0;

    public static final int idLowerN0 = 0x7f080377;

    public static final int idLowerN1 = 0x7f080425;

    public static final int idLowerN2 = 0x7f080658;

    public static final int idLowerO = 0x7f0800f0;

    public static final int idLowerO0 = 0x7f080378;

    public static final int idLowerO1 = 0x7f080428;

    /**
     * O2 (0x7f08065b) is the largest literal in the class and the last 2 suffix field.
     */
    public static final int idLowerO2 = 0x7f08065b;

    /**
     * From P to Z the lower-case groups have only the base, 0 and 1 fields, like the upper-case
     * groups. No idLowerP2 or later 2 field exists.
     */
    public static final int idLowerP = 0x7f0800f1;

    public static final int idLowerP0 = 0x7f080379;

    public static final int idLowerP1 = 0x7f080429;

    public static final int idLowerQ = 0x7f0800f7;

    public static final int idLowerQ0 = 0x7f08037a;

    public static final int idLowerQ1 = 0x7f080443;

    public static final int idLowerR = 0x7f08010d;

    public static final int idLowerR0 = 0x7f08037b;

    /**
     * R1 through Z1 are consecutive. 0x7f080452 minus 0x7f08044a is 8, which gives nine values for
     * nine letters.
     */
    public static final int idLowerR1 = 0x7f08044a;

    public static final int idLowerS = 0x7f08011b;

    public static final int idLowerS0 = 0x7f08037c;

    public static final int idLowerS1 = 0x7f08044b;

    public static final int idLowerT = 0x7f08012f;

    public static final int idLowerT0 = 0x7f08037d;

    public static final int idLowerT1 = 0x7f08044c;

    public static final int idLowerU = 0x7f08014b;

    public static final int idLowerU0 = 0x7f08037e;

    public static final int idLowerU1 = 0x7f08044d;

    public static final int idLowerV = 0x7f080176;

    public static final int idLowerV0 = 0x7f08037f;

    public static final int idLowerV1 = 0x7f08044e;

    public static final int idLowerW = 0x7f080177;

    public static final int idLowerW0 = 0x7f080380;

    public static final int idLowerW1 = 0x7f08044f;

    public static final int idLowerX = 0x7f08017b;

    public static final int idLowerX0 = 0x7f080381;

    public static final int idLowerX1 = 0x7f080450;

    public static final int idLowerY = 0x7f08017c;

    public static final int idLowerY0 = 0x7f080382;

    public static final int idLowerY1 = 0x7f080451;

    /**
     * The Z base (0x7f08017f) tops the lower base column, below idUpperA's 0x7f08019e.
     */
    public static final int idLowerZ = 0x7f08017f;

    /**
     * Z0 (0x7f080383) closes the lower 0 column; no field holds 0x7f080384 or 0x7f080385 before
     * idUpperA0.
     */
    public static final int idLowerZ0 = 0x7f080383;

    public static final int idLowerZ1 = 0x7f080452;

    // Gallery drawables (named by the gallery and clip views)
    public static final int albumError = videoeditor.videomaker.slideshow.fotoplay.R.drawable.pic_error;
    /**
     * From here on each value is copied from the generated R class and follows whatever id the
     * build gives that resource. imagePlaceholder names the same drawable as this field, so
     * replacing gallery_placeholder changes both.
     */
    public static final int albumPlaceholder = videoeditor.videomaker.slideshow.fotoplay.R.drawable.gallery_placeholder;
    public static final int fileItemIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.file_icon;
    public static final int googlePhotosIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.google_photos_icon;
    /**
     * Shares check_normal with iconUnselected and uncheckedIcon. All three show one image unless a
     * field is pointed at another resource.
     */
    public static final int iconMonthUnselected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.check_normal;
    /**
     * Same drawable as checkedIcon in the drafts list group.
     */
    public static final int iconSelected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.check_selected;
    public static final int iconUnselected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.check_normal;
    /**
     * Same drawable as albumError; both resolve to pic_error.
     */
    public static final int imageLoadError = videoeditor.videomaker.slideshow.fotoplay.R.drawable.pic_error;
    public static final int imagePlaceholder = videoeditor.videomaker.slideshow.fotoplay.R.drawable.gallery_placeholder;
    /**
     * R.drawable.play has its counterpart in MUSIC_PAUSE, which sits in the music group below.
     */
    public static final int playButtonImage = videoeditor.videomaker.slideshow.fotoplay.R.drawable.play;
    /**
     * The gallery thumb uses its own drawable, separate from seekbarLeftHandle and
     * seekbarRightHandle below.
     */
    public static final int seekBarThumb = videoeditor.videomaker.slideshow.fotoplay.R.drawable.gallery_seek_thumb;
    public static final int selectedTagBackground = videoeditor.videomaker.slideshow.fotoplay.R.drawable.clips_tag_selected;
    public static final int timeEditLeft = videoeditor.videomaker.slideshow.fotoplay.R.drawable.time_edit_left;
    public static final int timeEditRight = videoeditor.videomaker.slideshow.fotoplay.R.drawable.time_edit_right;

    // Drawables the editor panels show (placeholders in res/drawable-nodpi).
    public static final int animNoneIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.anim_none_icon;
    public static final int apkIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.apk_icon;
    /**
     * The export backgrounds come in Dark and Light variants for 360, 480, 720 and 1080, eight
     * fields in all. Each size has both variants.
     */
    public static final int bgExport1080Dark = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_export1080_dark;
    public static final int bgExport1080Light = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_export1080_light;
    public static final int bgExport360Dark = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_export360_dark;
    public static final int bgExport360Light = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_export360_light;
    public static final int bgExport480Dark = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_export480_dark;
    public static final int bgExport480Light = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_export480_light;
    public static final int bgExport720Dark = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_export720_dark;
    public static final int bgExport720Light = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_export720_light;
    public static final int bg_add_pic_default = videoeditor.videomaker.slideshow.fotoplay.R.drawable.bg_add_pic_default;
    public static final int brandedBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.branded_bg;
    public static final int coverCheck = videoeditor.videomaker.slideshow.fotoplay.R.drawable.cover_check;
    public static final int coverPlaceholder = videoeditor.videomaker.slideshow.fotoplay.R.drawable.cover_placeholder;
    public static final int defaultBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.default_bg;
    public static final int effectProIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.effect_pro_icon;
    public static final int effectProIconSlider = videoeditor.videomaker.slideshow.fotoplay.R.drawable.effect_pro_icon_slider;
    public static final int homeIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.home_icon;
    /**
     * A separate drawable from animNoneIcon (anim_none_icon), so the two ids are not
     * interchangeable.
     */
    public static final int ic_animation_none = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_animation_none;
    public static final int ic_crown_branding = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_crown_branding;
    public static final int ic_dialog_auto_label = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_dialog_auto_label;
    public static final int ic_dialog_clear_labels = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_dialog_clear_labels;
    public static final int ic_label_add = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_label_add;
    public static final int ic_label_delete = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_label_delete;
    /**
     * Separate from imageLoadError (pic_error) and thumbLoadFailed (thumb_load_failed). The class
     * holds three distinct failure images.
     */
    public static final int image_load_failed = videoeditor.videomaker.slideshow.fotoplay.R.drawable.image_load_failed;
    public static final int instagramBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.instagram_bg;
    public static final int instagramIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.instagram_icon;
    /**
     * Pairs with itemSelectedBg on the next line. The items of the drafts list use the itemBg*
     * fields instead.
     */
    public static final int itemNormalBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.item_normal_bg;
    public static final int itemSelectedBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.item_selected_bg;
    /**
     * The masks run 1 to 13 plus None, each with a Selected twin, 28 fields in all. They are
     * declared in string order, so mask1Selected follows mask13Selected rather than mask1.
     */
    public static final int mask1 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask1;
    public static final int mask10 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask10;
    public static final int mask10Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask10_selected;
    public static final int mask11 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask11;
    public static final int mask11Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask11_selected;
    public static final int mask12 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask12;
    public static final int mask12Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask12_selected;
    public static final int mask13 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask13;
    public static final int mask13Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask13_selected;
    public static final int mask1Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask1_selected;
    public static final int mask2 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask2;
    public static final int mask2Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask2_selected;
    public static final int mask3 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask3;
    public static final int mask3Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask3_selected;
    public static final int mask4 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask4;
    public static final int mask4Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask4_selected;
    public static final int mask5 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask5;
    public static final int mask5Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask5_selected;
    public static final int mask6 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask6;
    public static final int mask6Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask6_selected;
    public static final int mask7 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask7;
    public static final int mask7Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask7_selected;
    public static final int mask8 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask8;
    public static final int mask8Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask8_selected;
    public static final int mask9 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask9;
    public static final int mask9Selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask9_selected;
    /**
     * The None pair closes the mask set and also has a Selected twin.
     */
    public static final int maskNone = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask_none;
    public static final int maskNoneSelected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.mask_none_selected;
    public static final int menu_new_icon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.menu_new_icon;
    /**
     * Mute icons differ by context: musicMuteIcon, videoMuteIcon, volumeMuteIcon, muteIcon and
     * muteIcon2 each name a different drawable.
     */
    public static final int musicMuteIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.music_mute_icon;
    public static final int musicVolumeIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.music_volume_icon;
    /**
     * Five numbered round backgrounds, 1 through 5, each a separate drawable.
     */
    public static final int round_view_bg_1 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.round_view_bg_1;
    public static final int round_view_bg_2 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.round_view_bg_2;
    public static final int round_view_bg_3 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.round_view_bg_3;
    public static final int round_view_bg_4 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.round_view_bg_4;
    public static final int round_view_bg_5 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.round_view_bg_5;
    /**
     * The background, left handle and right handle are three separate drawables.
     */
    public static final int seekbarBackground = videoeditor.videomaker.slideshow.fotoplay.R.drawable.seekbar_background;
    public static final int seekbarLeftHandle = videoeditor.videomaker.slideshow.fotoplay.R.drawable.seekbar_left_handle;
    public static final int seekbarRightHandle = videoeditor.videomaker.slideshow.fotoplay.R.drawable.seekbar_right_handle;
    /**
     * Differs from effectProIconSlider, which names effect_pro_icon_slider.
     */
    public static final int sliderProBadge = videoeditor.videomaker.slideshow.fotoplay.R.drawable.slider_pro_badge;
    public static final int suckColorBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.suck_color_bg;
    /**
     * Pairs with tabIconSelected. tabNormalBg and tabSelectedBg in the sticker group are different
     * drawables.
     */
    public static final int tabIconNormal = videoeditor.videomaker.slideshow.fotoplay.R.drawable.tab_icon_normal;
    public static final int tabIconSelected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.tab_icon_selected;
    public static final int thumbLoadFailed = videoeditor.videomaker.slideshow.fotoplay.R.drawable.thumb_load_failed;
    public static final int tiktokBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.tiktok_bg;
    public static final int tiktokIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.tiktok_icon;
    /**
     * There are four unlock drawables: two backgrounds (unlockProBg, unlockProBgAlt) and separate
     * left and right parts.
     */
    public static final int unlockProBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.unlock_pro_bg;
    public static final int unlockProBgAlt = videoeditor.videomaker.slideshow.fotoplay.R.drawable.unlock_pro_bg_alt;
    public static final int unlockProLeft = videoeditor.videomaker.slideshow.fotoplay.R.drawable.unlock_pro_left;
    public static final int unlockProRight = videoeditor.videomaker.slideshow.fotoplay.R.drawable.unlock_pro_right;
    public static final int videoMuteIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.video_mute_icon;
    public static final int videoVolumeIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.video_volume_icon;
    /**
     * Six voice icons (Female, Male, None, Sloth, UkFemale, UkMale), each its own drawable.
     */
    public static final int voiceIconFemale = videoeditor.videomaker.slideshow.fotoplay.R.drawable.voice_icon_female;
    public static final int voiceIconMale = videoeditor.videomaker.slideshow.fotoplay.R.drawable.voice_icon_male;
    public static final int voiceIconNone = videoeditor.videomaker.slideshow.fotoplay.R.drawable.voice_icon_none;
    public static final int voiceIconSloth = videoeditor.videomaker.slideshow.fotoplay.R.drawable.voice_icon_sloth;
    public static final int voiceIconUkFemale = videoeditor.videomaker.slideshow.fotoplay.R.drawable.voice_icon_uk_female;
    public static final int voiceIconUkMale = videoeditor.videomaker.slideshow.fotoplay.R.drawable.voice_icon_uk_male;
    /**
     * Pairs with volumeOnIcon. volume_icon two lines below is a third, separate drawable.
     */
    public static final int volumeMuteIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.volume_mute_icon;
    public static final int volumeOnIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.volume_on_icon;
    public static final int volume_icon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.volume_icon;
    public static final int youtubeBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.youtube_bg;
    public static final int youtubeIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.youtube_icon;

    // Music list drawables
    public static final int music_wave_anim = videoeditor.videomaker.slideshow.fotoplay.R.drawable.music_wave_anim;
    /**
     * Same drawable as music_wave_anim above, so either name gives one id. RawIds.PLAYING_WAVE
     * names a different, raw resource.
     */
    public static final int MUSIC_WAVE_ANIM = videoeditor.videomaker.slideshow.fotoplay.R.drawable.music_wave_anim;
    public static final int music_icon_default = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_music_defalut;
    /**
     * Same drawable as MUSIC_FAVORITE_DOWN.
     */
    public static final int favorite_on = videoeditor.videomaker.slideshow.fotoplay.R.drawable.local_music_favorite;
    /**
     * Same drawable as MUSIC_FAVORITE_UP.
     */
    public static final int favorite_off = videoeditor.videomaker.slideshow.fotoplay.R.drawable.local_music_unfavorite;
    /**
     * UP resolves to the unfavorite drawable and DOWN to the favorite one. Code switching on these
     * names gets the favorite image only for DOWN.
     */
    public static final int MUSIC_FAVORITE_UP = videoeditor.videomaker.slideshow.fotoplay.R.drawable.local_music_unfavorite;
    public static final int MUSIC_FAVORITE_DOWN = videoeditor.videomaker.slideshow.fotoplay.R.drawable.local_music_favorite;
    public static final int MUSIC_PAUSE = videoeditor.videomaker.slideshow.fotoplay.R.drawable.pause;


    // Drafts list and settings footer drawables (named by HistoryAdapter and SettingsAdapter)
    public static final int itemBgCompact = videoeditor.videomaker.slideshow.fotoplay.R.drawable.item_bg_compact;
    /**
     * itemBgCompact, itemBgThemed and itemBgDefault are three separate item backgrounds.
     */
    public static final int itemBgThemed = videoeditor.videomaker.slideshow.fotoplay.R.drawable.item_bg_themed;
    public static final int itemBgDefault = videoeditor.videomaker.slideshow.fotoplay.R.drawable.item_bg_default;
    public static final int halloweenThumb = videoeditor.videomaker.slideshow.fotoplay.R.drawable.halloween_thumb;
    public static final int exampleThumb = videoeditor.videomaker.slideshow.fotoplay.R.drawable.example_thumb;
    /**
     * Separate from imagePlaceholder and coverPlaceholder.
     */
    public static final int thumbPlaceholder = videoeditor.videomaker.slideshow.fotoplay.R.drawable.thumb_placeholder;
    /**
     * Shares check_selected with iconSelected.
     */
    public static final int checkedIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.check_selected;
    /**
     * The third field on check_normal, alongside iconMonthUnselected and iconUnselected.
     */
    public static final int uncheckedIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.check_normal;
    /**
     * The compact and themed download icons differ from each other and from downloadIcon in the
     * sticker group.
     */
    public static final int downloadIconCompact = videoeditor.videomaker.slideshow.fotoplay.R.drawable.download_icon_compact;
    public static final int downloadIconThemed = videoeditor.videomaker.slideshow.fotoplay.R.drawable.download_icon_themed;
    public static final int footer_image = videoeditor.videomaker.slideshow.fotoplay.R.drawable.settings_footer_image;


    // Timeline (AdjustProgressBar) handles and icons, named by AdjustProgressBar.initPaints and addMusicFromPath
    public static final int handleLeftIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_handle_left_icon;
    /**
     * leftHandleIcon and leftHandleVideo further down are two more left-side drawables, each
     * distinct from this one.
     */
    public static final int handleRightIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_handle_right_icon;
    public static final int drawAddIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_draw_add_icon;
    public static final int cutIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_cut_icon;
    /**
     * muteIcon and muteIcon2 name separate drawables.
     */
    public static final int muteIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_mute_icon;
    public static final int leftHandleVideo = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_left_handle_video;
    public static final int drawOverlays = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_draw_overlays;
    public static final int frameDrawable = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_frame_drawable;
    public static final int addOverlay = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_add_overlay;
    public static final int hasLabelCollision = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_has_label_collision;
    public static final int addPicIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_add_pic_icon;
    public static final int mirrorIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_mirror_icon;
    /**
     * addIcon, addIcon2, drawAddIcon, addPicIcon and addOverlay each name their own drawable.
     */
    public static final int addIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_add_icon;
    public static final int addIcon2 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_add_icon_2;
    /**
     * copyIcon and duplicateIcon are different drawables.
     */
    public static final int copyIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_copy_icon;
    public static final int duplicateIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_duplicate_icon;
    public static final int extraIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_extra_icon;
    public static final int guideDrawable = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_guide_drawable;
    public static final int hasFreeOverlayTime = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_has_free_overlay_time;
    public static final int currentKeyFrameIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_current_key_frame_icon;
    public static final int leftHandleIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_left_handle_icon;
    public static final int muteIcon2 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.timeline_mute_icon_2;

    // Part stickers (shop, giphy, scale chooser)
    public static final int icon_fill_normal = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_fill_normal;
    /**
     * Fill and fit each have a normal and a selected drawable.
     */
    public static final int icon_fill_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_fill_selected;
    public static final int icon_fit_normal = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_fit_normal;
    public static final int icon_fit_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_fit_selected;
    /**
     * Eight ratios (1:1, 4:5, 9:16, 16:9, 3:4, 4:3, 2:3, 2:1) have a normal field here. Each has a
     * matching _selected field below.
     */
    public static final int icon_ratio_1_1 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_1_1;
    public static final int icon_ratio_4_5 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_4_5;
    public static final int icon_ratio_9_16 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_9_16;
    public static final int icon_ratio_16_9 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_16_9;
    public static final int icon_ratio_3_4 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_3_4;
    public static final int icon_ratio_4_3 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_4_3;
    public static final int icon_ratio_2_3 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_2_3;
    public static final int icon_ratio_2_1 = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_2_1;
    /**
     * The selected ratio icons keep the same order as the normal ones above.
     */
    public static final int icon_ratio_1_1_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_1_1_selected;
    public static final int icon_ratio_4_5_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_4_5_selected;
    public static final int icon_ratio_9_16_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_9_16_selected;
    public static final int icon_ratio_16_9_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_16_9_selected;
    public static final int icon_ratio_3_4_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_3_4_selected;
    public static final int icon_ratio_4_3_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_4_3_selected;
    public static final int icon_ratio_2_3_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_2_3_selected;
    public static final int icon_ratio_2_1_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.icon_ratio_2_1_selected;
    /**
     * These two search drawables differ from searchIcon and clearIcon below.
     */
    public static final int giphy_search_idle = videoeditor.videomaker.slideshow.fotoplay.R.drawable.giphy_search_idle;
    public static final int giphy_search_clear = videoeditor.videomaker.slideshow.fotoplay.R.drawable.giphy_search_clear;
    public static final int dialog_clear_history = videoeditor.videomaker.slideshow.fotoplay.R.drawable.dialog_clear_history;
    public static final int history_item_selected = videoeditor.videomaker.slideshow.fotoplay.R.drawable.history_item_selected;
    public static final int searchIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.search_icon;
    public static final int clearIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.clear_icon;
    /**
     * Pairs with tabNormalBg and is declared selected-first, unlike the tabIcon pair.
     */
    public static final int tabSelectedBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.tab_selected_bg;
    public static final int tabNormalBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.tab_normal_bg;
    public static final int actionButtonBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.action_button_bg;
    public static final int actionButtonSelectedBg = videoeditor.videomaker.slideshow.fotoplay.R.drawable.action_button_selected_bg;
    /**
     * downloadedIcon and downloadIcon are separate drawables.
     */
    public static final int downloadedIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.downloaded_icon;
    public static final int downloadIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.download_icon;

    /**
     * ic_ad and adUnlockIcon are separate drawables, as are ic_use and proUseIcon.
     * RawIds.adUnlockAnimation is a raw resource, not a drawable.
     */
    public static final int ic_ad = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_ad;
    public static final int ic_add = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_add;
    public static final int ic_use = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ic_use;
    public static final int adUnlockIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.ad_unlock_icon;
    public static final int proUseIcon = videoeditor.videomaker.slideshow.fotoplay.R.drawable.pro_use_icon;
}
