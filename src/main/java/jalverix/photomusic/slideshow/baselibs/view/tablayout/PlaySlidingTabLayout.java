/*
 * Tabs are TextViews in a horizontal LinearLayout inside the scroll view. tabViews and dots are
 * index-aligned lists that setViewPager rebuilds with one entry per title. Selection comes in by
 * two paths: a tap goes through onTabClick, and a swipe reaches the page listener. Both paths end
 * in selectTab, which calls updateTabStyles to recolour the tabs, scroll the picked tab toward the
 * centre and redraw. onDraw paints the underline and dots from each tab's laid-out bounds, so
 * neither appears before layout.
 */
package jalverix.photomusic.slideshow.baselibs.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.tab.TabListener;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

/**
 * The editor's scrolling tab strip bound to a ViewPager: one text tab per title (a String, or a
 * NewBannerBean's name or icon), an underline under the picked tab, and small dots that mark new tabs.
 * Tapping a tab moves the pager; moving the pager picks the tab.
 */
public class PlaySlidingTabLayout extends HorizontalScrollView {

    public boolean showIndicator = true;
    public boolean sortFlag = true;
    /**
     * Index into tabViews. selectTab keeps it in range, but it stays 0 when there are no tabs, so
     * readers must check the size.
     */
    public int currentTab;
    public ViewPager viewPager;
    public TabListener listener;
    public final LinearLayout tabsContainer;
    public final ArrayList<TextView> tabViews = new ArrayList<>();
    /** Dot radius in dp for each tab that shows one; 0 shows none. */
    public final ArrayList<Integer> dots = new ArrayList<>();
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int selectedColor = Color.WHITE;
    public int normalColor = Color.parseColor("#80FFFFFF");

    public PlaySlidingTabLayout(Context context) {
        this(context, null);
    }

    public PlaySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab container to at least the strip's width when the tabs together are
        // narrower than the strip.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this line the underline and dots would
        // never be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.parseColor("#FF3B5C"));
    }

    public void setSortFlag(boolean sortFlag) {
        this.sortFlag = sortFlag;
    }

    public void setOnTabSelectListener(TabListener listener) {
        this.listener = listener;
    }

    /** Binds the strip to the pager; titles are Strings or NewBannerBeans, one per page. */
    public void setViewPager(Context context, ViewPager pager, List<?> titles) {
        // Everything from an earlier bind is cleared so the new titles replace it. Each call also
        // adds a further page listener. Because selectTab notifies only on a change, a repeated
        // bind still fires onTabSelect once per move.
        this.viewPager = pager;
        tabsContainer.removeAllViews();
        tabViews.clear();
        dots.clear();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(context);
            tab.setText(titleOf(context, titles.get(i)));
            // A banner with an icon shows it to the left of the text. titleOf returns "" for such
            // a banner when it has no name resource, so only the icon shows.
            if (titles.get(i) instanceof NewBannerBean && ((NewBannerBean) titles.get(i)).getBgIcon() != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(((NewBannerBean) titles.get(i)).getBgIcon(), 0, 0, 0);
            }
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (AppConfig.fontDefault != null) {
                tab.setTypeface(AppConfig.fontDefault);
            }
            int pad = (int) dp(12);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tabViews.add(tab);
            // A 0 entry per tab keeps dots the same size as tabViews, so onDraw's dots.get(i)
            // stays in range.
            dots.add(0);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Clamps the pager's item to the tab range. For example, item 5 with 3 titles gives 2, and
        // an empty title list gives 0.
        currentTab = Math.min(Math.max(pager.getCurrentItem(), 0), Math.max(tabViews.size() - 1, 0));
        updateTabStyles();
    }

    /**
     * Resolution order is the name resource from getEffectNname, then "" for an icon banner, then
     * getItemName2, then getEn, then "". Any other object goes through String.valueOf, so a null
     * title shows as "null".
     */
    public static String titleOf(Context context, Object title) {
        if (title instanceof NewBannerBean) {
            NewBannerBean banner = (NewBannerBean) title;
            if (banner.getEffectNname() != null) {
                return context.getString(banner.getEffectNname());
            }
            // A banner with an icon shows the icon alone (setViewPager); one without a name, its
            // English name.
            if (banner.getBgIcon() != 0) {
                return "";
            }
            String name = banner.getItemName2();
            return name == null || name.isEmpty() ? (banner.getEn() == null ? "" : banner.getEn()) : name;
        }
        return String.valueOf(title);
    }

    /**
     * Tapping the current tab only reports a reselect. Otherwise setCurrentItem fires
     * onPageSelected, which selects the tab, and the direct selectTab call then finds no change;
     * that call also covers a strip without a pager.
     */
    public void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        selectTab(position);
    }

    /**
     * Positions out of range are ignored. Styles refresh even without a change, but the listener
     * hears only real changes.
     */
    public final void selectTab(int position) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        boolean changed = position != currentTab;
        currentTab = position;
        updateTabStyles();
        if (changed && listener != null) {
            listener.onTabSelect(position);
        }
    }

    /**
     * Works like a tap on a different tab, but checks the range first and never reports a
     * reselect.
     */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        selectTab(position);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabViews.size();
    }

    /**
     * Only hiding is handled here; to show a dot, call setTabTip with a nonzero value.
     */
    public void setTabTipVisible(int position, boolean visible) {
        if (!visible) {
            setTabTip(position, 0);
        }
    }

    /** A dot of the given radius (dp) on the tab; a negative position marks nothing. */
    public final void setTabTip(int position, int radiusDp) {
        // Positions at or past the tab count are ignored as well.
        if (position < 0 || position >= dots.size()) {
            return;
        }
        dots.set(position, radiusDp);
        invalidate();
    }

    public final void updateTabStyles() {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == currentTab ? selectedColor : normalColor);
            tabViews.get(i).setSelected(i == currentTab);
        }
        // The size check covers an empty strip, where currentTab is 0. The scroll is posted so it
        // runs after layout has set the tab's bounds. For example, a 360-wide strip and a tab at
        // left 400 that is 80 wide scrolls to 400 - 140 = 260. Math.max keeps tabs near the start
        // at 0.
        if (currentTab < tabViews.size()) {
            View tab = tabViews.get(currentTab);
            post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < tabViews.size(); i++) {
            View tab = tabViews.get(i);
            // Draws a bar 16dp wide and 2dp tall, from 3dp to 1dp above the bottom, centred under
            // the picked tab. The width check skips tabs that are not yet laid out.
            if (showIndicator && i == currentTab && tab.getWidth() > 0) {
                float w = dp(16);
                float cx = tab.getLeft() + tab.getWidth() / 2f;
                canvas.drawRect(cx - w / 2, getHeight() - dp(3), cx + w / 2, getHeight() - dp(1), indicatorPaint);
            }
            if (dots.get(i) > 0) {
                // The stored value is converted and halved, so it acts as the dot's diameter: 6
                // draws a dot 6dp across. The dot is centred 8dp in from the tab's right edge and
                // 8dp below the top.
                float r = dp(dots.get(i)) / 2f;
                canvas.drawCircle(tab.getRight() - dp(8), dp(8), r, dotPaint);
            }
        }
    }

    /**
     * Returns unrounded pixels from the current display metrics.
     */
    public final float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
