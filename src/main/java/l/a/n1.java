package l.a;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class n1 {
   /**
    * Forwards the context and exception unchanged to o1.a.
    */
   public static final void a(CoroutineContext context, CancellationException ex) {
      o1.a(context, ex);
   }
}
