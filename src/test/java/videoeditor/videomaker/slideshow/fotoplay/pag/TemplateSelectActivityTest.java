package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.idle;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.layout;
import static videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSteps.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import com.sun.net.httpserver.HttpServer;
import java.util.ArrayList;
import java.util.List;

import app.template.DownloadStateHolder;
import app.template.GroupBean;
import app.template.LoadState;
import app.template.TemplateBean;
import app.download.FileDownloader;
import app.log.MemoryStore;
import app.template.adapter.TemplateAdapter;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;

/** The template list as the home screen opens it, with no server: the bundled or the cached catalogue. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSelectActivityTest {

    @Before
    public void setUp() {
        TemplateSteps.reset();
    }

    private static TemplateSelectActivity open() {
        TemplateSelectActivity page = Robolectric.buildActivity(TemplateSelectActivity.class, TemplateSteps.templatesFromHome()).setup().get();
        // The window shows, as on a device: Fresco loads only what is visible.
        page.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle(500);
        return page;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (TemplateBean bean : ((TemplateAdapter) grid.getAdapter()).items) {
            names.add(bean.name);
        }
        return names;
    }

    /** Lays the page out at phone size and taps the middle of the view on screen, as a finger does. */
    private static void tap(TemplateSelectActivity page, View target) {
        layout(page.getWindow().getDecorView());
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into reused bitmaps
    public void listsTheBundledCatalogueAndAClickOpensTheGalleryWhileTheDownloadFails() throws Exception {
        TemplateSteps.device(2000);
        HttpServer server = TemplateSteps.server();
        // The address an earlier run resolved for Birthday's preview is a picture on the device:
        // the list loads it through Fresco and shows it.
        String preview = Uri.fromFile(new File(TemplateSteps.picture("birthday.jpg", Color.RED))).toString();
        MemoryStore.getInstance().open(RuntimeEnvironment.getApplication());
        MemoryStore.getInstance().insertValue(FileDownloader.cdnPrefix + "fotoplay/template/webp/Birthday.webp", preview);
        TemplateSelectActivity page = open();

        // A slow device: one list, without PAG templates.
        assertEquals(1, page.templates.size());
        assertEquals("all", page.templates.get(0).getGroup());
        assertEquals(View.GONE, page.tabRecycler.getVisibility());
        RecyclerView grid = page.findViewById(R.id.recycler_view_template);
        assertEquals(List.of("Birthday", "Love"), names(grid));

        // The row is bound again once the preview's address is cached (a row of its own, maybe).
        waitFor(() -> {
            layout(page.getWindow().getDecorView());
            return ((SimpleDraweeView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_preview)).getHierarchy().hasImage();
        });
        SimpleDraweeView cover = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_preview);
        // The preview fills its card, sized by the template's preview ratio.
        View card = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view);
        assertTrue(cover.getWidth() > 1 && cover.getWidth() == card.getWidth() && cover.getHeight() == card.getHeight());
        tap(page, grid.findViewHolderForAdapterPosition(0).itemView);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_from_template", false));
        assertEquals("Birthday", ((TemplateBean) next.getSerializableExtra("key_template_bean")).name);
        // The server hasn't got the template's zip: its download ends in an error.
        waitFor(() -> DownloadStateHolder.getInstance().getState().getValue().getResult() == LoadState.ERROR);
        server.stop(0);
        assertEquals("Birthday", DownloadStateHolder.getInstance().getState().getValue().getKey());
    }

    @Test
    public void aFastDeviceGetsEveryGroupAsATabAndACachedCatalogueComesFirst() throws Exception {
        TemplateSteps.device(800);
        TemplateSelectActivity page = open();

        List<String> groups = new ArrayList<>();
        for (GroupBean group : page.templates) {
            groups.add(group.getGroup());
        }
        assertEquals(List.of("all", "Birthday", "Love"), groups);
        assertEquals(View.VISIBLE, page.tabRecycler.getVisibility());
        assertEquals(List.of("Birthday", "Love", "HappyDay", "Wedding"), names(page.findViewById(R.id.recycler_view_template)));
        // The page shows its group tabs and its templates on screen.
        layout(page.getWindow().getDecorView());
        View grid = page.findViewById(R.id.recycler_view_template);
        assertTrue(page.tabRecycler.getHeight() > 0 && grid.getHeight() > 0);
        // The chosen group's white name, from the bundled language list, lies on its coloured card.
        android.widget.TextView name = page.tabRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_name).findViewById(R.id.text_view_name);
        assertEquals("All", name.getText().toString());
        // A tab shows its group's templates.
        tap(page, page.tabRecycler.findViewHolderForAdapterPosition(2).itemView);
        idle(500);
        assertEquals(2, page.viewPager.getCurrentItem());

        // The catalogue the server sent last time, cached in the app's files, is read instead.
        File json = new File(RuntimeEnvironment.getApplication().getFilesDir(), "json/template.json");
        json.getParentFile().mkdirs();
        TemplateSteps.write(json, "[{\"group\":\"all\",\"templateBeans\":[{\"id\":9,\"name\":\"Spring\",\"group\":\"all\",\"min\":1,\"num\":2,\"previewRatio\":\"1:1\"}]}]");
        TemplateSteps.reset();
        assertEquals(List.of("Spring"), names(open().findViewById(R.id.recycler_view_template)));
    }
}
