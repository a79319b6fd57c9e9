/*
 * Plain data holder for one sticker or text overlay. Each property is a private field with a
 * getter and setter that read and write it directly, with no validation, defaults or derived
 * values.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.List;

public class StickerInfoBean {

    /**
     * Scalar fields use boxed types, so a property that was never set stays null. Unboxing such a
     * getter into an int, double or boolean throws NullPointerException.
     */
    private Integer animalpos;
    private String showbit;
    private Integer mirror;
    private Integer showcentery;
    private Integer height;
    /**
     * rotate, poscx and poscy are Double rather than Integer, so they keep fractional values. The
     * other numeric scalars are whole numbers.
     */
    private Double rotate;
    private Integer animaltime;
    private Integer animalcenter;
    private Integer framelength;
    private Integer isborder;
    private Boolean istextImage;
    private Integer linenum;
    private Integer logo;
    private Boolean istext;
    private Integer showheight;
    private Integer tag;
    private Integer width;
    private Integer showcenterx;
    private Integer animstarttime;
    private Boolean isgif;
    /**
     * starttime and stoptime are independent Integers, and nothing here checks that one comes
     * before the other.
     */
    private Integer starttime;
    private Integer basetype;
    private Integer showwidth;
    private Integer starty;
    private Integer animaltype;
    private Integer startx;
    private Double poscy;
    private Double poscx;
    private Integer stoptime;
    private Boolean isframer;
    /**
     * The nested TextInfoBean is stored and returned by reference, so edits made through the
     * returned object change this bean's text data.
     */
    private TextInfoBean textInfoBean;
    /**
     * The three value lists hold Double elements. Setters keep the list that is passed in and
     * getters hand back that same reference, so changes made through either side show up in the
     * bean.
     */
    private List<Double> valuer;
    private List<Double> valuet;
    private List<Double> values;
    /**
     * Getters return null for this list until setUrilist is called.
     */
    private List<UrilistBean> urilist;

    public Integer getAnimalpos() {
        return animalpos;
    }

    public void setAnimalpos(Integer animalpos) {
        this.animalpos = animalpos;
    }

    public String getShowbit() {
        return showbit;
    }

    public void setShowbit(String showbit) {
        this.showbit = showbit;
    }

    public Integer getMirror() {
        return mirror;
    }

    public void setMirror(Integer mirror) {
        this.mirror = mirror;
    }

    public Integer getShowcentery() {
        return showcentery;
    }

    public void setShowcentery(Integer showcentery) {
        this.showcentery = showcentery;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Double getRotate() {
        return rotate;
    }

    public void setRotate(Double rotate) {
        this.rotate = rotate;
    }

    public Integer getAnimaltime() {
        return animaltime;
    }

    public void setAnimaltime(Integer animaltime) {
        this.animaltime = animaltime;
    }

    public Integer getAnimalcenter() {
        return animalcenter;
    }

    public void setAnimalcenter(Integer animalcenter) {
        this.animalcenter = animalcenter;
    }

    public Integer getFramelength() {
        return framelength;
    }

    public void setFramelength(Integer framelength) {
        this.framelength = framelength;
    }

    public Integer getIsborder() {
        return isborder;
    }

    public void setIsborder(Integer isborder) {
        this.isborder = isborder;
    }

    public Boolean getIstextImage() {
        return istextImage;
    }

    public void setIstextImage(Boolean istextImage) {
        this.istextImage = istextImage;
    }

    public Integer getLinenum() {
        return linenum;
    }

    public void setLinenum(Integer linenum) {
        this.linenum = linenum;
    }

    public Integer getLogo() {
        return logo;
    }

    public void setLogo(Integer logo) {
        this.logo = logo;
    }

    public Boolean getIstext() {
        return istext;
    }

    public void setIstext(Boolean istext) {
        this.istext = istext;
    }

    public Integer getShowheight() {
        return showheight;
    }

    public void setShowheight(Integer showheight) {
        this.showheight = showheight;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getShowcenterx() {
        return showcenterx;
    }

    public void setShowcenterx(Integer showcenterx) {
        this.showcenterx = showcenterx;
    }

    public Integer getAnimstarttime() {
        return animstarttime;
    }

    public void setAnimstarttime(Integer animstarttime) {
        this.animstarttime = animstarttime;
    }

    public Boolean getIsgif() {
        return isgif;
    }

    public void setIsgif(Boolean isgif) {
        this.isgif = isgif;
    }

    public Integer getStarttime() {
        return starttime;
    }

    public void setStarttime(Integer starttime) {
        this.starttime = starttime;
    }

    public Integer getBasetype() {
        return basetype;
    }

    public void setBasetype(Integer basetype) {
        this.basetype = basetype;
    }

    public Integer getShowwidth() {
        return showwidth;
    }

    public void setShowwidth(Integer showwidth) {
        this.showwidth = showwidth;
    }

    public Integer getStarty() {
        return starty;
    }

    public void setStarty(Integer starty) {
        this.starty = starty;
    }

    public Integer getAnimaltype() {
        return animaltype;
    }

    public void setAnimaltype(Integer animaltype) {
        this.animaltype = animaltype;
    }

    public Integer getStartx() {
        return startx;
    }

    public void setStartx(Integer startx) {
        this.startx = startx;
    }

    public Double getPoscy() {
        return poscy;
    }

    public void setPoscy(Double poscy) {
        this.poscy = poscy;
    }

    public Double getPoscx() {
        return poscx;
    }

    public void setPoscx(Double poscx) {
        this.poscx = poscx;
    }

    public Integer getStoptime() {
        return stoptime;
    }

    public void setStoptime(Integer stoptime) {
        this.stoptime = stoptime;
    }

    public Boolean getIsframer() {
        return isframer;
    }

    public void setIsframer(Boolean isframer) {
        this.isframer = isframer;
    }

    public TextInfoBean getTextInfoBean() {
        return textInfoBean;
    }

    public void setTextInfoBean(TextInfoBean textInfoBean) {
        this.textInfoBean = textInfoBean;
    }

    public List<Double> getValuer() {
        return valuer;
    }

    public void setValuer(List<Double> valuer) {
        this.valuer = valuer;
    }

    public List<Double> getValuet() {
        return valuet;
    }

    public void setValuet(List<Double> valuet) {
        this.valuet = valuet;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public List<UrilistBean> getUrilist() {
        return urilist;
    }

    public void setUrilist(List<UrilistBean> urilist) {
        this.urilist = urilist;
    }

    /**
     * Each urilist entry wraps a single uri string in a private field.
     */
    public static class UrilistBean {

        private String uri;

    }
}
