/*
 * Refreshes static network flags on FileDownloader each time a broadcast arrives. onWifi and
 * onMobile follow the active network's type, and cloudEnabled follows whether any network is
 * connected. useStorage follows a reachability probe on a new thread. The first three are set
 * before onReceive returns, but useStorage changes later, so a read right after a broadcast may
 * still see the previous probe's result.
 */
package app.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.logging.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

import app.download.FileDownloader;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // onWifi and onMobile start false, so only the current connection type can turn one
        // of them on.
        boolean connected = false;
        FileDownloader.onWifi = connected;
        FileDownloader.onMobile = connected;
        // getActiveNetworkInfo returns null with no active network. The check below then leaves
        // connected false, and the else branch clears cloudEnabled.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            connected = true;
        }
        if (connected) {
            // Wi-Fi sets onWifi and mobile sets onMobile; other connected types set only
            // cloudEnabled.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // isConnected is true on this branch, so the OR just sets the flag. Since a
                // network has one type, at most one of onWifi and onMobile ends true.
                FileDownloader.onWifi |= activeNetworkInfo.isConnected();
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                FileDownloader.onMobile |= activeNetworkInfo.isConnected();
            }
            FileDownloader.cloudEnabled = true;
            Logger.log("网络状况 " + FileDownloader.cloudEnabled);
        } else {
            FileDownloader.cloudEnabled = false;
            Logger.log("网络状况 " + FileDownloader.cloudEnabled);
        }
        // checks in the background whether Google is reachable
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    HttpURLConnection httpURLConnection2 = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL("https://www.google.com/").openConnection());
                    try {
                        httpURLConnection2.setRequestMethod("GET");
                        // Only the connect phase is bounded, at two seconds.
                        httpURLConnection2.setConnectTimeout(2000);
                        // getResponseCode sends the request and waits for the reply. Any HTTP
                        // status, an error status included, counts as reachable, since only an
                        // exception sets useStorage to false.
                        httpURLConnection2.getResponseCode();
                        httpURLConnection2.connect();
                        FileDownloader.useStorage = true;
                        Logger.log("网络状况 连接 Google 成功！");
                        CrashLogger.writeLog("NetworkChange - connect Google " + FileDownloader.useStorage);
                        if (httpURLConnection2 != null) {
                            httpURLConnection2.disconnect();
                        }
                    } catch (Exception e) {
                        // A failed exchange clears useStorage, logs it and disconnects the opened
                        // connection before the thread ends.
                        httpURLConnection = httpURLConnection2;
                        try {
                            FileDownloader.useStorage = false;
                            Logger.log("网络状况 连接 Google 失败！");
                            CrashLogger.writeLog("NetworkChange - connect Google false");
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                                return;
                            }
                            return;
                        } catch (Throwable th) {
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                            throw th;
                        }
                    } catch (Throwable th2) {
                        // Throwables that are not exceptions still disconnect the connection
                        // before propagating and ending the thread.
                        httpURLConnection = httpURLConnection2;
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        throw th2;
                    }
                } catch (Exception e2) {
                    // Catches failures while creating or opening the connection, when there may be
                    // no connection yet to disconnect, and marks the probe failed like the inner
                    // handler.
                    FileDownloader.useStorage = false;
                    Logger.log("网络状况 连接 Google 失败！");
                    CrashLogger.writeLog("NetworkChange - connect Google false");
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                        return;
                    }
                    return;
                }
            }
        }).start();
    }
}
