/*
 * Play Store package name, used by StoreIntents to target and detect that app.
 */
package app.util;

public class PlayStoreIds {
    public static String playStorePackage = "com.android.vending";
}
