package l.a.h2;

/**
 * Every method forwards to w or x with its arguments unchanged; no range check on minValue and
 * maxValue happens here.
 */
public final class v {
   public static final int a() {
      return w.a();
   }

   public static final int b(String name, int defaultValue, int minValue, int maxValue) {
      return x.a(name, defaultValue, minValue, maxValue);
   }

   public static final long c(String name, long defaultValue, long minValue, long maxValue) {
      return x.b(name, defaultValue, minValue, maxValue);
   }

   public static final String d(String name) {
      return w.b(name);
   }

   public static final boolean e(String name, boolean defaultValue) {
      return x.c(name, defaultValue);
   }

   public static int f(String name, int defaultValue, int minValue, int maxValue, int mask, Object handler) {
      return x.d(name, defaultValue, minValue, maxValue, mask, handler);
   }

   public static long g(String name, long defaultValue, long minValue, long maxValue, int mask, Object handler) {
      return x.e(name, defaultValue, minValue, maxValue, mask, handler);
   }
}
