package app.cover;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.core.Constants;
import app.download.FileDownloader;

/** Cover cards: plain and festive title pictures the user adds to the slideshow from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class CoverAdapterTest {

    final ArrayList<String> told = new ArrayList<>();

    @After
    public void clear() {
        Constants.selectedPaths.clear();
        FileDownloader.cloudEnabled = true;
    }

    RecyclerView open() {
        FileDownloader.cloudEnabled = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        ArrayList<CoverItem> items = CoverRepository.getInstance().getItems();
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                return items.get(position).isText() ? 3 : 1;
            }
        });
        list.setLayoutManager(grid);
        CoverAdapter adapter = new CoverAdapter(items, null);
        // The gallery adds a tapped cover to the chosen pictures.
        adapter.setClickListener((position, path) -> {
            told.add((String) path);
            return Constants.selectedPaths.add((String) path);
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void aFestiveCoverNotYetDownloadedCannotBeTapped() {
        RecyclerView list = open();
        View festive = list.findViewHolderForAdapterPosition(4).itemView;

        assertFalse(festive.hasOnClickListeners());
        festive.performClick();
        assertTrue(told.isEmpty());
    }
}
