package app.res2;

/**
 * idThird and idFourth are adjacent (0x7f110054, 0x7f110055); the earlier two are not.
 */
public final class ResourceIdsQuad {

    public static final int idFirst = 0x7f110016;

    public static final int idSecond = 0x7f110021;

    public static final int idThird = 0x7f110054;

    public static final int idFourth = 0x7f110055;

}
