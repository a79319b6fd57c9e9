/*
 * A layout that loads one native ad and shows it inside a placeholder frame. The constructor
 * inflates the container, reports the request to the listener and starts an AdLoader. When the ad
 * arrives, a layout chosen by placement is inflated, filled by populateAdView and swapped into the
 * frame, and the listener receives onAdLoaded; a load error goes to onAdFailed with the SDK code.
 * The Share layout also runs a repeating animation that moves a shine across the ad. destroyAd
 * releases the last loaded ad.
 */
package ads.nativead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.elnoria.library.MyView.MyView;

import app.ads.AdConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;
import ads.callback.AdEventListener;
import app.ads.prefs.AppConfig;
import app.logging.Logger;

public class NativeAdBanner extends RelativeLayout {

    public Context context;
    /**
     * Holds the last loaded ad so destroyAd can release it.
     */
    public NativeAd nativeAd;
    public NativeAdView adView;
    public FrameLayout container;

    public AdPlacement placement;
    public AdEventListener mAdListener;
    public AdLoader adLoader;
    public ValueAnimator animator;

    public void setmAdListener(AdEventListener mAdListener) {
    }

    /**
     * Loading starts inside the constructor, so mAdListener must be non-null here: loadAd calls
     * onAdRequested on it without a check, unlike the later callbacks.
     */
    public NativeAdBanner(Context context, final String nativeAdID, AdPlacement placement, AdEventListener mAdListener) {
        super(context);
        this.context = context;
        this.placement = placement;
        this.mAdListener = mAdListener;
        loadAd(nativeAdID);
    }

    public final void loadAd(String nativeAdID) {
        // Inflates view_ad_container into this layout; fl_adplaceholder becomes the frame whose
        // content each loaded ad view replaces.
        LayoutInflater.from(context).inflate(R.layout.view_ad_container, this, true);
        container = findViewById(R.id.fl_adplaceholder);
        // Swap in the test ad unit when the flag is set
        if (AdConfig.initialized) {
            nativeAdID = AdConfig.testNativeId;
        }
        // Receives the unit that is actually requested, whether the test unit or the one passed
        // in.
        mAdListener.onAdRequested(nativeAdID);
        NativeAdOptions nativeAdOptions;
        // Banner puts the AdChoices icon top-left; Home and Share put it top-right.
        if (placement == AdPlacement.Banner) {
            nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build();
        } else
            nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
        adLoader = new AdLoader.Builder(context, nativeAdID).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // Home uses ad_unified, Share uses view_ad_shiny with an animation, and Banner
                // falls through to view_ad_banner.
                if (placement == AdPlacement.Home)
                    adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                else if (placement == AdPlacement.Share) {
                    adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.view_ad_shiny, null);

                    MyView myView = adView.findViewById(R.id.myview);


                    // Animates from minus half of AppConfig.sessionCount up to sessionCount over
                    // 1600 ms; with 10 repeats it plays 11 times, about 17.6 seconds in all.
                    animator = ValueAnimator.ofFloat(-(AppConfig.sessionCount / 2), AppConfig.sessionCount).setDuration(1600);
                    animator.setRepeatCount(10);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // Move the shine start position with the animated value
                            float value = (Float) animation.getAnimatedValue();
                            // invalidate here belongs to the enclosing NativeAdBanner, not to
                            // myView.
                            myView.setStartX(value);
                            invalidate();
                        }
                    });
                    animator.start();
                } else
                    adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.view_ad_banner, null);
                nativeAd = ad;
                populateAdView(ad, adView);

                // Clearing first leaves only the newest ad view in the frame.
                container.removeAllViews();
                container.addView(adView);
                if (mAdListener != null)
                    mAdListener.onAdLoaded();
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Failures are logged and reported only when a listener is set; the SDK error code
                // is passed on unchanged.
                if (mAdListener != null) {
                    Logger.debug("广告", "加载 Error " + loadAdError.toString());
                    mAdListener.onAdFailed(loadAdError.getCode());
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

        }).withNativeAdOptions(nativeAdOptions).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Releases only the held ad; the views and any Share animation are left as they are.
     */
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Binds the asset views to adView, fills the text and icon, and then registers the ad with
     * setNativeAd; it always returns true.
     */
    public final boolean populateAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.bt_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // The icon layout is hidden when the icon has no drawable, or when reading it throws, for
        // example because getIcon returned null; a missing ad_app_icon_layout view is caught as
        // well.
        try {
            if (nativeAd.getIcon().getDrawable() == null) {
                adView.findViewById(R.id.ad_app_icon_layout).setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                adView.findViewById(R.id.ad_app_icon_layout).setVisibility(GONE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getHeadlineView()).setMarqueeRepeatLimit(-1);

        // A missing body or call to action uses INVISIBLE and keeps its space, while a missing
        // icon below uses GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }


        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        return true;
    }

    /**
     * Chooses the layout and the AdChoices corner for the loaded ad.
     */
    public enum AdPlacement {
        Home,
        Share,
        Banner,
    }
}
