package c.c0.a;

import androidx.viewpager.widget.PagerAdapter;

/** ViewPager's PagerAdapter under its short name. */
public abstract class a extends PagerAdapter {
}
