/*
 * Holds integer constants used to read custom view attributes. There are three kinds: a block of
 * small index literals, several int arrays of attribute id literals, and aliases that copy the
 * arrays and indices generated in R.styleable for four custom views. Nothing here runs logic. A
 * caller passes one array to an attribute lookup such as obtainStyledAttributes and then reads
 * each value at its index in that array. The literal blocks are fixed numbers, so they do not
 * follow edits to the resource declarations; the aliases take their values from the generated R
 * class.
 */
package app.core;

import videoeditor.videomaker.slideshow.fotoplay.R;

public final class AttrRes {

	/**
	 * The upper-case index constants form runs that each restart at zero: D and E are 0 and 1, G
	 * and H are again 0 and 1, J through O are 0 to 5, and Q through Y are 0 to 8. A and B stand
	 * apart at 20 and 21. The 0-suffixed constants count on without a break, from 5 at A0 up to 25
	 * at U0. An index only has a meaning together with the array it is used on.
	 */
	public static final int attrResA = 20;
	public static final int attrResA0 = 5;
	public static final int attrResB = 21;
	public static final int attrResB0 = 6;
	public static final int attrResC0 = 7;
	public static final int attrResD = 0;
	public static final int attrResD0 = 8;
	public static final int attrResE = 1;
	public static final int attrResE0 = 9;
	public static final int attrResF0 = 10;
	public static final int attrResG = 0;
	public static final int attrResG0 = 11;
	public static final int attrResH = 1;
	public static final int attrResH0 = 12;
	public static final int attrResI0 = 13;
	public static final int attrResJ = 0;
	public static final int attrResJ0 = 14;
	public static final int attrResK = 1;
	public static final int attrResK0 = 15;
	public static final int attrResL = 2;
	public static final int attrResL0 = 16;
	public static final int attrResM = 3;
	public static final int attrResM0 = 17;
	public static final int attrResN = 4;
	public static final int attrResN0 = 18;
	public static final int attrResO = 5;
	public static final int attrResO0 = 19;
	/**
	 * Values repeat across names; here attrResP0 and attrResA are both 20. Two such constants
	 * cannot be case labels of the same switch, because Java rejects duplicate labels.
	 */
	public static final int attrResP0 = 20;
	public static final int attrResQ = 0;
	public static final int attrResQ0 = 21;
	public static final int attrResR = 1;
	public static final int attrResR0 = 22;
	public static final int attrResS = 2;
	public static final int attrResS0 = 23;
	public static final int attrResT = 3;
	public static final int attrResT0 = 24;
	public static final int attrResU = 4;
	public static final int attrResU0 = 25;
	public static final int attrResV = 5;
	public static final int attrResW = 6;
	public static final int attrResX = 7;
	public static final int attrResY = 8;
	/**
	 * The lower-case group follows the same pattern. LowerA0 to LowerD0 and LowerB to LowerE each
	 * run 0 to 3. LowerF0 to LowerT0 run 0 to 14, LowerG to LowerZ run 0 to 19, and LowerV0 to
	 * LowerZ0 run 0 to 4.
	 */
	public static final int attrResLowerA0 = 0;
	public static final int attrResLowerB = 0;
	public static final int attrResLowerB0 = 1;
	public static final int attrResLowerC = 1;
	public static final int attrResLowerC0 = 2;
	public static final int attrResLowerD = 2;
	public static final int attrResLowerD0 = 3;
	public static final int attrResLowerE = 3;
	public static final int attrResLowerF0 = 0;
	public static final int attrResLowerG = 0;
	public static final int attrResLowerG0 = 1;
	public static final int attrResLowerH = 1;
	public static final int attrResLowerH0 = 2;
	public static final int attrResLowerI = 2;
	public static final int attrResLowerI0 = 3;
	public static final int attrResLowerJ = 3;
	public static final int attrResLowerJ0 = 4;
	public static final int attrResLowerK = 4;
	public static final int attrResLowerK0 = 5;
	public static final int attrResLowerL = 5;
	public static final int attrResLowerL0 = 6;
	public static final int attrResLowerM = 6;
	public static final int attrResLowerM0 = 7;
	public static final int attrResLowerN = 7;
	public static final int attrResLowerN0 = 8;
	public static final int attrResLowerO = 8;
	public static final int attrResLowerO0 = 9;
	public static final int attrResLowerP = 9;
	public static final int attrResLowerP0 = 10;
	public static final int attrResLowerQ = 10;
	public static final int attrResLowerQ0 = 11;
	public static final int attrResLowerR = 11;
	public static final int attrResLowerR0 = 12;
	public static final int attrResLowerS = 12;
	public static final int attrResLowerS0 = 13;
	public static final int attrResLowerT = 13;
	public static final int attrResLowerT0 = 14;
	public static final int attrResLowerU = 14;
	public static final int attrResLowerV = 15;
	public static final int attrResLowerV0 = 0;
	public static final int attrResLowerW = 16;
	public static final int attrResLowerW0 = 1;
	public static final int attrResLowerX = 17;
	public static final int attrResLowerX0 = 2;
	public static final int attrResLowerY = 18;
	public static final int attrResLowerY0 = 3;
	public static final int attrResLowerZ = 19;
	public static final int attrResLowerZ0 = 4;
	/**
	 * Each literal array lists its ids in ascending order. A value read through such an array sits
	 * at the position of its id. Inserting or removing an entry therefore shifts every later id,
	 * and any index used with that array must move with it. This array holds four ids, so indices
	 * 0 to 3 are in range.
	 */
	public static final int[] attrIdsLowerA = new int[]{2130969430, 2130969431, 2130969681, 2130969682};
	/**
	 * Twenty-two ids, so indices 0 to 21 are in range here.
	 */
	public static final int[] attrIdsLowerF = new int[]{2130968658, 2130968659, 2130968660, 2130968661, 2130968797,
			2130969423, 2130969435, 2130969550, 2130969556, 2130969557, 2130969558, 2130969690, 2130969830,
			2130969831, 2130969837, 2130969857, 2130969866, 2130969867, 2130969869, 2130969870, 2130969872,
			2130970018};
	/**
	 * Two ids each in this array and the next, so only indices 0 and 1 are in range.
	 */
	public static final int[] attrIdsC = new int[]{2130969363, 2130969370};
	public static final int[] attrIdsF = new int[]{2130968736, 2130969618};
	/**
	 * Six ids, indices 0 to 5.
	 */
	public static final int[] attrIdsI = new int[]{2130969476, 2130969477, 2130969478, 2130969479, 2130969480,
			2130969481};
	/**
	 * Nine ids, indices 0 to 8.
	 */
	public static final int[] attrIdsP = new int[]{2130968842, 2130969599, 2130969600, 2130969601, 2130969602,
			2130969603, 2130969604, 2130969735, 2130969736};
	/**
	 * Four ids, indices 0 to 3.
	 */
	public static final int[] attrIdsZ = new int[]{2130968722, 2130968723, 2130968724, 2130968725};
	/**
	 * Fifteen ids, indices 0 to 14.
	 */
	public static final int[] attrIdsLowerE0 = new int[]{2130968635, 2130969332, 2130969334, 2130969335, 2130969336,
			2130969337, 2130969339, 2130969424, 2130969438, 2130969522, 2130969619, 2130969620, 2130969660,
			2130969840, 2130969852};
	/**
	 * Twenty-six ids, so indices 0 to 25 are in range.
	 */
	public static final int[] attrIdsLowerU0 = new int[]{2130968656, 2130969905, 2130969906, 2130969907, 2130969916,
			2130969917, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922, 2130969923, 2130969924,
			2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932,
			2130969933, 2130969934, 2130969935, 2130969936, 2130969937};
	/**
	 * Styleables of the custom views: each array with the indices of its attrs (res/values/attrs.xml).
	 */
	public static final int[] AdvancedSeekBar = R.styleable.AdvancedSeekBar;
	/**
	 * Each alias copies a generated R field, so it keeps the order of the styleable declared in
	 * resources. If an attribute is renamed or removed there, its R field disappears and this line
	 * stops compiling, instead of silently pointing at a wrong slot.
	 */
	public static final int AdvancedSeekBar_asb_max = R.styleable.AdvancedSeekBar_asb_max;
	public static final int AdvancedSeekBar_asb_min = R.styleable.AdvancedSeekBar_asb_min;
	public static final int AdvancedSeekBar_asb_barWidth = R.styleable.AdvancedSeekBar_asb_barWidth;
	public static final int AdvancedSeekBar_asb_centered = R.styleable.AdvancedSeekBar_asb_centered;
	public static final int AdvancedSeekBar_asb_bubbleEnabled = R.styleable.AdvancedSeekBar_asb_bubbleEnabled;
	public static final int AdvancedSeekBar_asb_track_color = R.styleable.AdvancedSeekBar_asb_track_color;
	public static final int AdvancedSeekBar_asb_track_height = R.styleable.AdvancedSeekBar_asb_track_height;
	public static final int AdvancedSeekBar_asb_line_color = R.styleable.AdvancedSeekBar_asb_line_color;
	public static final int AdvancedSeekBar_asb_line_width = R.styleable.AdvancedSeekBar_asb_line_width;
	public static final int AdvancedSeekBar_asb_marker_size = R.styleable.AdvancedSeekBar_asb_marker_size;
	public static final int AdvancedSeekBar_asb_marker_color = R.styleable.AdvancedSeekBar_asb_marker_color;
	public static final int AdvancedSeekBar_asb_progress = R.styleable.AdvancedSeekBar_asb_progress;
	public static final int AdvancedSeekBar_asb_thumb_radius = R.styleable.AdvancedSeekBar_asb_thumb_radius;
	public static final int AdvancedSeekBar_asb_thumb_radius_on_drag = R.styleable.AdvancedSeekBar_asb_thumb_radius_on_drag;
	public static final int AdvancedSeekBar_asb_thumb_color = R.styleable.AdvancedSeekBar_asb_thumb_color;
	public static final int AdvancedSeekBar_asb_progress_color = R.styleable.AdvancedSeekBar_asb_progress_color;
	public static final int AdvancedSeekBar_asb_text_color = R.styleable.AdvancedSeekBar_asb_text_color;
	public static final int AdvancedSeekBar_asb_text_size = R.styleable.AdvancedSeekBar_asb_text_size;
	public static final int AdvancedSeekBar_asb_bitmap_size = R.styleable.AdvancedSeekBar_asb_bitmap_size;
	public static final int AdvancedSeekBar_asb_bubble_color = R.styleable.AdvancedSeekBar_asb_bubble_color;
	public static final int AdvancedSeekBar_asb_track_radius = R.styleable.AdvancedSeekBar_asb_track_radius;
	public static final int AdvancedSeekBar_asb_bitmap_src = R.styleable.AdvancedSeekBar_asb_bitmap_src;
	/**
	 * The remaining three styleables have the same shape, but their index aliases drop the
	 * styleable prefix. For example, bottomMenuIcon copies bottomMenuSingleView_bottom_menu_icon.
	 * Use each alias only with the array declared just above its group.
	 */
	public static final int[] bottomMenuSingleView = R.styleable.bottomMenuSingleView;
	public static final int bottomMenuIcon = R.styleable.bottomMenuSingleView_bottom_menu_icon;
	public static final int bottomMenuName = R.styleable.bottomMenuSingleView_bottom_menu_name;
	public static final int bottomMenuShowNewIcon = R.styleable.bottomMenuSingleView_bottom_menu_show_new_icon;
	public static final int bottomMenuShowSelect = R.styleable.bottomMenuSingleView_bottom_menu_show_select;
	public static final int[] roundBgView = R.styleable.roundBgView;
	public static final int roundBgProgress = R.styleable.roundBgView_round_bg_progress;
	public static final int roundBgProgressColor = R.styleable.roundBgView_round_bg_progress_color;
	public static final int roundBgRadius = R.styleable.roundBgView_round_bg_radius;
	public static final int roundBgSolidColor = R.styleable.roundBgView_round_bg_solid_color;
	/**
	 * This index group belongs only to seekBarAttrs. It has a different array from
	 * AdvancedSeekBar, so the two sets of indices are not interchangeable even though they cover
	 * similar attribute names.
	 */
	public static final int[] seekBarAttrs = R.styleable.seekBarAttrs;
	public static final int seekBarMax = R.styleable.seekBarAttrs_seek_bar_max;
	public static final int seekBarMin = R.styleable.seekBarAttrs_seek_bar_min;
	public static final int seekBarTrackWidth = R.styleable.seekBarAttrs_seek_bar_track_width;
	public static final int seekBarCenterMode = R.styleable.seekBarAttrs_seek_bar_center_mode;
	public static final int seekBarBubble = R.styleable.seekBarAttrs_seek_bar_bubble;
	public static final int seekBarInactiveColor = R.styleable.seekBarAttrs_seek_bar_inactive_color;
	public static final int seekBarTrackHeight = R.styleable.seekBarAttrs_seek_bar_track_height;
	public static final int seekBarLineColor = R.styleable.seekBarAttrs_seek_bar_line_color;
	public static final int seekBarLineWidth = R.styleable.seekBarAttrs_seek_bar_line_width;
	public static final int seekBarProgressHeight = R.styleable.seekBarAttrs_seek_bar_progress_height;
	public static final int seekBarHighlightColor = R.styleable.seekBarAttrs_seek_bar_highlight_color;
	public static final int seekBarProgress = R.styleable.seekBarAttrs_seek_bar_progress;
	public static final int seekBarThumbRadius = R.styleable.seekBarAttrs_seek_bar_thumb_radius;
	public static final int seekBarPressedThumbRadius = R.styleable.seekBarAttrs_seek_bar_pressed_thumb_radius;
	public static final int seekBarThumbColor = R.styleable.seekBarAttrs_seek_bar_thumb_color;
	public static final int seekBarProgressColor = R.styleable.seekBarAttrs_seek_bar_progress_color;
	public static final int seekBarTextColor = R.styleable.seekBarAttrs_seek_bar_text_color;
	public static final int seekBarTextSize = R.styleable.seekBarAttrs_seek_bar_text_size;
	public static final int seekBarBitmapSize = R.styleable.seekBarAttrs_seek_bar_bitmap_size;
	public static final int seekBarBubbleColor = R.styleable.seekBarAttrs_seek_bar_bubble_color;
	public static final int seekBarCornerRadius = R.styleable.seekBarAttrs_seek_bar_corner_radius;
	public static final int seekBarThumbImage = R.styleable.seekBarAttrs_seek_bar_thumb_image;
}
