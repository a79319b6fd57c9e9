/*
 * Points AppConfig.sdCardPath at Robolectric's external storage directory and makes a Movies
 * folder there. It then opens the save-path picker, which starts at the FotoPlay folder under that
 * path. tapRow goes up to the storage root and then into Movies, and the confirm button must store
 * that folder under the savepath key and finish the screen.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import app.res2.ViewIds;
import app.util3.AppConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The save-path picker: go up, into a folder, and keep it as the output folder. */
@RunWith(RobolectricTestRunner.class)
public class SavePathActvityTest {

    /**
     * Lays the whole window out at 1080 by 1920 so the list has bound rows, checks that the click
     * area spans the row, clicks it, and then idles 400 ms so delayed work from the click runs.
     */
    private static void tapRow(SavePathActvity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.file_selector_view);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View area = list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.fileClickArea);
        // A finger anywhere on the row opens it.
        assertEquals(list.getWidth(), area.getWidth());
        area.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void choosingAFolderStoresItAsTheSavePath() {
        AppConfig.sdCardPath = Environment.getExternalStorageDirectory().getPath();
        File movies = new File(AppConfig.sdCardPath, "Movies");
        // mkdirs returns false when the folder already exists, and isDirectory accepts that case.
        assertTrue(movies.mkdirs() || movies.isDirectory());
        SavePathActvity activity = Robolectric.buildActivity(SavePathActvity.class).setup().get();
        TextView current = activity.findViewById(R.id.title_setting);
        assertEquals(AppConfig.sdCardPath + "/FotoPlay", current.getText().toString());

        tapRow(activity, 0); // up, to the storage root: it lists Movies
        // The list changed after moving up, so it is laid out again before reading row 0.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        TextView name = ((RecyclerView) activity.findViewById(R.id.file_selector_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.fileName);
        assertEquals("Movies", name.getText().toString());
        // A width above zero shows the name is not squeezed out of the row.
        assertTrue(name.getWidth() > 0);
        assertEquals(AppConfig.sdCardPath, current.getText().toString());
        // At the root, row 0 is Movies, so this tap moves into it and the title follows.
        tapRow(activity, 0);
        assertEquals(movies.getPath(), current.getText().toString());

        activity.findViewById(R.id.setting_yes).performClick();
        assertEquals(movies.getPath(), AppConfig.settingsStore.getString("savepath", ""));
        assertTrue(activity.isFinishing());
    }
}
