package app.slide.modules.libs.util;

/**
 * The preference helper under the name the shop screen uses: it is app.util3.SortPrefs
 * (getPref/putPref on a named preferences file).
 */
public class PrefsHelper extends app.util3.SortPrefs {
}
