/*
 * Extends ShopBean with extra settings: an effect-new flag, clip, giphy, country-code and
 * single-sticker strings, and an int sort value that stays 0 unless set. Every field is a plain
 * stored value with no validation.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

public class ConfigVersionBean extends ShopBean {
    private boolean effectNew;
    private String clips;
    private String giphy;
    private String countriesCode;
    /**
     * Primitive int, so a bean whose sort is never set reports 0, not a missing value.
     */
    private int sort;
    private String singleSticker;

    public String getClips() {
        return clips;
    }

    public String getCountriesCode() {
        return countriesCode;
    }

    public String getGiphy() {
        return giphy;
    }

    public String getSingleSticker() {
        return singleSticker;
    }

    public int getSort() {
        return sort;
    }

    public boolean isEffectNew() {
        return effectNew;
    }

    public void setClips(String clips) {
        this.clips = clips;
    }

    public void setCountriesCode(String countriesCode) {
        this.countriesCode = countriesCode;
    }

    public void setEffectNew(boolean effectNew) {
        this.effectNew = effectNew;
    }

    public void setGiphy(String giphy) {
        this.giphy = giphy;
    }

    public void setSingleSticker(String singleSticker) {
        this.singleSticker = singleSticker;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Only sort, countriesCode and singleSticker are printed; effectNew, clips and giphy are
        // left out, and ShopBean's state is absent because super.toString() is not called.
        return "ConfigVersionBean{" +
                "sort=" + sort +
                ", countriesCode='" + countriesCode + '\'' +
                ", singleSticker='" + singleSticker + '\'' +
                '}';
    }
}
