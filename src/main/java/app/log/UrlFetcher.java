package app.log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.concurrent.TimeUnit;

import n.c0;
import n.z;

public class UrlFetcher {

    /**
     * Enqueues an asynchronous GET with Firebase Performance tracing; the callback runs on an HTTP
     * client thread, not the caller's.
     */
    public static void fetch(String str, n.j_2 jVar) {
        z.b_2 bVar = new z.b_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        bVar.d(100, timeUnit);
        bVar.b();
        // the request goes through a default client, not the one built above
        z okHttpClient = new z();
        c0 build = new c0.a().j(str).b();
        FirebasePerfOkHttpClient.enqueue(okHttpClient.a(build), jVar);
    }

}
