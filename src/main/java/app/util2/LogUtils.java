/*
 * Static helpers for dp conversion, integer rounding and logging gated by debugEnabled.
 */
package app.util2;

import android.content.res.Resources;
import android.util.Log;

public class LogUtils {

  public static boolean debugEnabled;

  /**
   * Adding 0.5 before the cast rounds non-negative results to the nearest integer.
   */
  public static int dpToPx(float dp) {
    // 获取设备的屏幕密度
    float density = Resources.getSystem().getDisplayMetrics().density;
    // 根据公式将 dp 转换为 px
    return (int) (dp * density + 0.5f);
  }

  /**
   * Java's % keeps the sign of value, so 1234 gives 1000 and -1234 gives -1000.
   */
  public static int roundDownTo500(int value) {
    int remainder = value % 500;
    return value - remainder;
  }

  public static int positiveMod(int value, int modulus) {
    if (modulus == 0) return 0; // 避免除以零错误
    // Adding the modulus lifts negative remainders: -7 with 5 gives (-2 + 5) % 5 = 3.
    return (value % modulus + modulus) % modulus;
  }

  public static boolean isDebug() {
    return debugEnabled;
  }

  /**
   * Debug messages are logged at error level under a fixed tag, and only while debugEnabled is
   * set.
   */
  public static void logDebug(String msg) {
    if (isDebug()) {
      logError("BVP", msg);
    }
  }

  public static void logError(String tag, String msg) {
    if (isDebug()) {
      Log.e(tag, msg);
    }
  }
}
