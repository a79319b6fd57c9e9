/*
 * Builds intents that show an app's store listing and opens one with fallbacks. openStore prefers
 * an intent pinned to the Play Store package when that app is installed, otherwise a generic
 * market intent, and falls back to the web listing if starting fails.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class StoreIntents {
    public static final Intent marketIntent(String link)
    {
        String uriString = "market://details?id=" + link;

        Intent rateIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uriString));
        // NEW_TASK lets a non-Activity context start the intent.
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return rateIntent;
    }

    public static final Intent playStoreIntent(String link)
    {
        String uriString = "market://details?id=" + link;

        Intent rateIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uriString));
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinned to the Play Store package, so only that app can handle it.
        rateIntent.setPackage(PlayStoreIds.playStorePackage);

        return rateIntent;
    }

    public static final Intent webStoreIntent(String link)
    {
        String uriString = "https://play.google.com/store/apps/details?id=" + link;

        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return rateIntent;
    }

    public static final void openStore(Context context, String link) {
        try {
            if(isPackageInstalled(context, PlayStoreIds.playStorePackage))
                context.startActivity( playStoreIntent(link));
            else
                context.startActivity( marketIntent(link));
        } catch (Exception ex) {

            // A failure such as no activity handling market links falls back to the web page; a
            // failure there is ignored, so openStore does not throw from starting activities.
            try {
                context.startActivity( webStoreIntent(link));
            } catch (Throwable ignored) { }

        } catch (Throwable ex) {
            try {
                context.startActivity( webStoreIntent(link));
            } catch (Throwable ignored) { }
        }
    }

    public static Boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return packageInfo != null;
    }
}
