package app.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens for the ads they hold. */
public abstract class AdBaseActivity extends AppCompatActivity {
    /** The native ad view the share page shows, kept across screens. */
    public static View ShareNativeView;

    /** Releases the ads this screen holds; the app's screens hold none of their own. */
    public void destoryAd() {
    }
}
