/*
 * Builds the feedback screen, types a message and taps send. It checks that the started chooser
 * wraps an ACTION_SEND_MULTIPLE mail to the fixed support address. The mail's text is the typed
 * message trimmed, or the feedbackHint string when only spaces were typed. Setup resets storage
 * paths and cached state first.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.log.CrashLogger;
import app.util3.AppConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** Feedback as settings opens it: send composes an email with what the user typed. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The log files attached to the mail live in this test's storage, and FileProvider's cached
     * roots are this test's, not those of an earlier test in the same JVM.
     */
    @Before
    public void logsInThisTestsStorage() throws Exception {
        // Points the app's storage root at the external directory Robolectric gives this test.
        AppConfig.sdCardPath = Environment.getExternalStorageDirectory().getPath();
        // Cleared so no log paths from an earlier test carry over.
        CrashLogger.logPaths = null;
        // Reads a private static field by name. If the library renames it, getDeclaredField throws
        // and every test fails in setup.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Shared by both tests. Asserts the chooser and mail shape and returns the inner mail for its
     * text to be checked.
     */
    private static Intent send(String typed) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.facebook_content_edit)).setText(typed);
        activity.findViewById(R.id.facebook_send).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // This two-argument getParcelableExtra exists only from API 33 on.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("support@app-feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return mail;
    }

    @Test
    public void sendComposesAnEmailWithTheText() {
        // The spaces typed on both sides are gone from the mail text.
        assertEquals("The export stops at 50%", send("  The export stops at 50%  ").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyMessageSendsTheHintInstead() {
        Intent mail = send("   ");
        assertEquals(mail.getStringExtra(Intent.EXTRA_TEXT),
                org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.feedbackHint));
    }
}
