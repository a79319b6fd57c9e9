package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.idle;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.layout;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.picture;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clips.RealSleepClock;
import app.clips.TestMediaStore;
import app.core.Constants;
import app.template.DownloadStateHolder;
import app.template.LoadState;
import app.template.adapter.PagePreviewAdapter;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;
import videoeditor.videomaker.slideshow.fotoplay.activity.ShareActivity;

/** A template without PAG: home -> templates -> its download -> the gallery -> DraftActivityTest with the template's draft, which plays and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSleepClock.class, TemplateSteps.ScannerThatReports.class})
public class DraftActivityTestTest {

    @Before
    public void setUp() {
        TemplateSteps.reset();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the replaced photo's thumbnail is read from its pixels
    public void aTemplateWithoutPagFillsItsDraftWithThePhotosPickedAndItPlaysAndSaves() throws Exception {
        // A slow device lists the templates without PAG; the template server has this one.
        TemplateSteps.device(2000);
        // The project the editor had open last ran 40 s.
        AppConfig.totalDuration = 40000;
        HttpServer server = TemplateSteps.server("Birthday");
        String red = picture("d1.jpg", Color.RED);
        String green = picture("d2.jpg", Color.GREEN);
        TestMediaStore store = TestMediaStore.install();
        store.addImage(red, "image/jpeg", 40, 30, 1_700_000_200L);
        store.addImage(green, "image/jpeg", 40, 30, 1_700_000_100L);

        TemplateSelectActivity templates = Robolectric.buildActivity(TemplateSelectActivity.class, TemplateSteps.templatesFromHome()).setup().get();
        RecyclerView grid = templates.findViewById(R.id.recycler_view_template);
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> DownloadStateHolder.getInstance().getState().getValue().getResult() == LoadState.SUCCESS);
        server.stop(0);

        // The gallery asks for up to four photos; two are picked.
        ActivityController<GalleryActivity> galleryPage = Robolectric.buildActivity(GalleryActivity.class, shadowOf(templates).getNextStartedActivity()).setup();
        GalleryActivity gallery = galleryPage.get();
        waitFor(() -> PagActivityTest.photos(gallery) != null && PagActivityTest.photos(gallery).adapter != null
                && PagActivityTest.photos(gallery).adapter.getItemCount() == 3);
        PagActivityTest.tap(PagActivityTest.photos(gallery), 1);
        PagActivityTest.tap(PagActivityTest.photos(gallery), 2);
        gallery.findViewById(R.id.nextiv).performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        galleryPage.pause().stop().destroy();
        assertEquals(DraftActivityTest.class.getName(), next.getComponent().getClassName());
        ActivityController<DraftActivityTest> editorPage = Robolectric.buildActivity(DraftActivityTest.class, next).setup();
        DraftActivityTest editor = editorPage.get();
        // The user leaves for a moment while the page still loads, and comes back.
        editorPage.pause().resume();
        // The preview surface appears once the page is shown; the page fits the preview to the
        // draft's shape, and the surface follows the new size.
        SurfaceTexture texture = new SurfaceTexture(0);
        editor.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
        idle(100);
        editor.videoView.getSurfaceTextureListener().onSurfaceTextureSizeChanged(texture, editor.videoView.getWidth(), editor.videoView.getHeight());
        waitFor(() -> editor.initialized || editor.isFinishing());
        assertFalse(editor.isFinishing());
        // The template's four slots take the two photos in turn, and each slot's photo is loaded.
        List<String> slots = new ArrayList<>();
        for (ViData slot : editor.pictureList) {
            slots.add(slot.getLocaluri());
            assertEquals(slot.getLocaluri(), slot.getUri());
        }
        assertEquals(Arrays.asList(red, green, red, green), slots);

        // The player leaves its controls on the screen.
        layout(editor.getWindow().getDecorView());
        assertTrue(PagActivityTest.onScreen(editor.playButton) && PagActivityTest.onScreen(editor.recyclerView));

        // Continue: play it, then save; the engine exports and the share page gets the video.
        assertEquals("00:00", editor.textViewCurrentTime.getText().toString());
        editor.playButton.performClick();
        assertTrue(editor.videoView.isPlaying());
        // The clock shows the draft's 15 s and the time played; the second slot (3.75-7.5 s) is chosen.
        assertEquals("00:15", editor.textViewDuration.getText().toString());
        idle(4000);
        assertEquals("00:04", editor.textViewCurrentTime.getText().toString());
        assertEquals(1, editor.adapter.selectedIndex);
        editor.playButton.performClick();
        // A tap on the chosen slot opens its card; Replace takes a photo from the gallery, and
        // the slot's thumbnail shows it.
        String blue = picture("d3.jpg", Color.BLUE);
        store.addImage(blue, "image/jpeg", 40, 30, 1_700_000_300L);
        EditorActivityTest.tapThroughWindow(editor, editor.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        EditorActivityTest.tapThroughWindow(editor, editor.buttonChange);
        ShadowActivity.IntentForResult replace = shadowOf(editor).getNextStartedActivityForResult();
        ActivityController<GalleryActivity> replacePage = Robolectric.buildActivity(GalleryActivity.class, replace.intent).setup();
        // The picks went to the editor: the Replace gallery starts with none, its Next hidden.
        assertEquals(View.GONE, replacePage.get().findViewById(R.id.nextiv).getVisibility());
        waitFor(() -> PagActivityTest.photos(replacePage.get()) != null && PagActivityTest.photos(replacePage.get()).adapter != null
                && PagActivityTest.photos(replacePage.get()).adapter.getItemCount() == 4);
        PagActivityTest.tap(PagActivityTest.photos(replacePage.get()), 1);
        replacePage.pause().stop().destroy();
        shadowOf(editor).receiveResult(replace.intent, shadowOf(replacePage.get()).getResultCode(), shadowOf(replacePage.get()).getResultIntent());
        waitFor(() -> {
            layout(editor.getWindow().getDecorView());
            Drawable shown = ((PagePreviewAdapter.ClipViewHolder) editor.recyclerView.findViewHolderForAdapterPosition(1)).imageView.getDrawable();
            return shown instanceof BitmapDrawable && Color.blue(((BitmapDrawable) shown).getBitmap().getPixel(5, 5)) > 200;
        });
        TemplateSteps.DeviceVideos.install();
        editor.findViewById(R.id.image_view_save).performClick();
        assertTrue(ShadowYjvideolib.getJson().contains(red));
        // The video runs the template's 15 s.
        assertTrue(ShadowYjvideolib.getJson().contains("\"totallength\":15000"));
        // The snapshot covers the player exactly while it saves.
        layout(editor.getWindow().getDecorView());
        int[] image = new int[2], video = new int[2];
        editor.imageView.getLocationInWindow(image);
        editor.videoView.getLocationInWindow(video);
        assertArrayEquals(video, image);
        assertEquals(editor.videoView.getHeight(), editor.imageView.getHeight());
        idle(18000);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(AppConfig.moviesOutputPath, Constants.saveFileName).exists());
        assertTrue(share.getStringExtra("showimgpath").endsWith(Constants.saveFileName));
        editorPage.pause().stop().destroy();
    }
}
