/*
 * Binds a list of SettingItem entries to a RecyclerView with three row kinds: a purchase footer
 * when the first entry is null, a social-links row at the last position, and ordinary settings
 * rows in between. onCreateViewHolder inflates the layout for the type that getItemViewType picks,
 * and onBindViewHolder fills the matching holder. While binding it reads shared values from
 * AppConfig and its settingsStore. Ordinary rows get rounded card corners by position, a value
 * text or switch by item id, and a click that reports the item id to the optional
 * SettingsListener. Social clicks also go to the listener, while a footer click opens the buy
 * screen.
 */
package settings.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout.RCRelativeLayout;

import app.base.BaseActivity;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.billing2.SubscriptionStore;
import app.util3.AppConfig;
import app.util3.StoreIntents;
import app.logging.Logger;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; the entry at position 0 may be null to request the footer row, and the last
     * entry is shown as the social row whatever it holds.
     */
    public List<SettingItem> items;
    /**
     * Used for inflation and strings; the footer click casts it to Activity, so it must be one
     * whenever a footer row is shown.
     */
    public Context context;
    /**
     * Optional; while it is null every click handler in this adapter does nothing.
     */
    public SettingsListener listener;

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for settings-row clicks and the four social buttons; onItemClick always receives
     * null as data from this adapter.
     */
    public interface SettingsListener {
        void onItemClick(int id, Object data);

        void onFacebookClick();

        void onYoutubeClick();

        void onTiktokClick();

        void onInsClick();
    }

    public SettingsAdapter(List<SettingItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 come from getItemViewType; any other value falls through to a plain
        // settings row.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.settings_social_item, parent, false);
            return new SocialHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.settings_footer_item, parent, false);
            return new FooterHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(LayoutIds.settings_item, parent, false);
        return new SettingHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, so a one-entry list holding null shows the footer, not the
        // social row. Example with five entries where the first is null: position 0 gives 2,
        // position 4 gives 1, and positions 1 to 3 give 0.
        if (position == 0 && items.get(position) == null) {
            return 2;
        }

        if (position == items.size() - 1) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for the footer row; it is only read in the settings-row branch.
        SettingItem item = items.get(position);

        if (holder instanceof SettingHolder) {

            SettingHolder itemHolder = (SettingHolder) holder;

            // Corner radius in pixels, 8 dp scaled by screen density; at density 2.0 this is 16.
            int roundedWidth = (int) (8 * AppConfig.density);

            // Queried on every bind; a purchase shifts every group boundary below up by one
            // position.
            boolean hasPurchased = SubscriptionStore.hasAnyPurchase(context);
            // Without a purchase, positions 1 and 5 round their top corners and 4 and
            // items.size()-2 round their bottom; with one, 0 and 4 round top, 3 and items.size()-2
            // bottom. The top checks run first, so a position matching both gets the top shape.
            if (position == 1 - (hasPurchased ? 1 : 0) || position == 5 - (hasPurchased ? 1 : 0)) {
                // All four radii and the divider are set in every branch because holders are
                // recycled and would otherwise keep the shape of the row they showed before.
                itemHolder.getRoundLayout().setTopRightRadius(roundedWidth);
                itemHolder.getRoundLayout().setTopLeftRadius(roundedWidth);
                itemHolder.getRoundLayout().setBottomLeftRadius(0);
                itemHolder.getRoundLayout().setBottomRightRadius(0);
                itemHolder.getDivider().setVisibility(View.GONE);
            } else if (position == 4 - (hasPurchased ? 1 : 0) || position == items.size() - 2) {
                itemHolder.getRoundLayout().setTopRightRadius(0);
                itemHolder.getRoundLayout().setTopLeftRadius(0);
                itemHolder.getRoundLayout().setBottomLeftRadius(roundedWidth);
                itemHolder.getRoundLayout().setBottomRightRadius(roundedWidth);
                // Only rows that close a group show the divider.
                itemHolder.getDivider().setVisibility(View.VISIBLE);
            } else {
                itemHolder.getRoundLayout().setTopRightRadius(0);
                itemHolder.getRoundLayout().setTopLeftRadius(0);
                itemHolder.getRoundLayout().setBottomLeftRadius(0);
                itemHolder.getRoundLayout().setBottomRightRadius(0);
                itemHolder.getDivider().setVisibility(View.GONE);
            }

            //设置图标
            itemHolder.getIcon().setImageResource(item.getImageResource());

            //设置标题
            itemHolder.getTitle().setText(context.getString(item.getTitleResId()));

            //设置是否显示箭头
            itemHolder.getArrow().setVisibility(item.isEnabled() ? View.GONE : View.VISIBLE);

            // The badge appears on the row whose displayed title equals the update-setting string,
            // and only while remote config reports a newer version; tapping it opens the store
            // page.
            if (context.getString(StringRes.update_setting_title).equals(itemHolder.getTitle().getText())
                    && AppConfig.remoteConfig.hasNewVerison()) {
                itemHolder.getBadge().setVisibility(View.VISIBLE);
                itemHolder.getBadge().setOnClickListener(this::openStore);
            } else {
                itemHolder.getBadge().setVisibility(View.GONE);
            }

            // Reset before the switch because a recycled holder may still show the toggle from an
            // id-14 row; only case 14 turns it back on.
            itemHolder.getToggle().setVisibility(View.GONE);
            switch (item.getId()) {
                case 0:
                    // When the saved system-default code equals the current language, the auto
                    // label is shown instead of that language's name; for example, both holding
                    // the same code yields the language_auto string. An empty saved code never
                    // matches.
                    String langCode = AppConfig.currentLanguage;
                    String defaultLocalCode = AppConfig.settingsStore.getString(BaseActivity.SYSTEM_DEFAULT_LANGUAGE, "");
                    if (!TextUtils.isEmpty(defaultLocalCode) && defaultLocalCode.equals(langCode)) {
                        langCode = AppConfig.localeAuto;
                    }
                    String lang = getLanguageName(langCode);
                    itemHolder.getValue().setText(lang);
                    itemHolder.getValue().setVisibility(View.VISIBLE);
                    break;
                case 1:
                    itemHolder.getValue().setVisibility(View.VISIBLE);
                    // Shows the text title given by setTitle; a title that was never set leaves
                    // the value text empty.
                    itemHolder.getValue().setText(items.get(position).getTitle());
                    break;
                case 9:
                    // The Developers flag in settingsStore adds a prefix in front of the version
                    // name.
                    if (AppConfig.settingsStore.getBoolean("Developers", false)) {
                        itemHolder.getValue().setText("Developers " + AppConfig.getVersionName());
                    } else {
                        itemHolder.getValue().setText(AppConfig.getVersionName());
                    }
                    itemHolder.getValue().setVisibility(View.VISIBLE);
                    break;
                case 14:
                    itemHolder.getValue().setVisibility(View.VISIBLE);
                    // This is the int overload, so the hint is loaded as a string resource.
                    itemHolder.getValue().setText(StringRes.auto_translate_hint);

                    boolean autoTrans = AppConfig.settingsStore.getBoolean("auto_tran", false);
                    // A listener left on a recycled holder only writes auto_tran, so if it fires
                    // here it stores back the value just read.
                    itemHolder.getToggle().setChecked(autoTrans);
                    itemHolder.getToggle().setVisibility(View.VISIBLE);
                    break;
                default:
                    itemHolder.getValue().setVisibility(View.GONE);
                    break;
            }

            // Listeners are replaced on every bind so they capture the current item instead of the
            // one the holder showed last.
            itemHolder.getContainer().setOnClickListener(v -> onItemClicked(item, v));
            // Attached on every settings row, though the toggle is only visible for id 14; each
            // change is saved straight to settingsStore under auto_tran.
            itemHolder.getToggle().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppConfig.settingsStore.putBoolean("auto_tran", isChecked);
                }
            });
        } else if (holder instanceof SocialHolder) {
            SocialHolder socialHolder = (SocialHolder) holder;

            // Each button forwards to the listener method for the same network.
            socialHolder.getFacebook().setOnClickListener(v -> onFacebookClicked(v));
            socialHolder.getYoutube().setOnClickListener(v -> onYoutubeClicked(v));
            socialHolder.getTiktok().setOnClickListener(v -> onTiktokClicked(v));
            socialHolder.getIns().setOnClickListener(v -> onInsClicked(v));

        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the buy screen; this throws ClassCastException if the adapter was
                    // built with a context that is not an Activity.
                    AppConfig.openBuyActivity((Activity) getContext(SettingsAdapter.this));
                }
            });
        }
    }

    private void openStore(View v) {
        // Opens the store page for a fixed package name through StoreIntents.
        StoreIntents.openStore(context, "videoeditor.videomaker.slideshow.fotoplay");
    }

    private void onItemClicked(SettingItem item, View v) {
        // Only the item id is passed on; the clicked view is not used.
        if (listener != null)
            listener.onItemClick(item.getId(), null);
    }

    private void onFacebookClicked(View v) {
        if (listener != null)
            listener.onFacebookClick();
    }

    private void onYoutubeClicked(View v) {
        if (listener != null)
            listener.onYoutubeClick();
    }

    private void onTiktokClicked(View v) {
        if (listener != null)
            listener.onTiktokClick();
    }

    private void onInsClicked(View v) {
        if (listener != null)
            listener.onInsClick();
    }

    /**
     * Looks up each settings-row child once and applies fonts at creation, so binding only changes
     * content, shape and visibility.
     */
    public static class SettingHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title, badge;
        public TextView value;
        public ImageView arrow;
        public Switch toggle;
        public LinearLayout container;
        public RCRelativeLayout roundLayout;
        public View divider;

        public SettingHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.setting_icon);
            title = itemView.findViewById(ViewIds.setting_title);
            badge = itemView.findViewById(ViewIds.setting_badge);
            value = itemView.findViewById(ViewIds.setting_value);
            container = itemView.findViewById(ViewIds.setting_container);
            arrow = itemView.findViewById(ViewIds.setting_arrow);
            title.setTypeface(AppConfig.fontSerif);
            value.setTypeface(AppConfig.fontDefault);
            divider = itemView.findViewById(ViewIds.setting_divider);
            toggle = itemView.findViewById(ViewIds.setting_toggle);
            roundLayout = itemView.findViewById(ViewIds.setting_round_layout);
            badge.setTypeface(AppConfig.fontSerif);

        }

        public RCRelativeLayout getRoundLayout() {
            return roundLayout;
        }

        public View getDivider() {
            return divider;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getTitle() {
            return title;
        }

        public ImageView getArrow() {
            return arrow;
        }

        public TextView getBadge() {
            return badge;
        }

        public Switch getToggle() {
            return toggle;
        }

        public TextView getValue() {
            return value;
        }

        public LinearLayout getContainer() {
            return container;
        }
    }

    @Override
    public long getItemId(int position) {
        // The adapter position serves as the id, so a row's id changes when rows are inserted or
        // removed above it.
        return position;
    }

    /**
     * Static accessor that the footer's anonymous click listener uses to reach the adapter's
     * context.
     */
    public static Context getContext(SettingsAdapter adapter) {
        return adapter.context;
    }

    /**
     * Tries each locale constant in a fixed order and returns the name for the first constant that
     * starts with the argument, so the argument acts as a prefix; when it is a prefix of two
     * constants, the earlier check wins. An empty argument matches the first check, a null one
     * throws from startsWith, and an argument matching none yields an empty string.
     */
    public String getLanguageName(String languageName) {
        Logger.log("语言是 " + languageName);
        if (AppConfig.localeAzerbaijani.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_azerbaijani);
        if (AppConfig.localeBulgarian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_bulgarian);
        if (AppConfig.localeCzech.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_czech);
        if (AppConfig.localeSerbian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_serbian);
        if (AppConfig.localeDanish.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_danish);
        if (AppConfig.localeGreek.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_greek);
        if (AppConfig.localeCroatian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_croatian);
        if (AppConfig.localeHungarian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_hungarian);
        if (AppConfig.localeMalay.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_malay);
        if (AppConfig.localeDutch.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_dutch);
        if (AppConfig.localePolish.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_polish);
        if (AppConfig.localeRomanian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_romanian);
        if (AppConfig.localeSlovak.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_slovak);
        if (AppConfig.localeSwedish.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_swedish);
        if (AppConfig.localeThai.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_thai);
        if (AppConfig.localeIranian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_iranian);
        if (AppConfig.localeHindi.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_hindi);
        if (AppConfig.localeEnglish.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_english);
        if (AppConfig.localeSpanish.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_spanish);
        if (AppConfig.localePortugueseBr.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_portuguese_br);
        if (AppConfig.localeFrench.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_french);
        if (AppConfig.localeItalian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_italian);
        if (AppConfig.localeGerman.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_german);
        if (AppConfig.localeRussian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_russian);
        if (AppConfig.localeIndonesian.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_indonesian);
        if (AppConfig.localeTurkish.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_turkish);
        if (AppConfig.localeJapanese.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_japanese);
        if (AppConfig.localeArabic.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_arabic);
        if (AppConfig.localeKorean.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_korean);
        if (AppConfig.localeTaiwan.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_taiwan);
        if (AppConfig.localeChinaCn.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_china_cn);
        if (AppConfig.localeChinese.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_chinese);
        if (AppConfig.localeAuto.startsWith(languageName))
            return AppConfig.appContext.getResources().getString(StringRes.language_auto);
        return "";
    }


    /**
     * Holds the four social button views; the adapter sets their click listeners on each bind.
     */
    public static class SocialHolder extends RecyclerView.ViewHolder {

        public View facebookView;
        public View youtubeView;
        public View tiktokView;
        public View insView;

        public SocialHolder(View itemView) {
            super(itemView);
            facebookView = itemView.findViewById(ViewIds.social_facebook);
            youtubeView = itemView.findViewById(ViewIds.social_youtube);
            tiktokView = itemView.findViewById(ViewIds.social_tiktok);
            insView = itemView.findViewById(ViewIds.social_ins);
        }


        public View getYoutube() {
            return youtubeView;
        }


        public View getTiktok() {
            return tiktokView;
        }


        public View getIns() {
            return insView;
        }


        public View getFacebook() {
            return facebookView;
        }


    }

    /**
     * Non-static inner class; its icon image and label font are set once when the holder is
     * created, not on each bind.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;

        public FooterHolder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.footer_icon);
            label = view.findViewById(ViewIds.footer_label);
            label.setTypeface(AppConfig.fontSerif);


            if (AppConfig.isHolidayCampaignActive()) {
                icon.setImageResource(ResourceIdsMain.footer_image);
            } else {
                icon.setImageResource(ResourceIdsMain.footer_image);
            }


        }
    }
}
