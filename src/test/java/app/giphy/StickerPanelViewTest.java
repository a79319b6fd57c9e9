package app.giphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.base.BaseActivity;
import app.log.RemoteConfig2;
import app.sticker.StickerManager;
import app.sticker.adapter.BannerRepository;
import app.sticker.adapter.StickerItemView;
import app.util3.AppConfig;

/**
 * The editor's sticker panel, with the material catalogue the app cached: the packs show as tabs over a pager, the user's own stickers (saved
 * DIY cutouts) are on the first page, and a tap on one reports the page and the sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelViewTest {

    @Test
    public void browsePacksAndPickOwnSticker() throws Exception {
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File saved = new File(editor.getFilesDir(), "diy_1.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File json = new File(editor.getFilesDir(), "json");
        json.mkdirs();
        try (FileWriter w = new FileWriter(new File(json, "material.json"))) {
            w.write("[{\"group\":\"sticker\",\"only\":\"pack_cats\",\"number\":4,\"en\":\"Cats\",\"fotoplay\":true}]");
        }
        BaseActivity.stickerBeans = new ArrayList<>();
        RemoteConfig2.loadMaterials();
        AppConfig.settingsStore.putString("self_sticker", AppConfig.gson.toJson(java.util.Collections.singletonList(saved.getPath())));
        StickerManager.clearItems();
        BannerRepository.loadBanners();
        sticker.StickerManager.getInstance().loadAll();

        StickerPanelView panel = new StickerPanelView(editor);
        editor.setContentView(panel);
        panel.initPanel();
        final List<int[]> picks = new ArrayList<>();
        panel.setClick(new StickerPanelView.StickerActionListener() {
            public void tabChange(boolean isRecommend, NewBannerBean banner) { }
            public void click(int request, int position) { picks.add(new int[]{request, position}); }
            public void didSelectMedia(Media media) { }
            public void searchStick() { }
            public void close() { }
        });

        assertEquals(BannerRepository.getBanners().size(), panel.tabLayout.getTabCount());
        assertEquals("self_sticker", BannerRepository.getBanners().get(0).getOnly());
        assertEquals(1, panel.viewPager.getCurrentItem());

        panel.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        StickerItemView page = panel.pagerAdapter.getItemView(0);
        assertNotNull(page);
        RecyclerView grid = page.recycler;
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(1, picks.size());
        assertEquals(0, picks.get(0)[0]);
        assertEquals(2, picks.get(0)[1]);
    }
}
