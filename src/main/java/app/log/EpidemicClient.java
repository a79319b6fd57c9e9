package app.log;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.logging.Logger;

import n.c0;
import n.d0;
import n.e0;
import n.y;
import n.z;

public class EpidemicClient {
    public static final EpidemicClient instance = new EpidemicClient();
    public static z client;
    /** The music catalogue server; tests point it at a server on this machine. */
    public static String baseUrl = "https://partner-content-api-sandbox.epidemicsound.com/";

    public interface ResultCallback {
        void onResult(String str);
    }

    /**
     * The constructor assigns the static client, so creating another instance replaces the client
     * used by all of them.
     */
    public EpidemicClient() {
        z.b_2 bVar = new z.b_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        bVar.d(10, timeUnit);
        bVar.h(10, timeUnit);
        bVar.g(10, timeUnit);
        client = bVar.b();
    }

    public static void notifyNetworkError(EpidemicClient epidemicClient, Activity activity) {
        epidemicClient.showNetworkError(activity);
    }

    public static void runOnUiThread(Activity activity, String result, ResultCallback resultCallback) {
        // Results are delivered on the main thread; a null callback drops the result.
        activity.runOnUiThread(() -> {
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
        });
    }

    public static void deliverResult(Activity activity, String result, ResultCallback resultCallback) {
        runOnUiThread(activity, result, resultCallback);
    }

    public static EpidemicClient getInstance() {
        return instance;
    }

    public final void showNetworkError(Activity activity) {
        // Toast needs a Looper on the calling thread, and the failure path runs on the HTTP
        // callback thread rather than the main thread.
        Looper.prepare();
        Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    public void get(final Activity activity, String str, Map<String, String> params, String str2, final ResultCallback resultCallback) {
        c0.a aVar2 = new c0.a();
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(str);
        c0.a j = aVar2.j(sb.toString());
        j.d();


        // A null token throws here, before any request is sent.
        Objects.requireNonNull(str2);
        j.a("Authorization", "Bearer " + str2);

        FirebasePerfOkHttpClient.enqueue(client.a(j.b()), new n.j_2() {
            @Override
            public void a(n.i_2 iVar, e0 response) throws IOException {
                Logger.c("response = " + response);
                Logger.c("response.body = " + response.b());
                // Values of m() from 200 to 300 inclusive deliver the body; anything else shows
                // the error toast and the callback is never called.
                if (response.m() > 300 || response.m() < 200) {
                    EpidemicClient.notifyNetworkError(EpidemicClient.this, activity);
                } else {
                    EpidemicClient.deliverResult(activity, response.b().I(), resultCallback);
                }
            }

            @Override
            public void b(n.i_2 iVar, IOException iOException) {
                Log.d("onFailure", iOException.getMessage());
                EpidemicClient.notifyNetworkError(EpidemicClient.this, activity);
            }
        });

    }

    public void post(final Activity activity, String str, String body, String str3, final ResultCallback resultCallback) {
        // The body is sent as JSON text with a UTF-8 charset; the Content-Type header is also set
        // explicitly.
        d0 requestBody = d0.c(y.d("application/json; charset=utf-8"), body);

        c0.a aVar2 = new c0.a();
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(str);
        c0.a j = aVar2.j(sb.toString());
        j.a("Content-Type", "application/json");

        j.h(requestBody);

        Objects.requireNonNull(str3);
        j.a("Authorization", "Bearer " + str3);

        FirebasePerfOkHttpClient.enqueue(client.a(j.b()), new n.j_2() {
            @Override
            public void a(n.i_2 iVar, e0 response) throws IOException {
                if (response.m() > 300 || response.m() < 200) {
                    EpidemicClient.notifyNetworkError(EpidemicClient.this, activity);
                } else {
                    EpidemicClient.deliverResult(activity, response.b().I(), resultCallback);
                }
            }

            @Override
            public void b(n.i_2 iVar, IOException iOException) {
                Log.d("onFailure", iOException.getMessage());
                EpidemicClient.notifyNetworkError(EpidemicClient.this, activity);
            }
        });

    }
}
