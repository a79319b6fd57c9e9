/*
 * Shows the effect picker panel: a title, close, none and confirm buttons, a pro animation, and a
 * ViewPager with one EffectListView page per banner, bound to a sliding tab layout. Pages are
 * created lazily in instantiateItem and cached in effectLists, whose length is fixed in the
 * constructor from the repository's banner count; getCount reads the same count. A click listener
 * stored by setClick goes to the pages already built and to each page built later. Tabs get a
 * new-item tip once per material version, tracked by boolean flags in the update store.
 */
package app.effect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.listener.ProgressClickListener;
import app.util3.AppConfig;
import app.log.MaterialConfig;
import app.logging.Logger;

public class EffectPanel extends RelativeLayout {
    public EffectPagerAdapter pagerAdapter;
    public ProgressClickListener clickListener;
    public EffectListView[] effectLists;
    public View effectClose;
    public LottieAnimationView ivPro;
    public ImageView sureIv;
    public ImageView noneIv;
    public ViewPager viewPager;
    public PlaySlidingTabLayout tabLayout;
    public TextView titleText;
    public boolean isPro = false;
    /**
     * The key includes the material version code, so each material version gets a fresh set of
     * per-tab flags; tab 3 uses the prefix followed by 3.
     */
    public String PREF_KEY_PREFIX = "Effect_" + MaterialConfig.getMaterialVersionCode();


    public EffectPanel(Context context, boolean ispro) {
        super(context);
        this.isPro = ispro;
        // The array length must match the pager count; both come from the same singleton, which
        // builds its banners only once.
        effectLists = new EffectListView[EffectRepository.getInstance().getBannerCount()];
        initView();
    }

    public void refreshCurrent() {
        // Only the page at the current pager position is notified; refresh notifies every page
        // that has been built.
        if (effectLists != null)
            effectLists[viewPager.getCurrentItem()].getAdapter().notifyDataSetChanged();
    }

    public View getEffect_close() {
        return effectClose;
    }

    public ImageView getIvpro() {
        return ivPro;
    }

    public ImageView getNoneiv() {
        return noneIv;
    }

    public ImageView getSureiv() {
        return sureIv;
    }

    public void refresh() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshAll();
        }
    }

    // Returns the index the first time it is asked for, -1 afterwards
    public final int shouldShowNew(int index) {
        // The default true makes a key that was never written count as new; writing false right
        // after means a second call for the same index returns -1.
        boolean shown = AppConfig.getUpdateStore().getBoolean(PREF_KEY_PREFIX + index, true);
        AppConfig.getUpdateStore().putBoolean(PREF_KEY_PREFIX + index, false);
        return shown ? index : -1;
    }

    public void setClick(ProgressClickListener progressClickListener) {
        this.clickListener = progressClickListener;
        for (EffectListView list : effectLists) {
            if (list != null) {
                // Pages not yet built are null here and are skipped; they get the listener when
                // instantiateItem creates them.
                list.getAdapter().setClickListener(progressClickListener);
            }
        }
    }


    /**
     * Exactly one of the pro animation and the confirm icon is visible; the isPro field that new
     * pages use is left unchanged.
     */
    public void setIsPro(boolean isPro) {
        ivPro.setVisibility(isPro ? VISIBLE : INVISIBLE);
        sureIv.setVisibility(isPro ? INVISIBLE : VISIBLE);
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.Y, this, true);

        noneIv = findViewById(ViewIds.m4);
        effectClose = findViewById(ViewIds.A1);
        sureIv = findViewById(ViewIds.Y6);
        ivPro = findViewById(ViewIds.b3);
        // The Lottie animation loads its images from this assets folder.
        ivPro.setImageAssetsFolder("lottie_res");

        viewPager = findViewById(ViewIds.c4);
        titleText = findViewById(ViewIds.y7);
        titleText.setTypeface(AppConfig.fontDefault);
        titleText.setText(StringRes.F1);

        // The pager gets its adapter before initTabs binds the tab layout to it.
        initPager();
        initTabs();
    }

    public final void initPager() {
        pagerAdapter = new EffectPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    public final void initTabs() {
        tabLayout = findViewById(ViewIds.i4);
        tabLayout.setSortFlag(false);
        tabLayout.setViewPager(getContext(), viewPager, EffectRepository.getInstance().getBanners());
        for (int i = 0; i < EffectRepository.getInstance().getBanners().size(); i++) {
            boolean isNews = EffectRepository.getInstance().getBanners().get(i).isEffectIsNew();
            Logger.log("特效红点 " + isNews);
            // A tip needs both the banner's new flag and a changed material version; shouldShowNew
            // gives i on the first launch and -1 on later ones for the same version.
            if (isNews && MaterialConfig.hasMaterialVersionChanged()) {

                int index = shouldShowNew(i);
                tabLayout.setTabTip(index, 6);
            }


        }
    }

    public class EffectPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return EffectRepository.getInstance().getBannerCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public void refreshAll() {
            for (EffectListView list : effectLists) {
                if (list != null) {
                    list.getAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each position is built once and reused; destroyItem only detaches the view, so the
            // page and its adapter survive being swiped away.
            if (effectLists[position] == null) {
                EffectListView effectListView = new EffectListView(getContext());
                effectListView.setup(position, isPro);
                effectLists[position] = effectListView;
                // A page built later takes the listener here; setClick hands it to the pages built.
                if (clickListener != null) {
                    effectListView.getAdapter().setClickListener(clickListener);
                }
            }
            container.addView(effectLists[position]);
            return effectLists[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cached view stays in effectLists so instantiateItem can add it back without a
            // rebuild.
            container.removeView(effectLists[position]);
        }
    }
}
