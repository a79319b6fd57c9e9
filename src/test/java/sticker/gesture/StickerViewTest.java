/*
 * Builds a bare sticker view inside a plain activity, with its own renderer, outside the editor.
 * It adds one sticker, resets the layer and then releases it. The checks show that release keeps
 * the sticker in the list and selected, while the controller's manager is left not ready.
 */
package sticker.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sticker.item.StickerItem;
import sticker.item.TransformSticker;

/** The sticker layer's own view, apart from the editor. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    @Test
    public void releasingKeepsTheSelectedSticker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerView view = new StickerView(activity, null);
        view.setRenderer(new StickerRenderer());
        view.setIsdiy(false);
        // The anonymous subclass gives updateFrame an empty body, so the item does no frame work
        // of its own here.
        StickerItem item = new StickerItem(0) {
            @Override
            public void updateFrame() {
            }
        };
        TransformSticker added = view.addSticker(item, new Matrix(), new Matrix(), new Matrix());
        view.resetStickers();

        view.releaseStickers();
        // One sticker went in, and the same object that addSticker returned is still there after
        // the release.
        assertEquals(1, view.getStickersCount());
        assertSame(added, view.getStickers().get(0));
        assertSame(item, view.getSelectSticker());
        assertFalse(view.controller.manager.ready);
    }
}
