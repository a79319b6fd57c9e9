package l.a;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

public final class n1 {
   /**
    * Forwards the context and exception unchanged to JobKt.cancel.
    */
   public static final void a(CoroutineContext context, CancellationException ex) {
      JobKt.cancel(context, ex);
   }
}
