package jalverix.photomusic.slideshow.baselibs.videoinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.common.libs.BaseRes;

/** The looping sticker and text animations: their lists line up, and their key frames are read in time. */
@RunWith(RobolectricTestRunner.class)
public class StickerAnimaitemManagerTest {

    @Test
    public void eachListedAnimationHasItsEntry() {
        // Sticker list: "none" first, then one picture per animation; the picked row's tag finds its row again.
        int stickers = StickerAnimaitemManager.getManager().getLists().size();
        assertEquals(stickers + 1, StickerAnimaitemManager.getimages(2).size());
        assertEquals(BaseRes.noAnimation, (int) StickerAnimaitemManager.getimages(2).get(0));
        for (int i = 0; i < stickers; i++) {
            int tag = StickerAnimaitemManager.gettag(2, i);
            assertEquals(i + 1, StickerAnimaitemManager.getManager().gettagpos(tag));
        }
        assertEquals(0, StickerAnimaitemManager.getManager().gettagpos(-1));

        // Text list: one preview per animation, and each tag finds its animation.
        int texts = StickerTextAnimaitemManager.getManager().getLists().size();
        assertEquals(texts, StickerTextAnimaitemManager.getimages(0).size());
        for (int i = 0; i < texts; i++) {
            int tag = StickerTextAnimaitemManager.gettag(0, i);
            assertNotNull(StickerTextAnimaitemManager.getAnimbyTag(tag));
            assertEquals(i + 1, StickerTextAnimaitemManager.getManager().gettagpos(tag));
        }
    }

    @Test
    public void keyFramesAreReadOverTheSpan() {
        // Blink (tag 0): key frames 1,0,0,1,0,1,0,1,0 spread over the span; held at the ends.
        assertEquals(1f, StickerAnimaitemManager.getvalue(0, 800, 0)[0], 1e-4);
        assertEquals(0f, StickerAnimaitemManager.getvalue(0, 800, 100)[0], 1e-4);
        assertEquals(0.5f, StickerAnimaitemManager.getvalue(0, 800, 50)[0], 1e-4);
        assertEquals(0f, StickerAnimaitemManager.getvalue(0, 800, 5000)[0], 1e-4);

        // Bounce (tag 1) loops: a full span later it is where it was.
        assertEquals(StickerAnimaitemManager.getvalue(1, 1000, 250)[0],
                StickerAnimaitemManager.getvalue(1, 1000, 1250)[0], 1e-4);

        // Shake (tag 7) moves x and y apart.
        float[] xy = StickerAnimaitemManager.getvalue(7, 1500, 0);
        assertEquals(2, xy.length);

        // An unknown position reads the first animation.
        assertEquals(1f, StickerAnimaitemManager.getvalue(-3, 800, 0)[0], 1e-4);
    }
}
