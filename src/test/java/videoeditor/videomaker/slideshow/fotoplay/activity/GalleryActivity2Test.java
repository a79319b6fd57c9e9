/*
 * Drives GalleryActivity2 through Robolectric against a temporary folder of real JPEGs and a clip
 * whose track is registered with the shadow media extractor and the test media store. It then
 * checks what the grid, album popup, selection strip, title and started intents show. Every test
 * opens the activity through open, which blocks until the grid lists all four items, and then acts
 * by clicking views or by calling the strip's drag callback directly. The selection lives in two
 * static lists, Constants.selectedPaths and GalleryActivity2.selectedMedia, which setUp and
 * tearDown clear because they outlive each test. The looping, layout and path helpers come from
 * GalleryActivityTest.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.dragCallback;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.layout;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.paths;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.clips.GalleryAdapter2;
import app.clips.GalleryFragment;
import app.clips.TestMediaStore;
import app.core.Constants;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The second gallery, started with the intent it reads (nothing in the program starts it): the
 * device's photos and clips by album, picked, previewed, removed, reordered and handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivity2Test {
    /**
     * Gives each test a fresh root folder; setUp builds DCIM/Camera, Pictures/Saved and Movies
     * under it, and JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    /**
     * Absolute paths of the two photo folders and of the clip file, kept so assertions can build
     * expected item paths such as camera + "/c1.jpg".
     */
    private String camera;
    private String saved;
    private String clip;
    /**
     * The activity under test. open replaces it, and tearDown winds down only the latest one, so a
     * test that opens twice must destroy the first itself.
     */
    private ActivityController<GalleryActivity2> controller;

    @Before
    public void setUp() throws Exception {
        // Two real JPEGs in the camera folder and one in the saved folder, so thumbnails can
        // decode; the store rows below point at these same files.
        camera = GalleryActivityTest.photoFolder(sdcard.getRoot(), "DCIM/Camera", "c1.jpg", "c2.jpg");
        saved = GalleryActivityTest.photoFolder(sdcard.getRoot(), "Pictures/Saved", "s1.jpg");
        File movies = sdcard.newFolder("Movies");
        clip = new File(movies, "clip.mp4").getAbsolutePath();
        // An empty file: its track comes from the shadow extractor, not from its bytes.
        new File(clip).createNewFile();
        // A 90 s clip: over a minute, so picking it opens its preview.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // KEY_DURATION counts microseconds, so 90_000_000 is 90 000 ms, the value the store row
        // and the picked bean carry.
        video.setLong(MediaFormat.KEY_DURATION, 90_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), video, new byte[16]);
        TestMediaStore store = TestMediaStore.install();
        // The last argument falls from c1 through c2 and s1 to the clip, and the grid order
        // asserted in the first test follows it from largest to smallest.
        store.addImage(camera + "/c1.jpg", "image/jpeg", 800, 600, 1_700_000_400L);
        store.addImage(camera + "/c2.jpg", "image/jpeg", 800, 600, 1_700_000_300L);
        store.addImage(saved + "/s1.jpg", "image/jpeg", 800, 600, 1_700_000_200L);
        store.addVideo(clip, 90_000, 640, 360, 1_700_000_100L);
        // These lists are static and may still hold a previous test's picks, which would throw off
        // every count asserted here.
        Constants.selectedPaths.clear();
        GalleryActivity2.selectedMedia.clear();
        GalleryAdapter2.errorPaths.clear();
    }

    @After
    public void tearDown() {
        // Null when a test failed before open; pausing, stopping and destroying releases the
        // activity before the next test builds its own.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Constants.selectedPaths.clear();
        GalleryActivity2.selectedMedia.clear();
    }


    @Test
    public void listsThePhotosAndClipsOfAllAlbumsNewestFirst() {
        GalleryActivity2 gallery = open(new Intent());
        // Three photos from both folders, then the clip from Movies.
        assertEquals(Arrays.asList(camera + "/c1.jpg", camera + "/c2.jpg", saved + "/s1.jpg", clip),
                paths(grid(gallery).adapter.mediaList));
        // With nothing picked, the title has 0 filled in.
        assertEquals(title(gallery, 0), gallery.titleText.getText().toString());
    }

    @Test
    public void choosingAnAlbumNarrowsTheGrid() {
        GalleryActivity2 gallery = open(new Intent());
        gallery.menuView.performClick();
        // Advances the main looper 300 ms so the popup's posted work runs before its visibility is
        // read.
        idle(300);
        assertEquals(View.VISIBLE, gallery.albumPopup.getVisibility());
        // "all" first, then the camera folder, then the others as first seen.
        assertEquals("all", gallery.record.get(0).getPath());
        assertEquals(camera, gallery.record.get(1).getPath());
        RecyclerView albums = gallery.albumPopup.recyclerView;
        // The popup's list has no view holders to click until it is measured and laid out;
        // position 2 is Saved.
        layout(albums);
        albums.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Filtering finishes off the main thread, so this polls until one item remains.
        waitFor(() -> shown(gallery) == 1);
        assertEquals(Arrays.asList(saved + "/s1.jpg"), paths(grid(gallery).adapter.mediaList));
        assertEquals("Saved", gallery.albumTitle.getText().toString());
        // After 600 ms more of looper time the popup has gone.
        idle(600);
        assertEquals(View.GONE, gallery.albumPopup.getVisibility());
    }

    @Test
    public void picksSeveralInTheOrderTapped() {
        GalleryActivity2 gallery = open(new Intent());
        pick(gallery, 1);
        pick(gallery, 0);
        // Order of taps, not of the grid: index 1 (c2) first, then index 0 (c1).
        assertEquals(Arrays.asList(camera + "/c2.jpg", camera + "/c1.jpg"), Constants.selectedPaths);
        assertEquals(Constants.selectedPaths, paths(GalleryActivity2.selectedMedia));
        // The strip shows one cell per pick.
        assertEquals(2, gallery.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.nextButton.getVisibility());
        assertEquals(title(gallery, 2), gallery.titleText.getText().toString());
        // Tapping a picked photo again takes it out.
        pick(gallery, 1);
        // Index 1 was c2, so only c1 is left; pick waited for the count to drop from 2 to 1.
        assertEquals(Arrays.asList(camera + "/c1.jpg"), Constants.selectedPaths);
    }

    @Test
    public void theCameraButtonAsksForTheCameraBeforeOpeningIt() {
        GalleryActivity2 gallery = open(new Intent());
        // The whole window is laid out so the button has a size and a position for
        // tapThroughWindow.
        layout(gallery.getWindow().getDecorView());
        EditorActivityTest.tapThroughWindow(gallery, gallery.findViewById(R.id.img_gallery_photo));
        // Opening the camera without its permission throws on the device.
        assertEquals(Manifest.permission.CAMERA, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        // getNextStartedActivity removes the intent it returns, so the next line checks that
        // nothing further was started.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // With the permission granted, the same tap starts the capture intent.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditorActivityTest.tapThroughWindow(gallery, gallery.findViewById(R.id.img_gallery_photo));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void theMaterialsPageAddsACover() {
        GalleryActivity2 gallery = open(new Intent());
        // Switches to the materials page; 600 ms of looper time lets the tag views swap.
        gallery.findViewById(R.id.materview).performClick();
        idle(600);
        assertEquals(View.VISIBLE, gallery.tag2View.getVisibility());
        assertEquals(View.GONE, gallery.tag1View.getVisibility());
        RecyclerView covers = gallery.pagerAdapter.getPickerFragment().recyclerView;
        layout(covers);
        // Position 1 of the cover grid adds the white cover by its asset URL.
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("file:///android_asset/cover/#white.webp"), Constants.selectedPaths);
        assertEquals(1, gallery.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aClipOverAMinuteOpensItsPreviewAndBackClosesIt() {
        GalleryActivity2 gallery = open(new Intent());
        // Unlike pick, this does not poll for the count; idle(0) runs the posted work, and the
        // asserts show the clip already selected.
        cell(gallery, 3).performClick();
        idle(0);
        assertEquals(Arrays.asList(clip), Constants.selectedPaths);
        GalleryInfoBean picked = GalleryActivity2.selectedMedia.get(0);
        assertFalse(picked.isIsimg());
        assertEquals(90_000, picked.getDuration());
        assertEquals(View.VISIBLE, gallery.previewView.getVisibility());
        assertEquals(picked, gallery.previewView.bean);

        // Back is sent to onKeyDown directly; with the preview open it only closes the preview,
        // and the activity keeps running.
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, gallery.previewView.getVisibility());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void tappingAStripItemRemovesIt() {
        GalleryActivity2 gallery = open(new Intent());
        pick(gallery, 0);
        pick(gallery, 1);
        layout(gallery.recyclerView);
        // Position 0 holds c1, so removing it leaves c2, and the title falls to 1.
        gallery.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallerySelectButton).performClick();
        assertEquals(Arrays.asList(camera + "/c2.jpg"), Constants.selectedPaths);
        assertEquals(Constants.selectedPaths, paths(GalleryActivity2.selectedMedia));
        assertEquals(title(gallery, 1), gallery.titleText.getText().toString());
    }

    @Test
    public void draggingInTheStripReordersBothLists() {
        GalleryActivity2 gallery = open(new Intent());
        pick(gallery, 0);
        pick(gallery, 1);
        pick(gallery, 2);
        RecyclerView strip = gallery.recyclerView;
        layout(strip);
        // Calls the touch helper's callback without simulating touches: moving position 0 onto 2
        // turns [c1, c2, s1] into [c2, s1, c1], both in the paths and in the beans.
        dragCallback(strip).onMove(strip, strip.findViewHolderForAdapterPosition(0), strip.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList(camera + "/c2.jpg", saved + "/s1.jpg", camera + "/c1.jpg"), Constants.selectedPaths);
        assertEquals(Constants.selectedPaths, paths(GalleryActivity2.selectedMedia));
    }

    @Test
    public void nextHandsTheSelectionToTheEditor() {
        GalleryActivity2 gallery = open(new Intent());
        // Picked s1 then c1, so the handed-on list keeps that order, not the grid's.
        pick(gallery, 2);
        pick(gallery, 0);
        gallery.nextButton.performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        // The selection reaches the editor as JSON in the settings store under
        // GalleryActivity.localfile.
        List<GalleryInfoBean> handedOn = AppConfig.gson.fromJson(AppConfig.settingsStore.getString(GalleryActivity.localfile, ""),
                new TypeToken<List<GalleryInfoBean>>() {}.getType());
        assertEquals(Arrays.asList(saved + "/s1.jpg", camera + "/c1.jpg"), paths(handedOn));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void inResultModeNextReturnsOkAndBackOtherwiseGoesHome() {
        // The filepaths extra makes next return RESULT_OK instead of starting the editor.
        GalleryActivity2 picker = open(new Intent().putExtra("filepaths", true));
        pick(picker, 0);
        picker.nextButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());
        // Destroyed here because open overwrites controller, and tearDown would release only the
        // second activity.
        controller.pause().stop().destroy();

        GalleryActivity2 gallery = open(new Intent());
        // Without the extra, back starts ShowActivity and finishes.
        gallery.findViewById(R.id.btn_back).performClick();
        assertEquals(ShowActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void nothingSelectedHidesNextAndTheLimitRefusesOneMore() {
        GalleryActivity2 gallery = open(new Intent());
        assertEquals(View.GONE, gallery.nextButton.getVisibility());
        pick(gallery, 0);
        gallery.findViewById(R.id.delall).performClick();
        assertTrue(Constants.selectedPaths.isEmpty() && GalleryActivity2.selectedMedia.isEmpty());
        assertEquals(View.GONE, gallery.nextButton.getVisibility());

        // Without a subscription the limit is 50: a full selection refuses the 51st with a toast.
        assertEquals(50, gallery.max);
        // addImagePath fills the selection to 50 with made-up paths without going through the
        // grid.
        for (int i = 0; i < 50; i++) {
            gallery.addImagePath("/sdcard/p" + i + ".jpg");
        }
        // The 51st pick; the toast arrives asynchronously, hence the polling.
        cell(gallery, 0).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You can select up to 50 items", ShadowToast.getTextOfLatestToast());
        assertEquals(50, Constants.selectedPaths.size());
        // The refused photo is not appended.
        assertFalse(Constants.selectedPaths.contains(camera + "/c1.jpg"));

        // At most five clips: four picked admit a fifth, five refuse a sixth.
        gallery.findViewById(R.id.delall).performClick();
        for (int i = 0; i < 5; i++) {
            // Beans with .mp4 paths are put straight into both lists, so the gallery sees five
            // clips already chosen.
            GalleryInfoBean other = new GalleryInfoBean();
            other.setPath("/sdcard/v" + i + ".mp4");
            GalleryActivity2.selectedMedia.add(other);
            Constants.selectedPaths.add(other.getPath());
        }
        // Cell 3 is the 90 s clip; it is refused and the size stays at 5.
        cell(gallery, 3).performClick();
        assertEquals(gallery.getString(R.string.choosevideomax), ShadowToast.getTextOfLatestToast());
        assertEquals(5, Constants.selectedPaths.size());
    }

    // ---- helpers ----

    private GalleryActivity2 open(Intent intent) {
        // The caller's extras are kept; only the target class is set.
        intent.setClass(AppConfig.appContext, GalleryActivity2.class);
        controller = Robolectric.buildActivity(GalleryActivity2.class, intent);
        GalleryActivity2 gallery = controller.setup().get();
        // Four means every photo plus the clip, so the load has reached the screen.
        waitFor(() -> shown(gallery) == 4);
        return gallery;
    }

    private static String title(GalleryActivity2 gallery, int count) {
        // Example: a count of 2 puts "  2  ", with two spaces on each side, where the string has
        // aaa.
        return gallery.getString(R.string.selpictiltle).replace("aaa", "  " + count + "  ");
    }

    private static GalleryFragment grid(GalleryActivity2 gallery) {
        return gallery.pagerAdapter.getAlbumFragment();
    }

    /**
     * Returns -1 while the page, its adapter or its list does not exist yet, so waitFor keeps
     * polling instead of throwing.
     */
    private static int shown(GalleryActivity2 gallery) {
        GalleryFragment page = grid(gallery);
        return page == null || page.adapter == null || page.adapter.mediaList == null ? -1 : page.adapter.getItemCount();
    }

    private static View cell(GalleryActivity2 gallery, int position) {
        layout(grid(gallery).recyclerView);
        // Clicks go to the holder's thumbnail view; the grid is laid out first so the holder
        // exists.
        return ((GalleryAdapter2.MediaViewHolder) grid(gallery).recyclerView.findViewHolderForAdapterPosition(position)).thumbnailView;
    }

    /** A photo joins the selection once it has decoded, so this waits for the count to change. */
    private static void pick(GalleryActivity2 gallery, int position) {
        int before = Constants.selectedPaths.size();
        cell(gallery, position).performClick();
        // Waiting on any change covers both a new pick and the removal of one already picked.
        waitFor(() -> Constants.selectedPaths.size() != before);
    }
}
