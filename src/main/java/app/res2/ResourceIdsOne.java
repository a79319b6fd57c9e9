/*
 * Holds one resource id literal fixed in source; nothing here reads the R class.
 */
package app.res2;

public final class ResourceIdsOne {

    public static final int idSingle = 0x7f0401f3;

}
