/*
 * Shows a sticker picker: a horizontal tab list of categories above a pager of sticker pages, and
 * on a pick it returns that sticker's strings to the caller and closes. initView builds both
 * adapters and hands each listener object this activity. Those listeners call back through the
 * static helpers at the bottom to pick a sticker, move the tab strip and read or set the scrolling
 * flag. Static stickerReady and initialIndex are shared across instances, and release clears
 * stickerReady and the sticker data.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import c.b.a.a.L;
import c.i.a.p;

import j.a.a.a.d.StickerPagerAdapter;
import j.a.a.a.d.StickerTabAdapter;
import j.a.a.b.c.BaseActivity;
import j.a.a.b.d.UnlockListener;
import j.a.a.b.d.UnlockManager;
import j.a.a.b.d.UnlockState;
import j.a.a.b.k.StickerCategory;
import j.a.a.b.k.StickerData;
import j.a.a.b.l.ScreenUtil;

import java.util.ArrayList;

import l.a.a.a.a.CloseClickListener;
import l.a.a.a.a.PageChangeListener;
import l.a.a.a.a.StickerActionListener;
import l.a.a.a.a.StickerClickListener;
import l.a.a.a.a.TabClickListener;

import jalverix.photomusic.slideshow.baselibs.sticker.StickergifView;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class StickerActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public StickerTabAdapter adapter;
    public ViewPager viewPager;
    public StickerPagerAdapter pagerAdapter;
    /**
     * Starts at 1 and is recomputed on each scrollToItem call that takes the middle branch.
     */
    public int centerPosition = 1;
    /**
     * Static, so it keeps its value across instances; scrollToItem uses it when asked for position
     * -1.
     */
    public static int initialIndex;

    /**
     * Set from outside through setScrolling and reset to false at the end of every scrollToItem
     * call.
     */
    public boolean scrolling = false;
    /**
     * Set true in initView once the unlock listener is registered and started; release sets it
     * back to false.
     */
    public static boolean stickerReady = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_sticker;
    }

    @Override
    public void release() {
        stickerReady = false;
        StickerData.release();
    }

    @Override
    public void initView() {
        p.b();
        recyclerView = findViewById(R.id.myrec);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StickerTabAdapter();
        recyclerView.setAdapter(adapter);
        adapter.clickListener = new TabClickListener(this);
        UnlockManager sm = UnlockManager.instance;
        sm.addListener(this, new StickerSelectListener());
        sm.start(this);
        stickerReady = true;

        // The bounds are shared and static, so they are set once to a 70dp square and kept by
        // later instances.
        if (StickergifView.bounds == null)
            StickergifView.bounds = new RectF(0, 0, ScreenUtil.dpToPx(70f), ScreenUtil.dpToPx(70f));

        viewPager = findViewById(R.id.mypager);
        pagerAdapter = new StickerPagerAdapter(n(), this);
        pagerAdapter.selectListener = new StickerClickListener(this);
        pagerAdapter.actionListener = new StickerActionListener(this);
        viewPager.setAdapter(pagerAdapter);
        findViewById(R.id.closeiv).setOnClickListener(new CloseClickListener(this));

        viewPager.a(new PageChangeListener(this));
    }

    public final void scrollToItem(int pos) {
        // -1 falls back to the initial index
        if (pos == -1)
            pos = initialIndex;
        // The first tab and a position equal to the number of categories are passed straight to k
        // with no offset.
        if (pos == 0 || pos == StickerCategory.values().length) {
            recyclerView.k(pos);
        } else {
            // scroll one item past the target, towards the side it lies on
            int first = layoutManager.G();
            // Example: if G() gives 2 and F() gives 6, centerPosition is 4, so a target of 5 calls
            // k(6) and a target of 3 calls k(2).
            centerPosition = (first + layoutManager.F()) / 2;
            if (pos > centerPosition)
                recyclerView.k(pos + 1);
            else
                recyclerView.k(pos - 1);
        }
        // This runs on both branches, so the flag clears after any scroll request.
        scrolling = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void finishWithSticker(int group, int index) {
        // There is no range check here, so group and index must already be valid for the stored
        // sticker lists.
        String[] value = StickerData.getInstance().groups.get(group).stickers.get(index);
        ArrayList<String> strArray = new ArrayList<>();
        boolean isLocal = false;
        for (int i = 0; i < value.length; i++) {
            strArray.add(value[i]);
            // Only the first string is tested; if it contains ".photoplay" the result is flagged
            // local under "islocalkey".
            if (i == 0)
                if (value[i].contains(".photoplay"))
                    isLocal = true;
        }

        Intent data = new Intent();
        data.putStringArrayListExtra("stickerkey", strArray);
        data.putExtra("islocalkey", isLocal);
        setResult(Activity.RESULT_OK, data);
        finish();
        // Closes with no enter animation and the downward exit animation, the same as the back key
        // does.
        overridePendingTransition(0, R.anim.down_show_anim);
    }

    private final class StickerSelectListener extends UnlockListener {
        @Override
        public boolean onResult(L view, boolean isLocked) {
            // Only a locked result saves the unlock state with view.c() and passes the view on;
            // either way the method returns false.
            if (isLocked) {
                UnlockState.save(true, StickerActivity.this, view.c());
                c.j.a.a_2.a(view);
            }

            return false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(0, R.anim.down_show_anim);
            // Back closes the picker like a pick would, but sets no result.
            return true;
        }
        super.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The static helpers let the listener objects, each built with this activity, reach its
     * private flow and fields.
     */
    public static void selectSticker(StickerActivity activity, int group, int index) {
        activity.finishWithSticker(group, index);
    }

    public static boolean isScrolling(StickerActivity activity) {
        return activity.scrolling;
    }

    public static RecyclerView getRecyclerView(StickerActivity activity) {
        return activity.recyclerView;
    }

    public static boolean setScrolling(StickerActivity activity, boolean scrolling) {
        activity.scrolling = scrolling;
        return scrolling;
    }

    public static void scrollTabsTo(StickerActivity activity, int pos) {
        activity.scrollToItem(pos);
    }

}
