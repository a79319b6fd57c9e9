/*
 * Shows toasts through the single static toast, reusing it for long messages and replacing it for
 * short ones.
 */
package app.util3;

import android.widget.Toast;

/**
 * All methods share one Toast and do nothing while AppConfig.formatContext is null.
 */
public class ToastUtils {
    //线程不安全
    public static Toast toast;

    /**
     * Unlike the short variants, this has no try/catch, so an exception from Toast reaches the
     * caller.
     */
    public static void showLong(String content) {
        if (AppConfig.formatContext != null) {
            // Reusing the existing toast keeps the duration it was created with, so the long
            // duration is set again before showing.
            if (toast == null) {
                toast = Toast.makeText(AppConfig.formatContext, content, Toast.LENGTH_LONG);
            } else {
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    /**
     * content is a string resource id, resolved by the int overload of makeText.
     */
    public static void showShortResource(int content) {
        try {
            if (AppConfig.formatContext != null) {
                if (toast == null) {
                    toast = Toast.makeText(AppConfig.formatContext, content, Toast.LENGTH_SHORT);
                } else {
                    // The short variants cancel the current toast before building a new one, so
                    // the previous message is dismissed rather than left showing; exceptions are
                    // printed, not thrown.
                    toast.cancel();
                    toast = Toast.makeText(AppConfig.formatContext, content, Toast.LENGTH_SHORT);
                    toast.setText(content);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showShort(String content) {
        try {
            if (AppConfig.formatContext != null) {
                if (toast == null) {
                    toast = Toast.makeText(AppConfig.formatContext, content, Toast.LENGTH_SHORT);
                } else {
                    toast.cancel();
                    toast = Toast.makeText(AppConfig.formatContext, content, Toast.LENGTH_SHORT);
                    toast.setText(content);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
