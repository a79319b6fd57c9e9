/*
 * Shows the settings screen as a vertical list of SettingItem rows and sends each tap to a
 * language picker, a store page, feedback, purchase restore, a tutorial, web pages, a share sheet
 * or a hidden developer toggle. initrec builds the rows with initData, attaches a SettingsAdapter
 * and installs one listener whose switch tests the numbers given as each SettingItem's first
 * argument. onResume retitles the save-path row and refreshes the adapter, so it relies on the
 * list and adapter created during init. Any result from a started activity restarts this one with
 * its own intent.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base.BaseActivity;
import app.billing.BillingListener;
import app.billing.BillingManager;
import app.billing2.SubscriptionStore;
import app.log.CrashLogger;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.AppPackages;
import app.util3.SortPrefs;
import app.util3.TouchEffects;
import app.util3.ViewFader;
import settings.ui.SettingItem;
import settings.ui.SettingsAdapter;
import settings.ui.TitleBarView;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class SetingActivity extends BaseActivity {

    public Handler handler = new Handler();

    public String tounsubscribe = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en";
    /**
     * jounBeta is opened with ACTION_VIEW by case 3, while privacy and license are shown through
     * startWebview by cases 7 and 8.
     */
    public String jounBeta = "https://play.google.com/store/apps/details?id=videoeditor.videomaker.slideshow.fotoplay";
    public String privacy = "https://videoapp.example/privacypolicy.html";
    public String license = "https://videoapp.example/font_license.html";

    /**
     * Plain text sent by the share cases 11 and 13.
     */
    private String shareText = "I found a really great video maker with music. It's FotoPlay. I've been using it to make happy videos with family and friends. Download FotoPlay on Google Play:\nhttps://play.google.com/store/apps/details?id=videoeditor.videomaker.slideshow.fotoplay";

    /**
     * Epoch milliseconds of the previous version tap, and the length of the current run of quick
     * taps; since time starts at 0, the first tap always starts a new run.
     */
    public Long time = 0L;
    public int count = 1;

    /**
     * A tap within 1000 ms of the previous one extends the run, otherwise the run restarts at 1.
     * Taps at 0, 400, 800, 1200 and 1600 ms reach 5. Then, only if the language key is "zh", the
     * stored Developers flag is flipped, the device vibrates, the count resets and the adapter
     * redraws. With any other language the count keeps rising and nothing toggles.
     */
    private void exitAfterMany(){

        long now = new Date().getTime();
        if(now - time < 1000){
            count = count + 1;
        }else{
            count = 1;
        }
        time = now;
        if(count >= 5){
            if("zh".equals(AppConfig.fontLanguageKey)){
                count=1;
                AppConfig.vibrate(1000);
                //开发模式
                boolean developers = AppConfig.settingsStore.getBoolean("Developers",false);
                developers = !developers;
                AppConfig.settingsStore.putBoolean("Developers",developers);
                adapter.notifyDataSetChanged();
            }
        }
    }
    public RecyclerView myrec;
    public SettingsAdapter adapter;
    private List<SettingItem> list;
    public String directory;

    @Override
    public int getview() {
        return R.layout.activity_seting;
    }

    @Override
    public void init() {

        // Logs the page visit, wires the back button, binds the header views and applies the title
        // typeface, then builds the list last.
        AnalyticsLogger.logEvent("SettingPage",true);

        findViewById(R.id.setting_back).setOnClickListener(this::onBackClick);

        title_setting = findViewById(R.id.title_setting);
        backiv = findViewById(R.id.backiv);

        title_setting.setTypeface(AppConfig.fontJapanese);

        rootview = findViewById(R.id.rootview);

        initrec();
    }

    /**
     * Goes through finish(), so the overridden slide-down exit animation still runs; the
     * base-class flag useanimfinish is cleared first.
     */
    private void dofinish(){
        CrashLogger.writeLog("setting-close");
        useanimfinish = false;
        finish();
    }

    private void onBackClick(View view) {
        dofinish();
    }

    private void initrec() {
        myrec = findViewById(R.id.myrec);
        myrec.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager manager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        myrec.setLayoutManager(manager);

        // Save folder read from the "save" preferences under "savepath", defaulting to the SD-card
        // path plus /FotoPlay.
        directory = (String) SortPrefs.getPref(this, "save", "savepath", AppConfig.sdCardPath+"/FotoPlay");

        list = initData();
        adapter = new SettingsAdapter(list,this);

        // One listener serves the four social buttons and the list rows. Each social handler opens
        // a profile link through AppConfig with that app's package, or a page id for the page
        // handler, and logs the tap.
        adapter.setListener(new SettingsAdapter.SettingsListener() {
            @Override
            public void onInsClick() {
                AppConfig.openUrlInApp(SetingActivity.this,"https://www.instagram.com/sample.app/", AppPackages.instagramPackage);
                CrashLogger.writeLog("setting-INSTGRAM");
            }

            @Override
            public void onFacebookClick() {
                AppConfig.openFacebookPage(SetingActivity.this,AppPackages.facebookAppId);
                CrashLogger.writeLog("setting-Facebook");
            }

            @Override
            public void onYoutubeClick() {
                AppConfig.openUrlInApp(SetingActivity.this,"https://www.youtube.com/c/SampleVideoMaker", AppPackages.youtubePackage);
                CrashLogger.writeLog("setting-youtube");
            }

            @Override
            public void onTiktokClick() {
                AppConfig.openUrlInApp(SetingActivity.this,"https://vm.tiktok.com/SAMPLE0000/", AppPackages.musicallyPackage);
                CrashLogger.writeLog("setting-Tiktok");
            }

            @Override
            public void onItemClick(int pos, Object obj) {

                // When the base-class guard iscanclick returns false, the tap is dropped before
                // any case runs.
                if(!iscanclick()) return;

                // Case values equal the first SettingItem argument used in initData (0, 3 to 9 and
                // 13).
                switch (pos){
                    case 0: {
                        Intent intent = new Intent(SetingActivity.this, LanguageActivity.class);
                        // Request code 1; whatever comes back lands in onActivityResult, which
                        // restarts this screen.
                        startActivityForResult(intent,1);
                        CrashLogger.writeLog("setting-LANGUAGE");
                        break;
                    }

                    case 2: {
                        toRate();
                        CrashLogger.writeLog("setting-toRate");
                        break;
                    }

                    case 3: {
                        Uri cnlReference = Uri.parse(jounBeta);
                        Intent cnlBetaIntent = new Intent(Intent.ACTION_VIEW, cnlReference);
                        startActivity(cnlBetaIntent);
                        CrashLogger.writeLog("setting-BETA");
                        break;
                    }
                    case 4: {
                        startActivity(new Intent(SetingActivity.this, FeedbackActivity.class));
                        CrashLogger.writeLog("setting-FEEDBACK");
                        break;
                    }

                    case 5: {
                        CrashLogger.writeLog("setting RESTORE");
                        // Asks the billing manager for existing purchases. An in-app purchase is
                        // stored with savePurchase and a subscription goes through
                        // handleSubscription. A null purchase still shows the toast, and
                        // queryPurchaseBlank shows nothing. The toasts go through runOnUiThread so
                        // they run on the UI thread whichever thread delivers the callback.
                        BillingManager.getInstance(getApplicationContext()).queryPurchases(new BillingListener() {
                            @Override
                            public void queryPurchaseBlank() {

                            }

                            @Override
                            public void purchaseInappSuccess(Purchase purchase) {
                                if (null != purchase) {
                                    SubscriptionStore.savePurchase(purchase);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SetingActivity.this, R.string.restore, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void purchaseSubSuccess(Purchase purchase) {
                                if (null != purchase) {
                                    SubscriptionStore.handleSubscription(AppConfig.appContext, purchase);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SetingActivity.this, R.string.restore, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                        break;
                    }

                    case 6: {
                        Intent intent2 = new Intent(SetingActivity.this, TutorialTabActivity.class);
                        // Passes openIndex 2 to the tutorial screen and replaces the opening
                        // transition with the bottom-to-top animation.
                        intent2.putExtra("openIndex", 2);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.activity_exit_bottom2top, 0);
                        break;
                    }


                    case 7: {
                        // Both web entries open WebViewActivity in dark mode, with their title
                        // string resolved by startWebview.
                        startWebview(privacy,R.string.Privacy,true);
                        break;
                    }
                    case 8: {
                        startWebview(license,R.string.license,true);
                        CrashLogger.writeLog("setting-license");
                        break;
                    }

                    case 9:{
                        // Repeated quick taps on the version row drive the developer toggle in
                        // exitAfterMany.
                        exitAfterMany();
                        break;
                    }

                    case 11:
                    case 13: {
                        // Sends the fixed share text as plain text through a system chooser that
                        // has no title.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        intent.setType("text/plain");
                        Intent shareIntent = Intent.createChooser(intent, null);
                        startActivity(shareIntent);
                        break;
                    }
                    default: break;
                }
            }

        });

        myrec.setAdapter(adapter);
    }

    /**
     * Builds the rows in display order: feedback (4) comes before beta (3), and share (13) before
     * version (9). Only the save-path and version rows pass true as the last argument. A row with
     * -1 for every value ends the list. Without any purchase, a null is inserted at index 0 and
     * every row moves down by one.
     */
    private List<SettingItem> initData() {
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(0, R.string.settinglanguage, R.drawable.set_language, false));

        list.add(new SettingItem(1, R.string.settingsavepath, R.drawable.img_setting_savapath, true));

        list.add(new SettingItem(4, R.string.settingfeebback, R.drawable.img_setting_feedback, false));

        list.add(new SettingItem(3, R.string.beta, R.drawable.seting_beta, false));

        list.add(new SettingItem(5, R.string.restore, R.drawable.restore_purchase, false));

        list.add(new SettingItem(6, R.string.q_a, R.drawable.set_unsubscribe, false));

        list.add(new SettingItem(7, R.string.Privacy, R.drawable.privacy_policy, false));

        list.add(new SettingItem(8, R.string.license, R.drawable.setting_author, false));

        list.add(new SettingItem(13, R.string.rate_share_right, R.drawable.icon_setting_share, false));

        list.add(new SettingItem(9, R.string.settingversion, R.drawable.img_setting_version, true));

        list.add(new SettingItem(-1, -1, -1, false));

        if(!SubscriptionStore.hasAnyPurchase(this)){
            list.add(0,null);
        }

        return list;
    }

    public TitleBarView authorView;

    /**
     * Creates the title-bar overlay and adds it to rootview only when no reference is held; later
     * calls just show it again. Its back button hides it and clears the reference, so the next
     * call builds and adds a fresh one.
     */
    private void openmusicauthor(){
        if(authorView == null){
            authorView = new TitleBarView(this);
            TouchEffects.enableClickNoop(authorView);

            authorView.getBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewFader.hideInstant(authorView);
                    authorView = null;
                }
            });

            rootview.addView(authorView);
        }

        ViewFader.showInstant(authorView);

    }

    /**
     * Packs the URL, the resolved title text and the dark flag under WebViewActivity's key
     * constants.
     */
    private void startWebview(String url,int title,boolean dark){
        Intent mIntent = new Intent(this, WebViewActivity.class);
        mIntent.putExtra(WebViewActivity.WEB_URL, url);
        mIntent.putExtra(WebViewActivity.TITLE_NAME, getResources().getString(title));
        mIntent.putExtra(WebViewActivity.IS_DARK, dark);
        startActivity(mIntent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nothing,R.anim.down_hide_anim);
    }

    public ImageView backiv;
    public TextView title_setting;

    public RelativeLayout rootview;

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public void dodestory() {

    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public int getRootView() {
        return R.id.frame_head;
    }

    private void toRate() {
    }

    @Override
    public String getname() {
        return "SetingActivity";
    }

    /**
     * Whatever the request code or result code, this activity finishes and starts again with the
     * same intent, so every view and the list are rebuilt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        finish();
        startActivity(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay exists, back hides it, removes it from rootview and clears the
        // reference, then returns false without passing the key to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (authorView != null) {
                ViewFader.hideInstant(authorView);
                rootview.removeView(authorView);
                authorView = null;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the language key that exitAfterMany checks before it can toggle.
        AppConfig.fontLanguageKey = Locale.getDefault().getLanguage();
        // The adapter exists only after init has run initrec. The save-path title becomes the
        // movies output path on Android 10 and later; otherwise it becomes external storage plus
        // /FotoPlay.
        if(adapter != null){
            String dir = "";
            if(AppConfig.isAndroid10OrAbove()) {
                dir = AppConfig.moviesOutputPath;
            }else{
                dir = AppConfig.externalStoragePath + "/FotoPlay";
            }

            // without a purchase a null header sits at index 0, shifting the save path item
            if(SubscriptionStore.hasAnyPurchase(this)){
                list.get(1).setTitle(dir);
            }else{
                list.get(2).setTitle(dir);
            }
            adapter.notifyDataSetChanged();
        }
        // The title is reset on every resume, so it picks up a language change.
        title_setting.setText(R.string.settingtext);
    }
}
