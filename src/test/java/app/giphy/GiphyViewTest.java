package app.giphy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.giphy.sdk.core.models.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util3.AppConfig;

/**
 * GIF search: the Giphy service can't be had here, so a search ends with no items, the view's own
 * "nothing found" shows, nothing is picked, and the keyword goes to the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class GiphyViewTest {

    @Test
    public void searchWithoutTheServiceShowsNothingFoundAndKeepsTheKeyword() {
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GiphyView giphy = new GiphyView(editor);
        editor.setContentView(giphy);
        final List<Media> picked = new ArrayList<>();
        final List<String> searched = new ArrayList<>();
        giphy.setGiphyViewListener(new GiphyView.GiphyViewListener() {
            public void closeView() { }
            public void didSelectMedia(Media media) { picked.add(media); }
            public void hideKeyBoard(String key) { searched.add(key); }
        });

        giphy.searchEditText.setText("cat ");
        giphy.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cat", searched.get(0));
        assertEquals(View.VISIBLE, giphy.nothingFoundLayout.getVisibility());
        assertEquals(View.GONE, giphy.loadingContainerRelativeLayout.getVisibility());
        assertEquals(0, picked.size());
        assertEquals("[\"cat\"]", AppConfig.settingsStore.getString("historyDataList", ""));
    }
}
