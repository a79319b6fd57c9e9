/*
 * Opens the older reward page with the watermark type extra and checks its loading text. It then
 * lets queued work run, taps close, and expects the activity to finish with RESULT_CANCELED
 * because no ad was watched.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** The older watermark reward page: offline no ad loads, the user closes it and gets no reward. */
@RunWith(RobolectricTestRunner.class)
public class RewardedActivityTest {

    @Test
    public void offlineTheWatermarkAdNeverLoadsAndClosingGivesNoReward() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardedActivity.class);
        // The type extra selects the watermark reward among the page's kinds.
        intent.putExtra(RewardedActivity.gettype, RewardedActivity.watermark);
        RewardedActivity page = Robolectric.buildActivity(RewardedActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.loading_ad), ((TextView) page.findViewById(R.id.downloading)).getText().toString());

        // Idling lets the offline load attempt run first, so the close tap is tested after the ad
        // has failed and not before.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.fl_close).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
