/*
 * Turns text into speech through a remote server in two network steps and hands the audio to a
 * FileDownloader. requestSpeech cancels any earlier work, builds a JSON body, calls
 * SpeechCallback.start and prepares a downloader. It then runs an AsyncTask that POSTs the body
 * and reads the reply as text. On the main thread, an empty reply, "pwderror" or "error" cancels
 * the download and reports error; any other reply becomes a download task. When the download
 * finishes, the callback gets it and a second task POSTs the same body to the delete endpoint,
 * with one shared instance, a static key and a static buffer linking the steps.
 */
package app.speech;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import f.g.d.y.h_2;

import app.download.DownBean;
import app.download.FileDownloader;
import app.log.DownloadListenerAdapter;
import app.util3.AppConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static SpeechService instance;
    /**
     * Set by cancelRequest only when it drops a live connection; passed to error() so the callback
     * can tell a cancel from a failure, then reset to false after reporting.
     */
    public boolean cancelled = false;
    /**
     * Sent as speech_pwd in every request body; cleared when the server answers "pwderror".
     */
    public static String secretKey = "";
    /**
     * Only the delete request stores its connection here; the synthesis request keeps its own
     * local one, so cancelRequest can disconnect only the delete call.
     */
    public HttpURLConnection connection;
    /**
     * Holds the synthesis task at first and is replaced by the delete task after a download;
     * cancelRequest cancels whichever one is current.
     */
    public AsyncTask<String, Void, String> requestTask;
    /**
     * Set in requestSpeech and nulled by cancelRequest; a null value makes onPostExecute drop a
     * successful reply.
     */
    public FileDownloader audioLoader;
    public SpeechCallback callback;

    /**
     * Shared by both network tasks; each task replaces it with a fresh buffer before reading.
     */
    public static StringBuffer responseBuffer;

    /**
     * Filled on the first requestSpeech call if it is still null.
     */
    public static h_2 remoteConfig;

    /** The speech server: its synthesis and delete endpoints hang off this address. */
    public static String serverUrl = "https://speech-api.example";

    public static StringBuffer getResponseBuffer() {
        return responseBuffer;
    }

    /**
     * Returns the buffer just stored, so the call can be used inline.
     */
    public static StringBuffer setResponseBuffer(StringBuffer responseBuffer) {
        SpeechService.responseBuffer = responseBuffer;
        return responseBuffer;
    }

    public static SpeechService getInstance() {
        if (SpeechService.instance == null) {
            SpeechService.instance = new SpeechService();
        }
        return SpeechService.instance;
    }

    /**
     * Returns at once; results arrive later through the callback. setCallback must be called
     * before this for start() to fire, because start() is invoked synchronously here.
     */
    public SpeechService requestSpeech(String text, String voiceName, float speakingRate, float pitch, final String appid) {


        try {
            // Stops any earlier connection, downloader and task, then clears the cancel flag so an
            // old cancel is not reported for this request.
            cancelRequest();
            cancelled = false;

            app.logging.Logger.log("text = " + text);
            app.logging.Logger.log("秘钥 = " + (TextUtils.isEmpty(secretKey) ? "" : "******"));

            if (remoteConfig == null) {
                remoteConfig = h_2.b();
            }


            final String urlString = serverUrl + "/text2speech";

            final JSONObject body = new JSONObject();
            try {
                body.put("speech_text", text);
                // The language is fixed to en-US, while the voice, pitch and rate come from the
                // arguments.
                body.put("speech_languageCode", "en-US");
                body.put("speech_name", voiceName);
                body.put("speech_pitch", pitch);
                body.put("speech_speakingRate", speakingRate);
                body.put("speech_pwd", secretKey);


                // A random UUID marks this request; the whole body, UUID included, is reused later
                // for the delete call.
                String uuid = UUID.randomUUID().toString().replaceAll("_", "");
                body.put("speech_uuid", uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String data = body.toString();


            // start() runs before any network work, on the caller's thread.
            if(callback!=null){
                callback.start();
            }


            // This local variable hides the field until the assignment below stores it.
            FileDownloader audioLoader = FileDownloader.create(AppConfig.appContext);


            // The first listener cancels the whole request when the download pauses and ignores
            // completion; onPostExecute later installs a listener that handles completion.
            audioLoader.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onPaused() {
                    app.logging.Logger.log("关闭加载框");
                    cancelRequest();


                }

                @Override
                public void onDownloaded(DownBean task) {

                }
            });
            this.audioLoader = audioLoader;
            // The downloader is prepared before the network call so that it is ready when a reply
            // arrives.
            audioLoader.prepareTask();


            this.requestTask = new AsyncTask<String, Void, String>() {
                @Override
                public String doInBackground(String... params) {
                    try {
                        app.logging.Logger.log("创建的链接是 " + urlString);
                        URL url = new URL(urlString);
                        // The connection is wrapped for Firebase Performance monitoring and stays
                        // local to this task.
                        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        try {
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                            // The connect and read timeouts are 5 s each; a timeout lands in the
                            // inner catch, returns null, and onPostExecute treats that as an
                            // error.
                            urlConnection.setConnectTimeout(5 * 1000);
                            urlConnection.setReadTimeout(5 * 1000);
                            // The body is written before the response stream is opened, which
                            // sends the POST.
                            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                            wr.writeBytes(data);
                            wr.flush();
                            wr.close();

                            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                            responseBuffer = new StringBuffer("");
                            String line = "";



                            // Lines are joined without separators, so a reply split over several
                            // lines becomes one string.
                            while ((line = in.readLine()) != null) {
                                String newLine = new String(line.getBytes(), "utf-8");
                                responseBuffer.append(newLine);

                            }



                            in.close();
                            urlConnection.disconnect();
                            return responseBuffer.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure returns null; the finally block disconnects on both the
                            // success and failure paths.
                            return null;

                        } finally {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }


                @Override
                public void onPostExecute(String result) {
                    try {


                        // Null or empty reply: error() gets the current cancel flag, the flag is
                        // reset, and the pending download is cancelled.
                        if (TextUtils.isEmpty(result)) {
                            if(getCallback(SpeechService.this)!=null){
                                getCallback(SpeechService.this).error(cancelled);
                                cancelled = false;
                            }

                            if(getAudioLoader(SpeechService.this)!=null){
                                getAudioLoader(SpeechService.this).cancelDownload();
                            }
                        }
                        else if(result.equals("pwderror")){
                            app.logging.Logger.log("秘钥不正确");
                            SpeechService.secretKey = "";
                            if(getCallback(SpeechService.this)!=null){
                                getCallback(SpeechService.this).error(cancelled);
                                cancelled = false;
                            }
                            if(getAudioLoader(SpeechService.this)!=null){
                                getAudioLoader(SpeechService.this).cancelDownload();
                            }

                        }
                        else if(result.equals("error")){
                            app.logging.Logger.log("转换失败");

                            if(getCallback(SpeechService.this)!=null){
                                getCallback(SpeechService.this).error(cancelled);
                                cancelled = false;
                            }

                            if(getAudioLoader(SpeechService.this)!=null){
                                getAudioLoader(SpeechService.this).cancelDownload();
                            }

                        }
                        else {

                            // If cancelRequest ran while the task was in flight, audioLoader is
                            // null and the reply is dropped without any callback.
                            if(getAudioLoader(SpeechService.this)==null){
                                return;
                            }

                            FileDownloader downloader = getAudioLoader(SpeechService.this);
                            // The listener is set before createTask so that completion reaches the
                            // callback and triggers the delete request.
                            downloader.setDownloadListener(new DownloadListenerAdapter(){
                                @Override
                                public void onDownloaded(DownBean task) {
                                    super.onDownloaded(task);

                                    // The callback receives the downloaded task before the delete
                                    // request starts.
                                    if(getCallback(SpeechService.this)!=null){
                                        getCallback(SpeechService.this).downloaded(task);
                                    }



                                    // The delete task replaces the synthesis task in requestTask,
                                    // so a later cancelRequest cancels this one instead.
                                    try {

                                        // Once the audio is downloaded, ask the server to delete it.
                                        setRequestTask(SpeechService.this, new AsyncTask<String, Void, String>() {
                                            @Override
                                            public String doInBackground(String... params) {

                                                try {
                                                    URL url = new URL(serverUrl + "/delete_text2speech");
                                                    // Stored in the shared field, so cancelRequest can
                                                    // disconnect this call and mark it cancelled.
                                                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                                                    connection.setRequestMethod("POST");
                                                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                                                    connection.setConnectTimeout(5 * 1000);
                                                    connection.setReadTimeout(5 * 1000);
                                                    connection.connect();

                                                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                                                    // Sends the same body as the synthesis request,
                                                    // including its speech_uuid.
                                                    wr.writeBytes(data);
                                                    wr.flush();
                                                    wr.close();


                                                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                                    // Overwrites the shared static buffer that held the
                                                    // synthesis reply.
                                                    responseBuffer = new StringBuffer("");
                                                    String line = "";

                                                    while ((line = in.readLine()) != null) {
                                                        String newLine = new String(line.getBytes(), "utf-8");
                                                        responseBuffer.append(newLine);

                                                    }

                                                    in.close();


                                                    connection.disconnect();
                                                    return responseBuffer.toString();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                return null;
                                            }

                                            @Override
                                            public void onPostExecute(String s) {

                                                // The delete reply is only logged; null means the
                                                // call failed.
                                                app.logging.Logger.log("删除成功 "+s);
                                            }
                                        });
                                        // Runs the delete task that was just stored in
                                        // requestTask.
                                        getRequestTask(SpeechService.this).execute();
                                    }catch (Exception e){
                                        e.printStackTrace();

                                    }

                                }
                            });

                            // result holds this request's synthesis response.
                            downloader.createTask(appid,result);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // execute() queues the task on AsyncTask's default executor, and onPostExecute then
            // runs on the main thread.
            this.requestTask.execute();


        } catch (Exception e) {
            e.printStackTrace();

        }

        // Returned for chaining, whether or not setup threw.
        return this;
    }



    /**
     * Returns this, so the call can be chained before requestSpeech.
     */
    public SpeechService setCallback(SpeechCallback callback){
        this.callback = callback;
        return this;
    }

    /**
     * start() fires inside requestSpeech; error() and downloaded() arrive later, and error()
     * carries the cancel flag.
     */
    public interface SpeechCallback{
        void downloaded(DownBean task);
        void error(boolean cancelled);
        void start();
    }

    /**
     * Static accessors used by the anonymous tasks to read and replace this instance's fields.
     */
    public static SpeechCallback getCallback(SpeechService service) {
        return service.callback;
    }

    public static FileDownloader getAudioLoader(SpeechService service) {
        return service.audioLoader;
    }

    public static AsyncTask<String, Void, String> getRequestTask(SpeechService service) {
        return service.requestTask;
    }

    public static AsyncTask setRequestTask(SpeechService service, AsyncTask requestTask) {
        service.requestTask = requestTask;
        return requestTask;
    }

    public static HttpURLConnection getConnection(SpeechService service) {
        return service.connection;
    }

    public static HttpURLConnection setConnection(SpeechService service, HttpURLConnection connection) {
        service.connection = connection;
        return connection;
    }

    /**
     * Steps run in this order: the connection is disconnected first, setting cancelled only if a
     * delete call holds one; then the downloader reference is dropped without cancelling it; then
     * the task is cancelled. Each step skips a null field, so repeated calls do nothing extra.
     */
    public void cancelRequest() {
        if (connection != null) {
            cancelled = true;
            connection.disconnect();
            connection = null;
        }


        if (audioLoader != null) {
            audioLoader = null;
        }

        if (requestTask != null) {
            // cancel(true) may interrupt the task's thread, and a cancelled AsyncTask skips
            // onPostExecute, so the callback hears nothing from it.
            requestTask.cancel(true);
            requestTask = null;
        }
    }
}
