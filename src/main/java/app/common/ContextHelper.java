package app.common;

import android.content.Context;

/**
 * Keeps the application context for code that runs without a screen at hand. The music lists call
 * init with the context they are built with.
 */
public final class ContextHelper {
    public static Context context;

    private ContextHelper() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }
}
