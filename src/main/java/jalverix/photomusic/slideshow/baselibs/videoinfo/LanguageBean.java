/*
 * Two roles share the class: static helpers that turn a saved language key into a Locale and apply
 * it to a Context, and instance fields holding a key plus one string per language field, with
 * accessors. getsplocalinfo reads the key from shared preferences, getlocalinfo caches it in
 * AppConfig.fontLanguageKey and maps it to a Locale, and setlocal caches that Locale in
 * localeinfo, sets it as the default and writes it into the Context's resource configuration. Both
 * caches are filled once and then reused, so a changed preference takes effect only after they are
 * cleared.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.io.Serializable;
import java.util.Locale;

import app.util3.AppConfig;

/**
 * Java serialization writes ShopBean's fields only if ShopBean is itself Serializable; otherwise
 * they are rebuilt by its no-argument constructor when an object is read back.
 */
public class LanguageBean extends ShopBean implements Serializable {


    /**
     * defaultvalue is getsplocalinfo's fallback and matches no branch in getlocalinfo, so it
     * yields the configuration locale; localvalue names both the preferences file and the key
     * inside it.
     */
    public static String defaultvalue="defaultvalue";
    public static String localvalue="localvalue";
    /**
     * The remaining strings are the stored keys matched in getlocalinfo, and a key is not always
     * the Locale it maps to: "se" gives sv_SE, "ir" gives fa_IR, "hi" gives hi_IN and "ar" gives
     * ar_IL. These fields are public and not final, so reassigning one changes what getlocalinfo
     * matches.
     */
    public static String envalue="en";
    public static String arvalue="ar";
    public static String azvalue="azAZ";
    public static String bgvalue="bg";
    public static String cnvalue="cn";
    public static String twvalue="tw";
    public static String hrvalue="hr";
    public static String czvalue="csCZ";
    public static String dkvalue="da";
    public static String nlvalue="nl";
    public static String frvalue="fr";
    public static String devalue="deDE";
    public static String grvalue="el";
    public static String inIDvalue="inID";
    public static String huvalue="hu";
    public static String jpvalue="jaJP";
    public static String krvalue="koKR";
    public static String myvalue="msMY";
    public static String irvalue="ir";
    public static String plvalue="pl";
    public static String ptvalue="ptBR";
    public static String rovalue="ro";
    public static String ruvalue="ru";
    public static String rsvalue="sr";
    public static String skvalue="sk";
    public static String esvalue="esES";
    public static String sevalue="se";
    public static String thvalue="th";
    public static String trvalue="trTR";
    public static String invalue="hi";
    public static String itvalue="it";


    /**
     * Filled by setlocal on its first call; while it is non-null, setlocal applies it without
     * reading the preferences again.
     */
    public static Locale localeinfo;


    /**
     * The instance fields are read and written only through their accessors; none of the static
     * methods uses them to choose a language.
     */
    private String key;
    private String en;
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
     * The saved key is read into AppConfig.fontLanguageKey only while that field is null, so later
     * preference changes need the field cleared first. Keys are compared exactly except "hr".
     * Anything unmatched, including "defaultvalue", falls through to the current configuration
     * locale.
     */
    public static Locale getlocalinfo(Context context){
        // Only a null field triggers the preference read; any non-null value already there is used
        // as it is.
        if(AppConfig.fontLanguageKey==null){
            AppConfig.fontLanguageKey=getsplocalinfo(context);
        }

        // The branches are tested from top to bottom and the first match wins; comparison is
        // case-sensitive, so "EN" matches nothing and falls through to the configuration locale.
        if(AppConfig.fontLanguageKey.equals(azvalue)){
            return new Locale("az","AZ");
        }else if(AppConfig.fontLanguageKey.equals(bgvalue)){
            return new Locale("bg","BG");
        }else if(AppConfig.fontLanguageKey.equals(czvalue)){
            return new Locale("cs","CZ");
        }else if(AppConfig.fontLanguageKey.equals(rsvalue)){
            return new Locale("sr");
        }else if(AppConfig.fontLanguageKey.equals(dkvalue)){
            return new Locale("da","DK");
        }else if(AppConfig.fontLanguageKey.equals(grvalue)){
            return new Locale("el","GR");
        }else if(AppConfig.fontLanguageKey.startsWith(hrvalue)){
            return new Locale("hr","HR");
        }else if(AppConfig.fontLanguageKey.equals(huvalue)){
            return new Locale("hu","HU");
        }else if(AppConfig.fontLanguageKey.equals(myvalue)){
            return new Locale("ms","MY");
        }else if(AppConfig.fontLanguageKey.equals(nlvalue)){
            return new Locale("nl","NL");
        }else if(AppConfig.fontLanguageKey.equals(plvalue)){
            return new Locale("pl","PL");
        }else if(AppConfig.fontLanguageKey.equals(rovalue)){
            return new Locale("ro","RO");
        }else if(AppConfig.fontLanguageKey.equals(skvalue)){
            return new Locale("sk","SK");
        }else if(AppConfig.fontLanguageKey.equals(sevalue)) {
            return new Locale("sv","SE");
        } else if(AppConfig.fontLanguageKey.equals(thvalue)){
            return new Locale("th","TH");
        }else if(AppConfig.fontLanguageKey.equals(irvalue)){
            return new Locale("fa","IR");
        }else if(AppConfig.fontLanguageKey.equals(invalue)){
            return new Locale("hi","IN");
        }else if(AppConfig.fontLanguageKey.equals(envalue)){
            // Locale.ENGLISH has language en and no country, Locale.CHINA is zh_CN and
            // Locale.TRADITIONAL_CHINESE is zh_TW.
            return Locale.ENGLISH;
        }else if(AppConfig.fontLanguageKey.equals(cnvalue)){
            return Locale.CHINA;
        }else if(AppConfig.fontLanguageKey.equals(twvalue)){
            return Locale.TRADITIONAL_CHINESE;
        }else if(AppConfig.fontLanguageKey.equals(esvalue)){
            return new Locale("es","ES");
        }else if(AppConfig.fontLanguageKey.equals(ptvalue)){
            return new Locale("pt","BR");
        }else if(AppConfig.fontLanguageKey.equals(frvalue)){
            return new Locale("fr","FR");
        }else if(AppConfig.fontLanguageKey.equals(devalue)){
            return  new Locale("de","DE");
        }else if(AppConfig.fontLanguageKey.equals(jpvalue)){
            return new Locale("ja","JP");
        }else if(AppConfig.fontLanguageKey.equals(itvalue)){
            return new Locale("it","IT");
        }else if(AppConfig.fontLanguageKey.equals(arvalue)){
            return new Locale("ar","IL");
        }else if(AppConfig.fontLanguageKey.equals(krvalue)){
            return new Locale("ko","KR");
        }else if(AppConfig.fontLanguageKey.equals(inIDvalue)){
            return new Locale("in","ID");
        }else if(AppConfig.fontLanguageKey.equals(trvalue)){
            return new Locale("tr","TR");
        }else if(AppConfig.fontLanguageKey.equals(ruvalue)){
            return new Locale("ru","RU");
        }
        // Reached for every unmatched key, defaultvalue included; it reads the configuration as it
        // stands at the call, so it reflects any locale that setlocal has already written there.
        return context.getResources().getConfiguration().locale;
    }
    public static String getsplocalinfo(Context context){
        // Reads from a private preferences file; with no key stored it returns defaultvalue rather
        // than anything derived from the device locale.
        return context.getSharedPreferences(localvalue, Context.MODE_PRIVATE).getString(localvalue,defaultvalue);
    }
    public static  void setlocal(Context context) {
        if(localeinfo==null){
            localeinfo=getlocalinfo(context);
        }
        Configuration config =context. getResources().getConfiguration();
        // Locale.setDefault changes the process-wide default that later locale-sensitive
        // formatting uses, such as DecimalFormat or String.format called without a Locale.
        Locale.setDefault(localeinfo);
        // setLocale is used on Android N and later; older levels assign the public locale field
        // directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            config.setLocale(localeinfo);
        }else {
            config.locale = localeinfo;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // createConfigurationContext returns a new Context that is not kept here, so on every
            // API level the locale reaches this Context through the updateConfiguration call after
            // the branch; below JELLY_BEAN_MR1, updateConfiguration therefore runs twice.
            context.createConfigurationContext(config);
        }else{
            context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());
        }
        // Updating the given Context's Resources affects strings that are looked up through it
        // afterwards.
        Resources resources=context.getResources();
        resources.updateConfiguration(config,resources.getDisplayMetrics());

    }








    public String getAr() {
        return ar;
    }

    public String getAz() {
        return az;
    }

    public String getBg() {
        return bg;
    }

    public String getCn() {
        return cn;
    }

    public String getCz() {
        return cz;
    }

    public String getDA() {
        return da;
    }

    public String getDe() {
        return de;
    }

    public String getEn() {
        return en;
    }

    public String getEs() {
        return es;
    }

    public String getFr() {
        return fr;
    }

    public String getGr() {
        return gr;
    }

    public String getHk() {
        return hk;
    }

    public String getHr() {
        return hr;
    }

    public String getHu() {
        return hu;
    }

    public String getId() {
        return id;
    }

    public String getIn() {
        return in;
    }

    public String getIr() {
        return ir;
    }

    public String getIt() {
        return it;
    }

    public String getJp() {
        return jp;
    }

    public String getKey() {
        return key;
    }

    public String getKr() {
        return kr;
    }

    public String getMy() {
        return my;
    }

    public String getNl() {
        return nl;
    }

    public String getPl() {
        return pl;
    }

    public String getPt() {
        return pt;
    }

    public String getRo() {
        return ro;
    }

    public String getRs() {
        return rs;
    }

    public String getRu() {
        return ru;
    }

    public String getSe() {
        return se;
    }

    public String getSk() {
        return sk;
    }

    public String getTh() {
        return th;
    }

    public String getTr() {
        return tr;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setAz(String az) {
        this.az = az;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setCz(String cz) {
        this.cz = cz;
    }

    public void setDA(String da) {
        this.da = da;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setGr(String gr) {
        this.gr = gr;
    }

    public void setHk(String hk) {
        this.hk = hk;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    public void setHu(String hu) {
        this.hu = hu;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public void setIr(String ir) {
        this.ir = ir;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKr(String kr) {
        this.kr = kr;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRo(String ro) {
        this.ro = ro;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    @Override
    public String toString() {
        // Every language field and key is printed, but cn appears under the label ch and da under
        // dk.
        return "LanguageBean{" +
                "key='" + key + '\'' +
                ", en='" + en + '\'' +
                ", ar='" + ar + '\'' +
                ", az='" + az + '\'' +
                ", bg='" + bg + '\'' +
                ", ch='" + cn + '\'' +
                ", hk='" + hk + '\'' +
                ", hr='" + hr + '\'' +
                ", cz='" + cz + '\'' +
                ", dk='" + da + '\'' +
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
                '}';
    }
}
