/*
 * Sends bearer-token GET and POST requests to the server at baseUrl through a shared OkHttp client
 * with ten-second timeouts, and hands the body text back on the main thread. get and post each
 * join baseUrl and a path, add the Authorization header and enqueue the call through Firebase
 * Performance's wrapper, so they return at once. Their callbacks run on an OkHttp worker thread.
 * An accepted status goes through deliverResult and runOnUiThread to the ResultCallback. A
 * rejected status or a transport failure goes through notifyNetworkError to showNetworkError's
 * toast.
 */
package app.log;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class EpidemicClient {
    /**
     * Built when the class loads. The constructor overwrites the static client, so getInstance and
     * every later new EpidemicClient() use whichever client was built most recently.
     */
    public static final EpidemicClient instance = new EpidemicClient();
    /**
     * Read by get and post on every call; the constructor run for instance assigns it during class
     * loading, before any method can use it.
     */
    public static OkHttpClient client;
    /** The music catalogue server; tests point it at a server on this machine. */
    public static String baseUrl = "https://partner-content-api-sandbox.epidemicsound.com/";

    public interface ResultCallback {
        void onResult(String result);
    }

    public EpidemicClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connect, write and read are each limited to ten seconds; running past one ends in
        // onFailure and the error toast.
        builder.connectTimeout(10, timeUnit);
        builder.writeTimeout(10, timeUnit);
        builder.readTimeout(10, timeUnit);
        client = builder.build();
    }

    public static void notifyNetworkError(EpidemicClient epidemicClient, Activity activity) {
        epidemicClient.showNetworkError(activity);
    }

    /**
     * A null callback is skipped on the main thread, so the body is still read and then dropped.
     */
    public static void runOnUiThread(Activity activity, String result, ResultCallback resultCallback) {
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
        // The failure path runs on the HTTP callback thread, so the toast is shown on the main
        // thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show());
    }

    /**
     * Builds and enqueues a GET; for example, path "v1/tracks" with params {q=rain} requests
     * baseUrl + "v1/tracks?q=rain". HttpUrl.get throws IllegalArgumentException to the caller when
     * the joined text is not a valid http or https address.
     */
    public void get(final Activity activity, String path, Map<String, String> params, String token, final ResultCallback resultCallback) {
        Request.Builder builder = new Request.Builder();
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(path);
        // The parameters go on the address as encoded query parameters.
        HttpUrl.Builder urlBuilder = HttpUrl.get(sb.toString()).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder requestBuilder = builder.url(urlBuilder.build());
        requestBuilder.get();


        // A null token throws NullPointerException here, before enqueue, so neither the callback
        // nor the toast follows.
        Objects.requireNonNull(token);
        requestBuilder.addHeader("Authorization", "Bearer " + token);

        FirebasePerfOkHttpClient.enqueue(client.newCall(requestBuilder.build()), new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // Logging body() prints the body object, not its text, so the stream stays unread
                // for string() below.
                Logger.log("response = " + response);
                Logger.log("response.body = " + response.body());
                // Values of code() from 200 to 300 inclusive deliver the body; anything else shows
                // the error toast and the callback is never called.
                if (response.code() > 300 || response.code() < 200) {
                    EpidemicClient.notifyNetworkError(EpidemicClient.this, activity);
                } else {
                    // string() reads the whole body on the worker thread, so the main thread only
                    // receives a finished String.
                    EpidemicClient.deliverResult(activity, response.body().string(), resultCallback);
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException iOException) {
                Log.d("onFailure", iOException.getMessage());
                EpidemicClient.notifyNetworkError(EpidemicClient.this, activity);
            }
        });

    }

    /**
     * Sends body as a UTF-8 JSON request to baseUrl + path. The response follows the same status
     * rule and threading as get, without the logging.
     */
    public void post(final Activity activity, String path, String body, String token, final ResultCallback resultCallback) {
        RequestBody requestBody = RequestBody.create(body, MediaType.parse("application/json; charset=utf-8"));

        Request.Builder builder = new Request.Builder();
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(path);
        Request.Builder requestBuilder = builder.url(sb.toString());
        requestBuilder.addHeader("Content-Type", "application/json");

        requestBuilder.post(requestBody);

        // As in get, a null token throws before anything is sent.
        Objects.requireNonNull(token);
        requestBuilder.addHeader("Authorization", "Bearer " + token);

        FirebasePerfOkHttpClient.enqueue(client.newCall(requestBuilder.build()), new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.code() > 300 || response.code() < 200) {
                    EpidemicClient.notifyNetworkError(EpidemicClient.this, activity);
                } else {
                    EpidemicClient.deliverResult(activity, response.body().string(), resultCallback);
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException iOException) {
                Log.d("onFailure", iOException.getMessage());
                EpidemicClient.notifyNetworkError(EpidemicClient.this, activity);
            }
        });

    }
}
