/*
 * Shows a selectable list of app languages and saves the user's choice. init builds LanguageBean
 * rows that pair a display string with a locale code from AppConfig and hands them to
 * LanguageAdapter. On a click it stores either the saved system language (for the Auto row) or the
 * row's code through setsplocalinfo, records under IS_CLICK_AUTO_LANGUAGE in
 * AppConfig.settingsStore whether Auto was picked, then closes with RESULT_OK. The adapter reads
 * that same stored locale and flag back to decide which row shows its check mark, and uses
 * getLocaleValue when the stored value equals defaultvalue.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.base.BaseActivity;
import app.util3.AppConfig;
import app.listener.IndexedClickListener;

import app.logging.Logger;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class LanguageActivity extends BaseActivity {

    private RecyclerView rec;
    private TextView title;
    /**
     * Rows in display order. The adapter is given this same list instance, so the click handler
     * can index it directly with the adapter position.
     */
    private List<LanguageBean> lists;
    private View setting_back;

    @Override
    public String getname() {
        return "LanguageActivity";
    }

    @Override
    public int getview() {
        return R.layout.activity_language;
    }

    @Override
    public void init() {
        title = findViewById(R.id.title);
        title.setTypeface(AppConfig.fontJapanese);
        setting_back = findViewById(R.id.setting_back);
        setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rec = findViewById(R.id.rec);
        lists = new ArrayList<>();
        // Auto stays first. Its own code is never saved, because the click handler replaces it
        // with the stored system language before calling setsplocalinfo.
        lists.add(new LanguageBean(getResources().getString(R.string.auto), AppConfig.localeAuto));
        lists.add(new LanguageBean(getResources().getString(R.string.language_en), AppConfig.localeEnglish));
        lists.add(new LanguageBean(getResources().getString(R.string.language_az), AppConfig.localeAzerbaijani));
        lists.add(new LanguageBean(getResources().getString(R.string.language_bg), AppConfig.localeBulgarian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_cz), AppConfig.localeCzech));
        lists.add(new LanguageBean(getResources().getString(R.string.language_rs), AppConfig.localeSerbian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_dk), AppConfig.localeDanish));
        lists.add(new LanguageBean(getResources().getString(R.string.language_de), AppConfig.localeGerman));
        lists.add(new LanguageBean(getResources().getString(R.string.language_es), AppConfig.localeSpanish));
        lists.add(new LanguageBean(getResources().getString(R.string.language_gr), AppConfig.localeGreek));
        lists.add(new LanguageBean(getResources().getString(R.string.language_fr), AppConfig.localeFrench));
        lists.add(new LanguageBean(getResources().getString(R.string.language_hr), AppConfig.localeCroatian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_in), AppConfig.localeIndonesian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_it), AppConfig.localeItalian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_hu), AppConfig.localeHungarian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_my), AppConfig.localeMalay));
        lists.add(new LanguageBean(getResources().getString(R.string.language_nl), AppConfig.localeDutch));
        lists.add(new LanguageBean(getResources().getString(R.string.language_pl), AppConfig.localePolish));
        lists.add(new LanguageBean(getResources().getString(R.string.language_br), AppConfig.localePortugueseBr));
        lists.add(new LanguageBean(getResources().getString(R.string.language_ru), AppConfig.localeRussian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_ro), AppConfig.localeRomanian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_sk), AppConfig.localeSlovak));
        lists.add(new LanguageBean(getResources().getString(R.string.language_se), AppConfig.localeSwedish));
        lists.add(new LanguageBean(getResources().getString(R.string.language_tr), AppConfig.localeTurkish));
        lists.add(new LanguageBean(getResources().getString(R.string.language_cn), AppConfig.localeChinaCn));
        lists.add(new LanguageBean(getResources().getString(R.string.language_tw), AppConfig.localeTaiwan));
        lists.add(new LanguageBean(getResources().getString(R.string.language_ja), AppConfig.localeJapanese));
        lists.add(new LanguageBean(getResources().getString(R.string.language_ko), AppConfig.localeKorean));
        lists.add(new LanguageBean(getResources().getString(R.string.language_th), AppConfig.localeThai));
        lists.add(new LanguageBean(getResources().getString(R.string.language_ar), AppConfig.localeArabic));
        lists.add(new LanguageBean(getResources().getString(R.string.language_ir), AppConfig.localeIranian));
        lists.add(new LanguageBean(getResources().getString(R.string.language_hi_in), AppConfig.localeHindi));

        LanguageAdapter adapter = new LanguageAdapter(LanguageActivity.this, lists);
        // The position from the adapter selects the entry whose code is saved. The handler returns
        // false after finishing the activity.
        adapter.setClickListener((position, item) -> {
            String language = lists.get(position).getIcon();
            if (language.equals(AppConfig.localeAuto)) {
                // For Auto, the language is whatever was saved under SYSTEM_DEFAULT_LANGUAGE, or
                // an empty string if nothing was saved there.
                language = AppConfig.settingsStore.getString(SYSTEM_DEFAULT_LANGUAGE, "");
                // plain Chinese maps to the simplified Chinese entry
                if ("zh".equals(language)){
                    language = AppConfig.localeChinaCn;
                }
                // The flag is written before updateSelect runs, so the rebind in onBindViewHolder
                // already sees the new choice.
                AppConfig.settingsStore.putBoolean(IS_CLICK_AUTO_LANGUAGE, true);
            } else {
                AppConfig.settingsStore.putBoolean(IS_CLICK_AUTO_LANGUAGE, false);
            }
            setsplocalinfo(AppConfig.appContext, language);
            adapter.updateSelect();
            // RESULT_OK with no data only tells the caller that a language was picked.
            setResult(RESULT_OK, null);
            finish();
            return false;
        });
        rec.setLayoutManager(new LinearLayoutManager(LanguageActivity.this));
        rec.setItemAnimator(new DefaultItemAnimator());
        rec.setAdapter(adapter);

    }

    /**
     * Binds LanguageBean rows and marks the current language with a check icon. A row click is
     * forwarded to the listener set by setClickListener.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
        private Context context;
        private List<LanguageBean> lists;
        private IndexedClickListener recycleItem;
        private int selected = -1;
        /**
         * Locale code used to match rows by prefix. It holds the stored value, or the device
         * locale from getLocaleValue when the stored value equals defaultvalue.
         */
        private String localeValue;

        public LanguageAdapter(Context context, List<LanguageBean> lists) {
            this.context = context;
            this.lists = lists;
            localeValue = getsplocalinfo(AppConfig.appContext);
            // For example, if the stored value equals defaultvalue on a device set to pt-BR,
            // localeValue becomes "ptBR".
            if (defaultvalue.equals(localeValue)) {
                localeValue = getLocaleValue();
            }
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty list rather than throwing.
            if (lists != null)
                return lists.size();
            else
                return 0;
        }

        public void setClickListener(IndexedClickListener itemClickListener) {
            this.recycleItem = itemClickListener;
        }

        public void updateSelect() {
            // Re-reads the stored locale with the same fallback as the constructor, then rebinds
            // every row so the check mark moves to the new choice.
            localeValue = getsplocalinfo(AppConfig.appContext);
            if (defaultvalue.equals(localeValue)) {
                localeValue = getLocaleValue();
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageActivity.LanguageAdapter.LanguageHolder holder, final int position) {
            holder.language_name.setText(lists.get(position).getName());
            String language = lists.get(position).getIcon();
            // The flag defaults to true when nothing is stored, so before any choice is saved only
            // the Auto row is checked and every other row hides its icon.
            if (AppConfig.settingsStore.getBoolean(IS_CLICK_AUTO_LANGUAGE, true)) {
                if (language.startsWith(AppConfig.localeAuto)) {
                    holder.selected.setVisibility(View.VISIBLE);
                } else {
                    holder.selected.setVisibility(View.GONE);
                }
            } else {
                // The simplified Chinese row is matched through AppConfig.localeChinese instead of
                // its own code, because that is the string compared against localeValue.
                if (language.equals(AppConfig.localeChinaCn)) {
                    language = AppConfig.localeChinese;
                }
                // This is a prefix match: a localeValue of "enUS" checks a row whose code is "en".
                // If one row's code is a prefix of another's, both rows can show the check.
                if (localeValue.startsWith(language)) {
                    holder.selected.setVisibility(View.VISIBLE);
                } else {
                    holder.selected.setVisibility(View.GONE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recycleItem != null) {
                        // Passes the position this holder was bound with and an empty item. The
                        // activity's handler ignores the item and reads the row from its own list.
                        recycleItem.Click(position, "");
                    }
                }
            });
        }

        @NonNull
        @Override
        public LanguageAdapter.LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but without attaching, as RecyclerView
            // requires.
            View view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
            return new LanguageHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row index as the id. Rows are never reordered after init builds them.
            return position;
        }

        public class LanguageHolder extends RecyclerView.ViewHolder {
            private TextView language_name;
            private ImageView selected;

            public LanguageHolder(View itemView) {
                super(itemView);
                language_name = itemView.findViewById(R.id.language_name);
                language_name.setTypeface(AppConfig.fontDefault);
                selected = itemView.findViewById(R.id.selected);
            }
        }
    }

    /**
     * Pairs a display name with a locale code. The code is held in the field named icon and read
     * through getIcon.
     */
    public class LanguageBean {
        private String name;
        private String icon;

        public LanguageBean(String name, String icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "LanguageBean{" +
                    "name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public int getRootView() {
        return R.id.web_root_view;
    }

    @Override
    public void dodestory() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    /**
     * Joins the configuration locale's language and country with no separator. For example,
     * Locale("pt","BR") gives "ptBR", and a locale with an empty country such as "fr" gives "fr".
     * Being static, the adapter can call it directly.
     */
    public static String getLocaleValue() {
        String language = "";
        Configuration conf = AppConfig.appContext.getResources().getConfiguration();
        Locale locale = conf.locale;
        language += locale.getLanguage();
        language += locale.getCountry();
        Logger.log("当前语言是 " + locale);
        return language;
    }
}
