package l.a.h2;

import kotlinx.coroutines.internal.SystemPropsKt;

/** kotlinx.coroutines' typed system properties under their short name, handing on to SystemPropsKt. */
public final class x {
   public static int a(String name, int defaultValue, int minValue, int maxValue) {
      return SystemPropsKt.systemProp(name, defaultValue, minValue, maxValue);
   }

   public static long b(String name, long defaultValue, long minValue, long maxValue) {
      return SystemPropsKt.systemProp(name, defaultValue, minValue, maxValue);
   }

   public static boolean c(String name, boolean defaultValue) {
      return SystemPropsKt.systemProp(name, defaultValue);
   }

   public static int d(String name, int defaultValue, int minValue, int maxValue, int mask, Object handler) {
      // Kotlin's default arguments: bit 4 = minValue (1), bit 8 = maxValue (the type's maximum).
      return SystemPropsKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
   }

   public static long e(String name, long defaultValue, long minValue, long maxValue, int mask, Object handler) {
      return SystemPropsKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1L : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
   }
}
