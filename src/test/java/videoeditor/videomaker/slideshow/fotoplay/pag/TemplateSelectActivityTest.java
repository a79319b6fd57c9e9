package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import app.config2.TemplateRepository;
import app.template.DownloadStateHolder;
import app.template.LoadState;
import app.template.TemplateBean;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;

/** The template list as the home screen opens it (TemplateSelectActivity.start), from the cached catalogue. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSelectActivityTest {

    static final String CATALOGUE = "[{\"group\":\"all\",\"templateBeans\":["
            + "{\"id\":1,\"name\":\"Birthday\",\"group\":\"all\",\"min\":1,\"num\":3,\"previewRatio\":\"1:1\",\"isPag\":false},"
            + "{\"id\":2,\"name\":\"Wedding\",\"group\":\"all\",\"min\":1,\"num\":3,\"previewRatio\":\"1:1\",\"isPag\":true}]}]";

    /** The catalogue the server sent last time, cached in the app's files directory. */
    static void cacheCatalogue() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "json");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "template.json"))) {
            out.write(CATALOGUE);
        }
        TemplateRepository.instance = null;
    }

    @Test
    public void listsTheCachedCatalogueAndAClickOpensTheGalleryWhileTheDownloadFailsOffline() throws Exception {
        cacheCatalogue();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateSelectActivity.class);
        TemplateSelectActivity page = Robolectric.buildActivity(TemplateSelectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1, page.templates.size());
        assertEquals(View.GONE, page.tabRecycler.getVisibility());
        RecyclerView grid = page.findViewById(R.id.recycler_view_template);
        // This machine counts as low-end (no stored cpu speed), so the PAG template is left out.
        assertEquals(1, grid.getAdapter().getItemCount());

        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_from_template", false));
        assertEquals("Birthday", ((TemplateBean) next.getSerializableExtra("key_template_bean")).name);
        assertEquals("Birthday", DownloadStateHolder.getInstance().getState().getValue().getKey());
        assertEquals(LoadState.ERROR, DownloadStateHolder.getInstance().getState().getValue().getResult());
    }
}
