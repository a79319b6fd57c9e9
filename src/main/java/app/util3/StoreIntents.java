/*
 * Builds store-page intents for a package name and opens the first one that starts: the Play Store
 * app when it is installed, otherwise any market: handler, otherwise the web page. Every intent
 * carries FLAG_ACTIVITY_NEW_TASK, so a non-activity Context can start it.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class StoreIntents {
    public static Intent buildWebStoreIntent(String pkgName) {
        Uri data = Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Returns false for a null name and when getPackageInfo throws NameNotFoundException; the
     * boxed result is never null.
     */
    public static Boolean isPackageInstalled(Context context, String pkgName) {
        if (pkgName == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            return  (info != null);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent buildMarketIntent(String pkgName) {
        Uri data = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * If startActivity throws, for example because no app handles market: links, the web store
     * page is tried. Failures of that fallback are swallowed, so the method never throws. The
     * second catch treats non-Exception Throwables such as Errors the same way.
     */
    public static void openStore(Context context, String pkgName) {
        try {
            if (isPackageInstalled(context, AppPackages.googlePlayPackage)) {
                context.startActivity(buildGooglePlayIntent(pkgName));
            } else {
                context.startActivity(buildMarketIntent(pkgName));
            }
        } catch (Exception e) {
            // fall back to the store web page
            try {
                context.startActivity(buildWebStoreIntent(pkgName));
            } catch (Throwable tw) {
            }
        } catch (Throwable t) {
            try {
                context.startActivity(buildWebStoreIntent(pkgName));
            } catch (Throwable tw) {
            }
        }
    }

    public static Intent buildGooglePlayIntent(String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage limits resolution to the Play Store app, so no other market: handler can
        // receive the intent.
        intent.setPackage(AppPackages.googlePlayPackage);
        return intent;
    }

}
