package l.a;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

/** kotlinx.coroutines' job helpers under their short name: a cancels the context's job. */
public final class o1 {
   public static void a(CoroutineContext context, CancellationException ex) {
      JobKt.cancel(context, ex);
   }
}
