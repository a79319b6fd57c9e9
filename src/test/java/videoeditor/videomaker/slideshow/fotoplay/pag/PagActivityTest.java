/*
 * Robolectric tests for the PAG template editor and the pages it opens. The first test takes the
 * full route. TemplateSteps provides a device profile and a local template server, and
 * TestMediaStore provides the photos. A template is chosen in TemplateSelectActivity and the test
 * waits on DownloadStateHolder for the download. The intent taken from getNextStartedActivity
 * opens GalleryActivity, and its next intent opens PagActivity. Later tests build a ready editor
 * with TemplateSteps.editor, then drive it by clicks, direct callbacks and looper idling. The
 * static helpers at the end tap gallery cells and thumbnails, check placement against the
 * 1920-pixel-tall window, and read a list's drag callback by reflection.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.idle;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.layout;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.picture;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.clips.GalleryAdapter2;
import app.clips.GalleryFragment;
import app.clips.RealSleepClock;
import app.clips.TestMediaStore;
import app.template.DownloadStateHolder;
import app.template.LoadState;
import app.template.TemplateDownloadResult;
import app.template.UnlockType;
import app.core.Constants;
import app.util3.VideoFiles;
import app.util3.AppConfig;
import editor.app.module.template.ui.helper.VideoExporter;
import videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest;
import videoeditor.videomaker.slideshow.fotoplay.pag.view.LoadingViewPag;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;

/** The template editor: home -> templates -> a PAG template -> the gallery -> PagActivity, and its jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class PagActivityTest {

    @Before
    public void setUp() {
        // Runs before every test so each one starts from the state TemplateSteps.reset sets.
        TemplateSteps.reset();
    }

    @Test
    public void fillsTheTemplateWithThePhotosPickedInTheGallery() throws Exception {
        // A fast device lists the PAG templates too; the template server has this one.
        TemplateSteps.device(800);
        HttpServer server = TemplateSteps.server("HappyDay");
        String red = picture("red.jpg", Color.RED);
        String blue = picture("blue.jpg", Color.BLUE);
        TestMediaStore store = TestMediaStore.install();
        // The last argument orders the photos: red (...200) is newer than blue (...100).
        store.addImage(red, "image/jpeg", 40, 30, 1_700_000_200L);
        store.addImage(blue, "image/jpeg", 40, 30, 1_700_000_100L);

        TemplateSelectActivity templates = Robolectric.buildActivity(TemplateSelectActivity.class, TemplateSteps.templatesFromHome()).setup().get();
        RecyclerView grid = templates.findViewById(R.id.recycler_view_template);
        layout(grid);
        // The fixed grid position 2 must hold the HappyDay template that the server offers.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> DownloadStateHolder.getInstance().getState().getValue().getResult() == LoadState.SUCCESS);
        // The server is stopped once the download has succeeded; the rest of the test needs no
        // network.
        server.stop(0);
        assertTrue(new File(DownloadStateHolder.getInstance().getState().getValue().getContent(), "HappyDay.pag").exists());

        ActivityController<GalleryActivity> galleryPage = Robolectric.buildActivity(GalleryActivity.class, shadowOf(templates).getNextStartedActivity()).setup();
        GalleryActivity gallery = galleryPage.get();
        // In template mode the photos come under a month title.
        waitFor(() -> photos(gallery) != null && photos(gallery).adapter != null && photos(gallery).adapter.getItemCount() == 3);
        // Its hint names how many photos the template takes.
        assertTrue(((android.widget.TextView) gallery.findViewById(R.id.text_view_tint_template)).getText().toString().contains("3"));
        tap(photos(gallery), 1);
        tap(photos(gallery), 2);
        gallery.findViewById(R.id.nextiv).performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        // The gallery is torn down before the editor is built from its intent, as it would be when
        // the user moves on.
        galleryPage.pause().stop().destroy();
        assertEquals(PagActivity.class.getName(), next.getComponent().getClassName());
        PagActivity editor = Robolectric.buildActivity(PagActivity.class, next).setup().get();
        // Waits until the template is loaded or the page gives up. A failure then shows up in the
        // assertions below rather than as a wait that never ends.
        waitFor(() -> editor.pagFile != null || editor.isFinishing());
        // The template takes the room its controls leave; none is pushed off the screen.
        layout(editor.getWindow().getDecorView());
        assertTrue(editor.pagView.getHeight() > 0);
        for (View control : new View[]{editor.backView, editor.playImageView, editor.thumbnailRecycler, editor.cropButton}) {
            assertTrue(onScreen(control));
        }
        // The clock reads from 0 before play, as the length beside it; each thumbnail has its label.
        assertEquals("00:00", editor.currentTimeView.getText().toString());
        assertTrue(((app.template.adapter.PathAdapter.PathViewHolder) editor.thumbnailRecycler.findViewHolderForAdapterPosition(0)).editView.getText().length() > 0);

        // Three slots from two photos: the pick is repeated in order; each slot's layer holds its photo.
        assertEquals(Arrays.asList(red, blue, red), editor.imagePaths);
        assertEquals(red, editor.pagItems.get(0).maskPath);
        assertEquals(blue, editor.pagItems.get(1).maskPath);
        // The layer's bitmap must be the very Bitmap held by the slot's item, not a separate
        // decode.
        assertEquals(editor.pagItems.get(1).maskBitmap, editor.pagFile.getImage(1).bitmap);
        // The thumbnails list only the two picked photos, not the three slots.
        assertEquals(Arrays.asList(red, blue), editor.thumbnailAdapter.paths);
        // This template writes today's date into its text layer, in its own font.
        String date = new SimpleDateFormat(" MM dd yyyy", Locale.getDefault()).format(new Date());
        assertTrue(editor.pagFile.getTextData(0).text.endsWith(date));
        assertEquals("BLACKOUT", editor.pagFile.getTextData(0).fontFamily);
    }

    @Test
    public void reordersThePhotosInThePictureManager() throws Exception {
        String red = picture("red.jpg", Color.RED);
        String blue = picture("blue.jpg", Color.BLUE);
        PagActivity editor = TemplateSteps.editor("HappyDay", red, blue);

        editor.findViewById(R.id.button_pic_manager).performClick();
        // The manager's count text names the two photos in the editor.
        assertEquals("2 photos", editor.picManagerView.picCountText.getText().toString());
        RecyclerView pictures = editor.picManagerView.picRecycler;
        layout(pictures);
        // Each cell's card holds its photo, with its number on it.
        app.template.adapter.PicManagerAdapter.PicViewHolder cell = (app.template.adapter.PicManagerAdapter.PicViewHolder) pictures.findViewHolderForAdapterPosition(0);
        // The photo and its number must both lie fully inside the card.
        assertTrue(within(cell.picView, cell.cardView) && within(cell.numberView, cell.cardView));
        // Dragging the first photo onto the second swaps them in the strip and in the layers.
        dragCallback(pictures).onMove(pictures, pictures.findViewHolderForAdapterPosition(0), pictures.findViewHolderForAdapterPosition(1));

        assertEquals(Arrays.asList(blue, red), editor.pathList);
        assertEquals(blue, editor.pagItems.get(0).maskPath);
        // After the swap, both layers hold the bitmaps of their newly ordered items.
        assertEquals(editor.pagItems.get(0).maskBitmap, editor.pagFile.getImage(0).bitmap);
        assertEquals(editor.pagItems.get(1).maskBitmap, editor.pagFile.getImage(1).bitmap);
    }

    @Test
    public void theAddSlotAfterThePhotosAsksToAddNotToDelete() throws Exception {
        java.util.List<String> events = new java.util.ArrayList<>();
        // A bare list in a plain Activity, so the adapter is tested without the editor.
        RecyclerView pictures = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        pictures.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(pictures.getContext()));
        // The adapter has one photo, so position 1 is the extra slot after it. The listener
        // records only the delete and select events.
        pictures.setAdapter(new app.template.adapter.PicManagerAdapter(Arrays.asList(picture("red.jpg", Color.RED)), true, new videoeditor.videomaker.slideshow.fotoplay.pag.view.PicManagerView.PicChangeListener() {
            public void onItemDeleted(int position) { events.add("deleted " + position); }
            public void onItemMoved(int fromPosition, int toPosition) { }
            public void onItemSelected(int position) { events.add("selected " + position); }
            public void onPanelHidden() { }
            public void onPanelShown() { }
        }));
        layout(pictures);
        ((app.template.adapter.PicManagerAdapter.PicViewHolder) pictures.findViewHolderForAdapterPosition(1)).addButton.performClick();
        assertEquals(Arrays.asList("selected 1"), events);
    }

    @Test
    public void replacesAPhotoThroughTheGallery() throws Exception {
        String green = picture("green.jpg", Color.GREEN);
        // Only green is registered in the media store, and it is the newest photo.
        TestMediaStore.install().addImage(green, "image/jpeg", 40, 30, 1_700_000_300L);
        PagActivity editor = TemplateSteps.editor("HappyDay", picture("red.jpg", Color.RED), picture("blue.jpg", Color.BLUE));

        tapThumbnail(editor, 0);
        editor.changeButton.performClick();
        ShadowActivity.IntentForResult replace = shadowOf(editor).getNextStartedActivityForResult();
        // The replace intent marks that it comes from a template.
        assertTrue(replace.intent.getBooleanExtra("key_from_template", false));
        ActivityController<GalleryActivity> galleryPage = Robolectric.buildActivity(GalleryActivity.class, replace.intent).setup();
        GalleryActivity gallery = galleryPage.get();
        // A count of 1 means this gallery lists green alone, with no title row; position 0 is
        // green.
        waitFor(() -> photos(gallery) != null && photos(gallery).adapter != null && photos(gallery).adapter.getItemCount() == 1);
        tap(photos(gallery), 0);
        // One tap in replace mode finishes the gallery with its result, without a Next step.
        assertTrue(gallery.isFinishing());
        galleryPage.pause().stop().destroy();
        shadowOf(editor).receiveResult(replace.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The result is handled asynchronously, so the test polls until slot 0's item points at
        // green.
        waitFor(() -> green.equals(editor.pagItems.get(0).maskPath));

        assertEquals(green, editor.pathList.get(0));
        assertEquals(editor.pagItems.get(0).maskBitmap, editor.pagFile.getImage(0).bitmap);
    }

    @Test
    public void cropsAPhotoToItsSlot() throws Exception {
        PagActivity editor = TemplateSteps.editor("HappyDay", picture("red.jpg", Color.RED), picture("blue.jpg", Color.BLUE));

        // The first tap on a thumbnail goes to its photo, the second opens its edit card.
        tapThumbnail(editor, 1);
        assertFalse(editor.cropButton.isShown());
        tapThumbnail(editor, 1);
        assertTrue(editor.cropButton.isShown());
        editor.cropButton.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        PagCropActivity cropPage = Robolectric.buildActivity(PagCropActivity.class, crop.intent).setup().get();
        layout(cropPage.getWindow().getDecorView());
        View ok = cropPage.findViewById(R.id.image_view_ok);
        // The OK button only gets its listener once the crop page has finished loading.
        waitFor(ok::hasOnClickListeners);
        assertTrue(cropPage.cropView.getHeight() > 0);
        assertTrue(onScreen(ok));
        // Reset has a word, a size and its click turns the photo back.
        assertTrue(cropPage.resetText.getText().length() > 0 && onScreen(cropPage.resetText) && cropPage.resetText.getWidth() > 0);
        cropPage.rotateRightView.performClick();
        cropPage.resetText.performClick();
        // Rotating right and then resetting must bring the ruler back to 0.
        assertEquals(0, cropPage.ruler.getValue(), 0);
        ok.performClick();
        // The crop page's result code is passed back with no result intent.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropPage).getResultCode(), null);

        // The second slot is square (30x30): its layer now holds a square cut of the 40x30 photo.
        android.graphics.Bitmap cut = editor.pagFile.getImage(1).bitmap;
        assertEquals(cut.getWidth(), cut.getHeight());
        // The static cropBitmap used to pass the cut must be null once the result is handled.
        assertNull(PagActivity.cropBitmap);
    }

    @Test
    public void playsPausesAndSeeks() throws Exception {
        PagActivity editor = TemplateSteps.editor("HappyDay", picture("red.jpg", Color.RED), picture("blue.jpg", Color.BLUE));

        editor.playImageView.performClick();
        assertTrue(editor.pagView.isPlaying());
        assertTrue(editor.mediaPlayer.isPlaying());
        // 1.5 s of real play. The bar's value must pass 1_000_000, the clock must end in ":01",
        // and thumbnail 1 must be selected.
        idle(1500);
        // Past the first photo's second: the bar, the clock and the thumbnail follow.
        assertTrue(editor.seekBar.getValue() > 1_000_000L);
        assertTrue(editor.currentTimeView.getText().toString().endsWith(":01"));
        assertEquals(1, editor.thumbnailAdapter.getSelectedIndex());

        // Another 0.6 s passes before pausing, which stops both the PAG view and the music player.
        idle(600);
        editor.playImageView.performClick();
        assertFalse(editor.pagView.isPlaying());
        assertFalse(editor.mediaPlayer.isPlaying());

        // A touch halfway along the bar goes to the middle of the template.
        layout(editor.seekBar);
        // Touches at x 540, half of the 1080-wide layout, on the track's top line. Progress 0.5
        // (within 0.05) and a clock of ":05" fit a template about 10 s long.
        float y = editor.seekBar.trackTop;
        editor.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, y, 0));
        editor.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 540, y, 0));
        assertEquals(0.5, editor.pagView.getProgress(), 0.05);
        assertTrue(editor.currentTimeView.getText().toString().endsWith(":05"));

        // A tap on the first thumbnail goes back to its photo.
        tapThumbnail(editor, 0);
        // A thumbnail tap seeks exactly: progress and the music position both return to 0.
        assertEquals(0.0, editor.pagView.getProgress(), 0.0);
        assertTrue(editor.currentTimeView.getText().toString().endsWith(":00"));
        assertEquals(0, editor.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void changesTheMusicFromTheMusicPanel() throws Exception {
        // The panel's song was auditioned before, so it is on the device.
        File song = new File(app.download.DownBean.getAuditionDirectory(), "Sunny_Walk.mp3");
        // The audition directory may not exist yet, so it is created before the placeholder file
        // is written.
        song.getParentFile().mkdirs();
        TemplateSteps.write(song, "mp3");
        // Registers a 32 s duration for the song's absolute path, so the shadow player can prepare
        // and play it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(song.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(32000, 0));
        PagActivity editor = TemplateSteps.editor("HappyDay", picture("red.jpg", Color.RED), picture("blue.jpg", Color.BLUE));

        editor.musicTextView.performClick();
        // Half a second of looper time lets the music panel fragment attach and lay out.
        idle(500);
        Fragment panel = editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView songs = panel.getView().findViewById(R.id.recycler_view_music);
        assertTrue(songs.getHeight() > 0);
        layout(songs);
        // The template's own music first, then the bundled template songs.
        assertEquals(3, songs.getAdapter().getItemCount());
        // Row 1 is the first bundled song, Sunny_Walk; row 0 is the template's own music.
        View row = songs.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(row.findViewById(R.id.image_view_album).getWidth() > 0);
        assertEquals(Color.WHITE, ((android.widget.TextView) row.findViewById(R.id.text_view_name)).getCurrentTextColor());
        // Checked at once: the playing song's cover spins without end, and Robolectric's idle
        // would run its frames on until the template has played out.
        row.performClick();

        assertEquals(song.getAbsolutePath(), editor.pagBean.musicFilePath);
        // The label shows the file name without its .mp3 extension.
        assertEquals("Sunny_Walk", editor.musicTextView.getText().toString());
        assertTrue(editor.mediaPlayer.isPlaying());
        // The view model's playing state follows the music starting.
        assertEquals(Boolean.TRUE, editor.viewModel.getPlayingState().getValue());
        // The panel shows on the screen.
        layout(editor.getWindow().getDecorView());
        assertTrue(onScreen(panel.getView()));
    }

    /**
     * Adds the scanner shadow from TemplateSteps to the clock shadow for this test.
     */
    @Test
    @Config(shadows = {RealSleepClock.class, TemplateSteps.ScannerThatReports.class})
    public void savesTheVideoAndOpensTheSharePage() throws Exception {
        TemplateSteps.DeviceVideos.install();
        PagActivity editor = TemplateSteps.editor("HappyDay", picture("red.jpg", Color.RED), picture("blue.jpg", Color.BLUE));

        editor.saveImageView.performClick();
        // The interstitial can't load offline; the export runs on and hands the video to the share page.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(videoeditor.videomaker.slideshow.fotoplay.activity.ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getData());
        // The exporter received the editor's own PAG file and the chosen music path.
        assertEquals(editor.pagFile, editor.exporter.pagFile);
        assertEquals(editor.pagBean.musicFilePath, editor.exporter.musicPath);
        assertEquals(View.GONE, editor.loadingView.getVisibility());
        File video = new File(AppConfig.moviesOutputPath, Constants.currentOutputName + ".mp4");
        assertTrue(video.exists());
        // The saved file is named currentOutputName plus ".mp4" in the movies folder, and
        // VideoFiles reports that same path.
        assertEquals(video.getAbsolutePath(), VideoFiles.getFixedVideoPath());
    }

    @Test
    public void savingCoversTheEditorWithItsProgressAndCancelStopsIt() throws Exception {
        TemplateSteps.DeviceVideos.install();
        PagActivity editor = TemplateSteps.editor("HappyDay", picture("red.jpg", Color.RED), picture("blue.jpg", Color.BLUE));
        // The overlay is kept in a local so the later checks use the same view the editor showed.
        LoadingViewPag overlay = editor.loadingView;

        EditorActivityTest.tapThroughWindow(editor, editor.saveImageView);
        // Waits until the progress text has moved past "0%", so the export is known to be running.
        waitFor(() -> !overlay.progressText.getText().toString().equals("0%"));
        // An opaque overlay over the whole editor, its words on the screen.
        View editorRoot = editor.findViewById(R.id.constraint_layout);
        assertEquals(editorRoot.getWidth(), overlay.getWidth());
        assertEquals(editorRoot.getHeight(), overlay.getHeight());
        // Alpha 255 on the overlay's first child means nothing of the editor shows through.
        assertEquals(255, Color.alpha(((android.graphics.drawable.ColorDrawable) overlay.getChildAt(0).getBackground()).getColor()));
        for (android.widget.TextView text : new android.widget.TextView[]{overlay.bottomText, overlay.progressText, overlay.cancelText}) {
            assertTrue(onScreen(text) && text.getText().length() > 0);
        }
        // A finger on the watermark's spot lands on the overlay.
        EditorActivityTest.tapThroughWindow(editor, editor.removeWaterView);
        // The tap lands on the overlay, so the Pro card stays hidden.
        assertEquals(View.GONE, editor.unlockProCard.getVisibility());
        String shown = overlay.progressText.getText().toString();
        // Progress keeps moving after that tap, so the tap did not stop the export.
        waitFor(() -> !overlay.progressText.getText().toString().equals(shown));

        // While in progress, the file is named currentOutputName plus ".mp4.mp4", and it must
        // exist before the cancel.
        File video = new File(AppConfig.moviesOutputPath, Constants.currentOutputName + ".mp4.mp4");
        assertTrue(video.exists());
        // The exporter reference is taken before the cancel, so released can be checked on that
        // same object.
        VideoExporter export = editor.exporter;
        EditorActivityTest.tapThroughWindow(editor, overlay.cancelText);
        assertTrue(export.released);
        assertEquals(View.GONE, overlay.getVisibility());
        // The half-written video is gone and no share page follows.
        assertFalse(video.exists());
        // Half a second of idling shows that no share page is started late.
        idle(500);
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }

    @Test
    public void aProTemplateOpensTheProPageUntilTheUserHasPro() throws Exception {
        // The controller is kept so the test can pause and resume the editor after granting Pro.
        ActivityController<PagActivity> controller = TemplateSteps.editorController("Wedding", picture("red.jpg", Color.RED), picture("blue.jpg", Color.BLUE));
        PagActivity editor = controller.get();
        assertEquals(UnlockType.PRO, editor.getUnlockType());

        // Billing answers unpaid: save opens the Pro page and exports nothing.
        editor.saveImageView.performClick();
        Intent pro = shadowOf(editor).getNextStartedActivity();
        assertEquals(videoeditor.videomaker.slideshow.fotoplay.activity.Pro_Activity.class.getName(), pro.getComponent().getClassName());
        // No exporter was made, so saving stopped at the Pro page.
        assertNull(editor.exporter);

        // Paid (set by the test alone), back on the editor the template is unlocked and saves.
        editor.getSharedPreferences("subscription", Activity.MODE_PRIVATE).edit().putString("local_key", "test-purchase").commit();
        // Pausing and resuming lets the editor read its unlock state again, now FREE.
        controller.pause().resume();
        assertEquals(UnlockType.FREE, editor.getUnlockType());
        // The editor is given 600 ms of idle time before the save is tapped again; this time an
        // exporter appears.
        idle(600);
        editor.saveImageView.performClick();
        waitFor(() -> editor.exporter != null);
    }

    @Test
    public void aFailedDownloadOrAnUnreadablePhotoClosesTheEditor() throws Exception {
        String red = picture("red.jpg", Color.RED);
        PagActivity editor = TemplateSteps.editor("HappyDay", red, red);
        // An error result for this editor's own template closes it and shows the checknet toast.
        DownloadStateHolder.getInstance().setState(TemplateDownloadResult.error("HappyDay", "download template error!"));
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.checknet), ShadowToast.getTextOfLatestToast());

        // Another template's result is none of its business.
        PagActivity other = TemplateSteps.editor("HappyDay", red, red);
        // The result names a different template, so this editor stays open.
        DownloadStateHolder.getInstance().setState(TemplateDownloadResult.error("Wedding", "download template error!"));
        assertFalse(other.isFinishing());

        // The second photo path points at a file that does not exist, so the editor closes with no
        // PAG file loaded.
        PagActivity broken = TemplateSteps.editor("HappyDay", red, new File(AppConfig.externalStoragePath, "DCIM/missing.jpg").getAbsolutePath());
        assertTrue(broken.isFinishing());
        assertNull(broken.pagFile);
    }

    @Test
    public void backAsksBeforeLeavingAndCancelStays() throws Exception {
        PagActivity editor = TemplateSteps.editor("HappyDay", picture("red.jpg", Color.RED), picture("blue.jpg", Color.BLUE));

        EditorActivityTest.tapThroughWindow(editor, editor.backView);
        app.exit.ui.ExitDialog dialog = (app.exit.ui.ExitDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Cancel dismisses the dialog and the editor stays; OK on a new dialog closes it.
        tapInDialog(dialog, dialog.cancelText);
        assertFalse(dialog.isShowing() || editor.isFinishing());
        EditorActivityTest.tapThroughWindow(editor, editor.backView);
        dialog = (app.exit.ui.ExitDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tapInDialog(dialog, dialog.okText);
        assertTrue(editor.isFinishing());
    }

    // ---- helpers ----

    static void tapInDialog(android.app.Dialog dialog, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch goes to the view's centre in window coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // A view with no height cannot be hit, so the assertion fails at once.
        assertTrue(view.getHeight() > 0);
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, at the same point. The idle then lets the click
        // and any dialog work run.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** Whether a view shows with some height on the 1080x1920 screen that layout() lays out. */
    static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Checks height and the bottom edge against 1920 only; horizontal position is not checked.
        return view.getHeight() > 0 && at[1] + view.getHeight() <= 1920;
    }

    /** Whether a view shows with some height inside another. */
    static boolean within(View inner, View outer) {
        int[] a = new int[2], b = new int[2];
        inner.getLocationInWindow(a);
        outer.getLocationInWindow(b);
        // All four edges of inner must lie within outer, and inner must have some height.
        return inner.getHeight() > 0 && a[0] >= b[0] && a[1] >= b[1]
                && a[0] + inner.getWidth() <= b[0] + outer.getWidth() && a[1] + inner.getHeight() <= b[1] + outer.getHeight();
    }

    static GalleryFragment photos(GalleryActivity gallery) {
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            // Returns the first GalleryFragment with loadMode 0. While none is attached it returns
            // null, which is why callers poll with a null check.
            if (f instanceof GalleryFragment && ((GalleryFragment) f).loadMode == 0) {
                return (GalleryFragment) f;
            }
        }
        return null;
    }

    static void tap(GalleryFragment page, int position) {
        // Lays the list out first, so the view holder at that position exists before it is
        // clicked.
        layout(page.recyclerView);
        ((GalleryAdapter2.MediaViewHolder) page.recyclerView.findViewHolderForAdapterPosition(position)).thumbnailView.performClick();
        // idle(0) runs whatever the click posted before the caller goes on.
        idle(0);
    }

    /** The drag helper a list was given (what a long press and drag drives). */
    static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            // ItemTouchHelper attaches itself as an item decoration, so it is found among the
            // list's decorations.
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback sits in ItemTouchHelper's private mCallback field, read here by
                // reflection.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        // A list with no ItemTouchHelper fails the test rather than returning null.
        throw new AssertionError("no drag helper");
    }

    static void tapThumbnail(PagActivity editor, int index) {
        layout(editor.thumbnailRecycler);
        // The click goes to the preview image inside the cell, not to the cell itself. The idle
        // then runs the seek or the card it posts.
        editor.thumbnailRecycler.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.image_view_preview).performClick();
        idle(0);
    }
}
