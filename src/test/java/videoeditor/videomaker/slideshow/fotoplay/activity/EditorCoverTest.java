/*
 * Opens the editor on two cover assets and a photo, then checks that the project keeps the covers
 * as plain colours, in order before the photo, with a picture's usual length, and that the
 * engine's JSON carries the two colours and the photo.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Covers: plain title pictures the gallery's materials page adds, as the editor opens them. */
@RunWith(RobolectricTestRunner.class)
public class EditorCoverTest {

    @Test
    public void whiteAndBlackCoversBecomePlainColouredPictures() throws Exception {
        EditorActivity editor = openWith("file:///android_asset/cover/#white.webp",
                "file:///android_asset/cover/#black.png", picture("a.jpg"));

        assertEquals(3, editor.datas.size());
        // Each cover's asset path is replaced by an ARGB colour string: the white cover becomes
        // "#ffffffff", the black one "#ff000000".
        assertEquals("#ffffffff", editor.datas.get(0).getUri());
        assertEquals("#ff000000", editor.datas.get(1).getUri());
        // A cover lasts as long as any picture does: 3999 ms from start to stop.
        assertEquals(3999, editor.datas.get(1).getStoptime() - editor.datas.get(1).getStarttime());
        // The JSON last handed to the video engine's shadow must name both colours and the photo
        // file.
        String json = ShadowYjvideolib.getJson();
        assertTrue(json.contains("#ffffffff") && json.contains("#ff000000") && json.contains("a.jpg"));
    }
}
