/*
 * Holds a whole render job: lists of clips, stickers, audio, overlays and picture-in-picture
 * clips, plus output size, total length, output path and flags. Setters for data, audio, overlays
 * and length also write a code into cmd (0, 2, 3 and 0), so cmd keeps only the code of the latest
 * such change. Those setters, the sticker and picture-in-picture list setters, setOutfile and
 * setCmd itself raise haschange. The static output path is recomputed from AppConfig.sdCardPath by
 * each construction.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.os.Environment;

import java.util.ArrayList;

import app.util3.AppConfig;

public class VideoInfo {

    private ArrayList<ViData> datalist;

    private ArrayList<ViSticker> stickerlist;

    private ArrayList<ViAudio> audiolist;

    private ArrayList<ViOverlay> overlaylist;

    private ArrayList<ViData> invideolist; // 画中画和视频拼接的集合

    /**
     * Code of the last kind of change: setDatalist and setTotallength write 0, setAudiolist 2,
     * setOverlaylist 3; setCmd also marks haschange.
     */
    private int cmd = 0;

    private int width, height;

    private int stickertag = -1;

    private int totallength = 6000;

    private int watermark = 1;

    private int clearcache = 1;

    private int appversion = 0;

    private int framertag = -1;

    private int framerpos = -1;

    private int useRGBA = 0;

    public String framerInfo = "";

    private boolean textc = true;

    private boolean mute = false;

    /**
     * Raised by the list setters, setCmd, setOutfile and setTotallength; setMute, the size setters
     * and the other flag setters leave it alone, and only setHaschange can clear it.
     */
    private boolean haschange = false;

    public String getOutfile() {
        return outfile;
    }

    public static String outfilename = "/fotoplay_";

    /**
     * Static and shared by all instances; each constructor recomputes it from
     * AppConfig.sdCardPath, so it follows the path current at the latest construction.
     */
    public static String outfilepath = AppConfig.sdCardPath + outfilename;

    public String outfile = Environment.getExternalStorageDirectory().getPath() + "/FotoPlay";

    public boolean isHaschange() {
        return haschange;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * appversion is taken from AppConfig.getVersionCode at construction and has no setter.
     */
    public VideoInfo() {
        outfilepath = AppConfig.sdCardPath + outfilename;
        appversion = AppConfig.getVersionCode();
    }

    public ArrayList<ViAudio> getAudiolist() {
        return audiolist;
    }

    public int getClearcache() {
        return clearcache;
    }

    public int getCmd() {
        return cmd;
    }

    public ArrayList<ViData> getDatalist() {
        return datalist;
    }

    public String getFramerInfo() {
        return framerInfo;
    }

    public int getFramerpos() {
        return framerpos;
    }

    public int getFramertag() {
        return framertag;
    }

    public int getHeight() {
        return height;
    }

    public ArrayList<ViData> getInvideolist() {
        return invideolist;
    }

    public ArrayList<ViOverlay> getOverlaylist() {
        return overlaylist;
    }

    public ArrayList<ViSticker> getStickerlist() {
        return stickerlist;
    }

    public int getStickertag() {
        return stickertag;
    }

    public int getTotallength() {
        return totallength;
    }

    public int getUseRGBA() {
        return useRGBA;
    }

    public int getWatermark() {
        return watermark;
    }

    public int getWidth() {
        return width;
    }

    public boolean isTextc() {
        return textc;
    }

    public void setAudiolist(ArrayList<ViAudio> audiolist) {
        setHaschange(true);
        setCmd(2);
        this.audiolist = audiolist;
    }

    public void setClearcache(int clearcache) {
        this.clearcache = clearcache;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
        setHaschange(true);
    }

    /**
     * Removes picture-in-picture clips in place: the caller's own list is cleared, refilled with
     * the rest and stored, so [a, pipB, c] becomes [a, c] in that same list. Filtering into
     * newlist first avoids removing from the list while the loop iterates over it.
     */
    public void setDatalist(ArrayList<ViData> datalist) {
        setHaschange(true);
        setCmd(0);
        ArrayList<ViData> newlist = new ArrayList<ViData>();
        for (ViData viData : datalist) {
            if (!viData.isPip()) {
                newlist.add(viData);
            }

        }
        datalist.clear();
        datalist.addAll(newlist);
        this.datalist = datalist;
    }

    public void setFramerInfo(String framerInfo) {
        this.framerInfo = framerInfo;
    }

    public void setFramerpos(int framerpos) {
        this.framerpos = framerpos;
    }

    public void setFramertag(int framertag) {
        this.framertag = framertag;
    }

    public void setHaschange(boolean haschange) {
        this.haschange = haschange;
    }

    /**
     * Truncates toward zero, so 719.9 becomes 719.
     */
    public void setHeight(float height) {
        this.height = (int) height;
    }

    public void setInvideolist(ArrayList<ViData> invideolist) {
        this.invideolist = invideolist;
        setHaschange(true);
    }

    /**
     * Muting does not mark haschange.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Marks a change but leaves cmd as it was.
     */
    public void setOutfile(String outfile) {
        setHaschange(true);
        this.outfile = outfile;
    }

    public void setOverlaylist(ArrayList<ViOverlay> overlaylist) {
        setHaschange(true);
        setCmd(3);
        this.overlaylist = overlaylist;
    }

    /**
     * With changeflag false the list is replaced without marking a change; neither overload writes
     * cmd.
     */
    public void setStickerlist(ArrayList<ViSticker> stickerlist, boolean changeflag) {
        if (changeflag){
        setHaschange(true);
        }
        this.stickerlist = stickerlist;
    }

    public void setStickerlist(ArrayList<ViSticker> stickerlist) {
        setHaschange(true);
        this.stickerlist = stickerlist;
    }

    public void setStickertag(int stickertag) {
        this.stickertag = stickertag;
    }

    public void setTextc(boolean textc) {
        this.textc = textc;
    }

    /**
     * An equal value is ignored entirely. Zero marks a change and sets cmd to 0 but keeps the old
     * length, so from 6000 a call with 0 leaves 6000 in place.
     */
    public void setTotallength(int totallength) {
        if (this.totallength==totallength){
            return;
        }
        setHaschange(true);
        setCmd(0);
        if (totallength == 0) {
            return;
        }
        this.totallength = totallength;
    }

    public void setUseRGBA(int useRGBA) {
        this.useRGBA = useRGBA;
    }

    public void setWatermark(int watermark) {
        watermark = 1;
    }

    public void setWidth(float width) {
        this.width = (int) width;
    }

}
