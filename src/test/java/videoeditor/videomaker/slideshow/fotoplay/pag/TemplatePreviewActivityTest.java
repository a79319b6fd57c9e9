/*
 * Opens the template preview screen with a hand-built template, lays its window out at phone size,
 * and checks that the preview clip sits in the page's constraint layout at the template's 9:16
 * ratio. It then checks that tapping "use" starts the gallery and closes the preview.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.template.TemplateBean;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;

/** A template's preview: the clip at the template's ratio with its name, counts and "use". */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewActivityTest {

    @Test
    public void showsThePreviewAtTheTemplatesRatioAndUseOpensTheGallery() {
        TemplateBean template = new TemplateBean();
        template.name = "Trip";
        template.num = 6;
        template.duration = 15;
        template.previewRatio = "9:16";
        template.previewPath = "none.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreviewActivity.class);
        intent.putExtra("key_template_bean", template);
        TemplatePreviewActivity page = Robolectric.buildActivity(TemplatePreviewActivity.class, intent).setup().get();
        // Measuring and laying out at 1080x1920 gives the views real sizes; without it every width
        // is zero and the ratio check below would divide 0 by 0.
        TemplateSteps.layout(page.getWindow().getDecorView());

        View preview = page.previewVideo;
        assertEquals(page.constraintLayout, preview.getParent());
        assertTrue(preview.getWidth() > 0);
        // 9/16 is 0.5625, so a 1080-wide preview must be about 1920 tall; the 0.01 tolerance
        // absorbs whole-pixel rounding.
        assertEquals(9 / 16f, preview.getWidth() / (float) preview.getHeight(), 0.01f);
        assertTrue(page.useButton.getHeight() > 0 && page.nameText.getHeight() > 0);

        page.useButton.performClick();
        // Robolectric records the intent passed to startActivity instead of launching it.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
