package c.y.a;

import androidx.viewpager.widget.PagerAdapter;

/** ViewPager's PagerAdapter under the short name the oldest build of the tutorial screen uses. */
public abstract class a extends PagerAdapter {
}
