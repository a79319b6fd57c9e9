/*
 * Calls RateManager.showRateDialog in a Robolectric AppCompatActivity and clicks the dialog's
 * buttons. One path goes Like → Rate → store page. The other goes "not liked" → Suggest → feedback
 * callback. After either path, a second call must return false. A threshold of 1 lets the prompt
 * appear, while 5 shows nothing on a first call.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The rate prompt as the share page opens it: like, then rate, which records it and opens the store. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void likeThenRateOpensStoreAndIsNotAskedAgain() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Lowering the threshold to 1 lets the very first call pass the use-count check.
        RateManager.setUseCountThreshold(1);
        // A one-element array so the lambda can count feedback calls.
        int[] feedbacks = {0};

        // A true return means the dialog was shown, and RateManager.currentDialog holds it.
        assertTrue(RateManager.showRateDialog(activity, "FotoPlay", null, () -> feedbacks[0]++));
        RateDialog dialog = RateManager.currentDialog;
        assertEquals(RateDialog.DialogType.Like, dialog.type);

        // On the Like step, the primary button moves the same dialog to the Rate step and records
        // "liked".
        dialog.findViewById(app.res2.ViewIds.primaryButton).performClick();
        assertEquals(RateDialog.DialogType.Rate, dialog.type);
        assertTrue(RateManager.isLiked(activity));

        dialog.findViewById(app.res2.ViewIds.primaryButton).performClick();
        // Idling the main looper lets the dismissal and the store launch finish before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(RateManager.isRated(activity));
        assertNull(RateManager.currentDialog);
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        // The intent's text is the failure message. Its data string must contain this app's
        // package name.
        assertTrue(String.valueOf(store), store != null && store.getDataString().contains(activity.getPackageName()));

        // Liked already: no new like-question is built.
        assertFalse(RateManager.showRateDialog(activity, "FotoPlay", null, () -> feedbacks[0]++));
    }

    @Test
    public void notLikedLeadsToFeedbackAndIsNotAskedAgain() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RateManager.setUseCountThreshold(1);
        int[] feedbacks = {0};

        RateManager.showRateDialog(activity, "FotoPlay", null, () -> feedbacks[0]++);
        RateDialog dialog = RateManager.currentDialog;
        // The secondary button on the Like step leads to the Suggest step.
        dialog.findViewById(app.res2.ViewIds.secondaryButton).performClick();
        assertEquals(RateDialog.DialogType.Suggest, dialog.type);
        dialog.findViewById(app.res2.ViewIds.primaryButton).performClick();
        // The primary button on Suggest calls the feedback callback exactly once.
        assertEquals(1, feedbacks[0]);

        assertFalse(RateManager.showRateDialog(activity, "FotoPlay", null, () -> feedbacks[0]++));
    }

    @Test
    public void defaultThresholdShowsNothing() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RateManager.setUseCountThreshold(5);
        // With a threshold of 5, the first call on a fresh activity returns false.
        assertFalse(RateManager.showRateDialog(activity, "FotoPlay", null, () -> { }));
    }
}
