/*
 * Builds AdjustProgressBar over a list of picture items, each with a stop time that serves as its
 * duration. It checks the start and stop times that recalcTimeline lays out and the static
 * AppConfig.totalDuration. It also checks how deleteSelectedItem and addPicAfterSelected change
 * the list, the playhead and the selection. bar() fixes the order every test depends on: setList
 * first, then recalcTimeline, so times exist before any assertion.
 */
package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.timeline.adjust.AdjustPicItem;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/** The picture track's rules: end to end layout, transition overlap, delete and copy. */
@RunWith(RobolectricTestRunner.class)
public class AdjustProgressBarTest {

    /**
     * The stop time set here becomes the picture's length once the bar lays the pictures out one
     * after another.
     */
    static AdjustPicItem picture(int duration) {
        ViData data = new ViData();
        data.setStoptime(duration);
        data.setUri2("#ff2a6fdb");
        AdjustPicItem item = new AdjustPicItem();
        item.bind(data);
        return item;
    }

    static AdjustProgressBar bar(AdjustPicItem... items) {
        AdjustProgressBar bar = new AdjustProgressBar(RuntimeEnvironment.getApplication(), null);
        ArrayList<AdjustPicItem> list = new ArrayList<>();
        for (AdjustPicItem item : items) list.add(item);
        bar.setList(list);
        // Without this call the items have no start times. It also rewrites
        // AppConfig.totalDuration, which is static and shared by every test.
        bar.recalcTimeline();
        return bar;
    }

    @Test
    public void picturesFollowEachOtherAndATransitionOverlapsTheNextPicture() {
        AdjustPicItem first = picture(3000);
        AdjustPicItem second = picture(1010);
        first.getVideoData().setTranid(2);
        first.getVideoData().setTransitions(2);
        first.getVideoData().setTransitionstime(1000);
        AdjustPicItem third = picture(2000);
        bar(first, second, third);

        // Each picture starts 1 ms after the one before stops. A transition is capped at half of
        // the next picture less 10 ms, and the next picture starts that much earlier.
        assertEquals(3000, (int) first.getStopTime());
        // The next picture lasts 1010 ms, so the cap is (1010 - 10) / 2 = 500, which is below the
        // 1000 asked for.
        assertEquals(500, first.getVideoData().getTransitionstime());
        // 3000 + 1 - 500 = 2501.
        assertEquals(2501, (int) second.getStartTime());
        // The second picture stops at 2501 + 1010 = 3511, so the third starts 1 ms later.
        assertEquals(3512, (int) third.getStartTime());
        // 3512 + 2000 = 5512.
        assertEquals(5512, AppConfig.totalDuration);
    }

    @Test
    public void deletingThePictureAtThePlayheadClosesTheGap() {
        AdjustPicItem first = picture(3000);
        AdjustPicItem second = picture(2000);
        AdjustPicItem third = picture(1000);
        AdjustProgressBar bar = bar(first, second, third);
        // The pictures run from 0 to 3000, 3001 to 5001 and 5002 to 6002, so 3500 falls inside the
        // second, which is the one deleted.
        bar.setShowtimeOnly(3500);

        bar.deleteSelectedItem();

        assertEquals(2, bar.getList().size());
        assertFalse(bar.getList().contains(second));
        // The third picture takes the deleted picture's start of 3001, and the playhead moves to
        // that same start.
        assertEquals(3001, (int) third.getStartTime());
        assertEquals(3001, bar.getShowtime());
        assertNull(bar.getselpic());
    }

    @Test
    public void aCopyGoesRightAfterTheSelectedPictureAndIsSelected() {
        AdjustPicItem first = picture(3000);
        AdjustPicItem second = picture(2000);
        AdjustProgressBar bar = bar(first, second);
        bar.setSelpicitem(first);

        ViData copy = first.getVideoData().copy();
        // The copy lasts 3000 ms and runs from 3001 to 6001. That pushes the second picture to
        // start at 6002, so it ends at 8002.
        bar.addPicAfterSelected(copy);

        assertEquals(3, bar.getList().size());
        assertSame(copy, bar.getList().get(1).getVideoData());
        assertSame(bar.getList().get(1), bar.getselpic());
        assertEquals(6002, (int) bar.getList().get(2).getStartTime());
        assertEquals(8002, AppConfig.totalDuration);
    }
}
