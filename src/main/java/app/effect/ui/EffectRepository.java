/*
 * Loads the effect groups once, through a lazily created singleton, and serves them to the effect
 * panel. loadEffects reads JSON from a bundled asset or from a downloaded file in the app's files
 * directory, then parses it with Gson into banner beans. It marks some items as online, reorders
 * the groups so that "Hot" comes first and the current holiday's groups follow it, and applies
 * language maps. Finally it flattens all items into effectItems in banner order. A read or parse
 * failure returns early and leaves banners empty, so the panel gets zero pages.
 */
package app.effect.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.base.BaseActivity;
import app.util3.AppConfig;
import app.log.MaterialConfig;

public class EffectRepository {
    /**
     * getEffect indexes this flattened list, so an id is a position across all banners; with
     * banners of 3 and 5 items, id 4 is the second item of the second banner.
     */
    public ArrayList<Effectitem> effectItems = new ArrayList();
    public static int selectedIndex = -1;
    public static EffectRepository instance;
    public List<NewBannerBean> banners;


    public EffectRepository() {
        banners = new ArrayList();
        loadEffects();
    }

    /**
     * The first call runs the constructor, so reading and parsing the JSON happen on the calling
     * thread.
     */
    public static EffectRepository getInstance() {
        if (instance == null) {
            instance = new EffectRepository();
        }
        return instance;
    }

    /**
     * The index is a position in the reordered banners, the same value the panel uses as its pager
     * position.
     */
    public List<Effectitem> getEffectsAt(int index) {
        return banners.get(index).getEffectList();

    }

    public List<NewBannerBean> getBanners() {
        return banners;
    }


    public int getBannerCount() {
        return banners.size();
    }


    public Effectitem getEffect(int id) {
        return effectItems.get(id);
    }


    public final void loadEffects() {
        String effects;
        try {
            // Slider branding always reads the bundled asset; otherwise a downloaded file in the
            // files directory takes precedence over the bundled one.
            if (AppConfig.isSliderBranding) {
                effects = AppConfig.readAssetText("json/shop/slider_effect.json");
            } else {
                String path = AppConfig.appContext.getFilesDir().toString() + "/json/effect.json";
                File pack = new File(path);
                if (pack.exists()) {
                    effects = MaterialConfig.readFile(path);
                } else {
                    effects = AppConfig.readAssetText("json/shop/effect.json");
                }
            }
        } catch (Exception e) {
            // Returning here leaves banners as the empty list made in the constructor, so
            // getBannerCount returns 0.
            e.printStackTrace();
            return;
        }

        Gson gson = new Gson();
        List<NewBannerBean> infoListBeanS;
        try {
            infoListBeanS = gson.fromJson(effects, new TypeToken<List<NewBannerBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Effects of the "Hot" and "Popular" groups count as online; a failure here does not stop loading
        try {
            for (int i = 0; i < infoListBeanS.size(); i++) {
                // In a "Hot" group only the items whose parent is "Popular" are marked online; in
                // a "Popular" group every item is.
                if ("Hot".equals(infoListBeanS.get(i).getOnly())) {
                    List<Effectitem> effectitems = infoListBeanS.get(i).getEffectList();
                    for (int d = 0; d < effectitems.size(); d++) {
                        if ("Popular".equals(effectitems.get(d).getParent())) {
                            effectitems.get(d).setOnline(true);
                        }
                    }
                } else {
                    if ("Popular".equals(infoListBeanS.get(i).getOnly())) {
                        List<Effectitem> effectitems = infoListBeanS.get(i).getEffectList();
                        for (int d = 0; d < effectitems.size(); d++) {
                            effectitems.get(d).setOnline(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<NewBannerBean> topInfoListBeanS = new ArrayList<>();
            List<NewBannerBean> holidayListBeanS = new ArrayList<>();

            // "Hot" groups go first, then the groups of the current holiday, then the rest
            for (int i = 0; i < infoListBeanS.size(); i++) {
                // Only sort values above 100 count as a holiday; a group joins the holiday list
                // when its tag equals that value. With 105, groups tagged 105 are selected; with
                // 50, none are, and all non-Hot groups stay in the rest.
                int mHoliday = BaseActivity.configVersionBeans.getSort();
                if (infoListBeanS.get(i).getOnly().equals("Hot")) {
                    topInfoListBeanS.add(infoListBeanS.get(i));
                } else if (mHoliday > 100 && infoListBeanS.get(i).getTag() == mHoliday) {
                    Logger.log("节日 " + holidayListBeanS.size());
                    holidayListBeanS.add(infoListBeanS.get(i));
                } else {
                    banners.add(infoListBeanS.get(i));
                }
            }
            Logger.log("节日 " + holidayListBeanS.size());
            // The "Hot" groups go in front of the rest in their JSON order.
            banners.addAll(0, topInfoListBeanS);
            // Holiday groups are inserted directly after the first "Hot" group, or at the front
            // when there is none. With two "Hot" groups the order becomes Hot1, holiday groups,
            // Hot2, then the rest.
            banners.addAll(Math.min(1, topInfoListBeanS.size()), holidayListBeanS);

            for (int i = 0; i < banners.size(); i++) {
                List<Effectitem> effectitems = this.banners.get(i).getEffectList();
                // Each group's text is localized from the shared language maps before its items
                // are collected.
                this.banners.get(i).initLanguage(BaseActivity.languageMaps);

                for (int j = 0; j < effectitems.size(); j++) {
                    Effectitem effectitem = effectitems.get(j);
                    effectitem.setTag();
                    List<Effectitem> bannerItems = this.banners.get(i).getEffectList();
                    for (int x = 0; x < bannerItems.size(); x++) {
                        Effectitem bannerItem = bannerItems.get(x);
                        // Each item's local flag is set from its online flag, so items marked
                        // online above also count as local.
                        bannerItem.setIslocal(bannerItem.isOnline());
                    }
                }
                // Items are appended in final banner order, which keeps getEffect ids aligned with
                // the order the panel shows.
                effectItems.addAll(effectitems);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
