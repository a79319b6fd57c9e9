/*
 * Drives the post-export share screen under Robolectric. Each test writes a small video file where
 * the exporter would, opens the activity with the intent the exporter builds, taps views, and
 * checks the toasts, started intents and stored settings that follow. The setup resets static app
 * state (the init flag, the output folder, FileProvider's cached roots) so each test sees storage
 * from its own run. open() fixes the extras, waitMs() moves the main looper's fake clock, and
 * install() registers package names so share targets count as present.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.util3.AppConfig;
import app.util3.AppPackages;
import app.util3.VideoFiles;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The page after an export: the saved video, playing it, sending it to other apps, going home. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private Application app;
    private File video;

    @Before
    public void anExportHasFinished() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The home screen has run before any export.
        AppConfig.appInitialized = true;
        // Each test is a new process start: the output folder follows this run's shared storage.
        AppConfig.moviesOutputPath = Environment.getExternalStorageDirectory() + "/Movies/FotoPlay/";
        // FileProvider keeps its parsed path roots per authority in this static map. Emptying it
        // makes getSharuri build its link against the folder set just above, not against roots
        // cached by an earlier test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The export wrote its file under the name it stored; the exporter then fixes the name.
        VideoFiles.createVideoFile();
        video = new File(VideoFiles.fixAndGetVideoPath());
        // The bytes are only there so the file exists and is not empty; no test here reads them
        // back.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
    }

    /** Opened as the exporter opens it: the saved file's path and its shareable link. */
    private ShareActivity open(String musicInfo) {
        // The path goes under the activity's own extra key and the content link goes in as data.
        // musicInfo is added only when given, so open(null) yields a page with no music row.
        Intent intent = new Intent(app, ShareActivity.class);
        intent.putExtra(ShareActivity.showimgpath, video.getPath());
        intent.setData(ShareActivity.getSharuri(""));
        if (musicInfo != null) {
            intent.putExtra("musicInfo", musicInfo);
        }
        // setup() runs create, start, resume and visible, so toasts and views from those steps are
        // in place before the test looks.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void waitMs(long ms) {
        // Only fake time moves: main-thread callbacks due within ms run, and there is no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void install(String... packages) {
        for (String p : packages) {
            // A PackageInfo with just the name is enough for the shadow package manager to report
            // the package as installed.
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void showsTheSavedVideoAndPlaysIt() {
        ShareActivity activity = open(null);

        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.saving_done), activity.save_title.getText().toString());

        // The link handed out names the saved file.
        Uri link = ShareActivity.getSharuri("");
        assertEquals("content", link.getScheme());
        assertEquals(video.getName(), link.getLastPathSegment());

        // Tapping the preview starts the player with the same link and an int array of locations;
        // only the array's presence is checked.
        activity.findViewById(R.id.save_image_mask).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VShowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(link, play.getData());
        assertNotNull(play.getIntArrayExtra("LOCATION"));
    }

    @Test
    public void eachShareButtonSendsTheVideoToItsApp() {
        install(AppPackages.musicallyPackage, AppPackages.youtubePackage, AppPackages.messengerPackage,
                AppPackages.whatsappPackage, AppPackages.facebookPackage, AppPackages.instagramPackage);
        ShareActivity activity = open(null);
        Uri link = ShareActivity.getSharuri("");
        // Each row holds the button id, the package the send intent must target, and the value
        // expected under "share_other" afterwards. The "other" button has no package, so any app
        // may take it. It expects 6 because the sixth row already stored 6 and this button leaves
        // the value as it is.
        Object[][] buttons = {
                {R.id.share_to_tiktok, AppPackages.musicallyPackage, 1},
                {R.id.share_to_youtube, AppPackages.youtubePackage, 2},
                {R.id.share_to_message, AppPackages.messengerPackage, 3},
                {R.id.share_to_whats, AppPackages.whatsappPackage, 4},
                {R.id.share_to_facebook, AppPackages.facebookPackage, 5},
                {R.id.share_to_ins, AppPackages.instagramPackage, 6},
                {R.id.share_to_other, null, 6},
        };
        for (Object[] b : buttons) {
            // 700 ms of looper time runs before each tap, so nothing posted by the previous tap is
            // still pending.
            waitMs(700);
            activity.findViewById((Integer) b[0]).performClick();
            // Each button wraps an ACTION_SEND in a chooser; the inner intent is read back from
            // EXTRA_INTENT.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/*", send.getType());
            assertEquals(link, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(b[1], send.getPackage());
            // Only the youtubePackage target carries a subject line; every other row must have
            // none.
            assertEquals(AppPackages.youtubePackage.equals(b[1]) ? "Created by SampleApp App" : null,
                    send.getStringExtra(Intent.EXTRA_SUBJECT));
            // The last app used is remembered; "more" leaves it.
            assertEquals(b[2], AppConfig.settingsStore.getInt("share_other", 1));
        }
    }

    @Test
    public void theLastAppUsedComesFirstNextTime() {
        // With a single app installed, one click both shares and records the choice.
        install(AppPackages.whatsappPackage);
        open(null).findViewById(R.id.share_to_whats).performClick();

        // A fresh page reads the remembered choice. Its row has seven children, and the whatsapp
        // button now sits inside the second one, at index 1.
        ShareActivity next = open(null);
        ViewGroup row = next.findViewById(R.id.share_other_container);
        assertEquals(R.id.share_to_whats, ((ViewGroup) row.getChildAt(1)).getChildAt(0).getId());
        assertEquals(7, row.getChildCount());
    }

    @Test
    public void anAppThatIsNotInstalledIsNotOffered() {
        // Nothing is installed yet, so the tap shows the warning toast and starts no activity.
        ShareActivity activity = open(null);
        activity.findViewById(R.id.share_to_whats).performClick();
        assertEquals(activity.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // TikTok goes to its other package when only that one is there.
        install(AppPackages.trillPackage);
        // Fake time moves on before the second tap, as it does between buttons above.
        waitMs(700);
        activity.findViewById(R.id.share_to_tiktok).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppPackages.trillPackage, send.getPackage());
    }

    @Test
    public void homeAndBack() {
        ShareActivity activity = open(null);
        // Home starts ShowActivity with CLEAR_TOP set and finishes this page. The mask checks that
        // one bit whatever other flags are present.
        activity.findViewById(R.id.save_back_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(activity.isFinishing());

        ShareActivity again = open(null);
        // Back only finishes the page; no activity is started.
        again.findViewById(R.id.save_back_ll).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void musicCopyrightIsShownOnce() {
        // Three entries, two of them identical: the dialog must name "Song A" once and end with
        // "Song B".
        String music = "[{\"copyright\":\"Music: Song A\"},{\"copyright\":\"Music: Song A\"},{\"copyright\":\"Music: Song B\"}]";
        ShareActivity activity = open(music);
        View row = activity.findViewById(R.id.music_info_ll);
        assertEquals(View.VISIBLE, row.getVisibility());

        row.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String text = activity.musicInfoDialog.copyrightView.getText().toString();
        // With limit -1 the split keeps trailing empty pieces, so pieces minus one counts
        // occurrences. Text holding "Song A" once splits into 2 pieces, giving 1; twice would give
        // 3 pieces and 2.
        assertEquals(1, text.split("Song A", -1).length - 1);
        assertTrue(text.endsWith("Song B"));

        // Without musicInfo the row stays hidden.
        assertEquals(View.GONE, open(null).findViewById(R.id.music_info_ll).getVisibility());
    }

    @Test
    public void withoutTheAppStateItReturnsHome() {
        // Clearing the flag mimics a process start that never passed the home screen.
        AppConfig.appInitialized = false;
        Intent intent = new Intent(app, ShareActivity.class);
        intent.setData(ShareActivity.getSharuri(""));
        // A page that finishes in onCreate goes no further in its life.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).create().get();
        // The page sends the user to ShowActivity and finishes itself.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
