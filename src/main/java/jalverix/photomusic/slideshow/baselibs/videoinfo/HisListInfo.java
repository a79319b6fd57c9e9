/*
 * Plain mutable holder of string, int, float and boolean fields, read and written through getter
 * and setter pairs; no method derives one field from another. String fields such as data, audio,
 * pips, sticker, effect and frameinfo are stored exactly as passed, so any structure they carry is
 * built and parsed by callers. The only logic is in setToltime, which ignores zero, and in
 * toString, which prints a subset of the fields.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

public class HisListInfo {

    public static final int Change_assets2local=323;

    private String histag;
    private String firsturi;
    private String showuri;
    private String name;
    private String updateTime;
    private int toltime;
    /**
     * Defaults for an object whose setters were never called: maxnum, frametag, framepos,
     * versioncode and code are -1, picnum and videotag 0, watermarkpos 1 and usescale 1.0f.
     */
    private int maxnum = -1;
    private int picnum = 0;
    /**
     * Kept as given, with no parsing, trimming or null check, and returned by the same reference.
     */
    private String data;

    private String audio;//音乐信息

    private String pips;
    private String sticker ;
    private String effect ;
    private int scale;
    private String exampleName;
    private int scw;
    private int sch;
    private int defaultW;
    private int defaultH;
    /**
     * A float kept apart from the int scale above; the two are set and read independently.
     */
    private float usescale = 1.0f;
    private String frameinfo;
    private int frametag= -1;
    private int framepos= -1;
    private int watermarkpos = 1;
    private int versioncode = -1;
    private int code = -1;

    private int videotag=0;
    private boolean textc=false;
    private boolean isDown=false;
    /**
     * Both start false by Java's default, as textc and isDown do explicitly.
     */
    private boolean isChecked;
    private boolean isExamplVideo;

    public String getAudio() {
        return audio;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public int getDefaultH() {
        return defaultH;
    }

    public int getDefaultW() {
        return defaultW;
    }

    public String getEffect() {
        return effect;
    }

    public String getExampleName() {
        return exampleName;
    }

    public String getFirsturi() {
        return firsturi;
    }

    public String getFrameinfo() {
        return frameinfo;
    }

    public int getFramepos() {
        return framepos;
    }

    public int getFrametag() {
        return frametag;
    }

    public String getHistag() {
        return histag;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public String getName() {
        return name;
    }

    public int getPicnum() {
        return picnum;
    }

    public String getPips() {
        return pips;
    }

    public int getScale() {
        return scale;
    }

    public int getSch() {
        return sch;
    }

    public int getScw() {
        return scw;
    }

    public String getShowuri() {
        return showuri;
    }

    public String getSticker() {
        return sticker;
    }

    public int getToltime() {
        return toltime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public float getUsescale() {
        return usescale;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public int getVideotag() {
        return videotag;
    }

    public int getWatermarkpos() {
        return watermarkpos;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDown() {
        return isDown;
    }

    public boolean isExamplVideo() {
        return isExamplVideo;
    }

    public boolean isTextc() {
        return textc;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDefaultH(int defaultH) {
        this.defaultH = defaultH;
    }

    public void setDefaultW(int defaultW) {
        this.defaultW = defaultW;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setExamplVideo(boolean localVideo) {
        isExamplVideo = localVideo;
    }

    public void setExampleName(String exampleName) {
        this.exampleName = exampleName;
    }

    public void setFirsturi(String firsturi) {
        this.firsturi = firsturi;
    }

    public void setFrameinfo(String frameinfo) {
        this.frameinfo = frameinfo;
    }

    public void setFramepos(int framepos) {
        this.framepos = framepos;
    }

    public void setFrametag(int frametag) {
        this.frametag = frametag;
    }

    public void setHistag(String histag) {
        this.histag = histag;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicnum(int picnum) {
        this.picnum = picnum;
    }

    public void setPips(String pips) {
        this.pips = pips;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setSch(int sch) {
        this.sch = sch;
    }

    public void setScw(int scw) {
        this.scw = scw;
    }

    public void setShowuri(String showuri) {
        this.showuri = showuri;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public void setTextc(boolean textc) {
        this.textc = textc;
    }

    public void setToltime(int toltime) {
        // Zero is ignored and the previous toltime kept, so this setter cannot bring toltime back
        // to 0 once it is set, although a new object starts at 0; negative values are stored.
        if(toltime==0){
            return ;
        }
        this.toltime = toltime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsescale(float usescale) {
        this.usescale = usescale;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public void setVideotag(int videotag) {
        this.videotag = videotag;
    }

    public void setWatermarkpos(int watermarkpos) {
        this.watermarkpos = watermarkpos;
    }

    @Override
    public String toString() {
        // maxnum, exampleName, scw, sch, defaultW, defaultH, usescale, frameinfo, framepos,
        // versioncode, isDown, isChecked and isExamplVideo are left out, and updateTime is printed
        // under the label updataTime.
        return "HisListInfo{" +
                "histag='" + histag + '\'' +
                ", firsturi='" + firsturi + '\'' +
                ", showuri='" + showuri + '\'' +
                ", name='" + name + '\'' +
                ", updataTime='" + updateTime + '\'' +
                ", toltime=" + toltime +
                ", picnum=" + picnum +
                ", data='" + data + '\'' +
                ", audio='" + audio + '\'' +
                ", pips='" + pips + '\'' +
                ", sticker='" + sticker + '\'' +
                ", effect='" + effect + '\'' +
                ", scale=" + scale +
                ", frametag=" + frametag +
                ", watermarkpos=" + watermarkpos +
                ", code=" + code +
                ", videotag=" + videotag +
                ", textc=" + textc +
                '}';
    }
}
