/*
 * Tests for testView's region split, which turns a list of scale values into rectangles. setScales
 * lays out the whole view, and setinit lays out one given RectF. Either way each laid-out scale
 * becomes a DrawInfo with its scale, oldrect and drawrect. Tests check which scales appear, how
 * many entries there are, list ordering, and that the rects cover the 1080x1920 area. Two tests
 * replace the view's random field so each split takes a fixed direction.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/** The region split: every scale entry gets a rect of its aspect ratio. */
@RunWith(RobolectricTestRunner.class)
public class testViewTest {

    /**
     * Every test works on a 1080x1920 view, so the area checks compare against 1080 * 1920 =
     * 2,073,600.
     */
    private static testView sizedView() {
        testView view = new testView(RuntimeEnvironment.getApplication());
        view.setWidth(1080);
        view.setHeight(1920);
        return view;
    }

    @Test
    public void aSingleScaleIsLaidOut() {
        testView view = sizedView();
        view.setScales(new ArrayList<>(Collections.singletonList(1f)));
        // With one scale of 1, the last DrawInfo must carry that scale exactly, with zero
        // tolerance.
        assertEquals(1f, view.DrawInfos.get(view.DrawInfos.size() - 1).scale, 0f);
    }

    @Test
    public void eightScalesGiveEightRects() {
        testView view = sizedView();
        ArrayList<Float> scales = new ArrayList<>(Arrays.asList(1f, 0.75f, 1f, 0.75f, 0.5f, 1f, 0.75f, 0.5f));
        view.setScales(scales);
        ArrayList<Float> laidOut = new ArrayList<>();
        for (testView.DrawInfo info : view.DrawInfos) {
            laidOut.add(info.scale);
        }
        // The layout may reorder entries, so both lists are sorted and compared as collections of
        // values. All eight scales must each appear once.
        Collections.sort(laidOut);
        Collections.sort(scales);
        assertEquals(scales, laidOut);
    }

    @Test
    public void twoScalesWithTheSecondWideReturn() throws InterruptedException {
        testView view = sizedView();
        // setinit runs on a daemon thread joined for at most 10 s. A layout that never returns
        // then fails at the isAlive check instead of hanging the run, and the daemon flag lets the
        // JVM exit anyway.
        Thread layout = new Thread(() -> view.setinit(new ArrayList<>(Arrays.asList(0.5f, 2f)), new RectF(0, 0, 1080, 1920)));
        layout.setDaemon(true);
        layout.start();
        layout.join(10000);
        assertFalse(layout.isAlive());
        for (testView.DrawInfo info : view.DrawInfos) {
            // For a 0.5 and 2 pair, each entry's drawrect must equal its oldrect.
            assertEquals(info.oldrect, info.drawrect);
        }
    }

    @Test
    public void fewerThanSixScalesAreLaidOutOnceAndKeepTheirOrder() {
        testView view = sizedView();
        ArrayList<Float> scales = new ArrayList<>(Arrays.asList(1f, 0.5f, 0.75f));
        view.setScales(scales);
        // Three scales give exactly three entries, and the caller's list is left in its given
        // order.
        assertEquals(3, view.DrawInfos.size());
        assertEquals(Arrays.asList(1f, 0.5f, 0.75f), scales);
    }

    @Test
    public void aSecondRegionGetsItsOwnDrawRects() {
        testView view = sizedView();
        // The left half (x 0 to 540) and the right half (x 540 to 1080) are laid out in turn. The
        // entry at index 3 must exist after both calls, with its drawrect equal to its oldrect.
        view.setinit(new ArrayList<>(Arrays.asList(0.5f, 2f)), new RectF(0, 0, 540, 1920));
        view.setinit(new ArrayList<>(Arrays.asList(0.5f, 2f)), new RectF(540, 0, 1080, 1920));
        assertEquals(view.DrawInfos.get(3).oldrect, view.DrawInfos.get(3).drawrect);
    }

    @Test
    public void setinitSortsCloseScalesAscending() {
        ArrayList<Float> scales = new ArrayList<>(Arrays.asList(1.33f, 0.75f));
        sizedView().setinit(scales, new RectF(0, 0, 1080, 1920));
        // setinit sorts the caller's list in place: 1.33 and 0.75 come back as 0.75 then 1.33.
        assertEquals(Arrays.asList(0.75f, 1.33f), scales);
    }

    /**
     * Sums width * height of each oldrect, to check that the rects fill the view.
     */
    private static float totalArea(testView view) {
        float area = 0;
        for (testView.DrawInfo info : view.DrawInfos) {
            area += info.oldrect.width() * info.oldrect.height();
        }
        return area;
    }

    @Test
    public void twoStackedRegionsShareTheArea() {
        testView view = sizedView();
        // nextBoolean always false forces the stacked split for six scales.
        view.random = new Random() {
            @Override
            public boolean nextBoolean() {
                return false;
            }
        };
        view.setScales(new ArrayList<>(Arrays.asList(1f, 0.75f, 0.5f, 1f, 0.75f, 0.5f)));
        // Tolerance is one thousandth of the area, 2,073,600 / 1000 = 2073.6 square pixels.
        assertEquals(1080f * 1920f, totalArea(view), 1080f * 1920f / 1000);
    }

    @Test
    public void fourSideBySideRegionsShareTheArea() {
        testView view = sizedView();
        // nextBoolean always true forces the side-by-side split for eight scales; the same area
        // check applies.
        view.random = new Random() {
            @Override
            public boolean nextBoolean() {
                return true;
            }
        };
        view.setScales(new ArrayList<>(Arrays.asList(1f, 0.75f, 0.5f, 1f, 0.75f, 0.5f, 1f, 0.75f)));
        assertEquals(1080f * 1920f, totalArea(view), 1080f * 1920f / 1000);
    }
}
