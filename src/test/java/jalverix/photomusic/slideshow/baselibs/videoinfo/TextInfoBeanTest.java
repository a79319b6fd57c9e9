/*
 * Checks how TextInfoBean splits its show text into the runs the video engine reads. Each bean is
 * serialised with the app's shared Gson and its "textinfos" array is read back. Each line of text
 * becomes an array of run objects, and run() flattens one run into a single string so that a whole
 * run is compared in one assertion. Both tests set AppConfig.isPromoAvailable before building a
 * bean.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util3.AppConfig;

/** The runs of a text item as the video engine reads them from the saved JSON. */
@RunWith(RobolectricTestRunner.class)
public class TextInfoBeanTest {

    /**
     * Reads the bean through its JSON form rather than its getters, so the assertions also pin the
     * saved field names.
     */
    private static JsonArray lines(TextInfoBean bean) {
        JsonObject json = JsonParser.parseString(AppConfig.gson.toJson(bean)).getAsJsonObject();
        return json.getAsJsonArray("textinfos");
    }

    /**
     * A run with text "abc", type 0 and no emoji gives "abc|0|false".
     */
    private static String run(JsonArray line, int i) {
        JsonObject run = line.get(i).getAsJsonObject();
        return run.get("text").getAsString() + "|" + run.get("type").getAsInt() + "|" + run.get("isemoji").getAsBoolean();
    }

    @Test
    public void rightToLeftTextIsLaidOutInVisualOrder() {
        AppConfig.isPromoAvailable = true;
        TextInfoBean bean = new TextInfoBean();
        bean.setShowText("\u05d0\u05d1 abc");

        assertTrue(bean.hasrtl);
        JsonArray line = lines(bean).get(0).getAsJsonArray();
        // The mixed line comes out in visual order: the left-to-right word first, then the space,
        // then the right-to-left letters. That is the reverse of the typed string, with the types
        // 0, 1 and 2 the test expects.
        assertEquals(3, line.size());
        assertEquals("abc|0|false", run(line, 0));
        assertEquals(" |1|false", run(line, 1));
        assertEquals("\u05d0\u05d1|2|false", run(line, 2));
        // haschange reports true once and then false, so a second call with no new change sees
        // nothing.
        assertTrue(bean.haschange());
        assertFalse(bean.haschange());
    }

    @Test
    public void emojiAndNewlinesSplitTheRuns() {
        AppConfig.isPromoAvailable = true;
        TextInfoBean bean = new TextInfoBean();
        // The newline starts a second line array, and the surrogate pair breaks "hi" off into a
        // run of its own that is flagged as emoji.
        bean.setShowText("hi\uD83D\uDE00\nok");

        assertFalse(bean.hasrtl);
        JsonArray lines = lines(bean);
        assertEquals(2, lines.size());
        JsonArray first = lines.get(0).getAsJsonArray();
        assertEquals("hi|0|false", run(first, 0));
        assertEquals("\uD83D\uDE00|1|true", run(first, 1));
        assertEquals("ok|0|false", run(lines.get(1).getAsJsonArray(), 0));
    }
}
