/*
 * Card that inflates its layout into itself, binds the child views to fields, sets their typeface,
 * and loads its images with Glide according to AppConfig flags. Getters expose the bound views to
 * callers. Both constructors run initView, so the card works whether built in code or from XML.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.graphics.Color;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.res.LayoutIds;
import app.util3.AppConfig;
import app.util3.TouchEffects;
import app.billing2.SubscriptionStore;

public class UnLockProAdCard extends RelativeLayout {
   public View saveView;
   public View proView;
   public TextView noAd;
   public TextView watchAd;
   public ImageView bgImage;
   public TextView infoView;
   public View unlockProRoot;

   public UnLockProAdCard(Context context) {
      super(context);
      this.initView();
   }

   public UnLockProAdCard(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.initView();
   }

   public final void initView() {
      ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(LayoutIds.layoutUnlockPro, this, true);
      TouchEffects.enableClickNoop(findViewById(ViewIds.idTouchTarget));
      this.saveView = this.findViewById(ViewIds.idSaveView);
      this.proView = this.findViewById(ViewIds.idProView);
      this.noAd = this.findViewById(ViewIds.idNoAd);
      this.watchAd = this.findViewById(ViewIds.idWatchAd);
      // The layout must contain every looked-up id. A missing text view leaves a null field, and
      // these setTypeface calls would throw.
      this.noAd.setTypeface(AppConfig.fontJapanese);
      this.watchAd.setTypeface(AppConfig.fontJapanese);
      this.bgImage = this.findViewById(ViewIds.idBgImage);
      this.unlockProRoot = this.findViewById(ViewIds.idUnlockProRoot);
      this.infoView = this.findViewById(ViewIds.idInfoView);
      this.infoView.setTypeface(AppConfig.fontJapanese);
      // Under the slider-branding flag, the no-ad label turns black and the card loads an
      // alternate background plus left and right images.
      if (AppConfig.isSliderBranding) {
         this.noAd.setTextColor(Color.BLACK);
         Glide.with(this.getContext()).load(ResourceIdsMain.unlockProBgAlt).into(this.bgImage);
         ImageView leftImage = this.findViewById(ViewIds.idImageLeft);
         ImageView rightImage = this.findViewById(ViewIds.idImageRight);
         Glide.with(this.getContext()).load(ResourceIdsMain.unlockProLeft).into(leftImage);
         Glide.with(this.getContext()).load(ResourceIdsMain.unlockProRight).into(rightImage);
      } else {
         if (AppConfig.isHolidayCampaignActive()) {
            Glide.with(this.getContext()).load(ResourceIdsMain.unlockProBg).into(this.bgImage);
         } else {
            Glide.with(this.getContext()).load(ResourceIdsMain.unlockProBg).into(this.bgImage);
         }

         // Outside that branding, the pro view is hidden only when all three checks pass: a valid
         // entitlement in SubscriptionStore, the remote config's isT2, and an active promo.
         if (SubscriptionStore.hasValidEntitlement(this.getContext()) && AppConfig.remoteConfig.isT2() && AppConfig.isPromoActive()) {
            this.proView.setVisibility(GONE);
         }
      }
   }

   public TextView getNo_ad() {
      return this.noAd;
   }

   public View getProiv() {
      return this.proView;
   }

   public View getSave() {
      return this.saveView;
   }

   public View getUnlock_pro_root() {
      return this.unlockProRoot;
   }

   public TextView getWatch_ad() {
      return this.watchAd;
   }
}
