package app.core;

/**
 * Every field is a static final int set from a literal, so Java copies the value into each class
 * that reads it. After changing a number here, recompile those classes or they keep the old value.
 * The values reach Activity.getString directly, so each must equal the id the current resource
 * build assigns. An id the build does not contain makes that call throw
 * Resources.NotFoundException. No two constants here share a value. The letter names carry no
 * meaning of their own, and a name with a 0 or 1 suffix is not related in value to its bare-letter
 * neighbour.
 */
public final class StringRes {
	public static final int stringResA = 2131887137;
	public static final int stringResA0 = 2131887216;
	public static final int stringResB = 2131887140;
	public static final int stringResB0 = 2131887217;
	/**
	 * Label for the yearly purchase button when the product map exists but holds no
	 * "fotoplay_sub_year_799-freetrial" entry.
	 */
	public static final int stringResC = 2131887144;
	public static final int stringResC0 = 2131887218;
	public static final int stringResD = 2131887164;
	public static final int stringResD0 = 2131887219;
	public static final int stringResE = 2131887165;
	public static final int stringResE0 = 2131887220;
	public static final int stringResF = 2131887167;
	public static final int stringResF0 = 2131887221;
	public static final int stringResG = 2131887168;
	public static final int stringResG0 = 2131887222;
	public static final int stringResH = 2131887169;
	public static final int stringResH0 = 2131887223;
	public static final int stringResI = 2131887170;
	public static final int stringResI0 = 2131887224;
	public static final int stringResJ = 2131887171;
	public static final int stringResJ0 = 2131887225;
	public static final int stringResK = 2131887172;
	public static final int stringResK0 = 2131887226;
	public static final int stringResL = 2131887173;
	public static final int stringResL0 = 2131887227;
	public static final int stringResM = 2131887174;
	public static final int stringResM0 = 2131887228;
	public static final int stringResN = 2131887175;
	public static final int stringResN0 = 2131887229;
	public static final int stringResO = 2131887176;
	public static final int stringResO0 = 2131887230;
	public static final int stringResP = 2131887177;
	public static final int stringResP0 = 2131887231;
	public static final int stringResQ = 2131887178;
	public static final int stringResQ0 = 2131887232;
	public static final int stringResR = 2131887179;
	public static final int stringResR0 = 2131887233;
	public static final int stringResS = 2131887180;
	public static final int stringResS0 = 2131887234;
	public static final int stringResT = 2131887181;
	public static final int stringResT0 = 2131887235;
	public static final int stringResU = 2131887182;
	public static final int stringResU0 = 2131887236;
	public static final int stringResV = 2131887183;
	public static final int stringResV0 = 2131887237;
	public static final int stringResW = 2131887184;
	public static final int stringResW0 = 2131887238;
	public static final int stringResX = 2131887185;
	public static final int stringResX0 = 2131887239;
	public static final int stringResY = 2131887186;
	public static final int stringResY0 = 2131887240;
	public static final int stringResZ = 2131887187;
	public static final int stringResZ0 = 2131887241;
	/**
	 * Every bare lowercase name holds a smaller value than any uppercase name, so sorting these
	 * constants by name does not sort them by value.
	 */
	public static final int stringResLowerA = 2131886095;
	public static final int stringResLowerA0 = 2131887188;
	public static final int stringResLowerA1 = 2131887242;
	public static final int stringResLowerB = 2131886217;
	public static final int stringResLowerB0 = 2131887189;
	public static final int stringResLowerB1 = 2131887243;
	public static final int stringResLowerC = 2131886363;
	public static final int stringResLowerC0 = 2131887190;
	public static final int stringResLowerC1 = 2131887244;
	public static final int stringResLowerD = 2131886365;
	public static final int stringResLowerD0 = 2131887191;
	public static final int stringResLowerD1 = 2131887266;
	public static final int stringResLowerE = 2131886368;
	public static final int stringResLowerE0 = 2131887192;
	public static final int stringResLowerE1 = 2131887267;
	/**
	 * Label for the yearly purchase button when the free-trial offer is loaded, and also when the
	 * product map is null.
	 */
	public static final int stringResLowerF = 2131886377;
	public static final int stringResLowerF0 = 2131887193;
	public static final int stringResLowerF1 = 2131887268;
	public static final int stringResLowerG = 2131886397;
	public static final int stringResLowerG0 = 2131887195;
	public static final int stringResLowerG1 = 2131887269;
	public static final int stringResLowerH = 2131886399;
	public static final int stringResLowerH0 = 2131887196;
	public static final int stringResLowerH1 = 2131887270;
	public static final int stringResLowerI = 2131886411;
	public static final int stringResLowerI0 = 2131887197;
	public static final int stringResLowerI1 = 2131887271;
	public static final int stringResLowerJ = 2131886413;
	public static final int stringResLowerJ0 = 2131887198;
	public static final int stringResLowerJ1 = 2131887272;
	public static final int stringResLowerK = 2131886447;
	public static final int stringResLowerK0 = 2131887199;
	public static final int stringResLowerK1 = 2131887273;
	public static final int stringResLowerL = 2131886448;
	public static final int stringResLowerL0 = 2131887200;
	public static final int stringResLowerL1 = 2131887274;
	public static final int stringResLowerM = 2131886449;
	public static final int stringResLowerM0 = 2131887201;
	public static final int stringResLowerM1 = 2131887285;
	public static final int stringResLowerN = 2131886450;
	public static final int stringResLowerN0 = 2131887203;
	public static final int stringResLowerN1 = 2131887315;
	public static final int stringResLowerO = 2131886526;
	public static final int stringResLowerO0 = 2131887204;
	public static final int stringResLowerO1 = 2131887316;
	public static final int stringResLowerP = 2131886527;
	public static final int stringResLowerP0 = 2131887205;
	public static final int stringResLowerP1 = 2131887318;
	public static final int stringResLowerQ = 2131886728;
	public static final int stringResLowerQ0 = 2131887206;
	public static final int stringResLowerQ1 = 2131887320;
	public static final int stringResLowerR = 2131886949;
	public static final int stringResLowerR0 = 2131887207;
	public static final int stringResLowerR1 = 2131887360;
	public static final int stringResLowerS = 2131886954;
	public static final int stringResLowerS0 = 2131887208;
	public static final int stringResLowerS1 = 2131887367;
	public static final int stringResLowerT = 2131886955;
	public static final int stringResLowerT0 = 2131887209;
	public static final int stringResLowerT1 = 2131887368;
	public static final int stringResLowerU = 2131886981;
	public static final int stringResLowerU0 = 2131887210;
	public static final int stringResLowerU1 = 2131887369;
	public static final int stringResLowerV = 2131887010;
	public static final int stringResLowerV0 = 2131887211;
	public static final int stringResLowerV1 = 2131887370;
	public static final int stringResLowerW = 2131887034;
	public static final int stringResLowerW0 = 2131887212;
	public static final int stringResLowerX = 2131887072;
	public static final int stringResLowerX0 = 2131887213;
	public static final int stringResLowerY = 2131887132;
	public static final int stringResLowerY0 = 2131887214;
	public static final int stringResLowerZ = 2131887133;
	public static final int stringResLowerZ0 = 2131887215;
}
