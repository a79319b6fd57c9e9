package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.idle;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.picture;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.clips.RealSleepClock;
import app.clips.TestMediaStore;
import app.core.Constants;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.DraftInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;
import videoeditor.videomaker.slideshow.fotoplay.activity.ShareActivity;

/** A template draft continued: the gallery in draft mode hands the new photos to DraftActivityTest, which plays and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSleepClock.class, TemplateSteps.ScannerThatReports.class})
public class DraftActivityTestTest {

    @Before
    public void setUp() {
        TemplateSteps.reset();
    }

    /** A draft kept as a template (the home screen's draft-to-template folder): two photo slots of 3 s. */
    private static DraftInfo templateDraft() throws Exception {
        File folder = new File(AppConfig.externalStoragePath + DraftInfo.moddle + "Spring");
        folder.mkdirs();
        ArrayList<ViData> slots = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ViData slot = new ViData();
            slot.setUri(folder.getAbsolutePath() + "/slot" + i + ".jpg");
            slot.setStarttime(i * 3000);
            slot.setStoptime(i * 3000 + 3000);
            slots.add(slot);
        }
        HisListInfo info = new HisListInfo();
        info.setData(AppConfig.gson.toJson(slots));
        info.setScw(1080);
        info.setSch(1080);
        info.setToltime(6000);
        TemplateSteps.write(new File(folder, DraftInfo.jsonpath), AppConfig.gson.toJson(info));
        DraftInfo draft = new DraftInfo();
        draft.setLocalPath(folder.getAbsolutePath());
        draft.setDatawithpath(true);
        draft.setDataNum(2);
        return draft;
    }

    @Test
    public void theGalleryFillsATemplateDraftWithNewPhotosAndItPlaysAndSaves() throws Exception {
        String red = picture("d1.jpg", Color.RED);
        String green = picture("d2.jpg", Color.GREEN);
        TestMediaStore store = TestMediaStore.install();
        store.addImage(red, "image/jpeg", 40, 30, 1_700_000_200L);
        store.addImage(green, "image/jpeg", 40, 30, 1_700_000_100L);
        DraftActivityTest.draftInfo = templateDraft();

        // The gallery as the home screen opens it, here in draft mode: it asks for the draft's two photos.
        ActivityController<GalleryActivity> galleryPage = Robolectric.buildActivity(GalleryActivity.class, new Intent(AppConfig.appContext, GalleryActivity.class)).setup();
        GalleryActivity gallery = galleryPage.get();
        waitFor(() -> PagActivityTest.photos(gallery) != null && PagActivityTest.photos(gallery).adapter != null
                && PagActivityTest.photos(gallery).adapter.getItemCount() == 2);
        PagActivityTest.tap(PagActivityTest.photos(gallery), 0);
        PagActivityTest.tap(PagActivityTest.photos(gallery), 1);
        gallery.findViewById(R.id.nextiv).performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        galleryPage.pause().stop().destroy();
        assertEquals(DraftActivityTest.class.getName(), next.getComponent().getClassName());
        ActivityController<DraftActivityTest> editorPage = Robolectric.buildActivity(DraftActivityTest.class, next).setup();
        DraftActivityTest editor = editorPage.get();
        // The preview surface appears once the page is shown; the page fits the preview to the
        // draft's shape, and the surface follows the new size.
        SurfaceTexture texture = new SurfaceTexture(0);
        editor.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
        idle(100);
        editor.videoView.getSurfaceTextureListener().onSurfaceTextureSizeChanged(texture, editor.videoView.getWidth(), editor.videoView.getHeight());
        waitFor(() -> editor.initialized || editor.isFinishing());
        assertFalse(editor.isFinishing());
        assertEquals(Arrays.asList(red, green), Arrays.asList(editor.pictureList.get(0).getLocaluri(), editor.pictureList.get(1).getLocaluri()));

        // Continue: play it, then save; the engine exports and the share page gets the video.
        editor.playButton.performClick();
        assertTrue(editor.videoView.isPlaying());
        editor.playButton.performClick();
        TemplateSteps.DeviceVideos.install();
        editor.findViewById(R.id.image_view_save).performClick();
        assertTrue(ShadowYjvideolib.getJson().contains(red));
        idle(9000);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(AppConfig.moviesOutputPath, Constants.saveFileName).exists());
        assertTrue(share.getStringExtra("showimgpath").endsWith(Constants.saveFileName));
        editorPage.pause().stop().destroy();
    }
}
