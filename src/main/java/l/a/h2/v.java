/*
 * Static helpers that read system properties through kotlinx.coroutines SystemPropsKt: the
 * processor count, bounded int and long values, a raw string, and a boolean.
 */
package l.a.h2;

/**
 * Every method forwards to SystemPropsKt with its arguments unchanged; no range check on minValue and
 * maxValue happens here.
 */
public final class v {
   public static final int a() {
      return kotlinx.coroutines.internal.SystemPropsKt.getAVAILABLE_PROCESSORS();
   }

   public static final int b(String name, int defaultValue, int minValue, int maxValue) {
      return kotlinx.coroutines.internal.SystemPropsKt.systemProp(name, defaultValue, minValue, maxValue);
   }

   public static final long c(String name, long defaultValue, long minValue, long maxValue) {
      return kotlinx.coroutines.internal.SystemPropsKt.systemProp(name, defaultValue, minValue, maxValue);
   }

   public static final String d(String name) {
      return kotlinx.coroutines.internal.SystemPropsKt.systemProp(name);
   }

   public static final boolean e(String name, boolean defaultValue) {
      return kotlinx.coroutines.internal.SystemPropsKt.systemProp(name, defaultValue);
   }

   /**
    * Bit 4 of mask turns the minimum into 1, and bit 8 turns the maximum into Integer.MAX_VALUE.
    * For example, f("p", 5, 3, 10, 4, null) reads with bounds 1..10, and mask 12 gives
    * 1..MAX_VALUE.
    */
   public static int f(String name, int defaultValue, int minValue, int maxValue, int mask, Object handler) {
      return kotlinx.coroutines.internal.SystemPropsKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
   }

   /**
    * The same mask bits as f, with 1L and Long.MAX_VALUE as the replacement bounds.
    */
   public static long g(String name, long defaultValue, long minValue, long maxValue, int mask, Object handler) {
      return kotlinx.coroutines.internal.SystemPropsKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1L : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
   }
}
