/*
 * A watermark-removal panel that inflates its layout, styles its texts and exposes its save
 * button, pro icon and ad texts through getters so the host can attach behaviour. The background
 * and icons depend on the branding flag, and on the other path the pro icon is shrunk to 1 by 1
 * pixel when the user has a valid entitlement, the T2 config applies and a promo is active.
 * showHint swaps the watch-ad label for a hint text.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.res2.ResourceIdsMain;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.TouchEffects;
import app.billing2.SubscriptionStore;

public class UnLockWatermarkView extends RelativeLayout {

    public ImageView bgImage;

    public View saveView;
    public View proIcon;
    public TextView noAdText;
    public TextView watchAdText;

    public TextView hintText;

    public TextView getNo_ad() {
        return noAdText;
    }

    public View getProiv() {
        return proIcon;
    }

    public View getSave() {
        return saveView;
    }

    public TextView getWatch_ad() {
        return watchAdText;
    }

    public UnLockWatermarkView(Context context) {
        super(context);
        initViews();
    }

    public UnLockWatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.unlockWatermarkView, this, true);

        View view = findViewById(ViewIds.watermarkContainer);
        // The container gets a click handler from TouchEffects before the child views are looked
        // up.
        TouchEffects.enableClickNoop(view);

        saveView = findViewById(ViewIds.saveBtn);
        proIcon = findViewById(ViewIds.proIcon);
        noAdText = findViewById(ViewIds.noAdText);
        watchAdText = findViewById(ViewIds.watchAdText);
        noAdText.setTypeface(AppConfig.fontSerif);
        watchAdText.setTypeface(AppConfig.fontSerif);
        bgImage = findViewById(ViewIds.watermarkBg);

        hintText = findViewById(ViewIds.hintText);
        hintText.setTypeface(AppConfig.fontJapanese);

        // With branding on, the no-ad text turns black and the background, app and home images are
        // loaded through Glide; otherwise only the default background is loaded.
        if (AppConfig.isSliderBranding) {
            noAdText.setTextColor(Color.BLACK);
            Glide.with(getContext()).load(ResourceIdsMain.brandedBg).into(bgImage);
            ImageView apk = findViewById(ViewIds.apkIcon);
            ImageView home = findViewById(ViewIds.homeIcon);

            Glide.with(getContext()).load(ResourceIdsMain.apkIcon).into(apk);
            Glide.with(getContext()).load(ResourceIdsMain.homeIcon).into(home);
        } else {
            Glide.with(getContext()).load(ResourceIdsMain.defaultBg).into(bgImage);

            if (SubscriptionStore.hasValidEntitlement(getContext()) && AppConfig.remoteConfig.isT2() && AppConfig.isPromoActive()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)  proIcon
                        .getLayoutParams();
                // Width and height of 1 pixel keep the icon in the layout, so views positioned
                // against it still resolve, while making it effectively invisible.
                layoutParams.height = 1;
                layoutParams.width = 1;
                proIcon.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Meant for after the panel is built; the hint takes the watch-ad label's place, which is
     * removed from layout rather than just hidden.
     */
    public void showHint() {
        hintText.setText(StringRes.watermarkHint);
        hintText.setVisibility(VISIBLE);
        watchAdText.setVisibility(GONE);
    }
}
