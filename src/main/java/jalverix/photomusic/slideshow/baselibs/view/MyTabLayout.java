/*
 * Tab layout with two helpers. Each helper creates a tab from a custom item layout, fills both of
 * its text views, shows only one of them, and appends the tab to the end of the bar.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.util3.AppConfig;
import app.core.IdRes;
import app.core.LayoutRes;

public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabLayout.Tab createTabFromRes(int stringResId) {
        TabLayout.Tab tab = newTab();
        tab.setCustomView(LayoutRes.tabItem);

        // The custom view exists once setCustomView has inflated the layout, so the lookups right
        // after it find both text views.
        TextView titleView = tab.getCustomView().findViewById(IdRes.tabTitle);
        TextView titleTextView = tab.getCustomView().findViewById(IdRes.tabTitleText);

        // Resource-based tabs show the tabTitle view with the Japanese font; text-based tabs below
        // show tabTitleText with the serif font instead.
        titleView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.GONE);

        titleView.setText(stringResId);
        titleTextView.setText(stringResId);

        titleView.setTypeface(AppConfig.fontJapanese);
        titleTextView.setTypeface(AppConfig.fontJapanese);

        addTab(tab);
        return tab;
    }

    public TabLayout.Tab createTabFromText(String tabText, int tabPosition) {
        TabLayout.Tab tab = newTab();
        tab.setCustomView(LayoutRes.tabItem);

        TextView titleView = tab.getCustomView().findViewById(IdRes.tabTitle);
        TextView titleTextView = tab.getCustomView().findViewById(IdRes.tabTitleText);

        titleView.setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);

        titleView.setText(tabText);
        titleTextView.setText(tabText);

        titleView.setTypeface(AppConfig.fontSerif);
        titleTextView.setTypeface(AppConfig.fontSerif);

        addTab(tab);

        // The tab is returned after it is added, so callers can select or change it.
        return tab;
    }

}
