package c.i.f;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** ContextCompat under its short name: a(ctx, permission) checks a permission. */
public class b_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
