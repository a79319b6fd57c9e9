/*
 * Writes a 50 by 100 PNG, swaps in a 200 by 100 display rect, loads the frame with setImagePaths
 * and checks drawRect. The display rect is static and shared by every StickergifView, so it is
 * restored in a finally block.
 */
package jalverix.photomusic.slideshow.baselibs.sticker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A sticker frame keeps its proportions, centred in the display rect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickergifViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTallFrameIsCentredAcrossAWideRect() throws Exception {
        File frame = new File(folder.getRoot(), "tall.png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // Native graphics mode performs real PNG encoding, so the file decodes back to a 50 by
            // 100 frame.
            Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Saved so that the finally block can put the shared rect back even when the assertion
        // fails.
        RectF before = StickergifView.displayRect;
        StickergifView.displayRect = new RectF(0, 0, 200, 100);
        try {
            StickergifView view = new StickergifView(RuntimeEnvironment.getApplication(), null);
            view.setImagePaths(new String[]{frame.getPath()}, true);

            // Half as wide as tall: the middle half of the 200 wide rect, the full height.
            assertEquals(new RectF(50, 0, 150, 100), view.drawRect);
        } finally {
            StickergifView.displayRect = before;
        }
    }
}
