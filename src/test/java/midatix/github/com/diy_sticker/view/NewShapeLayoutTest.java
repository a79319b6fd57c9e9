/*
 * Feeds NewShapeLayout.handleTouch a built touch gesture: one finger down, a second finger down,
 * then both moving. It checks the horizontal translation the layout ends with.
 */
package midatix.github.com.diy_sticker.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two fingers on the shape layout pan it. */
@RunWith(RobolectricTestRunner.class)
public class NewShapeLayoutTest {

    /**
     * Builds a two-pointer event with ids 0 and 1 at the same y of 300, so only x differs between
     * events; the shared down time ties each event to the gesture begun by ACTION_DOWN.
     */
    private static MotionEvent twoFingers(long down, int action, float firstX, float secondX) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? firstX : secondX;
            coords[i].y = 300f;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersMovingApartPanTheLayout() {
        NewShapeLayout layout = new NewShapeLayout(RuntimeEnvironment.getApplication(), null);
        long down = SystemClock.uptimeMillis();
        layout.handleTouch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 300f, 0));
        // ACTION_POINTER_DOWN combined with index 1 shifted into the action's index bits reports
        // that the second finger landed.
        layout.handleTouch(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 200f));
        layout.handleTouch(twoFingers(down, MotionEvent.ACTION_MOVE, 150f, 400f));
        // The fingers move from 100 and 200 to 150 and 400. The expected 50 is the first pointer's
        // shift, 150 − 100. The midpoint moves by 125 and the gap grows by 150, so the pan follows
        // neither of those.
        assertEquals(50f, layout.getTranslationX(), 0f);
    }
}
