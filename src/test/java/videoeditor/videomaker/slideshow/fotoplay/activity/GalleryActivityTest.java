/*
 * Drives GalleryActivity, the paged gallery, through Robolectric with real JPEG files under a
 * temporary folder and rows in the test media store. It checks the pages, album filtering,
 * previews, the pick limit, the selection strip, the materials page, template tips and what
 * reaches the editor. Each test builds the activity, waits on the real clock until the photo page
 * shows its items, and acts by clicking or by sending touch events through the window. The picks
 * live in static state (Constants.selectedPaths, GalleryActivity.beans, AppConfig.selectedCount),
 * which setUp and tearDown reset. Its static helpers are also used by GalleryActivity2Test.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.clips.Album;
import app.clips.GalleryAdapter2;
import app.clips.GalleryFragment;
import app.clips.MediaChooserFragment;
import app.clips.RealSleepClock;
import app.clips.TestMediaStore;
import app.core.Constants;
import app.template.TemplateBean;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The gallery as the home screen opens it: the device's photos by album, picked and handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class GalleryActivityTest {
    /**
     * Fresh root for each test's photo folders; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    private String camera;
    private String saved;
    /**
     * Kept so a test can add rows, such as a clip or an extra album, before it opens the gallery.
     */
    private TestMediaStore store;
    private ActivityController<GalleryActivity> controller;

    @Before
    public void setUp() throws Exception {
        camera = photoFolder(sdcard.getRoot(), "DCIM/Camera", "c1.jpg", "c2.jpg");
        saved = photoFolder(sdcard.getRoot(), "Pictures/Saved", "s1.jpg");
        store = TestMediaStore.install();
        // The last argument falls from c1 to s1, matching the newest-first order asserted in the
        // first test.
        store.addImage(camera + "/c1.jpg", "image/jpeg", 800, 600, 1_700_000_400L);
        store.addImage(camera + "/c2.jpg", "image/jpeg", 800, 600, 1_700_000_300L);
        store.addImage(saved + "/s1.jpg", "image/jpeg", 800, 600, 1_700_000_200L);
        Constants.selectedPaths.clear();
        GalleryActivity.beans.clear();
        GalleryAdapter2.errorPaths.clear();
        // selectedCount makes picks from earlier visits count toward the limit; one test sets it
        // near the maximum, so it is zeroed for the next.
        AppConfig.selectedCount = 0;
    }

    /** Small real JPEG files, so the grid's thumbnails load as they would on the device. */
    static String photoFolder(File root, String folder, String... names) throws Exception {
        // Missing parent folders are created; with no names it only makes the folder, as the clip
        // test uses it.
        File dir = new File(root, folder);
        dir.mkdirs();
        for (String name : names) {
            // A 40 by 30 RGB image, filled in full and written with ImageIO as JPEG.
            BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            picture.getGraphics().fillRect(0, 0, 40, 30);
            ImageIO.write(picture, "jpg", new File(dir, name));
        }
        return dir.getAbsolutePath();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Releases the activity so the next test starts with none running.
            controller.pause().stop().destroy();
        }
        Constants.selectedPaths.clear();
        GalleryActivity.beans.clear();
        AppConfig.selectedCount = 0;
    }

    @Test
    public void picksPhotosFromTheDeviceAndGoesOnToTheEditorWithThem() {
        GalleryActivity gallery = open();
        GalleryFragment photos = page(gallery, 0);

        // Photos of every album, newest first; the tabs name the three pages.
        assertEquals(Arrays.asList(camera + "/c1.jpg", camera + "/c2.jpg", saved + "/s1.jpg"), paths(photos.items));
        // Tab 1 is the clip page and tab 2 the materials page, as the tests below use them.
        assertEquals(3, gallery.mytab.getTabCount());

        // Taps c2 then c1; tapCell runs the posted work after each click.
        tapCell(photos, 1);
        tapCell(photos, 0);

        // Selected in the order tapped; the strip and the count follow.
        assertEquals(Arrays.asList(camera + "/c2.jpg", camera + "/c1.jpg"), Constants.selectedPaths);
        assertEquals(2, gallery.recyclerView.getAdapter().getItemCount());
        // The count label reads the photo string followed by (2).
        assertEquals(gallery.getString(R.string.photo) + "(2)", gallery.photo_num.getText().toString());

        gallery.findViewById(R.id.nextiv).performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("hisTag").startsWith("==="));
        // The picks reach the editor as JSON in the settings store under localfile, and
        // selectedCount rises by the two picks.
        List<GalleryInfoBean> handedOn = AppConfig.gson.fromJson(AppConfig.settingsStore.getString(GalleryActivity.localfile, ""),
                new TypeToken<List<GalleryInfoBean>>() {}.getType());
        assertEquals(Arrays.asList(camera + "/c2.jpg", camera + "/c1.jpg"), paths(handedOn));
        assertEquals(2, AppConfig.selectedCount);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aPhotoAndAClipTheDeviceDecodesGoOnToTheEditorWithTheClipsLength() throws Exception {
        // The codecs a phone has: a hardware H.264 decoder, and H.264 and AAC encoders.
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 1920, 1088);
        // Only names and roles are set here; codec adds the High profile at level 5.1 to the video
        // entries.
        ShadowMediaCodecList.addCodec(codec("c2.device.avc.decoder", false, avc));
        ShadowMediaCodecList.addCodec(codec("c2.device.avc.encoder", true, avc));
        ShadowMediaCodecList.addCodec(codec("c2.device.aac.encoder", true, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)));
        // A new process on this device: the engine starts with the gallery and reads its codecs.
        ShadowYjvideolib.reset();
        // photoFolder with no names just makes DCIM/Movies; the empty clip gets its 6000 ms track
        // from the shadow extractor, since KEY_DURATION counts microseconds.
        String clip = new File(photoFolder(sdcard.getRoot(), "DCIM/Movies"), "clip.mp4").getAbsolutePath();
        new File(clip).createNewFile();
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        video.setLong(MediaFormat.KEY_DURATION, 6_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), video, new byte[16]);
        // Its last argument is above c1's, yet c1 stays cell 0 of page 0, which lists photos; the
        // clip is cell 0 of page 1.
        store.addVideo(clip, 6000, 640, 360, 1_700_000_500L);

        GalleryActivity gallery = open();
        tapCell(page(gallery, 0), 0);
        gallery.mytab.setCurrentTab(1);
        // page returns null until the clip page is attached, so this polls for the page and its
        // one item.
        waitFor(() -> page(gallery, 1) != null && shown(page(gallery, 1)) == 1);
        tapCell(page(gallery, 1), 0);
        // A long press previews the clip in its player.
        cell(page(gallery, 1), 0).performLongClick();
        assertEquals(View.VISIBLE, gallery.preview_view.findViewById(R.id.preview_video).getVisibility());
        gallery.preview_view.performClick();
        // Added straight away: no "Convert" dialog.
        assertEquals(Arrays.asList(camera + "/c1.jpg", clip), Constants.selectedPaths);
        gallery.findViewById(R.id.nextiv).performClick();

        // The app folder is saved and put back in finally, so whatever the editor set-up does to
        // it, later tests see the old value even when an assert fails.
        String appFolder = AppConfig.sdCardPath;
        try {
            new EditorCanvasTest().newProcess();
            EditorActivity editor = EditorActivityTest.shown(shadowOf(gallery).getNextStartedActivity());
            assertTrue(editor.datas.get(1).getIsvideo());
            // The second length is the clip's 6000 ms from its track; the first belongs to the
            // photo.
            assertEquals("[3999, 6000]", Arrays.toString(EditorActivityTest.durations(editor)));
        } finally {
            AppConfig.sdCardPath = appFolder;
        }
    }

    /**
     * Builds a codec description for ShadowMediaCodecList. The capabilities carry the format and
     * the encoder flag, and video formats also get one High profile at level 5.1 plus the YUV420
     * semi-planar colour format; audio formats get neither.
     */
    private static MediaCodecInfo codec(String name, boolean encoder, MediaFormat format) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(encoder);
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video")) {
            MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
            high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
            caps.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{high})
                    .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar});
        }
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setCapabilities(caps.build()).build();
    }

    @Test
    public void albumsPreviewRemovalAndReorderKeepTheSelectionInStep() {
        GalleryActivity gallery = open();
        GalleryFragment photos = page(gallery, 0);

        // The album panel lists "all" first and the camera folder next; choosing one narrows the grid.
        gallery.menuview.performClick();
        // 200 ms of looper time for the panel to open before its items are read.
        idle(200);
        List<Album> albums = gallery.albumview.getAdapter().getItems();
        assertEquals("all", albums.get(0).getPath());
        assertEquals(camera, albums.get(1).getPath());
        assertEquals(View.VISIBLE, gallery.albumview.getVisibility());
        // The panel hides the grid beneath it.
        assertTrue(gallery.albumview.getChildAt(0).getBackground() != null);
        RecyclerView albumList = gallery.albumview.recyclerView;
        layout(albumList);
        // Position 2 is Saved, after all and the camera folder.
        albumList.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> shown(photos) == 1);
        assertEquals(Arrays.asList(saved + "/s1.jpg"), paths(photos.items));
        assertEquals("Saved", gallery.showtv.getText().toString());

        // Back to all albums; a long press previews an item without selecting it.
        gallery.menuview.performClick();
        // The panel is reopened; position 0, all, brings back the three photos.
        albumList.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shown(photos) == 3);
        layout(photos.recyclerView);
        // Cell 2 is s1; a long press shows it in the preview without adding it.
        cell(photos, 2).performLongClick();
        assertEquals(View.VISIBLE, gallery.preview_view.getVisibility());
        assertTrue(Constants.selectedPaths.isEmpty());
        layout(gallery.getWindow().getDecorView());
        // With the window laid out at 1080 by 1920, the preview image must be taller than 960 px,
        // half the window's height.
        assertTrue(gallery.preview_view.findViewById(R.id.preview_image).getHeight() > 960);
        gallery.preview_view.performClick();

        tapCell(photos, 0);
        tapCell(photos, 1);
        tapCell(photos, 2);

        // Each strip item shows whole with its remove button. A finger's long press on the first
        // drags it past the third: it moves in both lists. Tapping a strip item's button removes it.
        RecyclerView strip = gallery.recyclerView;
        // One second of looper time lets the strip settle before the third item's button is
        // checked on screen.
        idle(1000);
        EditorActivityTest.onScreen(strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.gallerySelectButton));
        // Worked example: a 200 px wide item gives x = 50, and ten steps of x end at 550, past 400
        // where the third item begins if the items sit side by side at that width.
        float x = strip.getChildAt(0).getWidth() / 4f, y = strip.getChildAt(0).getHeight() / 2f;
        EditorActivityTest.touchThroughWindow(gallery, strip, MotionEvent.ACTION_DOWN, x, y);
        // 600 ms of looper time without movement lets the press count as long, which starts the
        // drag.
        idle(600);
        // Ten moves of x each, 30 ms apart, so the drag advances in steps rather than in one jump.
        for (int i = 1; i <= 10; i++) {
            EditorActivityTest.touchThroughWindow(gallery, strip, MotionEvent.ACTION_MOVE, x + x * i, y);
            idle(30);
        }
        EditorActivityTest.touchThroughWindow(gallery, strip, MotionEvent.ACTION_UP, x * 11, y);
        idle(500);
        // The first item now sits last, in both the paths and the beans.
        assertEquals(Arrays.asList(camera + "/c2.jpg", saved + "/s1.jpg", camera + "/c1.jpg"), Constants.selectedPaths);
        assertEquals(Constants.selectedPaths, paths(GalleryActivity.beans));

        // Position 1 now holds s1, which is the one removed.
        ImageView remove = strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gallerySelectButton);
        assertTrue(remove.getDrawable() != null);
        EditorActivityTest.tapThroughWindow(gallery, remove);
        assertEquals(Arrays.asList(camera + "/c2.jpg", camera + "/c1.jpg"), Constants.selectedPaths);
        assertEquals(Constants.selectedPaths, paths(GalleryActivity.beans));
        // The label falls back to 2.
        assertEquals(gallery.getString(R.string.photo) + "(2)", gallery.photo_num.getText().toString());
    }

    @Test
    public void anAlbumWithAnApostropheInItsNameShowsItsPhotos() throws Exception {
        // A folder name with an apostrophe; its path goes into the store as it is.
        String toms = photoFolder(sdcard.getRoot(), "Pictures/Tom's", "t1.jpg");
        store.addImage(toms + "/t1.jpg", "image/jpeg", 800, 600, 1_700_000_100L);
        // Opened by hand because open waits for exactly three photos and this store has four.
        controller = Robolectric.buildActivity(GalleryActivity.class, new Intent(AppConfig.appContext, GalleryActivity.class));
        GalleryActivity gallery = controller.setup().get();
        waitFor(() -> page(gallery, 0) != null && shown(page(gallery, 0)) == 4);
        GalleryFragment photos = page(gallery, 0);
        gallery.menuview.performClick();
        idle(200);
        // Index 3 comes after all, the camera folder and Saved.
        assertEquals(toms, gallery.albumview.getAdapter().getItems().get(3).getPath());
        RecyclerView albumList = gallery.albumview.recyclerView;
        layout(albumList);
        albumList.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Polls on items, the list the grid filters.
        waitFor(() -> photos.items.size() == 1);
        assertEquals(Arrays.asList(toms + "/t1.jpg"), paths(photos.items));
    }

    @Test
    public void nextWithNothingSelectedStaysAndTheLimitRefusesOneMore() {
        GalleryActivity gallery = open();
        GalleryFragment photos = page(gallery, 0);

        gallery.findViewById(R.id.nextiv).performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(gallery.isFinishing());

        // Earlier visits count toward the limit: one more fits, the next is refused with a toast.
        AppConfig.selectedCount = GalleryActivity.maxnum - 1;
        tapCell(photos, 0);
        tapCell(photos, 1);
        // Only c1 got in, and the toast names maxnum.
        assertEquals(Arrays.asList(camera + "/c1.jpg"), Constants.selectedPaths);
        assertEquals("You can select up to " + GalleryActivity.maxnum + " items", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraButtonAsksForTheCameraBeforeOpeningIt() {
        GalleryActivity gallery = open();
        layout(gallery.getWindow().getDecorView());
        // The window is laid out so the button can be tapped at its on-screen position.
        EditorActivityTest.tapThroughWindow(gallery, gallery.findViewById(R.id.img_gallery_photo));
        // Opening the camera without its permission throws on the device.
        assertEquals(Manifest.permission.CAMERA, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // With the permission granted, the same tap starts the capture intent.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditorActivityTest.tapThroughWindow(gallery, gallery.findViewById(R.id.img_gallery_photo));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void theMaterialsPageAddsACoverToTheSelection() {
        GalleryActivity gallery = open();
        // Tab 2 is the materials page; 600 ms of looper time lets its fragment attach.
        gallery.mytab.setCurrentTab(2);
        idle(600);
        MediaChooserFragment materials = null;
        // Keeps the last MediaChooserFragment the manager lists.
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaChooserFragment) {
                materials = (MediaChooserFragment) f;
            }
        }
        // The clip search bar shows above the pages.
        layout(gallery.getWindow().getDecorView());
        assertTrue(materials.searchInput.getHeight() > 0 && materials.searchInput.getWidth() > 0);
        RecyclerView covers = materials.getGridFragment().recyclerView;
        layout(covers);
        // Position 1 of the cover grid adds the white cover by its asset URL.
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);

        assertEquals(Arrays.asList("file:///android_asset/cover/#white.webp"), Constants.selectedPaths);
        assertEquals(1, gallery.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aSavedClipSearchShowsAsATagOnTheMaterialsPage() {
        // One saved search, stored as a JSON array under clips_historyDataList before the gallery
        // opens.
        AppConfig.settingsStore.putString("clips_historyDataList", "[\"cats\"]");
        GalleryActivity gallery = open();
        gallery.mytab.setCurrentTab(2);
        idle(600);
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaChooserFragment) {
                // The checks run for each attached MediaChooserFragment.
                assertEquals(View.VISIBLE, ((MediaChooserFragment) f).tagList.getVisibility());
                assertEquals(1, ((MediaChooserFragment) f).tagList.getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void aPagTemplatesTipSitsBelowTheGridAndItsSlotsShow() {
        // With num set to 4, the slot list below is expected to show four items.
        TemplateBean template = new TemplateBean();
        template.name = "Trip";
        template.min = 2;
        template.num = 4;
        template.isPag = true;
        Intent intent = new Intent(AppConfig.appContext, GalleryActivity.class);
        // The template reaches the gallery through these two extras.
        intent.putExtra("key_from_template", true);
        intent.putExtra("key_template_bean", template);
        controller = Robolectric.buildActivity(GalleryActivity.class, intent);
        GalleryActivity gallery = controller.setup().get();
        waitFor(() -> page(gallery, 0) != null && shown(page(gallery, 0)) == 3);

        View tips = gallery.findViewById(R.id.layout_pag_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        layout(gallery.getWindow().getDecorView());
        // Under 400 px of the 1920 px window, so the tip stays a strip below the grid.
        assertTrue(tips.getHeight() < 400);
        RecyclerView slots = gallery.findViewById(R.id.gallery_bottom_recycler_view);
        assertEquals(4, slots.getAdapter().getItemCount());
        // Each slot is at least 48 dp wide after layout.
        assertTrue(slots.getChildAt(0).getWidth() >= AppConfig.dpToPx(48));
    }

    // ---- helpers ----

    private GalleryActivity open() {
        // Robolectric's setup runs create, start and resume before the activity is returned.
        controller = Robolectric.buildActivity(GalleryActivity.class, new Intent(AppConfig.appContext, GalleryActivity.class));
        GalleryActivity gallery = controller.setup().get();
        // Three photos shown means the load has reached the screen; 200 ms more of looper time
        // lets the posted UI work run.
        waitFor(() -> page(gallery, 0) != null && shown(page(gallery, 0)) == 3);
        idle(200);
        return gallery;
    }

    /**
     * Finds the attached GalleryFragment whose loadMode matches: 0 is the photo page and 1 the
     * clip page in these tests. Returns null if none is attached yet.
     */
    static GalleryFragment page(GalleryActivity gallery, int loadMode) {
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryFragment && ((GalleryFragment) f).loadMode == loadMode) {
                return (GalleryFragment) f;
            }
        }
        return null;
    }

    /**
     * ItemTouchHelper attaches itself to the RecyclerView as an item decoration, so the strip's
     * decorations are searched for it and its private mCallback field is read by reflection. Tests
     * can then call onMove directly; a missing helper or field fails with an AssertionError.
     */
    static ItemTouchHelper.Callback dragCallback(RecyclerView strip) {
        for (int i = 0; i < strip.getItemDecorationCount(); i++) {
            if (strip.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                try {
                    java.lang.reflect.Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                    f.setAccessible(true);
                    return (ItemTouchHelper.Callback) f.get(strip.getItemDecorationAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no drag helper on the strip");
    }

    /** Items the photo grid shows (its adapter is filled on the main thread after the load). */
    static int shown(GalleryFragment page) {
        // Returns -1 before the adapter or its list exists, so waitFor conditions can compare
        // safely.
        return page.adapter == null || page.adapter.mediaList == null ? -1 : page.adapter.getItemCount();
    }

    static View cell(GalleryFragment page, int position) {
        // findViewHolderForAdapterPosition returns null until the list has been laid out, hence
        // the layout first.
        layout(page.recyclerView);
        RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(position);
        return ((GalleryAdapter2.MediaViewHolder) holder).thumbnailView;
    }

    static void tapCell(GalleryFragment page, int position) {
        cell(page, position).performClick();
        // Runs what the click posted to the main looper.
        idle(0);
    }

    static void layout(View view) {
        // Pending main-thread work runs first so the view measures its latest content.
        idle(0);
        // A fixed 1080 by 1920 portrait size. Lists create holders only for the items that fit, so
        // positions beyond it have no holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static List<String> paths(List<GalleryInfoBean> beans) {
        List<String> out = new ArrayList<>();
        for (GalleryInfoBean bean : beans) {
            out.add(bean.getPath());
        }
        return out;
    }

    static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward by millis and runs what falls due;
        // idle then runs anything still ready. So idle(0) just drains the tasks that are ready
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery loads on its background queue; this waits for the result to reach the screen. */
    static void waitFor(BooleanSupplier condition) {
        // A real-time deadline of 10 s: the load runs on other threads, which idling the looper
        // alone cannot advance.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round gives the main looper 10 ms of its clock and the background threads 10 ms
            // of real time.
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
