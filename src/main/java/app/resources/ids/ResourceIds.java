/*
 * Holds fixed int arrays named styleableSet1 through styleableSet34, together with int constants
 * that give positions inside them. In every constant here the value equals the number after Index
 * in its name, and the set number in that name picks the array it indexes. A caller reads a value
 * by pairing the two, as styleableSet5[styleableSet5Index32], which yields 2130969030. There are
 * no methods or instance state, so everything is shared through these static fields. Array
 * contents and index constants must change together: inserting or removing an element moves every
 * later element, and each later constant of that set would then read a different value.
 */
package app.resources.ids;

/**
 * Styleable attribute arrays, each paired with the positions of its attributes
 * within that array.
 */
public final class ResourceIds {
	/**
	 * The index constants are declared interleaved across sets, not grouped by array, so the full
	 * list for one array is found only by its name prefix. Position 32 of the 42-element
	 * styleableSet5 holds 2130969030.
	 */
	public static final int styleableSet5Index32 = 32;
	/**
	 * styleableSet11Index0 and styleableSet11Index1 cover both elements of styleableSet11. The
	 * value at position 0, 2130968709, is also the only element of styleableSet12.
	 */
	public static final int styleableSet11Index0 = 0;
	public static final int styleableSet19Index5 = 5;
	public static final int styleableSet30Index1 = 1;
	/**
	 * Position 10 of styleableSet33 holds 2130968742. The same value does not occur in any other
	 * array here, so this constant is only meaningful against styleableSet33.
	 */
	public static final int styleableSet33Index10 = 10;
	/**
	 * styleableSet33 has 65 elements, so 64 is its last valid position. styleableSet33[64] is
	 * 2130969751, and any larger index on that array throws ArrayIndexOutOfBoundsException.
	 */
	public static final int styleableSet33Index64 = 64;
	/**
	 * styleableSet4[0] is 16843039. The same value sits at styleableSet5[4], styleableSet29[0] and
	 * styleableSet33[2], which shows that a shared value has a different position in each array.
	 * Only the constant whose set number matches the array gives the right position.
	 */
	public static final int styleableSet4Index0 = 0;
	public static final int styleableSet5Index33 = 33;
	public static final int styleableSet11Index1 = 1;
	public static final int styleableSet19Index6 = 6;
	public static final int styleableSet30Index2 = 2;
	public static final int styleableSet33Index11 = 11;
	public static final int styleableSet4Index1 = 1;
	public static final int styleableSet5Index34 = 34;
	public static final int styleableSet19Index7 = 7;
	public static final int styleableSet30Index3 = 3;
	public static final int styleableSet33Index12 = 12;
	public static final int styleableSet34Index0 = 0;
	public static final int styleableSet4Index2 = 2;
	public static final int styleableSet5Index35 = 35;
	/**
	 * styleableSet12 holds a single element, so 0 is its only valid index.
	 */
	public static final int styleableSet12Index0 = 0;
	public static final int styleableSet19Index8 = 8;
	public static final int styleableSet30Index4 = 4;
	public static final int styleableSet33Index13 = 13;
	public static final int styleableSet34Index1 = 1;
	public static final int styleableSet4Index3 = 3;
	public static final int styleableSet5Index36 = 36;
	public static final int styleableSet19Index9 = 9;
	public static final int styleableSet30Index5 = 5;
	public static final int styleableSet33Index14 = 14;
	public static final int styleableSet34Index2 = 2;
	public static final int styleableSet4Index4 = 4;
	public static final int styleableSet5Index37 = 37;
	/**
	 * Of the eleven positions in styleableSet13, only 9 and 10 have constants. They read
	 * 2130969228 and 2130969338, and positions 0 through 8 can only be reached by literal index.
	 */
	public static final int styleableSet13Index9 = 9;
	public static final int styleableSet30Index6 = 6;
	public static final int styleableSet33Index15 = 15;
	public static final int styleableSet4Index5 = 5;
	/**
	 * styleableSet5 has no constant for position 38, so Index37 is followed directly by Index39.
	 * styleableSet5[38] is 2130969665 and styleableSet5[39] is 2130969675.
	 */
	public static final int styleableSet5Index39 = 39;
	public static final int styleableSet13Index10 = 10;
	/**
	 * styleableSet20 and styleableSet21 hold the same two values in the same order. Their Index0
	 * and Index1 constants therefore read equal values, though each constant is named for its own
	 * array.
	 */
	public static final int styleableSet20Index0 = 0;
	public static final int styleableSet30Index7 = 7;
	public static final int styleableSet33Index16 = 16;
	public static final int styleableSet4Index6 = 6;
	public static final int styleableSet5Index40 = 40;
	public static final int styleableSet20Index1 = 1;
	public static final int styleableSet30Index8 = 8;
	public static final int styleableSet33Index17 = 17;
	public static final int styleableSet4Index7 = 7;
	public static final int styleableSet5Index41 = 41;
	/**
	 * styleableSet14 has three elements, and its constants Index0 to Index2 cover all of them.
	 */
	public static final int styleableSet14Index0 = 0;
	public static final int styleableSet30Index9 = 9;
	public static final int styleableSet33Index18 = 18;
	public static final int styleableSet4Index8 = 8;
	public static final int styleableSet14Index1 = 1;
	public static final int styleableSet21Index0 = 0;
	public static final int styleableSet30Index10 = 10;
	public static final int styleableSet33Index19 = 19;
	public static final int styleableSet4Index9 = 9;
	public static final int styleableSet6Index0 = 0;
	public static final int styleableSet14Index2 = 2;
	public static final int styleableSet21Index1 = 1;
	public static final int styleableSet30Index11 = 11;
	public static final int styleableSet33Index20 = 20;
	public static final int styleableSet4Index10 = 10;
	public static final int styleableSet6Index1 = 1;
	public static final int styleableSet30Index12 = 12;
	public static final int styleableSet33Index21 = 21;
	public static final int styleableSet4Index11 = 11;
	public static final int styleableSet6Index2 = 2;
	/**
	 * styleableSet15 holds the single value 16843296, so 0 is its only valid index.
	 */
	public static final int styleableSet15Index0 = 0;
	public static final int styleableSet22Index0 = 0;
	public static final int styleableSet30Index13 = 13;
	public static final int styleableSet33Index22 = 22;
	public static final int styleableSet4Index12 = 12;
	public static final int styleableSet6Index3 = 3;
	public static final int styleableSet22Index1 = 1;
	public static final int styleableSet30Index14 = 14;
	public static final int styleableSet33Index23 = 23;
	public static final int styleableSet4Index13 = 13;
	public static final int styleableSet6Index4 = 4;
	public static final int styleableSet16Index0 = 0;
	public static final int styleableSet30Index15 = 15;
	public static final int styleableSet33Index24 = 24;
	public static final int styleableSet4Index14 = 14;
	public static final int styleableSet6Index5 = 5;
	public static final int styleableSet16Index1 = 1;
	public static final int styleableSet23Index0 = 0;
	public static final int styleableSet30Index16 = 16;
	public static final int styleableSet33Index25 = 25;
	public static final int styleableSet4Index15 = 15;
	public static final int styleableSet6Index6 = 6;
	public static final int styleableSet16Index2 = 2;
	public static final int styleableSet23Index1 = 1;
	public static final int styleableSet30Index17 = 17;
	public static final int styleableSet33Index26 = 26;
	public static final int styleableSet4Index16 = 16;
	public static final int styleableSet16Index3 = 3;
	public static final int styleableSet23Index2 = 2;
	public static final int styleableSet30Index18 = 18;
	public static final int styleableSet33Index27 = 27;
	public static final int styleableSet4Index17 = 17;
	public static final int styleableSet7Index0 = 0;
	public static final int styleableSet16Index4 = 4;
	public static final int styleableSet30Index19 = 19;
	public static final int styleableSet33Index28 = 28;
	public static final int styleableSet7Index1 = 1;
	public static final int styleableSet16Index5 = 5;
	public static final int styleableSet24Index0 = 0;
	public static final int styleableSet30Index20 = 20;
	public static final int styleableSet33Index29 = 29;
	public static final int styleableSet5Index0 = 0;
	public static final int styleableSet16Index6 = 6;
	public static final int styleableSet24Index1 = 1;
	public static final int styleableSet30Index21 = 21;
	public static final int styleableSet33Index30 = 30;
	public static final int styleableSet5Index1 = 1;
	public static final int styleableSet8Index0 = 0;
	public static final int styleableSet16Index7 = 7;
	public static final int styleableSet24Index2 = 2;
	public static final int styleableSet30Index22 = 22;
	public static final int styleableSet33Index31 = 31;
	public static final int styleableSet5Index2 = 2;
	public static final int styleableSet8Index1 = 1;
	public static final int styleableSet16Index8 = 8;
	public static final int styleableSet30Index23 = 23;
	public static final int styleableSet33Index32 = 32;
	public static final int styleableSet5Index3 = 3;
	public static final int styleableSet8Index2 = 2;
	public static final int styleableSet16Index9 = 9;
	public static final int styleableSet25Index0 = 0;
	public static final int styleableSet30Index24 = 24;
	public static final int styleableSet33Index33 = 33;
	public static final int styleableSet5Index4 = 4;
	public static final int styleableSet16Index10 = 10;
	public static final int styleableSet25Index1 = 1;
	public static final int styleableSet30Index25 = 25;
	public static final int styleableSet33Index34 = 34;
	public static final int styleableSet5Index5 = 5;
	public static final int styleableSet9Index0 = 0;
	public static final int styleableSet16Index11 = 11;
	public static final int styleableSet25Index2 = 2;
	public static final int styleableSet33Index35 = 35;
	public static final int styleableSet5Index6 = 6;
	public static final int styleableSet9Index1 = 1;
	public static final int styleableSet16Index12 = 12;
	public static final int styleableSet31Index0 = 0;
	public static final int styleableSet33Index36 = 36;
	public static final int styleableSet1Index0 = 0;
	public static final int styleableSet5Index7 = 7;
	public static final int styleableSet9Index2 = 2;
	public static final int styleableSet16Index13 = 13;
	public static final int styleableSet26Index0 = 0;
	public static final int styleableSet31Index1 = 1;
	public static final int styleableSet33Index37 = 37;
	public static final int styleableSet1Index1 = 1;
	public static final int styleableSet5Index8 = 8;
	public static final int styleableSet9Index3 = 3;
	public static final int styleableSet16Index14 = 14;
	public static final int styleableSet31Index2 = 2;
	public static final int styleableSet33Index38 = 38;
	public static final int styleableSet1Index2 = 2;
	public static final int styleableSet5Index9 = 9;
	public static final int styleableSet9Index4 = 4;
	public static final int styleableSet16Index15 = 15;
	public static final int styleableSet27Index0 = 0;
	public static final int styleableSet31Index3 = 3;
	public static final int styleableSet33Index39 = 39;
	public static final int styleableSet1Index3 = 3;
	public static final int styleableSet5Index10 = 10;
	public static final int styleableSet9Index5 = 5;
	public static final int styleableSet16Index16 = 16;
	public static final int styleableSet31Index4 = 4;
	public static final int styleableSet33Index40 = 40;
	public static final int styleableSet1Index4 = 4;
	public static final int styleableSet5Index11 = 11;
	public static final int styleableSet9Index6 = 6;
	/**
	 * styleableSet16 has no constants for positions 17 and 18, which hold 2130969662 and
	 * 2130969665. Index16 is followed here by Index19, which reads 2130969733, and Index20 reads
	 * the final element 2130969734.
	 */
	public static final int styleableSet16Index19 = 19;
	public static final int styleableSet28Index0 = 0;
	public static final int styleableSet31Index5 = 5;
	public static final int styleableSet33Index41 = 41;
	public static final int styleableSet1Index5 = 5;
	public static final int styleableSet5Index12 = 12;
	public static final int styleableSet9Index7 = 7;
	public static final int styleableSet16Index20 = 20;
	public static final int styleableSet28Index1 = 1;
	public static final int styleableSet31Index6 = 6;
	public static final int styleableSet33Index42 = 42;
	public static final int styleableSet1Index6 = 6;
	public static final int styleableSet5Index13 = 13;
	public static final int styleableSet9Index8 = 8;
	public static final int styleableSet28Index2 = 2;
	public static final int styleableSet31Index7 = 7;
	public static final int styleableSet33Index43 = 43;
	public static final int styleableSet1Index7 = 7;
	public static final int styleableSet5Index14 = 14;
	public static final int styleableSet9Index9 = 9;
	public static final int styleableSet17Index0 = 0;
	public static final int styleableSet28Index3 = 3;
	public static final int styleableSet31Index8 = 8;
	public static final int styleableSet33Index44 = 44;
	public static final int styleableSet5Index15 = 15;
	public static final int styleableSet9Index10 = 10;
	public static final int styleableSet17Index1 = 1;
	public static final int styleableSet28Index4 = 4;
	public static final int styleableSet31Index9 = 9;
	public static final int styleableSet33Index45 = 45;
	public static final int styleableSet2Index0 = 0;
	public static final int styleableSet5Index16 = 16;
	public static final int styleableSet9Index11 = 11;
	public static final int styleableSet17Index2 = 2;
	public static final int styleableSet28Index5 = 5;
	public static final int styleableSet31Index10 = 10;
	public static final int styleableSet33Index46 = 46;
	public static final int styleableSet2Index1 = 1;
	public static final int styleableSet5Index17 = 17;
	public static final int styleableSet9Index12 = 12;
	public static final int styleableSet28Index6 = 6;
	/**
	 * styleableSet31 has constants for positions 0 through 10, 12 and 14, but none for 11, 13 or
	 * 15. Here styleableSet31[12] is 2130969117, and Index14 reads 2130969792.
	 */
	public static final int styleableSet31Index12 = 12;
	public static final int styleableSet33Index47 = 47;
	public static final int styleableSet2Index2 = 2;
	public static final int styleableSet5Index18 = 18;
	public static final int styleableSet9Index13 = 13;
	/**
	 * styleableSet18 has constants for positions 1 to 4 and 6 to 9 but not for 0 or 5.
	 * styleableSet18[1] is 2130968965, and position 0 holds 16843277.
	 */
	public static final int styleableSet18Index1 = 1;
	public static final int styleableSet28Index7 = 7;
	public static final int styleableSet31Index14 = 14;
	public static final int styleableSet33Index48 = 48;
	public static final int styleableSet5Index19 = 19;
	public static final int styleableSet9Index14 = 14;
	public static final int styleableSet18Index2 = 2;
	public static final int styleableSet28Index8 = 8;
	public static final int styleableSet33Index49 = 49;
	public static final int styleableSet3Index0 = 0;
	public static final int styleableSet5Index20 = 20;
	public static final int styleableSet9Index15 = 15;
	public static final int styleableSet18Index3 = 3;
	public static final int styleableSet28Index9 = 9;
	public static final int styleableSet32Index0 = 0;
	public static final int styleableSet33Index50 = 50;
	public static final int styleableSet3Index1 = 1;
	public static final int styleableSet5Index21 = 21;
	public static final int styleableSet9Index16 = 16;
	public static final int styleableSet18Index4 = 4;
	public static final int styleableSet33Index51 = 51;
	public static final int styleableSet3Index2 = 2;
	public static final int styleableSet5Index22 = 22;
	public static final int styleableSet9Index17 = 17;
	public static final int styleableSet18Index6 = 6;
	public static final int styleableSet29Index0 = 0;
	/**
	 * Position 0 of styleableSet33 holds 16842766, the smallest value in that array.
	 */
	public static final int styleableSet33Index0 = 0;
	public static final int styleableSet33Index52 = 52;
	public static final int styleableSet3Index3 = 3;
	public static final int styleableSet5Index23 = 23;
	public static final int styleableSet9Index18 = 18;
	public static final int styleableSet18Index7 = 7;
	public static final int styleableSet29Index1 = 1;
	public static final int styleableSet33Index1 = 1;
	public static final int styleableSet33Index53 = 53;
	public static final int styleableSet3Index4 = 4;
	public static final int styleableSet5Index24 = 24;
	public static final int styleableSet9Index19 = 19;
	public static final int styleableSet18Index8 = 8;
	public static final int styleableSet29Index2 = 2;
	public static final int styleableSet33Index2 = 2;
	public static final int styleableSet33Index54 = 54;
	public static final int styleableSet3Index5 = 5;
	public static final int styleableSet5Index25 = 25;
	public static final int styleableSet9Index20 = 20;
	public static final int styleableSet18Index9 = 9;
	public static final int styleableSet29Index3 = 3;
	public static final int styleableSet33Index3 = 3;
	/**
	 * styleableSet33 has no constants for positions 55 and 56, so Index54 is followed by Index57.
	 * Those two positions hold 2130969662 and 2130969665, the same pair that fills styleableSet22.
	 * styleableSet33[57] is 2130969718.
	 */
	public static final int styleableSet33Index57 = 57;
	public static final int styleableSet3Index6 = 6;
	public static final int styleableSet5Index26 = 26;
	public static final int styleableSet9Index21 = 21;
	public static final int styleableSet29Index4 = 4;
	public static final int styleableSet33Index4 = 4;
	public static final int styleableSet33Index58 = 58;
	public static final int styleableSet3Index7 = 7;
	public static final int styleableSet5Index27 = 27;
	public static final int styleableSet9Index22 = 22;
	public static final int styleableSet19Index0 = 0;
	public static final int styleableSet29Index5 = 5;
	public static final int styleableSet33Index5 = 5;
	public static final int styleableSet33Index59 = 59;
	public static final int styleableSet3Index8 = 8;
	public static final int styleableSet5Index28 = 28;
	public static final int styleableSet19Index1 = 1;
	public static final int styleableSet29Index6 = 6;
	public static final int styleableSet33Index6 = 6;
	public static final int styleableSet33Index60 = 60;
	public static final int styleableSet3Index9 = 9;
	public static final int styleableSet5Index29 = 29;
	public static final int styleableSet10Index0 = 0;
	public static final int styleableSet19Index2 = 2;
	public static final int styleableSet29Index7 = 7;
	public static final int styleableSet33Index7 = 7;
	public static final int styleableSet33Index61 = 61;
	public static final int styleableSet3Index10 = 10;
	public static final int styleableSet5Index30 = 30;
	public static final int styleableSet10Index1 = 1;
	public static final int styleableSet19Index3 = 3;
	public static final int styleableSet33Index8 = 8;
	public static final int styleableSet33Index62 = 62;
	public static final int styleableSet3Index11 = 11;
	public static final int styleableSet5Index31 = 31;
	public static final int styleableSet19Index4 = 4;
	public static final int styleableSet30Index0 = 0;
	public static final int styleableSet33Index9 = 9;
	public static final int styleableSet33Index63 = 63;
	/**
	 * Each array here lists its values in ascending order, so a new value placed in order shifts
	 * every element after it. styleableSet1 has eight values, each with a constant for positions 0
	 * to 7. Its first value 16842964 is also styleableSet16[0], and 2130969015 at position 3
	 * recurs at styleableSet16[9] and styleableSet29[6].
	 */
	public static final int[] styleableSet1 = new int[] {16842964, 16843919, 16844096, 
			2130969015, 2130969039, 2130969329, 2130969330, 2130969730};
	/**
	 * Three consecutive values, reached through styleableSet2Index0 to Index2.
	 */
	public static final int[] styleableSet2 = new int[] {2130969324, 2130969325, 2130969326};
	/**
	 * Twelve values, and constants Index0 to Index11 cover all of them. Position 6 holds
	 * 2130969173.
	 */
	public static final int[] styleableSet3 = new int[] {2130968663, 2130968674, 2130968675, 
			2130968677, 2130968678, 2130968679, 2130969173, 2130969174, 
			2130969418, 2130969492, 2130969994, 2130969995};
	/**
	 * Nineteen values, but constants only reach position 17, which is 2130969662. The last
	 * position, 18, holds 2130969665 and has no constant.
	 */
	public static final int[] styleableSet4 = new int[] {16843039, 16843040, 16843840, 
			2130968672, 2130968711, 2130968712, 2130968713, 2130968714, 
			2130968715, 2130968717, 2130968718, 2130968719, 2130969133, 
			2130969505, 2130969507, 2130969508, 2130969511, 2130969662, 2130969665};
	/**
	 * Forty-two values; constants cover positions 0 to 41 except 38. The first seven values are
	 * smaller than every later one, and position 7 holds 2130968805.
	 */
	public static final int[] styleableSet5 = new int[] {16842804, 16842901, 16842904, 
			16842923, 16843039, 16843087, 16843237, 2130968805, 
			2130968806, 2130968809, 2130968810, 2130968812, 2130968813, 2130968814, 
			2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 
			2130968821, 2130968822, 2130968827, 2130968828, 2130968829, 
			2130968831, 2130968847, 2130968848, 2130968849, 2130968850, 
			2130968851, 2130968852, 2130968853, 2130969030, 2130969162, 
			2130969177, 2130969181, 2130969585, 2130969662, 2130969665, 
			2130969675, 2130969841, 2130969858};
	/**
	 * Seven values with constants Index0 to Index6. The last two values, 2130969694 and
	 * 2130969695, also appear in styleableSet17, at positions not shared with this array.
	 */
	public static final int[] styleableSet6 = new int[] {2130968804, 2130968823, 2130968824, 
			2130968825, 2130969658, 2130969694, 2130969695};
	/**
	 * Two values, each with a constant.
	 */
	public static final int[] styleableSet7 = new int[] {2130968843, 2130968846};
	/**
	 * Three values. The middle one, 2130969406, is also the only element of styleableSet26.
	 */
	public static final int[] styleableSet8 = new int[] {2130968844, 2130969406, 2130969659};
	/**
	 * Twenty-three values with constants Index0 to Index22. Position 22 holds 2130969938.
	 */
	public static final int[] styleableSet9 = new int[] {2130968858, 2130968859, 2130968860, 
			2130968930, 2130969041, 2130969042, 2130969043, 2130969044, 
			2130969045, 2130969046, 2130969047, 2130969048, 2130969055, 
			2130969128, 2130969422, 2130969624, 2130969626, 2130969731, 
			2130969888, 2130969890, 2130969891, 2130969898, 2130969938};
	/**
	 * Two values, with constants Index0 and Index1.
	 */
	public static final int[] styleableSet10 = new int[] {2130969254, 2130969255};
	public static final int[] styleableSet11 = new int[] {2130968709, 2130968710};
	/**
	 * One element, equal to styleableSet11[0].
	 */
	public static final int[] styleableSet12 = new int[] {2130968709};
	/**
	 * Eleven values; see the Index9 constant for which positions are named.
	 */
	public static final int[] styleableSet13 = new int[] {16842927, 2130969077, 2130969078, 
			2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 
			2130969084, 2130969228, 2130969338};
	/**
	 * Three values with constants for all three positions.
	 */
	public static final int[] styleableSet14 = new int[] {16843017, 16843264, 2130969129};
	public static final int[] styleableSet15 = new int[] {16843296};
	/**
	 * Twenty-one values. Positions 1 to 4 hold the same values as styleableSet19[0] to [3], so the
	 * constants differ by one between the two arrays for those values.
	 */
	public static final int[] styleableSet16 = new int[] {16842964, 16843191, 16843192, 
			16843193, 16843194, 16843237, 2130968672, 2130968673, 
			2130968940, 2130969015, 2130969176, 2130969178, 2130969179, 
			2130969180, 2130969182, 2130969183, 2130969585, 2130969662, 
			2130969665, 2130969733, 2130969734};
	/**
	 * Three values with constants Index0 to Index2. The first, 2130968803, does not occur in any
	 * other array.
	 */
	public static final int[] styleableSet17 = new int[] {2130968803, 2130969658, 2130969695};
	/**
	 * Ten values, with constants for all positions except 0 and 5.
	 */
	public static final int[] styleableSet18 = new int[] {16843277, 2130968965, 2130968966, 
			2130968967, 2130968968, 2130969490, 2130969566, 2130970029, 
			2130970030, 2130970031};
	/**
	 * Ten values, each with a constant for positions 0 to 9. The first four match
	 * styleableSet16[1] to [4].
	 */
	public static final int[] styleableSet19 = new int[] {16843191, 16843192, 16843193, 
			16843194, 2130969209, 2130969221, 2130969222, 2130969229, 
			2130969230, 2130969234};
	/**
	 * Same contents as styleableSet21, declared as a separate array object.
	 */
	public static final int[] styleableSet20 = new int[] {2130968762, 2130969990};
	public static final int[] styleableSet21 = new int[] {2130968762, 2130969990};
	/**
	 * Two values that also close styleableSet4 at positions 17 and 18. They also appear at
	 * styleableSet5[37] and [38], styleableSet16[17] and [18], and styleableSet33[55] and [56].
	 */
	public static final int[] styleableSet22 = new int[] {2130969662, 2130969665};
	/**
	 * Three values. The last two, 16844159 and 2130969333, also end styleableSet24 at the same
	 * positions 1 and 2.
	 */
	public static final int[] styleableSet23 = new int[] {16843958, 16844159, 2130969333};
	/**
	 * Its first value 16842804 is also the first element of styleableSet5 and styleableSet34.
	 */
	public static final int[] styleableSet24 = new int[] {16842804, 16844159, 2130969333};
	/**
	 * Three values with constants Index0 to Index2.
	 */
	public static final int[] styleableSet25 = new int[] {2130969484, 2130969745, 2130969889};
	/**
	 * Single element, equal to styleableSet8[1].
	 */
	public static final int[] styleableSet26 = new int[] {2130969406};
	public static final int[] styleableSet27 = new int[] {2130968716};
	/**
	 * Ten values with constants Index0 to Index9. 2130968940 is not in this array but sits at
	 * styleableSet16[8].
	 */
	public static final int[] styleableSet28 = new int[] {2130968935, 2130968936, 2130968937, 
			2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 
			2130968944, 2130968945};
	/**
	 * Eight values with constants Index0 to Index7. Position 4 holds 2130968672, which is also
	 * styleableSet4[3] and styleableSet16[6].
	 */
	public static final int[] styleableSet29 = new int[] {16843039, 2130968616, 2130968640, 
			2130968669, 2130968672, 2130968673, 2130969015, 2130969416};
	/**
	 * Twenty-six values, each with a constant for positions 0 to 25. Position 22 holds 2130969782,
	 * because 2130969781 does not occur here.
	 */
	public static final int[] styleableSet30 = new int[] {2130969759, 2130969760, 2130969761, 
			2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 
			2130969767, 2130969768, 2130969769, 2130969770, 2130969771, 
			2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 
			2130969777, 2130969778, 2130969779, 2130969780, 2130969782, 
			2130969784, 2130969785, 2130969786};
	/**
	 * Sixteen values, but constants stop at position 14 and skip 11 and 13. Position 15,
	 * 2130969851, can only be read by literal index.
	 */
	public static final int[] styleableSet31 = new int[] {16842901, 16842902, 16842903, 
			16842904, 16842906, 16842907, 16843105, 16843106, 
			16843107, 16843108, 16843692, 16844165, 2130969117, 
			2130969126, 2130969792, 2130969851};
	/**
	 * Single element 2130969846, with one constant for position 0.
	 */
	public static final int[] styleableSet32 = new int[] {2130969846};
	/**
	 * Sixty-five values, the largest array here, with constants for every position except 55 and
	 * 56. Values from positions 5 to 15 run consecutively from 2130968737 to 2130968747.
	 */
	public static final int[] styleableSet33 = new int[] {16842766, 16842906, 16843039, 
			16843071, 16843088, 2130968737, 2130968738, 2130968739, 
			2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 
			2130968745, 2130968746, 2130968747, 2130968946, 2130968947, 
			2130968948, 2130968949, 2130968950, 2130968951, 2130969022, 
			2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 
			2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 
			2130969036, 2130969037, 2130969040, 2130969157, 2130969158, 
			2130969159, 2130969160, 2130969167, 2130969168, 2130969169, 
			2130969170, 2130969515, 2130969516, 2130969517, 2130969518, 
			2130969519, 2130969531, 2130969532, 2130969533, 2130969543, 
			2130969544, 2130969545, 2130969662, 2130969665, 2130969718, 
			2130969719, 2130969720, 2130969721, 2130969722, 2130969749, 
			2130969750, 2130969751};
	/**
	 * Three values with constants Index0 to Index2. Position 0 holds 16842804, shared with
	 * styleableSet5[0] and styleableSet24[0].
	 */
	public static final int[] styleableSet34 = new int[] {16842804, 2130969028, 2130969029};
}
