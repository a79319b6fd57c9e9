package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Cropping a template photo as the editor opens it (PagCropActivity.createIntent with the slot's ratio). */
@RunWith(RobolectricTestRunner.class)
public class PagCropActivityTest {

    @Test
    public void confirmHandsBackAPhotoCroppedToTheSlotRatio() throws Exception {
        String photo = PagActivityTest.picture("crop.jpg", Color.RED);
        PagActivity.cropBitmap = null;
        PagCropActivity crop = Robolectric.buildActivity(PagCropActivity.class,
                PagCropActivity.createIntent(RuntimeEnvironment.getApplication(), photo, 1f, null)).setup().get();
        View root = crop.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View ok = crop.findViewById(R.id.image_view_ok);
        // The photo loads off the main thread; confirm works once it has arrived.
        for (int i = 0; i < 50 && !ok.hasOnClickListeners(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ok.performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull(PagActivity.cropBitmap);
        assertEquals(PagActivity.cropBitmap.getWidth(), PagActivity.cropBitmap.getHeight());
    }
}
