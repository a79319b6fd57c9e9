package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.util3.AppConfig;
import app.core.IdRes;
import app.core.LayoutRes;

/**
 * TabLayout whose tabs use a custom view with two title TextViews, only one of them shown.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows tabTitle and hides tabTitleText. Both get the text and font so either can be made
     * visible later. The tab is appended to the end.
     */
    public TabLayout.Tab createTabFromRes(int stringResId) {
        TabLayout.Tab tab = newTab();
        // The custom view has to be set before its children can be looked up.
        tab.setCustomView(LayoutRes.tabItem);

        TextView cn = (TextView) tab.getCustomView().findViewById(IdRes.tabTitle);
        TextView ja = (TextView) tab.getCustomView().findViewById(IdRes.tabTitleText);

        cn.setVisibility(View.VISIBLE);
        ja.setVisibility(View.GONE);

        cn.setText(stringResId);
        ja.setText(stringResId);

        cn.setTypeface(AppConfig.fontJapanese);
        ja.setTypeface(AppConfig.fontJapanese);

        addTab(tab);
        return tab;
    }

    /**
     * Shows tabTitleText with fontSerif and hides tabTitle; the tab is appended to the end.
     */
    public TabLayout.Tab createTabFromText(String tabText, int tabPosition) {
        TabLayout.Tab tab = newTab();
        tab.setCustomView(LayoutRes.tabItem);

        TextView cn = (TextView) tab.getCustomView().findViewById(IdRes.tabTitle);
        TextView ja = (TextView) tab.getCustomView().findViewById(IdRes.tabTitleText);

        cn.setVisibility(View.GONE);
        ja.setVisibility(View.VISIBLE);

        cn.setText(tabText);
        ja.setText(tabText);

        cn.setTypeface(AppConfig.fontSerif);
        ja.setTypeface(AppConfig.fontSerif);

        addTab(tab);

        return tab;
    }

}
