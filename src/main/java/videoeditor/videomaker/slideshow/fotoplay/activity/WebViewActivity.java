package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.logging.Logger;

import app.base.BaseActivity;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys read by this activity.
     */
    public static String WEB_URL = "web_url";
    public static String TITLE_NAME = "title_name";
    public static String IS_DARK = "isDark";
    public String web_url;
    public boolean isDark;
    private ImageView web_close;
    private TextView web_title;
    private WebView webview;

    private void initView() {
        web_close = findViewById(R.id.web_close);
        webview = findViewById(R.id.webview);
        //支持javascript
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every navigation is loaded in this same WebView. Returning true marks the URL as handled
        // here.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有跳转的链接都在此方法中回调
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(web_url);
        Logger.log("weburl  " + web_url);
        web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.log("WebView progress " + newProgress);
            }
        });
        // isDark is set only inside isDark(). When it is false, the root gets a black background.
        if (!isDark) {
            findViewById(R.id.web_root_view).setBackgroundResource(R.color.black);
        }
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        web_url = intent.getStringExtra(WEB_URL);
        initView();
    }

    @Override
    public boolean isDark() {
        isDark = getIntent().getBooleanExtra(IS_DARK, false);
        return isDark;
    }

    @Override
    public int getRootView() {
        return R.id.web_root_view;
    }

    @Override
    public int getview() {
        return R.layout.activity_webview;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release the WebView after the base class has finished its own teardown.
        webview.destroy();
    }

    @Override
    public void dodestory() {

    }

    @Override
    public String getname() {
        return "WebViewActivity";
    }

}
