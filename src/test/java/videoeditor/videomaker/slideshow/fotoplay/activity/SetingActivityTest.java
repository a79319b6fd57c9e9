/*
 * Checks the settings list. Each tapped row must start its own screen, and rows are found by item
 * id rather than position. tap() returns the started intent and waits out the double-tap guard.
 * The language test picks Deutsch, hands the result back to settings and rebuilds settings from
 * the intent it starts. It then checks the default locale and resource locale are German, and
 * restores the changed process-wide state in finally.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Locale;

import app.util3.AppConfig;
import settings.ui.SettingItem;
import settings.ui.SettingsAdapter;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The settings screen as the home screen opens it: each row starts its screen; language switches the locale. */
@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    /**
     * Lays the list out 6000 px tall so every row is bound at once, then looks for the adapter
     * position whose item has the given id. Null entries are skipped, and an id no row has fails
     * the test.
     */
    private static View row(SetingActivity activity, int id) {
        RecyclerView rec = activity.myrec;
        rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 1080, 6000);
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            SettingItem item = activity.adapter.items.get(i);
            if (item != null && item.getId() == id) {
                // Returns the holder's container, the view the row's click listener is on, not the
                // holder's itemView.
                return ((SettingsAdapter.SettingHolder) rec.findViewHolderForAdapterPosition(i)).container;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Taps a row, returns what it started, then lets the double-tap guard pass. */
    private static Intent tap(SetingActivity activity, int id) {
        // Reads the started intent right after the click, before idling, so it belongs to this
        // tap.
        row(activity, id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return started;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measures as drawn
    public void rowsOpenTheirScreens() {
        SetingActivity activity = Robolectric.buildActivity(SetingActivity.class).setup().get();

        // A row's value shows whole beside its title.
        TextView value = row(activity, 0).findViewById(R.id.setting_value);
        // The value view must be at least as wide as the drawn width of its text, so nothing is
        // cut off.
        assertTrue(value.getWidth() >= value.getPaint().measureText(value.getText().toString()));

        assertEquals(LanguageActivity.class.getName(), tap(activity, 0).getComponent().getClassName());
        // A row without a value keeps its arrow at its end.
        View feedback = row(activity, 4);
        View arrow = feedback.findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.setting_arrow);
        // The arrow's right edge sits exactly at the row's width minus its right padding.
        assertEquals(feedback.getWidth() - feedback.getPaddingRight(), arrow.getRight());
        assertEquals(FeedbackActivity.class.getName(), tap(activity, 4).getComponent().getClassName());

        Intent tutorial = tap(activity, 6);
        assertEquals(TutorialTabActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial row asks the tutorial screen to open at index 2.
        assertEquals(2, tutorial.getIntExtra("openIndex", 0));

        Intent privacy = tap(activity, 7);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row passes the activity's own privacy field as the web view's URL.
        assertEquals(activity.privacy, privacy.getStringExtra(WebViewActivity.WEB_URL));

        assertEquals("Share with friends", ((TextView) row(activity, 13).findViewById(R.id.setting_title)).getText().toString());
        Intent share = tap(activity, 13);
        // Sharing goes through a chooser intent, not straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void pickingALanguageSwitchesTheLocaleAndReloadsSettings() {
        // The language pick changes the JVM default locale and AppConfig statics, so the old
        // locale is saved here and restored in finally.
        Locale before = Locale.getDefault();
        try {
            ActivityController<SetingActivity> settings = Robolectric.buildActivity(SetingActivity.class).setup();
            Intent toLanguage = tap(settings.get(), 0);

            LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, toLanguage).setup().get();
            RecyclerView rec = language.findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.rec);
            rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            rec.layout(0, 0, 1080, 6000);
            // Position 7 holds Deutsch in the language list's order, so reordering that list
            // breaks this line.
            rec.findViewHolderForAdapterPosition(7).itemView.performClick(); // Deutsch
            assertTrue(language.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());

            // The OK result is handed to settings by hand. Settings then finishes itself and
            // starts a reload intent.
            shadowOf(settings.get()).receiveResult(toLanguage, Activity.RESULT_OK, null);
            assertTrue(settings.get().isFinishing());
            Intent reload = shadowOf(settings.get()).getNextStartedActivity();
            assertNotNull(reload);

            // Settings is rebuilt from the reload intent so it is created under the new locale.
            ActivityController<SetingActivity> again = Robolectric.buildActivity(SetingActivity.class, reload).setup();
            SetingActivity reloaded = again.get();
            assertEquals("de", Locale.getDefault().getLanguage());
            assertEquals("de", reloaded.getResources().getConfiguration().locale.getLanguage());
            // Back from a row's screen, the language row still names the one picked.
            again.pause().resume();
            assertEquals("Deutsch", ((TextView) row(reloaded, 0).findViewById(R.id.setting_value)).getText().toString());
        } finally {
            // Clears the language statics together with the default locale so later tests start in
            // the original language.
            AppConfig.fontLanguageKey = null;
            AppConfig.currentLocale = null;
            Locale.setDefault(before);
        }
    }
}
