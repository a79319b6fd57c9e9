package c.i.m;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/** TextUtilsCompat under its short name: b(locale) is the locale's layout direction. */
public class f_2 {
    public static int b(Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale);
    }
}
