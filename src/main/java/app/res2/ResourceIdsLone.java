/*
 * Holds one resource id literal that is fixed in source and not read from the R class.
 */
package app.res2;

public final class ResourceIdsLone {

    public static final int idLone = 0x7f13015a;

}
