package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service (firebase-messaging is not served). There is no
 * push connection here: a subclass gets a token or a message only when a caller hands one in.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
