package app.framer.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import app.core.StringRes;
import app.download.FileDownloader;
import app.listener.ProgressClickListener;
import app.res2.ViewIds;
import app.util3.BitmapFileCache;
import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;

/** The frame panel: the user puts an animated frame over the video. */
@RunWith(RobolectricTestRunner.class)
public class FrameSelectorViewTest {

    final ArrayList<FrameInfo> told = new ArrayList<>();

    @After
    public void online() {
        FileDownloader.cloudEnabled = true;
        FramerLayouts.instance = null;
    }

    FrameSelectorView open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameSelectorView panel = new FrameSelectorView(activity);
        panel.setClick(new ProgressClickListener() {
            public void showProgress() {}
            public boolean Click(int tag, Object frame) {
                return told.add((FrameInfo) frame);
            }
        });
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void choosingADownloadedFrameGivesTheEditorItsAnimatedPieces() throws Exception {
        FramerLayouts.instance = null;
        FrameInfo first = FramerLayouts.getInstance().getFrameAt(0);
        // The frame was downloaded earlier; the home screen refreshes the download state at start.
        File zip = new File(BitmapFileCache.getPhotoDir() + first.getVideoSrc());
        zip.getParentFile().mkdirs();
        assertTrue(zip.createNewFile());
        FramerLayouts.getInstance().refreshDownloadState();

        FrameSelectorView panel = open();
        RecyclerView grid = panel.recyclerView;
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, told.size());
        assertEquals(0, told.get(0).getTag());
        assertEquals(4, told.get(0).getStickers().size());
        assertEquals("framer/local/1_1.png", told.get(0).getStickers().get(0).getPaths()[0]);
        assertEquals(0, panel.getAdapter().selectedPosition);
        SelBorderView border = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.effectBorder);
        assertTrue(border.shown);
    }

    @Test
    public void aFrameNotYetDownloadedNeedsTheNetwork() {
        FramerLayouts.instance = null;
        FileDownloader.cloudEnabled = false;
        FrameSelectorView panel = open();

        panel.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(told.isEmpty());
        assertEquals(-1, panel.getAdapter().selectedPosition);
        assertEquals(panel.getContext().getString(StringRes.noNetwork), ShadowToast.getTextOfLatestToast());
    }
}
