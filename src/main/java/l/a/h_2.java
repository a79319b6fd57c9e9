package l.a;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

/**
 * Each method passes its arguments unchanged to the matching method of i_2 and returns that
 * result.
 */
public final class h_2 {
   public static final <T> Deferred<T> a(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
      return i_2.a(scope, context, start, block);
   }

   /**
    * Takes the same arguments as a, plus mask and handler, and forwards all of them to i_2.b as
    * given.
    */
   public static Deferred b(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object handler) {
      return i_2.b(scope, context, start, block, mask, handler);
   }

   public static final Job c(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
      return i_2.c(scope, context, start, block);
   }

   public static Job d(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object handler) {
      return i_2.d(scope, context, start, block, mask, handler);
   }
}
