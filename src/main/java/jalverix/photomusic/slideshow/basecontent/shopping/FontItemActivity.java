/*
 * Lists font packs as a horizontal row of tabs, each labelled by its pack's getOnly() name from
 * fontBeans, above a vertical list of the fonts in the selected tab. Picking a tab rebuilds the
 * list with loadFontBeans, which also sets currentBean for the sample-page button. Picking a font
 * either posts a "skip2outfont" map event and closes, or starts downloadFont. A download goes
 * through FileDownloader, or, for a font already matched in OutfontBeans, posts "outFontDown" and
 * shows a loading dialog until a "refreshFontActivityAdapter" event arrives. EventBus registration
 * in init is paired with the unregister in onDestroy.
 */
package jalverix.photomusic.slideshow.basecontent.shopping;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.res.LayoutIds;
import app.res2.ResourceIdsTrio;
import app.core.StringRes;
import app.res2.ViewIds;
import app.shop.banner.BannerListAdapter;
import app.shop.banner.StringTabAdapter;
import app.base.BaseActivity;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.DownloadListenerAdapter;
import app.util3.AppConfig;
import app.logging.Logger;

public class FontItemActivity extends BaseActivity {

    public Context context;
    public RecyclerView fontRecycler;
    public RecyclerView tabRecycler;
    public BannerListAdapter fontAdapter;
    public List<String> onlyNames;
    public boolean isFinish;
    /**
     * Result code sent back by finishWithResult; ShopActivity checks for the same 1005 together
     * with its request code 1003.
     */
    public static int resultCode = 1005;
    public RecyclerView mainRecycler;
    public int position;
    public boolean refresh;
    public NewBannerBean currentBean;
    /**
     * Position and bean of the last download request, kept so a RESULT_OK reply for request 1011
     * can retry that download.
     */
    public int clickedPosition;
    public NewBannerBean clickedBean;


    @Override
    public int getRootView() {
        return ViewIds.fontItemRootId;
    }

    @Override
    public int getStatusBarColor() {
        return ResourceIdsTrio.idThird;
    }


    @Override
    public int getview() {
        return LayoutIds.activityFontItem;

    }

    @Override
    public void dodestory() {

    }

    @Override
    public String getname() {
        return "FontItemActivity";
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public void init() {
        // Registering here, before any download can start, lets onEventMainThread receive the
        // "refreshFontActivityAdapter" event that closes the loading dialog.
        EventBus.getDefault().register(this);
        context = FontItemActivity.this;
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        isFinish = intent.getBooleanExtra("isFinish", false);
        boolean isDetails = intent.getBooleanExtra("isDetails", false);
        fontRecycler = findViewById(ViewIds.fontListId);
        TextView title = findViewById(ViewIds.titleId);
        title.setTypeface(AppConfig.fontSerif);
        // The tab labels must be filled before initTabRecycler, because the tab adapter is built
        // from this list.
        onlyNames = new ArrayList<>();
        for (int i = 0; i < fontBeans.size(); i++) {
            onlyNames.add(fontBeans.get(i).getOnly());
        }
        initTabRecycler();
        // The list first shows pack 0, the first tab; "true && isFinish" is just isFinish.
        fontAdapter = new BannerListAdapter(this, loadFontBeans(0), true && isFinish);
        fontAdapter.setListener(new BannerListAdapter.BannerItemActionListener() {
            @Override
            public void onItemSelect(int pos, NewBannerBean bean) {
                // Selecting a downloaded font passes its file's name to the "skip2outfont"
                // listener and closes this screen.
                Map map = new HashMap<>();
                map.put("type", "skip2outfont");
                map.put("fontName", bean.getOnly());
                EventBus.getDefault().post(map);
                FontItemActivity.this.finish();
            }

            @Override
            public void onItemDownload(int pos, NewBannerBean bean) {
                // Recorded before downloading so onActivityResult can repeat the request with
                // clickedBean.
                clickedPosition = pos;
                clickedBean = bean;
                downloadFont(pos, bean);
            }
        });
        // The sample page is taken from currentBean, which is the pack most recently loaded by
        // loadFontBeans.
        findViewById(ViewIds.sampleButtonId).setOnClickListener(view -> openWebView(view));
        findViewById(ViewIds.fontItemBackId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontItemActivity.this.finish();
            }
        });

        fontRecycler.setHasFixedSize(true);
        fontRecycler.setLayoutManager(new LinearLayoutManager(context));
        fontRecycler.setAdapter(fontAdapter);

    }

    public final void initTabRecycler() {
        tabRecycler = findViewById(ViewIds.fontTabsId);
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The tab listener reads fontAdapter when it fires; fontAdapter is assigned in init right
        // after this method returns.
        StringTabAdapter tabAdapter = new StringTabAdapter(onlyNames, 0, new StringTabAdapter.TabSelectListener() {
            @Override
            public void onTabSelected(int pos, String title) {
                fontAdapter.setBanners(loadFontBeans(pos));
            }
        });
        tabRecycler.setAdapter(tabAdapter);
    }

    /**
     * Returns the same child bean objects of pack pos, each prepared with languageMaps, its group
     * banner and layout banner, in a new list. Any exception, such as pos out of range or a pack
     * with null children, is printed, and null is returned straight to the adapter.
     */
    public final List<NewBannerBean> loadFontBeans(int pos) {
        try {
            // A side effect: openWebView later reads this pack's sample.
            currentBean = fontBeans.get(pos);
            ArrayList<NewBannerBean> newBannerBeans = new ArrayList<>();
            for (NewBannerBean bean : currentBean.getBeans()) {
                bean.initLanguage(languageMaps);
                bean.initBanner(bean.getGroup());
                bean.initLayoutBanner();
                newBannerBeans.add(bean);
            }
            return newBannerBeans;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }

    }

    /**
     * The "position" and "refresh" extras go back to the launching screen with result code 1005,
     * and the screen closes with a fade.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refresh);
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A child screen's reply: when it reports a refresh, position -1 redraws the whole list,
        // and any other value redraws just that row.
        if (requestCode == (1003) && resultCode == (1005)) {
            boolean isRefresh = intent.getBooleanExtra("refresh", false);
            int postion = intent.getIntExtra("position", -1);
            if (isRefresh && fontAdapter != null) {
                Logger.log("pos:" + postion);
                if (postion == -1) {
                    fontAdapter.notifyDataSetChanged();
                } else {
                    fontAdapter.notifyItemChanged(postion);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == (1011)) {
            if (clickedBean != null) {
                downloadFont(position, clickedBean);
            }
        }
    }

    /**
     * The web screen class is looked up by name through reflection, picked by
     * AppConfig.isSliderBranding. Failures such as a missing class or a null currentBean are only
     * printed.
     */
    private void openWebView(View view) {
        try {
            Class<?> clazz;
            if (AppConfig.isSliderBranding) {
                clazz = Class.forName("photoslideshow.videomaker.slideshow.fotoslider.activity.WebViewActivity");
            } else {
                clazz = Class.forName("videoeditor.videomaker.slideshow.fotoplay.activity.WebViewActivity");
            }
            Intent intent = new Intent(this, clazz);
            intent.putExtra("web_url", currentBean.getSample());
            intent.putExtra("title_name", "");
            startActivityForResult(intent, AppConfig.activityRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In builds without slider branding, a font whose banner equals the banner of any child in
     * OutfontBeans is not downloaded again. For example, if fileBean's banner matches the second
     * child of the first pack, isDownload becomes false.
     */
    public final void downloadFont(final int postion, final NewBannerBean fileBean) {
        boolean isDownload = true;
        if (!AppConfig.isSliderBranding) {
            if (OutfontBeans != null) {
                for (NewBannerBean infontBean : OutfontBeans) {
                    if (infontBean.getBeans() != null)
                        for (NewBannerBean subfontBean : infontBean.getBeans()) {
                            if (subfontBean.getBanner().equals(fileBean.getBanner())) {
                                isDownload = false;
                                // This break leaves only the inner loop, but once isDownload is
                                // false nothing sets it back.
                                break;
                            }//已经手动下载的，不用下载了
                        }
                }
            }
        }

        if (isDownload) {
            // With cloud downloads disabled, the user only sees the failure toast.
            if (FileDownloader.cloudEnabled) {
                FileDownloader fileDownloader = FileDownloader.create(context);
                fileDownloader.setDownloadListener(new DownloadListenerAdapter() {
                    @Override
                    public void onDownloaded(DownBean downBean) {
                        // Other listeners get the downloaded font's icon name, and this list is
                        // then redrawn so the row shows its new state.
                        Map map = new HashMap<>();
                        map.put("type", "RefreshFont");
                        map.put("fontName", downBean.getIcon());
                        EventBus.getDefault().post(map);
                        getFontAdapter(FontItemActivity.this).notifyDataSetChanged();
                    }

                    @Override
                    public void onDownloadError() {
                        Toast.makeText(AppConfig.appContext, StringRes.downloadFailed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadExist() {
                        Logger.log("点击了关闭");
                        // When the downloader reports that the file already exists, this screen
                        // closes.
                        finish();
                    }
                });
                fileDownloader.downloadFont(fileBean, context, false);
            } else {
                Toast.makeText(AppConfig.appContext, StringRes.downloadFailed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The font is already among OutfontBeans, so the request goes out as an event, and the
            // loading dialog stays up until onEventMainThread dismisses it.
            Map map = new HashMap<>();
            map.put("type", "outFontDown");
            map.put("fontName", fileBean.getBanner());
            EventBus.getDefault().post(map);
            showLoadDialog(getString(StringRes.loadingText));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainRecycler != null) {
            mainRecycler.setAdapter(null);
        }
        mainRecycler = null;
        // The guard avoids unregistering an instance that EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> event) {
        String type = (String) event.get("type");
        if ("refreshFontActivityAdapter".equals(type)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getFontAdapter(FontItemActivity.this).notifyDataSetChanged();
                    dismissLoadDialog();
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key returns a result through finishWithResult, while the back view's
            // listener only calls finish().
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static accessors for callers outside this class; each just forwards to the instance member.
     */
    public static void startDownload(FontItemActivity activity, int pos, NewBannerBean bean) {
        activity.downloadFont(pos, bean);
    }

    public static BannerListAdapter getFontAdapter(FontItemActivity activity) {
        return activity.fontAdapter;
    }

    public static List getBeanList(FontItemActivity activity, int pos) {
        return activity.loadFontBeans(pos);
    }

}
