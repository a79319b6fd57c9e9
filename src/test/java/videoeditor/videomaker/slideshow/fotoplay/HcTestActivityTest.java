/*
 * Lays out the colour test screen at phone size and taps its "Pick colour" control. It then checks
 * that the picker has started with one of the screen's named colours, and that a touch far off the
 * screen is clamped to the corner.
 */
package videoeditor.videomaker.slideshow.fotoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The colour test screen: its control starts the picker, which takes the named colours and follows the finger. */
@RunWith(RobolectricTestRunner.class)
public class HcTestActivityTest {

    @Test
    public void theControlStartsThePickerWithTheNamedColours() {
        HcTestActivity page = Robolectric.buildActivity(HcTestActivity.class).setup().get();
        View screen = page.getWindow().getDecorView();
        // Measuring and laying out the decor view at 1080 by 1920 gives every view a real size,
        // which the width and height checks below rely on.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(page.suckColorView.getWidth() > 0 && page.suckColorView.getParent() == page.rootLayout);
        assertTrue(page.rootLayout.getHeight() > 1500);

        ArrayList<View> controls = new ArrayList<>();
        screen.findViewsWithText(controls, "Pick colour", View.FIND_VIEWS_WITH_TEXT);
        controls.get(0).performClick();
        // Advances the main looper by 600 ms so that posted work started by the click runs before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        boolean named = false;
        // Passes if the ring's paint colour equals any one of the screen's named colours.
        for (int id : page.colors) {
            named |= page.getColor(id) == page.suckColorView.ringPaint.getColor();
        }
        assertTrue(page.suckColorView.isSucked() && named);

        // A finger past the screen's corner leaves the picker centred on the corner.
        page.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        // A touch at (5000, 5000) is held at the last pixel column, 1079, less half the picker's
        // width in integer division; for example, a width of 81 gives 1079 - 40 = 1039.
        assertEquals(1079 - page.suckColorView.getWidth() / 2, page.suckColorView.getX(), 0);
    }
}
