/*
 * Calls NetworkChangeReceiver.onReceive directly with a CONNECTIVITY_ACTION intent. Between calls,
 * Robolectric's ConnectivityManager shadow swaps the active network, and the test checks
 * FileDownloader's static flags: first with a connected Wi-Fi network, then with no network at
 * all.
 */
package app.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.download.FileDownloader;

/** The connectivity broadcast the gallery registers for: downloads follow the network state. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void wifiTurnsNetworkOnAndLosingItTurnsItOff() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // The arguments are the detailed state, network type Wi-Fi, subtype 0, available, and
        // state connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new NetworkChangeReceiver().onReceive(app, change);
        assertTrue(FileDownloader.cloudEnabled);
        assertTrue(FileDownloader.onWifi);
        assertFalse(FileDownloader.onMobile);

        // A null active network stands for having no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new NetworkChangeReceiver().onReceive(app, change);
        assertFalse(FileDownloader.cloudEnabled);
        assertFalse(FileDownloader.onWifi);

        // These flags are static and outlive the test, so they are set back to true for the tests
        // that follow.
        FileDownloader.cloudEnabled = true;
        FileDownloader.onWifi = true;
        FileDownloader.onMobile = true;
    }
}
