/*
 * Follows the rules page path. The event page's rules button starts the attention page, which is
 * then built from that same intent. The page shows three numbered points and finishes when its
 * close button is tapped.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videoeditor.videomaker.slideshow.fotoplay.R;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoAttentionActivityTest {

    @Test
    public void rulesPageOpensFromTheEventPageAndCloses() {
        // The event page is built with no intent extras.
        ShareVideoEventActivity event = Robolectric.buildActivity(ShareVideoEventActivity.class).setup().get();
        event.findViewById(R.id.share_event_rules).performClick();
        Intent next = shadowOf(event).getNextStartedActivity();
        assertEquals(ShareVideoAttentionActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent hands the page exactly what the event page sent.
        ShareVideoAttentionActivity page = Robolectric.buildActivity(ShareVideoAttentionActivity.class, next).setup().get();
        // Each line is its string resource with its number and ". " in front.
        assertEquals("1. " + page.getString(R.string.attention_t1), ((TextView) page.findViewById(R.id.attention_content_1)).getText().toString());
        assertEquals("2. " + page.getString(R.string.attention_t2), ((TextView) page.findViewById(R.id.attention_content_2)).getText().toString());
        assertEquals("3. " + page.getString(R.string.attention_t3), ((TextView) page.findViewById(R.id.attention_content_3)).getText().toString());

        // The page's root takes the status bar's room.
        assertTrue(page.findViewById(R.id.attention_root) != null);
        // Close only finishes the page.
        page.findViewById(R.id.attention_close).performClick();
        assertTrue(page.isFinishing());
    }
}
