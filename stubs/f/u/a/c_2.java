package f.u.a;

/**
 * Stand-in for the BannerViewPager library's BaseBannerAdapter under its minified name (the
 * library, com.zhpan.bannerview, is not served): f gives a page's layout, c binds one page.
 */
public abstract class c_2<T> {
    public abstract int f(int viewType);

    public abstract void c(d_2<T> holder, T item, int position, int pageCount);
}
