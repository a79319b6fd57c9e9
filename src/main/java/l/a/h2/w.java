package l.a.h2;

import kotlinx.coroutines.internal.SystemPropsKt;

/** kotlinx.coroutines' system properties under their short name: a = processor count, b = a property. */
public final class w {
   public static int a() {
      return SystemPropsKt.getAVAILABLE_PROCESSORS();
   }

   public static String b(String name) {
      return SystemPropsKt.systemProp(name);
   }
}
