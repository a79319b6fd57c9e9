/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: a refreshed registration token
 * at debug level and each incoming message's sent time at error level, with nothing stored or
 * forwarded.
 */
package jalverix.photomusic.slideshow.baselibs.googleServer;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "onMessageReceived: " + remoteMessage.getSentTime());

    }

}
