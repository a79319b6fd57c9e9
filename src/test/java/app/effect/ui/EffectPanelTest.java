package app.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import app.listener.ProgressClickListener;
import app.res2.ViewIds;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;

/** The effect panel: the user adds an effect to the video from the downloaded effect catalogue. */
@RunWith(RobolectricTestRunner.class)
public class EffectPanelTest {

    final ArrayList<Effectitem> told = new ArrayList<>();
    boolean accept = true;

    @Before
    public void catalogue() throws Exception {
        // The catalogue as the app keeps it after downloading it: filesDir/json/effect.json.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File json = new File(activity.getApplicationContext().getFilesDir(), "json/effect.json");
        json.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(json)) {
            out.write("[{\"only\":\"Basic\",\"en\":\"Basic\",\"effectList\":["
                    + "{\"imgsrc\":\"effect/banner/snow.webp\",\"videosrc\":\"effect/snow.mp4\",\"icon\":\"snow\"},"
                    + "{\"imgsrc\":\"effect/banner/rain.webp\",\"videosrc\":\"effect/rain.mp4\",\"icon\":\"rain\"}]}]");
        }
        EffectRepository.instance = null;
        EffectRepository.selectedIndex = -1;
    }

    @After
    public void forget() {
        EffectRepository.instance = null;
        EffectRepository.selectedIndex = -1;
    }

    EffectPanel open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EffectPanel panel = new EffectPanel(activity, false);
        panel.setClick(new ProgressClickListener() {
            public void showProgress() {}
            public boolean Click(int tag, Object item) {
                told.add((Effectitem) item);
                return accept;
            }
        });
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void choosingAnEffectAddsItAndMarksIt() {
        EffectPanel panel = open();
        assertEquals(1, panel.effectLists.length);
        RecyclerView list = panel.effectLists[0].recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        assertEquals("effect/rain.mp4", told.get(0).getVideosrc());
        assertEquals(told.get(0).getTag(), EffectRepository.selectedIndex);
        View mask = list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.effectMask);
        assertEquals(View.VISIBLE, mask.getVisibility());

        // Tapping the chosen effect again does not add it twice.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, told.size());
    }

    @Test
    public void anEffectTheEditorRefusesStaysUnchosen() {
        accept = false;
        EffectPanel panel = open();
        RecyclerView list = panel.effectLists[0].recyclerView;

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        assertEquals(-1, EffectRepository.selectedIndex);
        View mask = list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.effectMask);
        assertTrue(mask.getVisibility() != View.VISIBLE);
    }
}
