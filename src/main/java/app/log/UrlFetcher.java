package app.log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UrlFetcher {

    /**
     * Enqueues an asynchronous GET with Firebase Performance tracing; the callback runs on an HTTP
     * client thread, not the caller's.
     */
    public static void fetch(String str, okhttp3.Callback jVar) {
        OkHttpClient.Builder bVar = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        bVar.connectTimeout(100, timeUnit);
        bVar.build();
        // the request goes through a client built with the settings above
        OkHttpClient okHttpClient = bVar.build();
        Request build = new Request.Builder().url(str).build();
        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(build), jVar);
    }

}
