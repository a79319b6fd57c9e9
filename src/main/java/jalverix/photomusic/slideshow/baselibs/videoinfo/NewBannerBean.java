/*
 * Holds one catalogue item (sticker, background, pattern, font, frame or effect entry) with its
 * display colours, purchase flags, per-language names and the relative online and local paths
 * built for it. The init methods build those paths by joining the private static prefixes near the
 * end of the class with the banner, sample, effect or only values. They therefore need those
 * values, and usually group, set first. initLanguage copies localized names from a LanguageBean
 * map into the thirty-one name fields, and getItemName and getItemName2 pick one name by matching
 * AppConfig.fontLanguageKey against AppConfig locale strings. The single-path effect and sample
 * setters append to lists rather than replace, so repeating an init call adds duplicate paths.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.os.Build;
import android.text.TextUtils;

import app.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util3.AppConfig;
import app.base.BaseActivity;

/**
 * Implements Serializable, so instance state travels with the object; the static path prefixes and
 * group constants are not serialized and come from the class itself.
 */
public class NewBannerBean extends ShopBean implements Serializable  {
    private boolean ad;
    private String adKey;
    private String fotocollageKey;
    private String fotocollageKey2;
    private String collagemarkerKey;
    private String squarequickproKey;
    private String squarequickliteKey;
    private String photoeditorKey;
    private String insquareKey;
    /**
     * Starts true, so an item counts as online unless a caller clears it.
     */
    private boolean online = true;  // 是否为网络资源
    private boolean pro;
    private boolean buy;
    private String buyKey;
    private String price;
    private int number;
    private String size;
    /**
     * Default background colour; initBanner puts this value back whenever the field has been
     * emptied.
     */
    private String backColor = "#000000";
    /**
     * Default foreground colour, restored by initBanner the same way as backColor when empty.
     */
    private String color = "#ffffff";
    /**
     * Item key: joined into every derived path by the init methods and used as the lookup key in
     * initLanguage and getItemName2.
     */
    private String only;
    /**
     * Starts as an empty string instead of null, so getItemName2 with no language key returns
     * empty text rather than null before initLanguage runs.
     */
    private String en = "";
    /**
     * This and the other two-letter name fields below are filled only by initLanguage or their
     * setters and are read back by getItemName and toString.
     */
    private String ar;
    private String az;
    private String bg;
    private String cn;
    private String hk;
    private String hr;
    private String cz;
    private String da;
    private String nl;
    private String fr;
    private String de;
    private String gr;
    private String in;
    private String hu;
    private String id;
    private String it;
    private String jp;
    private String kr;
    private String my;
    private String ir;
    private String pl;
    private String pt;
    private String ro;
    private String ru;
    private String rs;
    private String sk;
    private String es;
    private String se;
    private String th;
    private String tr;
    /**
     * Defaults to 4 when the incoming data gives no column value.
     */
    private int column = 4;
    /**
     * Compared with the static group constants by initLayoutBanner, initLanguage, getIcon_temp and
     * isGif; those calls throw NullPointerException while it is null.
     */
    private String group;
    private String type;

    /**
     * Created empty so the single-path setters can append at once; the list overloads swap in the
     * caller's own list instead.
     */
    private List<String> effectSave = new ArrayList<>();
    private List<String> effectOnline = new ArrayList<>();
    private List<String> sampleSave = new ArrayList<>();
    private List<String> sampleOnline = new ArrayList<>();
    private boolean show;

    // banner数据
    private String banner;
    /**
     * bannerSave, bannerOnline and newBannerOnline are set only by initBanner or their setters.
     */
    private String bannerSave;
    private String bannerOnline;
    private String newBannerOnline;

    private boolean isLocal;
    /**
     * Holds a count written as text; initEffect parses it to decide how many effect paths to add.
     */
    private String effect;
    private List<Effectitem> effectList;

    // layout数据
    private String layoutStickerBgSave;
    private String layoutStickerBgOnline;
    private int bgIcon;
    /**
     * Defaults to ".png" until a caller sets another extension.
     */
    private String imgType = ".png";
    private List<NewBannerBean> beans;
    private String downPath;
    /**
     * Stays null until setFrameBeans is called, so readers must handle null.
     */
    private List<NewFrameItemBean> frameBeans = null;

    /**
     * resPath and resPathTemp are set by initLayoutBanner for the sticker-style groups only.
     */
    private String resPath;
    private String resPathTemp;

    private String layoutBannerSave;
    private String layoutBannerOnline;

    private String sample;
    private List<StickerSingleBean> stickerSingleBeans;
    private boolean newZip;
    private int m_id;
    private int recommend;

    private int tag;
    private String special;
    private String parent;
    /**
     * Starts true until a caller clears it.
     */
    private boolean bgCollage = true;
    /**
     * isGif() overwrites this from group on every read, so a value stored by setGif only survives
     * until the next isGif() call.
     */
    private boolean isGif;
    private int jiange = 100;
    private Integer effectNname;
    private Integer effectIconRes;
    private boolean effectIsNew ;
    private int effectPos;
    private boolean fotoplay = false;//是否已经加入fotoplay
    private boolean singleSticker;
    /**
     * Stored only through setCountry; the locale checks in the name methods use their own local
     * variable of the same name.
     */
    private String country;
    /**
     * Leaves group null, so setGroup must come before any method that compares group.
     */
    public NewBannerBean() {


    }

    public boolean isFotoplay() {
        return fotoplay;
    }

    public void setFotoplay(boolean fotoplay) {
        this.fotoplay = fotoplay;
    }

    /**
     * Fixing group to "effect" makes initLanguage look the item up under the key "effect_" plus
     * only.
     */
    public NewBannerBean(String only, boolean effectIsNew) {
        this.only = only;
        this.group = "effect";
        this.effectIsNew = effectIsNew;
    }
    /**
     * Also sets group to "effect", and stores a Chinese name in cn directly so getItemName can
     * return it without initLanguage.
     */
    public NewBannerBean(String only,Integer effectIconRes, boolean effectIsNew,int effectPos,String cn) {
        this.only = only;
        this.group = "effect";
        this.effectIconRes = effectIconRes;
        this.effectIsNew = effectIsNew;
        this.effectPos = effectPos;
        this.cn = cn;
    }
    /**
     * Leaves group and only null, so items built this way cannot use the group-based methods until
     * setGroup and setOnly are called.
     */
    public NewBannerBean(Integer effectNname,Integer effectIconRes, boolean effectIsNew,int effectPos,String cn) {

        this.effectNname = effectNname;
        this.effectIconRes = effectIconRes;
        this.effectIsNew = effectIsNew;
        this.effectPos = effectPos;
        this.cn = cn;
    }
    /**
     * Same as the previous constructor but without a cn name.
     */
    public NewBannerBean(Integer effectNname,Integer effectIconRes, boolean effectIsNew,int effectPos) {

        this.effectNname = effectNname;
        this.effectIconRes = effectIconRes;
        this.effectIsNew = effectIsNew;
        this.effectPos = effectPos;
    }

    public Integer getEffectNname() {
        return effectNname;
    }

    public void setEffectNname(Integer effectNname) {
        this.effectNname = effectNname;
    }

    public Integer getEffectIconRes() {
        return effectIconRes;
    }

    public void setEffectIconRes(Integer effectIconRes) {
        this.effectIconRes = effectIconRes;
    }

    public boolean isEffectIsNew() {
        return effectIsNew;
    }
    public void setEffectIsNew(boolean effectIsNew) {
        this.effectIsNew = effectIsNew;
    }

    public int getEffectPos() {
        return effectPos;
    }

    public void setEffectPos(int effectPos) {
        this.effectPos = effectPos;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getFotocollageKey() {
        return fotocollageKey;
    }

    public void setFotocollageKey(String fotocollageKey) {
        this.fotocollageKey = fotocollageKey;
    }

    public String getFotocollageKey2() {
        return fotocollageKey2;
    }

    public void setFotocollageKey2(String fotocollageKey2) {
        this.fotocollageKey2 = fotocollageKey2;
    }

    public String getCollagemarkerKey() {
        return collagemarkerKey;
    }

    public void setCollagemarkerKey(String collagemarkerKey) {
        this.collagemarkerKey = collagemarkerKey;
    }

    public String getSquarequickproKey() {
        return squarequickproKey;
    }

    public void setSquarequickproKey(String squarequickproKey) {
        this.squarequickproKey = squarequickproKey;
    }

    public String getSquarequickliteKey() {
        return squarequickliteKey;
    }

    public void setSquarequickliteKey(String squarequickliteKey) {
        this.squarequickliteKey = squarequickliteKey;
    }

    public String getPhotoeditorKey() {
        return photoeditorKey;
    }

    public void setPhotoeditorKey(String photoeditorKey) {
        this.photoeditorKey = photoeditorKey;
    }

    public String getInsquareKey() {
        return insquareKey;
    }

    public void setInsquareKey(String insquareKey) {
        this.insquareKey = insquareKey;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isPro() {
        return pro;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public String getBuyKey() {
        return buyKey;
    }

    public void setBuyKey(String buyKey) {
        this.buyKey = buyKey;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getOnly() {
        return only;
    }

    public void setOnly(String only) {
        this.only = only;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getAz() {
        return az;
    }

    public void setAz(String az) {
        this.az = az;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getHk() {
        return hk;
    }

    public void setHk(String hk) {
        this.hk = hk;
    }

    public String getHr() {
        return hr;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    public String getCz() {
        return cz;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    /**
     * Returns the da field, which setDa writes and initLanguage fills from getDA.
     */
    public String getDk() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public String getNl() {
        return nl;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public String getGr() {
        return gr;
    }

    public void setGr(String gr) {
        this.gr = gr;
    }

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public String getHu() {
        return hu;
    }

    public void setHu(String hu) {
        this.hu = hu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIt() {
        return it;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public String getJp() {
        return jp;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }

    public String getKr() {
        return kr;
    }

    public void setKr(String kr) {
        this.kr = kr;
    }

    public String getMy() {
        return my;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public String getIr() {
        return ir;
    }

    public void setIr(String ir) {
        this.ir = ir;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public String getRo() {
        return ro;
    }

    public void setRo(String ro) {
        this.ro = ro;
    }

    public String getRu() {
        return ru;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public String getEs() {
        return es;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public String getSe() {
        return se;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public String getTh() {
        return th;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public String getTr() {
        return tr;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public List<Effectitem> getEffectList() {
        return effectList;
    }

    public void setEffectList(List<Effectitem> effectList) {
        this.effectList = effectList;
    }

    public List<String> getEffectSave() {
        return effectSave;
    }
    public List<String> getEffectOnline() {
        return effectOnline;
    }

    /**
     * Appends one path instead of replacing the list; two calls with "a" and "b" leave both
     * entries in order.
     */
    public void setEffectOnline(String path) {
        effectOnline.add(path);
    }

    /**
     * Appends to effectSave; initEffect calls this once per effect index.
     */
    public void setEffectSave(String path) {
        effectSave.add(path);
    }

    /**
     * Stores the caller's list itself, so later single-path appends change that list, and passing
     * null makes those appends throw.
     */
    public void setEffectSave(List<String> effectSave) {
        this.effectSave = effectSave;
    }
    public void setEffectOnline(List<String> effectOnline) {
        this.effectOnline = effectOnline;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getLayoutBannerSave() {
        return layoutBannerSave;
    }

    public void setLayoutBannerSave(String layoutBannerSave) {
        this.layoutBannerSave = layoutBannerSave;
    }

    public String getLayoutBannerOnline() {
        return layoutBannerOnline;
    }

    public void setLayoutBannerOnline(String layoutBannerOnline) {
        this.layoutBannerOnline = layoutBannerOnline;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getBanner() {
        return banner;
    }

    /**
     * Passes the value, prefixed with "json1:", to Logger.log before storing it; initBanner and
     * initLayoutBg read the stored value.
     */
    public void setBanner(String banner) {
        Logger.log("json1:" + banner);
        this.banner = banner;
    }

    public String getBannerSave() {
        return bannerSave;
    }

    public void setBannerSave(String bannerSave) {
        this.bannerSave = bannerSave;
    }

    public String getBannerOnline() {
        return bannerOnline;
    }

    public void setBannerOnline(String bannerOnline) {
        this.bannerOnline = bannerOnline;
    }

    public void setNewBannerOnline(String newBannerOnline) {
        this.newBannerOnline = newBannerOnline;
    }

    public String getNewBannerOnline() {
        return newBannerOnline;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public List<String> getSampleSave() {
        return sampleSave;
    }
    public List<String> getSampleOnline() {
        return sampleOnline;
    }

    /**
     * Appends like setEffectOnline; each initSample call adds one more entry.
     */
    public void setSampleOnline(String path) {
        sampleOnline.add(path);
    }
    public void setSampleSave(String path) {
        sampleSave.add(path);
    }
    /**
     * Replaces the list with the caller's own, with the same sharing and null effects as
     * setEffectSave(List).
     */
    public void setSampleSave(List<String> sampleSave) {
        this.sampleSave = sampleSave;
    }
    public void setSampleOnline(List<String> sampleOnline) {
        this.sampleOnline = sampleOnline;
    }

    public String getLayoutStickerBgSave() {
        return layoutStickerBgSave;
    }

    public void setLayoutStickerBgSave(String layoutStickerBgSave) {
        this.layoutStickerBgSave = layoutStickerBgSave;
    }

    public String getLayoutStickerBgOnline() {
        return layoutStickerBgOnline;
    }

    public void setLayoutStickerBgOnline(String layoutStickerBgOnline) {
        this.layoutStickerBgOnline = layoutStickerBgOnline;
    }

    public int getBgIcon() {
        return bgIcon;
    }

    public void setBgIcon(int bgIcon) {
        this.bgIcon = bgIcon;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public List<NewBannerBean> getBeans() {
        return beans;
    }

    public void setBeans(List<NewBannerBean> beans) {
        this.beans = beans;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public List<NewFrameItemBean> getFrameBeans() {
        return frameBeans;
    }

    public void setFrameBeans(List<NewFrameItemBean> frameBeans) {
        this.frameBeans = frameBeans;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public String getResPathTemp() {
        return resPathTemp;
    }

    public void setResPathTemp(String resPathTemp) {
        this.resPathTemp = resPathTemp;
    }

    public boolean isNewZip() {
        return newZip;
    }

    public void setNewZip(boolean newZip) {
        this.newZip = newZip;
    }

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    /**
     * For the four sticker-style groups builds the icon path and both resource zip paths from
     * only; for example group "sticker" and only "abc" give "sticker_2/sticker_icon/abc.png",
     * "sticker_2/sticker_resource/abc.zip" and "sticker_2/sticker_resource/abc_temp.zip". Frame
     * items get only the icon path "newFramer_2/frame_icon/abc.png", and other groups leave all
     * three fields unchanged.
     */
    public void initLayoutBanner() {
        if (group.equals(PlaySticker) || group.equals(Sticker) || group.equals(BrushSticker) || group.equals(PLAY_GIPHY)) {
            layoutBannerOnline = LayoutBannerOnline_sticker + only + ".png";
            resPath = "sticker_2/sticker_resource/" + only +".zip";
            resPathTemp = "sticker_2/sticker_resource/" + only +"_temp.zip";
        } else if (group.equals(Font)) {
        } else if (group.equals(Frame)) {
            layoutBannerOnline = LayoutBannerOnline_frame + only + ".png";
        }

    }

    /**
     * Works from the mGroup argument, not the group field, so callers may pass a different group;
     * a null mGroup throws NullPointerException.
     */
    public void initBanner(String mGroup) {
        // Colours are reset first, so even an unmatched mGroup leaves usable colour values.
        if (TextUtils.isEmpty(color)){
            color = "#ffffff";
        }
        if (TextUtils.isEmpty(backColor)){
            backColor = "#000000";
        }
        // Example: mGroup "sticker", banner "b1.jpg", only "x" give
        // "/photocollage/.shopping/banner/b1.jpg", "shopping/banner/b1.jpg" and
        // "sticker_2/sticker_banner/x.webp". A null banner becomes the text "null" through string
        // concatenation.
        if (mGroup.equals(Sticker) || mGroup.equals(PlaySticker)) {
            setBannerSave(BannerSave + banner);
            setBannerOnline(BannerOnline + banner);
            setNewBannerOnline("sticker_2/sticker_banner/" + only + ".webp");
        } else if (mGroup.equals(Background)) {
            setBannerSave(BannerSave + banner);
            setBannerOnline(BannerOnline + banner);
            setNewBannerOnline("background_2/bg_banner/" + only + ".webp");
        } else if (mGroup.equals(Pattern)) {
            setBannerSave(BannerSave + banner);
            setBannerOnline(BannerOnline + banner);
            setNewBannerOnline("pattern/pattern_banner/" + only + ".webp");
        } else if (mGroup.equals(Font)) {
            setBannerSave(BannerSave + banner);
            setBannerOnline("font/banner/" + banner);

        } else if (mGroup.equals("banner_out")) {
            setBannerSave(BannerSave_out + banner);
            setBannerOnline("font/banner_out/" + banner);
        }
    }

    /**
     * Picks a prefix pair from mGroup and appends one save path and one online path; for example
     * Background with sample "s.jpg" adds "/photocollage/.shopping/bg_bg/s.jpg" and
     * "shopping/bg_bg/s.jpg". Frame and unmatched groups add nothing.
     */
    public void initSample(String mGroup) {
        if (mGroup.equals(PlaySticker) || mGroup.equals(Sticker) || mGroup.equals(BrushSticker)) {
            setSampleSave(SampleSave_sticker + sample);
            setSampleOnline(SampleOnline_sticker + sample);
        } else if (mGroup.equals(Background)) {
            setSampleSave(SampleSave_bg + sample);
            setSampleOnline(SampleOnline_bg + sample);
        } else if (mGroup.equals(Pattern)) {
            setSampleSave(SampleSave_pattern + sample);
            setSampleOnline(SampleOnline_pattern + sample);
        } else if (mGroup.equals(Font)) {
            setSampleSave(SampleSave_font + sample);
            setSampleOnline(SampleOnline_font + sample);
        }
    }

    /**
     * Treats effect as a count and appends one numbered .webp path per index to both effect lists;
     * the effectType argument does not affect the result. An empty or null effect returns before
     * any parsing.
     */
    public void initEffect(String effectType) {
        try {
            if (TextUtils.isEmpty(getEffect())) {
                return;
            }

            // Throws NumberFormatException for text such as "3.0" or " 3"; the catch below prints
            // it and leaves both lists unchanged.
            Integer count = Integer.valueOf(getEffect());
            // Zero or a negative count adds nothing; for example effect "3" with only "s1" adds
            // s1_1.webp, s1_2.webp and s1_3.webp under each prefix, numbered from 1.
            if (count >= 1) {
                for (int i = 0; i < count; i++) {
                    setEffectSave(StickerSaveEffect + getOnly() + "_" + (i + 1) + ".webp");
                    setEffectOnline(StickerOnlineEffect + getOnly() + "_" + (i + 1) + ".webp");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds both sticker background paths from banner with no group check, so it must run after
     * banner is set or the paths end in "null".
     */
    public void initLayoutBg() {
        layoutStickerBgSave = StickerSaveLayoutBg + banner;
        layoutStickerBgOnline = StickerOnlineLayoutBg + banner;
    }

    /**
     * Static because it only returns the constant; the two getters below return constants too but
     * are instance methods.
     */
    public static String getPattern() {
        return Pattern;
    }

    public String getBackground() {
        return Background;
    }

    public String getSticker() {
        return Sticker;
    }

    public int getJiange() {
        return jiange;
    }

    public void setJiange(int jiange) {
        this.jiange = jiange;
    }

    /**
     * Starts from en, and without a language key returns en unchanged. Otherwise each branch tests
     * whether that AppConfig locale string begins with the key, and the first match wins, so
     * reordering branches can change which name is chosen. When nothing matches, the result stays
     * en, and the chosen field may be null if initLanguage never filled it.
     */
    private String getItemName() {
        String name = this.en;
        if (AppConfig.fontLanguageKey != null) {
            if (AppConfig.localeEnglish.startsWith(AppConfig.fontLanguageKey)) {
                name = this.en;
            } else if (AppConfig.localeArabic.startsWith(AppConfig.fontLanguageKey)) {
                name = this.ar;
            } else if (AppConfig.localeAzerbaijani.startsWith(AppConfig.fontLanguageKey)) {
                name = this.az;
            } else if (AppConfig.localeBulgarian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.bg;
            } else if (AppConfig.localeChinaCn.startsWith(AppConfig.fontLanguageKey)) {
                name = this.cn;
            } else if (AppConfig.localeTaiwan.startsWith(AppConfig.fontLanguageKey)) {
                name = this.hk;
            } else if (AppConfig.localeCroatian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.hr;
            } else if (AppConfig.localeCzech.startsWith(AppConfig.fontLanguageKey)) {
                name = this.cz;
            } else if (AppConfig.localeDanish.startsWith(AppConfig.fontLanguageKey)) {
                name = this.da;
            } else if (AppConfig.localeDutch.startsWith(AppConfig.fontLanguageKey)) {
                name = this.nl;
            } else if (AppConfig.localeFrench.startsWith(AppConfig.fontLanguageKey)) {
                name = this.fr;
            } else if (AppConfig.localeGerman.startsWith(AppConfig.fontLanguageKey)) {
                name = this.de;
            } else if (AppConfig.localeGreek.startsWith(AppConfig.fontLanguageKey)) {
                name = this.gr;
            } else if (AppConfig.localeHindi.startsWith(AppConfig.fontLanguageKey)) {
                name = this.in;
            } else if (AppConfig.localeHungarian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.hu;
            } else if (AppConfig.localeIndonesian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.id;
            } else if (AppConfig.localeItalian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.it;
            } else if (AppConfig.localeJapanese.startsWith(AppConfig.fontLanguageKey)) {
                name = this.jp;
            } else if (AppConfig.localeKorean.startsWith(AppConfig.fontLanguageKey)) {
                name = this.kr;
            } else if (AppConfig.localeMalay.startsWith(AppConfig.fontLanguageKey)) {
                name = this.my;
            } else if (AppConfig.localeIranian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.ir;
            } else if (AppConfig.localePolish.startsWith(AppConfig.fontLanguageKey)) {
                name = this.pl;
            } else if (AppConfig.localePortugueseBr.startsWith(AppConfig.fontLanguageKey)) {
                name = this.pt;
            } else if (AppConfig.localeRomanian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.ro;
            } else if (AppConfig.localeRussian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.ru;
            } else if (AppConfig.localeSerbian.startsWith(AppConfig.fontLanguageKey)) {
                name = this.rs;
            } else if (AppConfig.localeSlovak.startsWith(AppConfig.fontLanguageKey)) {
                name = this.sk;
            } else if (AppConfig.localeSpanish.startsWith(AppConfig.fontLanguageKey)) {
                name = this.es;
            } else if (AppConfig.localeSwedish.startsWith(AppConfig.fontLanguageKey)) {
                name = this.se;
            } else if (AppConfig.localeThai.startsWith(AppConfig.fontLanguageKey)) {
                name = this.th;
            } else if (AppConfig.localeTurkish.startsWith(AppConfig.fontLanguageKey)) {
                name = this.tr;
            } else if ("zh".startsWith(AppConfig.fontLanguageKey)) {
                Locale mLocale;
                // Configuration.getLocales exists from API 24 (N); older releases only have the
                // single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mLocale = AppConfig.appContext.getResources().getConfiguration().getLocales().get(0);
                } else {
                    mLocale = AppConfig.appContext.getResources().getConfiguration().locale;
                }
                // Language and country are joined without a separator, so "zh" and "CN" give
                // "zhCN" and select cn, while "zh" and "TW" give "zhTW" and fall to hk.
                String country = mLocale.getLanguage() + mLocale.getCountry();
                if (country.contains("zhCN")) {
                    name = this.cn;
                } else {
                    name = this.hk;
                }
            }
        }
        return name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Chooses the map key from group and only, then overwrites every name field from the matching
     * LanguageBean. A missing entry returns early and keeps the old names; a null group or map
     * throws NullPointerException.
     */
    public void initLanguage(Map<String, LanguageBean> languageBeanMap) {
        LanguageBean languageBean = null;
        // Only the background and effect groups use a prefixed key, for example group "bg" and
        // only "x" look up "bg_x"; every other group looks up only by itself.
        if (group.equals("bg")) {
            languageBean = languageBeanMap.get(group + "_" + only);
        } else if (group.equals("effect")) {
            languageBean = languageBeanMap.get(group + "_" + only);
        } else {
            languageBean = languageBeanMap.get(only);
        }
        if (languageBean == null){
            return;
        }
        // Every name is replaced, including en, so a bean with null values clears names that were
        // set before.
        en = languageBean.getEn();
        ar = languageBean.getAr();
        az = languageBean.getAz();
        bg = languageBean.getBg();
        cn = languageBean.getCn();
        hk = languageBean.getHk();
        hr = languageBean.getHr();
        cz = languageBean.getCz();
        da = languageBean.getDA();
        nl = languageBean.getNl();
        fr = languageBean.getFr();
        de = languageBean.getDe();
        gr = languageBean.getGr();
        in = languageBean.getIn();
        hu = languageBean.getHu();
        id = languageBean.getId();
        it = languageBean.getIt();
        jp = languageBean.getJp();
        kr = languageBean.getKr();
        my = languageBean.getMy();
        ir = languageBean.getIr();
        pl = languageBean.getPl();
        pt = languageBean.getPt();
        ro = languageBean.getRo();
        ru = languageBean.getRu();
        rs = languageBean.getRs();
        sk = languageBean.getSk();
        es = languageBean.getEs();
        se = languageBean.getSe();
        th = languageBean.getTh();
        tr = languageBean.getTr();
    }

    /**
     * Sticker items use only as the temporary icon name; every other group, or group values that
     * differ only in case, get the "_temp" suffix, for example "abc_temp".
     */
    public String getIcon_temp() {
        if (group.equals(Sticker)){
            return only;
        }
        return only +  "_temp";
    }

    /**
     * Recomputes the flag from group on each call: true only for the PlaySticker group, whatever
     * setGif stored.
     */
    public boolean isGif() {
        if (group.equals(PlaySticker)){
            isGif = true;
        }else {
            isGif = false;
        }
        return isGif;
    }

    public boolean isBgCollage() {
        return bgCollage;
    }

    public void setBgCollage(boolean bgCollage) {
        this.bgCollage = bgCollage;
    }

    public boolean isSingleSticker() {
        return singleSticker;
    }

    public void setSingleSticker(boolean singleSticker) {
        this.singleSticker = singleSticker;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public List<StickerSingleBean> getStickerSingleBeans() {
        return stickerSingleBeans;
    }

    public void setStickerSingleBeans(List<StickerSingleBean> stickerSingleBeans) {
        this.stickerSingleBeans = stickerSingleBeans;
    }

    /**
     * Builds a display name from only rather than from this item's own name fields: removes
     * "play_", splits off trailing digits as a suffix key, and looks both parts up in the
     * BaseActivity static maps. Any exception, including a null only, is printed and gives an
     * empty result.
     */
    public String getItemName2() {
        String mGroup = "";
        try {
            // replaceAll takes a regex, but "play_" has no special characters, so every occurrence
            // anywhere in the string is removed.
            String containName = this.only.replaceAll("play_","");
            String containSuffix = "";

            // split off the trailing digits as the suffix key
            for (int i = containName.length() - 1; i >= 0; i--) {
                String substring = containName.substring(i);
                if (!checkStrIsNum01(substring)) {
                    containSuffix = containName.substring(i + 1);
                    containName = containName.substring(0, i + 1);
                    break;
                }
            }
            // A missing bean leaves the result as the empty string set at the top; a missing or
            // empty suffix entry is replaced with "" so it adds nothing.
            LanguageBean bean = BaseActivity.languageMaps.get(containName);
            String suffixName = BaseActivity.suffixMap.get(containSuffix);
            if (TextUtils.isEmpty(suffixName)) {
                suffixName = "";
            }

            // Without a language key this returns this.en and ignores the bean; with a key and a
            // bean, the locale chain runs in the same order as getItemName.
            if (AppConfig.fontLanguageKey != null) {
                if (bean != null) {
                    // Each branch appends the suffix name, so a null bean field turns into the
                    // text "null" followed by the suffix.
                    if (AppConfig.localeEnglish.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getEn() + suffixName;
                    } else if (AppConfig.localeArabic.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getAr() + suffixName;
                    } else if (AppConfig.localeAzerbaijani.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getAz() + suffixName;
                    } else if (AppConfig.localeBulgarian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getBg() + suffixName;
                    } else if (AppConfig.localeChinaCn.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getCn() + suffixName;
                    } else if (AppConfig.localeTaiwan.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getHk() + suffixName;
                    } else if (AppConfig.localeCroatian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getHr() + suffixName;
                    } else if (AppConfig.localeCzech.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getCz() + suffixName;
                    } else if (AppConfig.localeDanish.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getDA() + suffixName;
                    } else if (AppConfig.localeDutch.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getNl() + suffixName;
                    } else if (AppConfig.localeFrench.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getFr() + suffixName;
                    } else if (AppConfig.localeGerman.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getDe() + suffixName;
                    } else if (AppConfig.localeGreek.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getGr() + suffixName;
                    } else if (AppConfig.localeHindi.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getIn() + suffixName;
                    } else if (AppConfig.localeHungarian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getHu() + suffixName;
                    } else if (AppConfig.localeIndonesian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getId() + suffixName;
                    } else if (AppConfig.localeItalian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getIt() + suffixName;
                    } else if (AppConfig.localeJapanese.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getJp() + suffixName;
                    } else if (AppConfig.localeKorean.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getKr() + suffixName;
                    } else if (AppConfig.localeMalay.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getMy() + suffixName;
                    } else if (AppConfig.localeIranian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getIr() + suffixName;
                    } else if (AppConfig.localePolish.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getPl() + suffixName;
                    } else if (AppConfig.localePortugueseBr.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getPt() + suffixName;
                    } else if (AppConfig.localeRomanian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getRo() + suffixName;
                    } else if (AppConfig.localeRussian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getRu() + suffixName;
                    } else if (AppConfig.localeSerbian.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getRs() + suffixName;
                    } else if (AppConfig.localeSlovak.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getSk() + suffixName;
                    } else if (AppConfig.localeSpanish.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getEs() + suffixName;
                    } else if (AppConfig.localeSwedish.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getSe() + suffixName;
                    } else if (AppConfig.localeThai.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getTh() + suffixName;
                    } else if (AppConfig.localeTurkish.startsWith(AppConfig.fontLanguageKey)) {
                        mGroup = bean.getTr() + suffixName;
                    } else if ("zh".startsWith(AppConfig.fontLanguageKey)) {
                        Locale mLocale;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mLocale = AppConfig.appContext.getResources().getConfiguration().getLocales().get(0);
                        } else {
                            mLocale = AppConfig.appContext.getResources().getConfiguration().locale;
                        }
                        String country = mLocale.getLanguage() + mLocale.getCountry();
                        if (country.contains("zhCN")) {
                            mGroup = bean.getCn() + suffixName;
                        } else {
                            mGroup = bean.getHk() + suffixName;
                        }
                    } else {
                        mGroup = bean.getEn() + suffixName;
                    }
                }
            } else {
                mGroup = this.en;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mGroup = "";
        }

        return mGroup;
    }

    /**
     * Returns true only when every character passes Character.isDigit, which also accepts
     * non-ASCII digit characters; an empty string returns true because the loop never runs. Each
     * checked character is printed to standard output.
     */
    public static boolean checkStrIsNum01(String s) {
        for(int i=0;i<s.length();i++) {
            System.out.println(s.charAt(i));
            if(Character.isDigit(s.charAt(i))) {
                continue;
            }else {
                return false;// 存在非数字字符
            }
        }
        return true;
    }
    /**
     * Save prefixes start with "/" while online prefixes are relative; the init methods append
     * file names to them directly, with no separator added.
     */
    private static String BannerSave = "/photocollage/.shopping/banner/";
    private static String BannerSave_out = "/photocollage/.shopping/banner_out/";
    private static String BannerOnline = "shopping/banner/";

    private static String StickerSaveEffect = "/photocollage/.shopping/effect/";
    private static String StickerOnlineEffect = "shopping/effect/";

    private static String StickerOnlineLayoutBg = "shopping/bg_sticker_2/";
    private static String StickerSaveLayoutBg = "/photocollage/.shopping/sticker_bg/";

    //  在线路径
    private static String LayoutBannerOnline_pattern = "pattern/pattern_icon/";
    private static String LayoutBannerOnline_bg = "background_2/bg_icon/";
    /**
     * Used by initLayoutBanner for the sticker-style groups; frame items take the prefix on the
     * next line.
     */
    private static String LayoutBannerOnline_sticker = "sticker_2/sticker_icon/";
    private static String LayoutBannerOnline_frame = "newFramer_2/frame_icon/";
    //  本地路径
    private static String LayoutBannerSave_pattern = "/photocollage/.pattern/pattern_icon/";
    private static String LayoutBannerSave_bg = "/photocollage/.newbackgroud/bg_icon/";
    private static String LayoutBannerSave_sticker = "/photocollage/.stickers/sticker_icon/";

    private static String SampleOnline_sticker = "shopping/bg_sticker/";
    private static String SampleOnline_pattern = "shopping/bg_pattern/";
    private static String SampleOnline_bg = "shopping/bg_bg/";
    private static String SampleOnline_font = "shopping/bg_font/";

    private static String SampleSave_sticker = "/photocollage/.shopping/sticker_bg/";
    private static String SampleSave_pattern = "/photocollage/.shopping/pattern_bg/";
    private static String SampleSave_bg = "/photocollage/.shopping/bg_bg/";
    private static String SampleSave_font = "/photocollage/.shopping/font_bg/";


    /**
     * Group names that group and the mGroup arguments are matched against with case-sensitive
     * equals; Background has the same value as the "bg" literal that initLanguage checks.
     */
    public final static String Frame = "frame";
    public final static String BrushSticker = "brush_sticker";
    public final static String Font = "font";
    public final static String Sticker = "sticker";
    public final static String PlaySticker = "playSticker";
    public final static String PLAY_GIPHY = "giphy";
    public final static String Background = "bg";
    public final static String Pattern = "pattern";

    /**
     * Prints most fields but leaves out m_id, recommend, tag, special, parent, newZip, fotoplay,
     * singleSticker, country, effectList and stickerSingleBeans. It reads the isGif field
     * directly, so it shows the last computed or set value, and beans prints each child through
     * its own toString.
     */
    @Override
    public String toString() {
        return "NewBannerBean{" +
                "group='" + group + '\'' +
                ", type='" + type + '\'' +
                ", ad=" + ad +
                ", adKey='" + adKey + '\'' +
                ", fotocollageKey='" + fotocollageKey + '\'' +
                ", fotocollageKey2='" + fotocollageKey2 + '\'' +
                ", collagemarkerKey='" + collagemarkerKey + '\'' +
                ", squarequickproKey='" + squarequickproKey + '\'' +
                ", squarequickliteKey='" + squarequickliteKey + '\'' +
                ", photoeditorKey='" + photoeditorKey + '\'' +
                ", insquareKey='" + insquareKey + '\'' +
                ", online=" + online +
                ", pro=" + pro +
                ", buy=" + buy +
                ", buyKey='" + buyKey + '\'' +
                ", price='" + price + '\'' +
                ", number=" + number +
                ", size='" + size + '\'' +
                ", backColor='" + backColor + '\'' +
                ", color='" + color + '\'' +
                ", only='" + only + '\'' +
                ", en='" + en + '\'' +
                ", ar='" + ar + '\'' +
                ", az='" + az + '\'' +
                ", bg='" + bg + '\'' +
                ", cn='" + cn + '\'' +
                ", hk='" + hk + '\'' +
                ", hr='" + hr + '\'' +
                ", cz='" + cz + '\'' +
                ", da='" + da + '\'' +
                ", nl='" + nl + '\'' +
                ", fr='" + fr + '\'' +
                ", de='" + de + '\'' +
                ", gr='" + gr + '\'' +
                ", in='" + in + '\'' +
                ", hu='" + hu + '\'' +
                ", id='" + id + '\'' +
                ", it='" + it + '\'' +
                ", jp='" + jp + '\'' +
                ", kr='" + kr + '\'' +
                ", my='" + my + '\'' +
                ", ir='" + ir + '\'' +
                ", pl='" + pl + '\'' +
                ", pt='" + pt + '\'' +
                ", ro='" + ro + '\'' +
                ", ru='" + ru + '\'' +
                ", rs='" + rs + '\'' +
                ", sk='" + sk + '\'' +
                ", es='" + es + '\'' +
                ", se='" + se + '\'' +
                ", th='" + th + '\'' +
                ", tr='" + tr + '\'' +
                ", column=" + column +
                ", show=" + show +
                ", effect='" + effect + '\'' +
                ", effectSave=" + effectSave +
                ", effectOnline=" + effectOnline +
                ", layoutBannerSave='" + layoutBannerSave + '\'' +
                ", layoutBannerOnline='" + layoutBannerOnline + '\'' +
                ", isLocal=" + isLocal +
                ", banner='" + banner + '\'' +
                ", bannerSave='" + bannerSave + '\'' +
                ", bannerOnline='" + bannerOnline + '\'' +
                ", newBannerOnline='" + newBannerOnline + '\'' +
                ", sample='" + sample + '\'' +
                ", sampleSave=" + sampleSave +
                ", sampleOnline=" + sampleOnline +
                ", layoutStickerBgSave='" + layoutStickerBgSave + '\'' +
                ", layoutStickerBgOnline='" + layoutStickerBgOnline + '\'' +
                ", bgIcon=" + bgIcon +
                ", imgType='" + imgType + '\'' +
                ", beans='" + beans + '\'' +
                ", downPath='" + downPath + '\'' +
                ", frameBeans=" + frameBeans +
                ", resPath='" + resPath + '\'' +
                ", resPathTemp='" + resPathTemp + '\'' +
                ", bgCollage=" + bgCollage +
                ", isGif=" + isGif +
                ", jiange=" + jiange +
                ", effectNname=" + effectNname +
                ", effectIconRes=" + effectIconRes +
                ", effectIsNew=" + effectIsNew +
                ", effectPos=" + effectPos +
                '}';
    }
}
