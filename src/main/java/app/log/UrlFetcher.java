/*
 * Starts an asynchronous GET of a URL and passes the caller's callback to Firebase Performance's
 * enqueue wrapper, which records the call's timing.
 */
package app.log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UrlFetcher {

    public static void fetch(String url, okhttp3.Callback callback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Only the connect phase is limited, to 100 seconds, and a new client is built on every
        // call.
        builder.connectTimeout(100, timeUnit);
        builder.build();
        // the request goes through a client built with the settings above
        OkHttpClient okHttpClient = builder.build();
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request), callback);
    }

}
