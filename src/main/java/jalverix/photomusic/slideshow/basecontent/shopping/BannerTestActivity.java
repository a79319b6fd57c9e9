/*
 * Shows one sticker banner passed in the "list" extra. It tints and fills the header from the
 * banner's colours and image, and drives one action button through a watch-ad, add or use state.
 * init reads the extras, builds the views and wires the clicks, then handleBannerGroup either
 * downloads the pack or calls refreshAll, which sets the button state through updateProState and
 * builds the grid once. The showingAd, showingAdd and showingUse flags set by updateProState are
 * the state the click handler reads to choose what a tap does. The caller gets a result through
 * returnResult (code 1005 with position and refresh) or finishWithProResult (code 1006), and
 * material changes go out as an EventBus map.
 */
package jalverix.photomusic.slideshow.basecontent.shopping;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elnoria.library.activity.RewardedActivity;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import app.ads.AdConfig.AdSlot;
import app.logging.Logger;

import app.core.AnimIds;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.shop.banner.StickerAdapter;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.download.DownBean;
import app.download.FileDownloader;
import app.sticker.StickerManager;
import app.log.DownloadListenerAdapter;
import app.log.MemoryStore;
import app.log.StringCallback;
import app.util3.AppConfig;
import app.util3.TouchEffects;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

public class BannerTestActivity extends BaseActivity {

    private Context context;
    private NewBannerBean banner;
    private View rootView, loadingView, backButton, proButton, actionButton, progressView, topView, proBanner;
    private RelativeLayout actionContainer, listContainer;
    private LottieAnimationView proAnimation;
    private TextView actionText, nameText, subtitleText;
    private ImageView actionIcon, bannerImage;
    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    /**
     * Each updateProState call clears all three flags and then sets at most one of them; in the
     * pro-locked state none is set, so tapping the action button does nothing.
     */
    private boolean showingAd, showingAdd, showingUse;
    /**
     * returnResult sends this code for back or close, while finishWithProResult sends
     * resultCodeUpdate (1006), so the caller can tell a plain exit from the "use" action.
     */
    private static int resultCode = 1005;
    private int resultCodeUpdate = 1006;
    /**
     * Set to true only in onActivityResult after a rewarded ad, and sent back in the "refresh"
     * extra.
     */
    private boolean refresh;
    /**
     * Holds the downloader made by the latest downloadSticker call; initView uses its own local
     * downloader of the same name for the banner image.
     */
    private FileDownloader loader;
    /**
     * Taken from the "position" extra, with -1 when absent, and echoed back unchanged by
     * returnResult.
     */
    private int position;
    /**
     * Overrides of BaseActivity that supply the root view id, a name string and the content
     * layout.
     */
    @Override
    public int getRootView() {
        return ViewIds.root_layout;
    }

    @Override
    public String getname() {
        return "BannerTestActivity";
    }

    @Override
    public int getview() {
        return LayoutIds.activity_banner_test;
    }

    @Override
    public void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent intent = getIntent();
        banner = (NewBannerBean) intent.getSerializableExtra("list");
        context = this;
        position = intent.getIntExtra("position", -1);
        String typeEnum = intent.getStringExtra("typeEnum");
        boolean isFinish = intent.getBooleanExtra("isFinish", false);
         // Every later step dereferences banner, so a missing extra finishes the screen before any
         // view is touched.
         if (banner == null) {
            finish();
            return;
        }
        initView();
        bindClickListeners();
        // Recolours the "back" and "round" Lottie layers with the banner's backColor and color on
        // every frame. Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse, so both fields must hold valid colour strings.
        LottieAnimationView lottieAnimationView = findViewById(ViewIds.color_animation);
        lottieAnimationView.addValueCallback(new KeyPath("back", "**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                return new PorterDuffColorFilter(Color.parseColor(banner.getBackColor()), PorterDuff.Mode.SRC_ATOP);
            }
        });
        lottieAnimationView.addValueCallback(new KeyPath("round", "**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                return new PorterDuffColorFilter(Color.parseColor(banner.getColor()), PorterDuff.Mode.SRC_ATOP);
            }
        });
        // Runs last because the download and grid paths it starts write to the views that initView
        // has just bound.
        handleBannerGroup(banner);
    }

    /**
     * Binds the views, applies the banner's colours and text, and loads the header image, reusing
     * a cached resolved URL when one exists.
     */
    private void initView() {
        rootView = findViewById(ViewIds.root_layout);
        // The root background is changed only when color is non-empty; otherwise the layout's own
        // background stays.
        if (!TextUtils.isEmpty(banner.getColor())) {
            rootView.setBackgroundColor(Color.parseColor(banner.getColor()));
        }
        loadingView = findViewById(ViewIds.loading_view);
        backButton = findViewById(ViewIds.back_button);
        LottieAnimationView staticView = findViewById(ViewIds.static_animation);
        ImageView solidView = findViewById(ViewIds.solid_image);
        topView = findViewById(ViewIds.top_view);
        actionContainer = findViewById(ViewIds.action_container);
        actionText = findViewById(ViewIds.action_text);
        actionText.setTypeface(AppConfig.fontSerif);
        actionIcon = findViewById(ViewIds.action_icon);
        progressView = findViewById(ViewIds.progress_view);
        proAnimation = findViewById(ViewIds.pro_animation);
        proButton = findViewById(ViewIds.pro_button);
        actionButton = findViewById(ViewIds.action_button);
        listContainer = findViewById(ViewIds.list_container);
        proBanner = findViewById(ViewIds.pro_banner);
        final TextView backgroundIndicator = findViewById(ViewIds.background_indicator);
        // backColor is parsed here without an emptiness check, unlike color above.
        backgroundIndicator.setTextColor(Color.parseColor(banner.getBackColor()));
        backgroundIndicator.setTypeface(AppConfig.fontSerif);
        nameText = findViewById(ViewIds.name_text);
        subtitleText = findViewById(ViewIds.subtitle_text);

        nameText.setText(banner.getItemName2());
        Logger.log("返回颜色 " + banner.getBackColor());
        // The name and subtitle take backColor, but only when color is non-empty; the subtitle is
        // also dimmed to 60% opacity.
        if (!TextUtils.isEmpty(banner.getColor())) {
            nameText.setTextColor(Color.parseColor(banner.getBackColor()));
            subtitleText.setTextColor(Color.parseColor(banner.getBackColor()));
            subtitleText.setAlpha(0.6f);
        }

        // Only gif banners show the subtitle, in the serif font; every other banner hides it
        // entirely.
        if (banner.isGif()) {
            subtitleText.setTypeface(AppConfig.fontSerif);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
        TouchEffects.setAlphaPressTarget(backButton, backButton);
        TouchEffects. setPressAnimation(actionContainer, this);
        TouchEffects.setPressAnimationAlt(proButton, this);
        bannerImage = findViewById(ViewIds.banner_image);
        // MemoryStore maps the banner's online layout key to a URL resolved earlier. A hit loads
        // straight from that URL; a miss resolves the URL first.
        String layoutCache = MemoryStore.getInstance().queryValue(banner.getLayoutBannerOnline());
        if (!TextUtils.isEmpty(layoutCache)) {
            // Both callbacks return false, so Glide still handles the result itself, placing the
            // drawable or showing its error state.
            Glide.with(AppConfig.appContext).load(layoutCache).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                    return false;
                }
            }).into(bannerImage);
        } else {
            // A new local downloader, separate from the field, used only to resolve the image URL.
            FileDownloader loader = FileDownloader.create(AppConfig.appContext);
            loader.setUrlListener(new StringCallback() {
                @Override
                public void onResult(String url) {
                    Logger.log("缓存uri " + url);
                    Glide.with(BannerTestActivity.this).load(url).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load drops the cached mapping, so the next open resolves
                            // the URL again instead of reusing a bad one.
                            MemoryStore.getInstance().deleteByPath(banner.getLayoutBannerOnline());

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The mapping is stored only after the image loads, so later opens
                            // take the cached branch above.
                            MemoryStore.getInstance().insertValue(banner.getLayoutBannerOnline(), url);
                            return false;
                        }
                    }).into(bannerImage);
                }
            });
            // Starts resolution; the StringCallback set above receives the URL and loads it into
            // bannerImage.
            loader.resolveUrl(banner.getLayoutBannerOnline());

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && requestCode == 1004) {
            boolean oldValue = StickerManager.clearFirstRun(banner.getOnly().toUpperCase());
            StickerManager.saveHidden(banner);
            if (!oldValue) {
                refresh = true;
                updateProState();
                postUpdateEvent();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProState();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!FileDownloader.cloudEnabled) {
            proBanner.setVisibility(View.VISIBLE);
        } else {
            proBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on tapping "add". A gif banner only shows the progress view and starts a user download,
     * and the download listener does the saving. Any other banner is saved and announced at once,
     * and the button is re-evaluated one second later on the thread that handled the tap.
     */
    private void showStickerActionState() {
        if (banner.isGif()) {
            actionIcon.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            downloadSticker(true);
        } else {
            StickerManager.saveHidden(banner);
            postUpdateEvent();
            actionIcon.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProState();
                }
            }, 1000L);
        }
    }

    /**
     * isPretty is true for user actions (add, watch ad) and false for the first fetch from
     * handleBannerGroup. Only the playSticker, sticker and brush_sticker groups start a download;
     * for any other group the listener is attached but nothing runs. A gif with isPretty false
     * calls downloadBanner with true; every other case passes false.
     */
    private void downloadSticker(final boolean isPretty) {
        if (FileDownloader.cloudEnabled) {
            loader = FileDownloader.create(this);
            loader.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloadError() {
                    // Shows proBanner, hides the progress view and resets the button. It also
                    // clears any cached entry for resPath, so a retry does not reuse it, and then
                    // shows the network error toast.
                    Logger.log("加载失败回调");
                    proBanner.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    updateProState();
                    if (!TextUtils.isEmpty(banner.getResPath())) {
                        MemoryStore.getInstance().deleteByPath(banner.getResPath());
                    }
                    Toast.makeText(BannerTestActivity.this, StringRes.network_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloaded(DownBean downBean) {
                    // Locked only for a first-run ad item without a valid subscription
                    boolean canOperate = !SubscriptionStore.hasValidEntitlement(AppConfig.appContext)
                            && StickerManager.isFirstRun(banner.getOnly().toUpperCase()) && banner.isAd() ? false : true;
                    // The ternary parses as (a && b && c) ? false : true. With no valid
                    // entitlement, a first-run key and an ad banner it yields false; if any one of
                    // the three is false it yields true.
                    Logger.log("getlock " + canOperate);
                    // The single & still gives the plain AND of two booleans here. Only a gif
                    // download started by the user while canOperate is true saves and announces
                    // the item.
                    if (banner.isGif() && canOperate & isPretty) {
                        StickerManager.saveHidden(banner);
                        postUpdateEvent();
                        updateProState();
                    }

                    // Runs after every successful download. The grid is built only on the first
                    // call, because setupGrid checks for an existing adapter.
                    refreshAll();
                }

                @Override
                public void onDownloadProgress(int downloaded, int max) {
                    // The first progress callback reveals the list container, which setupGrid
                    // leaves invisible.
                    if (listContainer != null) {
                        listContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (banner.getGroup().equals("playSticker")
                    || banner.getGroup().equals("sticker")
                    || banner.getGroup().equals("brush_sticker")) {
                if (banner.isGif()) {
                    if (isPretty) {
                        loader.downloadBanner(banner, false);
                    } else {
                        loader.downloadBanner(banner, true);
                    }
                } else {
                    loader.downloadBanner(banner, false);
                }
            }
        } else {
            Toast.makeText(this, StringRes.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the rewarded-ad screen with request code 1004 and starts the user download at the same
     * time, without waiting for the ad. The ad result is handled in onActivityResult, and an
     * exception from either step is only printed.
     */
    private void openRewardedActivity() {
        if (FileDownloader.cloudEnabled) {
            try {
                Intent intent = new Intent(this, RewardedActivity.class);
                intent.putExtra("unit", AdSlot.Sticker);
                intent.putExtra("LoadText", getString(StringRes.loading_text));
                startActivityForResult(intent, 1004);
                downloadSticker(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, StringRes.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by the "use" state. It finishes with resultCodeUpdate and an empty intent, with no
     * position or refresh extras.
     */
    private void finishWithProResult() {
        Intent intent = new Intent();
        setResult(resultCodeUpdate, intent);
        finish();
    }

    /**
     * Only the "sticker" group is handled. For any other group nothing is downloaded and the grid
     * is never built; the parameter is the same object as the field.
     */
    private void handleBannerGroup(NewBannerBean banner) {
        if (banner.getGroup().equals("sticker")) {
            if (isStickerMissing()) {
                downloadSticker(false);
            } else {
                refreshAll();
            }
        }
    }
    private void refreshAll() {
        updateProState();
        setupGrid();
    }
    /**
     * Starts by making every control visible, then takes the first matching branch, so the order
     * sets priority: pro lock, then watch ad, then add, then use. For example, a pro-locked ad
     * item shows only the pro button and sets no flag.
     */
    private void updateProState() {
        showingAd = false;
        showingAdd = false;
        showingUse = false;
        proButton.setVisibility(View.VISIBLE);
        actionContainer.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        actionIcon.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.VISIBLE);
        if (StickerManager.isProLocked(banner)) {
            proButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
        } else if (banner.isAd() && StickerManager.isFirstRun(banner.getOnly().toUpperCase()) && AppConfig.shouldShowProUpsell()) {
            actionIcon.setVisibility(View.VISIBLE);
            actionIcon.setImageResource(ResourceIdsMain.ic_ad);
            actionText.setText(getResources().getString(StringRes.watch_ad));
            showingAd = true;
        } else if (isProResourceMissing() || StickerManager.isNotDismissed(banner)) {
            proButton.setVisibility(View.GONE);
            actionIcon.setVisibility(View.VISIBLE);
            actionIcon.setImageResource(ResourceIdsMain.ic_add);
            actionText.setText(getResources().getString(StringRes.add));
            // These new params are fixed at 160×50 dp and carry no RelativeLayout rules, so rules
            // set in the XML layout are not kept.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.dpToPx(160), AppConfig.dpToPx(50));
            actionButton.setLayoutParams(params);
            proAnimation.setAnimation("animation_json/pro_add.json");
            showingAdd = true;
        } else {
            proButton.setVisibility(View.GONE);
            actionIcon.setVisibility(View.VISIBLE);
            actionIcon.setImageResource(ResourceIdsMain.ic_use);
            // The int overload of setText loads the string resource directly.
            actionText.setText(StringRes.use);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.dpToPx(160), AppConfig.dpToPx(50));
            actionButton.setLayoutParams(params);
            proAnimation.setAnimation("animation_json/pro_use.json");
            // Only the use state hides the progress view; the other branches leave it as they find
            // it.
            progressView.setVisibility(View.GONE);
            showingUse = true;
        }
    }

    /**
     * Builds the grid only while adapter is null, so later refreshAll calls just update the
     * button. The container fades from 1 to 0 while the list fades from 0 to 1 over 300 ms.
     */
    private void setupGrid() {
        if (adapter == null) {
            listContainer.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            RecyclerView stickerList = findViewById(ViewIds.sticker_list);
            // Three columns; the span lookup below lets one item fill a whole row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // The item at the banner's number spans the whole row
                @Override
                public int getSpanSize(int position) {
                    return position == banner.getNumber() ? 3 : 1;
                }
            });
            stickerList.setLayoutManager(gridLayoutManager);
            Logger.log("bean " + banner);
            // The column count given to the adapter matches the grid's three spans.
            adapter = new StickerAdapter(this, banner, 3);
            stickerList.setAdapter(adapter);

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(listContainer, "alpha", 1f, 0f);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(stickerList, "alpha", 0f, 1f);
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(fadeOut).with(fadeIn);
            animatorSet.start();
        }
    }

    /**
     * A gif checks for stickers/<only>/<only>.zip under the local root; any other banner checks
     * stickers/<only>/<number><imgType>. For example, only "abc", number 5 and imgType ".png"
     * gives stickers/abc/5.png.
     */
    private boolean isProResourceMissing() {
        if (banner.isGif()) {
            return !new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + banner.getOnly() + File.separator + banner.getOnly() + ".zip").exists();
        } else {
            return !new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + banner.getOnly() + File.separator + banner.getNumber() + banner.getImgType()).exists();
        }
    }

    /**
     * Both branches test for stickers/<icon_temp>/1.png; the gif branch also logs the zip path,
     * but that path does not affect the result.
     */
    private boolean isStickerMissing() {
        if (banner.isGif()) {
            boolean isExit = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + banner.getIcon_temp() + File.separator + "1" + ".png").exists();
            Logger.log("是否存在 " + isExit);
            Logger.log("是否存在 " + (AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + banner.getIcon_temp() + File.separator + banner.getIcon_temp() + ".zip"));
            return !isExit;
        } else {
            return !new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + banner.getIcon_temp() + File.separator + "1" + ".png").exists() ;
        }
    }
    /**
     * Sends position and the refresh flag with the static result code, then finishes; it serves
     * both the back button and the back key.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refresh);
        setResult(resultCode, intent);
        finish();
    }
    /**
     * The event is a plain Map whose "type" is "updateMaterial", so subscribers must accept a Map
     * and check that key.
     */
    private void postUpdateEvent() {
        Map<String, Object> event = new HashMap<>();
        event.put("type", "updateMaterial");
        EventBus.getDefault().post(event);
    }
    private void bindClickListeners() {
        actionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // iscanclick(1000) gates repeated taps, and a tap is ignored whenever it returns
                // false.
                if (!iscanclick(1000)) {
                    return;
                }
                if (showingAd) {
                    openRewardedActivity();
                } else if (showingAdd) {

                    showStickerActionState();
                } else if (showingUse) {
                    finishWithProResult();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the Pro screen by its class name through AppConfig, then plays the
                // pro_enter animation with no exit animation.
                AppConfig.startActivityByName(BannerTestActivity.this, "videoeditor.videomaker.slideshow.fotoplay.activity.Pro_Activity");
                overridePendingTransition(AnimIds.pro_enter, 0);
            }
        });
    }
      /**
       * Left empty; this screen releases its grid in onDestroy.
       */
      @Override
    public void dodestory() {

    }
}
