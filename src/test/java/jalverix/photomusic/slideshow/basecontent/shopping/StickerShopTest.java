package jalverix.photomusic.slideshow.basecontent.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

import app.base.BaseActivity;
import app.giphy.DownloadButtonView;
import app.log.RemoteConfig2;
import app.sticker.BannerRes;
import app.startup.StartupInitializer;
import app.sticker.StickerManager;
import app.util3.SortPrefs;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The sticker shop with the material catalogue the app cached from the server (files/json):
 * list the packs, open one, add it to the sticker panel; a pro pack stays locked for an unpaid
 * user; an ad pack unlocks after the reward screen reports a watched ad; a pack whose files can't
 * be fetched shows the network error.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerShopTest {

    @Before
    public void cachedCatalogue() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "json");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "material.json"))) {
            w.write("[{\"group\":\"sticker\",\"only\":\"pack_cats\",\"number\":4,\"en\":\"Cats\",\"fotoplay\":true},"
                    + "{\"group\":\"sticker\",\"only\":\"pack_dogs\",\"number\":4,\"en\":\"Dogs\",\"pro\":true,\"fotoplay\":true},"
                    + "{\"group\":\"sticker\",\"only\":\"pack_birds\",\"number\":4,\"en\":\"Birds\",\"ad\":true,\"fotoplay\":true}]");
        }
        new StartupInitializer(RuntimeEnvironment.getApplication()).initAds();
        BaseActivity.stickerBeans = new ArrayList<>();
        RemoteConfig2.loadMaterials();
        StickerManager.clearItems();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View row(RecyclerView rec, int position) {
        rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 1080, 1920);
        return rec.findViewHolderForAdapterPosition(position).itemView;
    }

    private static StickerListActivity openPack(String only) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerListActivity.class);
        intent.putExtra("sticke_name", only);
        StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, intent).setup().get();
        idle(300);
        return list;
    }

    @Test
    public void openAPackAndAddItToTheStickerPanel() {
        Intent toShop = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("status", 1);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, toShop).setup().get();
        RecyclerView grid = shop.shopView.recyclerView;
        assertEquals(3, grid.getAdapter().getItemCount());

        row(grid, 0).performClick();
        Intent toList = shadowOf(shop).getNextStartedActivity();
        assertEquals(StickerListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("pack_cats", toList.getStringExtra("sticke_name"));

        StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, toList).setup().get();
        idle(300);
        DownloadButtonView buttons = list.bannerHolders.get(0);
        assertTrue(list.addPending);
        assertEquals(list.getString(R.string.addFreeText), buttons.getmBtnName().getText().toString());

        buttons.getmBt().performClick();
        assertEquals("pack_cats,", SortPrefs.getPref(list, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, ""));
        StickerManager.clearItems();
        boolean inPanel = false;
        for (BannerRes res : StickerManager.getItems()) {
            inPanel |= "pack_cats".equals(res.getBanner().getOnly());
        }
        assertTrue(inPanel);
    }

    @Test
    public void aProPackStaysLockedAndOffersTheProPage() {
        StickerListActivity list = openPack("pack_dogs");
        assertEquals(1, list.currentPosition);
        DownloadButtonView buttons = list.bannerHolders.get(1);
        assertEquals(View.GONE, buttons.getmBtFree().getVisibility());

        buttons.getmBt().performClick();
        assertEquals("", SortPrefs.getPref(list, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, ""));

        idle(1000);
        buttons.getmBtPro().performClick();
        Intent toPro = shadowOf(list).getNextStartedActivity();
        assertNotNull(toPro);
        assertTrue(toPro.getComponent().getClassName().endsWith("Pro_Activity"));
    }

    @Test
    public void anAdPackUnlocksOnceTheRewardIsEarned() {
        StickerListActivity list = openPack("pack_birds");
        assertTrue(list.adPending);
        list.bannerHolders.get(2).getmBt().performClick();
        Intent toReward = shadowOf(list).getNextStartedActivity();
        assertEquals(com.elnoria.library.activity.RewardedActivity.class.getName(), toReward.getComponent().getClassName());
        assertEquals(app.ads.AdConfig.AdSlot.Sticker, toReward.getSerializableExtra("unit"));
        assertEquals("", SortPrefs.getPref(list, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, ""));

        shadowOf(list).receiveResult(toReward, android.app.Activity.RESULT_OK, new Intent());
        assertEquals("pack_birds,", SortPrefs.getPref(list, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, ""));
        assertTrue(!list.adPending);
        assertTrue(!StickerManager.isFirstRun("PACK_BIRDS"));
    }

    @Test
    public void aPackThatCannotBeFetchedShowsTheNetworkError() throws Exception {
        StickerListActivity list = openPack("pack_cats");
        String error = list.getString(R.string.networkErrorText);
        for (int i = 0; i < 100 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.loadingLayout.getVisibility());
    }
}
