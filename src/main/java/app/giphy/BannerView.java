/*
 * Inflates a banner layout into itself on construction, keeps its container, two title texts, a
 * Lottie animation and an icon in public fields, and exposes them through getters so callers fill
 * in the content. init inflates and then calls initViews, so every field is set before the
 * constructor returns.
 */
package app.giphy;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util3.AppConfig;
import app.res.LayoutIds;
import app.res2.ViewIds;

public class BannerView extends RelativeLayout {
    public BannerView(Context context) {
        super(context);
        init();
    }

    public FrameLayout flContainer;
    public TextView titleName2;
    public LottieAnimationView stickAnimation;
    public TextView titleName3;
    public ImageView bannerIcon;
    public final void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (third argument true) makes the inflated children descendants of
        // it, which the findViewById calls in initViews rely on.
        inflater.inflate(LayoutIds.view_banner, this, true);
        initViews();
    }

    public final void initViews() {
        flContainer = findViewById(ViewIds.fl);
        titleName2 = findViewById(ViewIds.title_name2);
        stickAnimation = findViewById(ViewIds.stick_animation_lot);
        titleName3 = findViewById(ViewIds.title_name3);
        bannerIcon = findViewById(ViewIds.banner_icon);



        titleName2.setTypeface(AppConfig.fontSerif);
        titleName3.setTypeface(AppConfig.fontSerif);
    }


    public FrameLayout getmFl() {
        return flContainer;
    }

    public TextView getmTitleName2() {
        return titleName2;
    }

    public LottieAnimationView getmStickAnimationLot() {
        return stickAnimation;
    }
    public TextView getmTitleName3() {
        return titleName3;
    }

    public ImageView getmBannerIcon() {
        return bannerIcon;
    }


}
