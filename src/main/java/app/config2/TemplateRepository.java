/*
 * Builds the template catalogue. The constructor reads a downloaded JSON file under the app's
 * files dir, or falls back to a bundled asset, and parses it into groups. The first group's
 * templates become the flat list. The other groups become visible categories and per-category
 * lists; holiday groups are merged into "Family" and Festival-parent groups into a "Festival" tab.
 * getInstance caches a repository only when loading succeeded, so a failed load is retried on the
 * next call. After a load, thumbnail URLs for the first four templates are resolved and prefetched
 * one after another. Click state goes through AppConfig.settingsStore under the clickLabel key.
 */
package app.config2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ConfigVersionBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.base.BaseActivity;
import app.download.FileDownloader;
import app.log.MemoryStore;
import app.log.MaterialConfig;
import app.template.GroupBean;
import app.template.TemplateBean;
import app.util3.AppConfig;
import app.util3.SortPrefs;

// 1. 都是所有的模版；2. 按照分类进行分组
// 在这里实现一个单例模式
public class TemplateRepository {
    /**
     * Set only by getInstance, and only after a load that reached the end of the constructor.
     */
    public static TemplateRepository instance;
    /**
     * The first parsed group's templates, which getTemplatesOf("all") returns directly.
     */
    public final List<TemplateBean> templates = new ArrayList<>();
    /**
     * Keyed by group name. "Family" is replaced by a merged list, and "Festival" is added when it
     * has templates.
     */
    public final Map<String, List<TemplateBean>> templatesByCategory = new HashMap<>();
    public final List<GroupBean> categories = new ArrayList<>();

    /**
     * Counts isNew templates in the "all" group only: isPag ones count as vip, the rest as free.
     */
    public int freeCount = 0;
    public int vipCount = 0;
    private boolean loaded = false;

    /**
     * The label also serves as the settings key, so templates with the same name share their
     * clicked state.
     */
    public static String clickLabel(TemplateBean bean) {
        return "Template: " + bean.name + " is clicked";
    }

    /**
     * loadLanguages runs on every call, even when an instance is cached. An unloaded, empty
     * repository is returned but not cached.
     */
    public static TemplateRepository getInstance(Context context) {
        MaterialConfig.loadLanguages();
        if (instance == null) {
            TemplateRepository repository = new TemplateRepository(context);
            if (!repository.loaded) {
                return repository;
            }
            instance = repository;
        }
        return instance;
    }

    public TemplateRepository(Context context) {
        templates.clear();
        try {
            int materialVersion = (int) SortPrefs.getPref(AppConfig.appContext, "material_version", "material_version", MaterialConfig.localVersion);
            String materialFilePath = AppConfig.appContext.getFilesDir().toString() + "/json/template.json";
            // For example, version 109 reads json/template1.json and version 110 reads
            // json/template.json.
            if (materialVersion <= 109) {
                materialFilePath = AppConfig.appContext.getFilesDir().toString() + "/json/template1.json";
            }
            String mJson = "";
            File materialFile = new File(materialFilePath);
            // If the chosen downloaded file is missing, the bundled asset is used instead.
            if (materialFile.exists()) { //文件是否存在
                mJson = MaterialConfig.readFile(materialFilePath);
            } else {
                mJson = AppConfig.readAssetText("json/shop/template.json");
            }

            Gson gson = new Gson();
            List<TemplateBean> mInfoBean = gson.fromJson(mJson, new TypeToken<List<TemplateBean>>(){}.getType());
            // When isBeforeDate returns false, an extra asset template is placed at the front of
            // the first group. It then becomes templates index 0 and is the first thumbnail
            // prefetched.
            if (!AppConfig.isBeforeDate("2023-05-14 24:00")) {
                String top = AppConfig.readAssetText("example/Free_MotherDay8.json");
                if(!TextUtils.isEmpty(top)){
                    app.logging.Logger.log("addinfo");
                    TemplateBean topBean = gson.fromJson(top, TemplateBean.class);
                    mInfoBean.get(0).templateBeans.add(0,topBean);
                }
            }

            // The start value is below 100, so every memorialDayTag > 100 check fails unless the
            // config supplies a sort above 100.
            int memorialDayTag = -12789;
            ConfigVersionBean configVersionBean = BaseActivity.configVersionBeans;
            if (configVersionBean != null) {
                memorialDayTag = configVersionBean.getSort();
            }

            GroupBean festival = new GroupBean("Festival", "Festival");

            GroupBean familyTemplate = null;
            int position = 0;
            TemplateBean topTemplateBean = null;
            List<GroupBean> festivalList = new ArrayList<>();
            // Each parsed entry is a group and adds one GroupBean, including "all" and the holiday
            // groups that are removed later.
            for (TemplateBean templateBean : mInfoBean) {
                app.logging.Logger.log("template " + templateBean.group);
                String category = templateBean.group;
                // "ALL" in any case becomes "all" so the equals("all") checks and getTemplatesOf
                // match it.
                if (category.equalsIgnoreCase("ALL")) {
                    category = category.toLowerCase();
                    templateBean.group = category;
                }
                GroupBean groupBean = new GroupBean(category, category);
                categories.add(groupBean);
                if ("Festival".equals(templateBean.parentGroup)) {
                    festivalList.add(groupBean);
                }
                // The tag is read from the group entry itself. A later match overwrites an earlier
                // one, so position and topTemplateBean reflect the last matching group.
                if (memorialDayTag > 100 && templateBean.group.equals("fathersday") && templateBean.tag == memorialDayTag) {
                    position = 1;
                }
                if (memorialDayTag > 100 && templateBean.group.equals("mothersday") && templateBean.tag == memorialDayTag) {
                    position = 2;
                }
                if (memorialDayTag > 100 && templateBean.tag == memorialDayTag) {
                    topTemplateBean = templateBean;
                }

                if (templateBean.group.equals("Family")) {
                    familyTemplate = groupBean;
                }

                for (TemplateBean thumbnailBean : templateBean.templateBeans) {
                    thumbnailBean.buildPaths();
                    // isPreviewVideo is true when the template is pro or pag.
                    thumbnailBean.isPreviewVideo = thumbnailBean.isPro | thumbnailBean.isPag;
                    if(templateBean.group.equals("all")) {
                        if (thumbnailBean.isNew) {
                            if (thumbnailBean.isPag) {
                                vipCount++;
                            } else {
                                freeCount++;
                            }
                        }
                    }
                    // Restores the clicked flag written by markClicked, only for new templates.
                    if(thumbnailBean.isNew) {
                        thumbnailBean.selected = AppConfig.settingsStore.getBoolean(clickLabel(thumbnailBean), false);
                    }
                }
            }

            // 将all添加到列表中
            templates.addAll(mInfoBean.get(0).templateBeans);
            // Keys come only from parsed groups, so a template whose group has no entry is skipped
            // by the continue below.
            for (GroupBean categoryName : categories) {
                templatesByCategory.put(categoryName.getGroup(), new ArrayList<>());
            }

            // Category lists are filled from the "all" list by each template's group field. A
            // template appears in a category only if it is in the first group.
            for (TemplateBean template : templates) {
                List<TemplateBean> templateBeans = templatesByCategory.get(template.group);
                if (templateBeans == null) {
                    continue;
                }
                templateBeans.add(template);
            }
            // The loop runs backwards so that removing an item does not skip the next one. The
            // removed groups leave the tab list, but their lists stay in the map for merging.
            for (int i = categories.size() - 1; i >= 0; i--) {
                GroupBean item = categories.get(i);
                if(item.getGroup().equals("fathersday") || item.getGroup().equals("mothersday") || festivalList.contains(item)) {
                    categories.remove(item);
                }
            }

            // The empty fallbacks let the merge go on when a group is absent from the JSON.
            List<TemplateBean> familyList = templatesByCategory.get("Family");
            if(familyList == null) {
                familyList = new ArrayList<>();
            }
            List<TemplateBean> fathersdayList = templatesByCategory.get("fathersday");
            if(fathersdayList == null) {
                fathersdayList = new ArrayList<>();
            }
            List<TemplateBean> mothersdayList = templatesByCategory.get("mothersday");
            if(mothersdayList == null) {
                mothersdayList = new ArrayList<>();
            }
            List<TemplateBean> componentTemplate = new ArrayList<>();
            // Example: position 1 orders the list fathersday, Family, mothersday and moves the
            // Family tab to index 1. The default keeps Family templates first and leaves the tab
            // where it is.
            if(position == 1) {
                componentTemplate.addAll(fathersdayList);
                componentTemplate.addAll(familyList);
                componentTemplate.addAll(mothersdayList);
                if(familyTemplate != null) {
                    categories.remove(familyTemplate);
                    categories.add(1,familyTemplate);
                }
            } else if(position == 2) {
                componentTemplate.addAll(mothersdayList);
                componentTemplate.addAll(familyList);
                componentTemplate.addAll(fathersdayList);
                if(familyTemplate != null) {
                    categories.remove(familyTemplate);
                    categories.add(1,familyTemplate);
                }
            } else {
                componentTemplate.addAll(familyList);
                componentTemplate.addAll(mothersdayList);
                componentTemplate.addAll(fathersdayList);
            }

            // getTemplatesOf("Family") then returns all three holiday lists in the chosen order.
            templatesByCategory.put("Family", componentTemplate);

            // The top group's templates come first, then each other Festival-parent group in JSON
            // order. The top group is skipped in the loop so it is not added twice.
            List<TemplateBean> festivalTemplate = new ArrayList<>();
            if(topTemplateBean != null) {
                List<TemplateBean> topList = templatesByCategory.get(topTemplateBean.group);
                if(topList != null) {
                    festivalTemplate.addAll(topList);
                }
            }
            for (GroupBean festivalBean : festivalList) {
                if (topTemplateBean != null && topTemplateBean.group.equals(festivalBean.getGroup())) {
                    continue;
                }
                List<TemplateBean> festivalTemplateBeans = templatesByCategory.get(festivalBean.getGroup());
                if(festivalTemplateBeans != null) {
                    festivalTemplate.addAll(festivalTemplateBeans);
                }
            }
            // The Festival tab is added only when it has templates. It goes to index 2 when a top
            // template exists and there are at least two categories, otherwise at the end.
            if(festivalTemplate.size() > 0) {
                if(topTemplateBean != null && categories.size() >= 2) {
                    categories.add(2, festival);
                } else {
                    categories.add(festival);
                }
                templatesByCategory.put(festival.getGroup(), festivalTemplate);
            }
            // loaded is set before preloading, so an exception from preloadThumbnailAt is caught
            // without clearing the built data.
            loaded = true;
            preloadThumbnailAt(context, 0, 4);
        } catch (Exception ex) {
            ex.printStackTrace();
            // After a failure before loaded, everything is cleared so the repository is empty
            // rather than half built.
            if (!loaded) {
                templates.clear();
                templatesByCategory.clear();
                categories.clear();
                freeCount = 0;
                vipCount = 0;
            }
        }
    }

    public List<TemplateBean> getTemplates() {
        return templates;
    }

    /**
     * Display names are recomputed on each call from the language maps, reusing one NewBannerBean.
     * A category falls back to its group key when no translation exists.
     */
    public List<GroupBean> getCategories() {
        NewBannerBean newBannerBean = new NewBannerBean();
        for (GroupBean categoryName : categories) {
            newBannerBean.setGroup("template");
            newBannerBean.setOnly(categoryName.getGroup());
            newBannerBean.initLanguage(BaseActivity.languageMaps);
            String searchLanguage2 = newBannerBean.getItemName2();
            categoryName.setName(TextUtils.isEmpty(searchLanguage2) ? categoryName.getGroup() : searchLanguage2);
        }
        return categories;
    }

    /**
     * This is a view backed by categories; it throws when categories is empty.
     */
    public List<GroupBean> getFirstCategory() {
        return getCategories().subList(0, 1);
    }

    /**
     * Returns the internal lists, not copies. A null or unknown category gets a new empty list.
     */
    public List<TemplateBean> getTemplatesOf(String category) {
        if (category == null) {
            return new ArrayList<>();
        }
        if (category.equals("all")) {
            return getTemplates();
        }
        List<TemplateBean> templates = templatesByCategory.get(category);
        if (templates == null) {
            return new ArrayList<>();
        }
        return templates;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public int getVipCount() {
        return vipCount;
    }

    /**
     * Writes the key that the constructor reads, so the flag shows on the next load.
     */
    public static void markClicked(TemplateBean templateBean) {
        AppConfig.settingsStore.putBoolean(clickLabel(templateBean), true);
    }

    /**
     * Handles templates from index up to count minus one, one at a time. It stops at count, at the
     * end of the list or at a null entry. The next one starts only after a success, so an error
     * ends the chain.
     */
    public final void preloadThumbnailAt(Context context, final int index, final int count) {
        if (index >= count) {
            return;
        }
        if (index >= templates.size()) {
            return;
        }
        TemplateBean template = templates.get(index);
        if (template == null) {
            return;
        }
        FileDownloader downloader = FileDownloader.create(context);
        downloader.setUrlListener(url -> {
            onThumbnailReady(context, template, index, count, url);
        });
        downloader.fetchDownloadUrl(template.previewPath);
    }

    private void onThumbnailReady(Context context, final TemplateBean template, int index, int count, String url) {
        ImageLoader.fetchImage(context, url, new ImageLoader.ImageCallback() {
            @Override
            public void onSuccess(Bitmap b) {
                // The resolved URL is cached under previewPath; on error that entry is deleted
                // instead.
                MemoryStore.getInstance().insertValue(template.previewPath, url);
                preloadThumbnailAt(context, index + 1, count);
            }

            @Override
            public void onError(String error) {
                MemoryStore.getInstance().deleteByPath(template.previewPath);
            }
        });
    }
}
