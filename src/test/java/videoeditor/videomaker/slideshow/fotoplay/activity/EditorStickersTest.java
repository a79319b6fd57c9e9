package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

import app.base.BaseActivity;
import app.giphy.GiphyView;
import app.giphy.StickerPanelView;
import app.sticker.adapter.BannerRepository;
import app.util3.AppConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Stickers in the editor: the main menu's sticker entry opens the panel on the material list the
 * app cached (files/json), with the user's own stickers on the first page; a tap adds the sticker
 * to the preview, the project and the timeline. The panel's search opens the GIF search, which
 * offline ends on its "nothing found".
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStickersTest {

    @Before
    public void cachedCatalogue() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "json");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "material.json"))) {
            w.write("[{\"group\":\"sticker\",\"only\":\"pack_cats\",\"number\":4,\"en\":\"Cats\",\"fotoplay\":true}]");
        }
        BaseActivity.stickerBeans = new ArrayList<>();
        BaseActivity.recommendSticker = new ArrayList<>();
        app.sticker.StickerManager.clearItems();
        BannerRepository.banners = null;
        sticker.StickerManager.Instance = null;
    }

    static StickerPanelView openPanel(EditorActivity editor) {
        editor.findViewById(R.id.mainmenu_sticker).performClick();
        idle(300);
        return editor.stickerView;
    }

    static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theMenuOpensThePacksAndAnOwnStickerIsAdded() throws Exception {
        String own = picture("own.jpg");
        AppConfig.settingsStore.putString("self_sticker", AppConfig.gson.toJson(Collections.singletonList(own)));
        EditorActivity editor = openWith(picture("a.jpg"));
        StickerPanelView panel = openPanel(editor);

        // The user's own page and the app's animated page; it opens on the second. The cached
        // pack is offered in the panel's shop until it is added.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(2, panel.tabLayout.getTabCount());
        assertEquals("self_sticker", BannerRepository.getBanners().get(0).getOnly());
        assertEquals(1, panel.viewPager.getCurrentItem());
        assertEquals(1, panel.stickerList.adapter.getItemCount());

        // Own page: "add a picture", "cut out a picture", then the saved sticker.
        panel.viewPager.setCurrentItem(0);
        idle(300);
        RecyclerView grid = panel.pagerAdapter.getItemView(0).recycler;
        assertEquals(3, grid.getAdapter().getItemCount());
        cell(grid, 2).performClick();
        idle(300);

        assertEquals(1, editor.stickers.size());
        assertEquals(own, editor.stickers.get(0).getUrilist().get(0).getUri());
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertEquals(1, editor.myadjustbar.getListstickers().size());
        assertEquals(1, editor.hisnum);

        panel.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void theGifSearchOfflineShowsNothingFoundAndKeepsTheKeyword() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        openPanel(editor).searchIcon.performClick();
        GiphyView giphy = editor.giphyView;
        assertEquals(View.VISIBLE, giphy.getVisibility());

        giphy.searchEditText.setText("cat ");
        giphy.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(300);

        assertEquals(View.VISIBLE, giphy.nothingFoundLayout.getVisibility());
        assertEquals(View.GONE, giphy.loadingContainerRelativeLayout.getVisibility());
        assertEquals("[\"cat\"]", AppConfig.settingsStore.getString("historyDataList", ""));
        assertEquals(0, editor.stickers.size());

        giphy.closeImageView.performClick();
        assertEquals(View.GONE, giphy.getVisibility());
    }
}
