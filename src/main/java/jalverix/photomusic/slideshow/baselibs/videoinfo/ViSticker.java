/*
 * Describes one sticker on the timeline: where and how large it is drawn, its image, gif or text
 * source, optional entry, looping and exit animations, and per-time keyframes, with its time span
 * inherited from Vibase. Animation durations are clipped against stoptime minus starttime by
 * setAnimaltime, resetStickerAniminfo and split, so the span should be set before those run. copy
 * clones the sticker through a Gson round trip and then draws a fresh tag, and split builds on
 * copy. Keyframe rows come from keyFrameInfos through setKeyFrame2c and the static getstickerinfo;
 * setKeyFrametime2c only rewrites their times and needs rows already built.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.util3.AppConfig;

public class ViSticker extends
        Vibase {

    /**
     * Image sources; toString prints only the first entry's uri, or null when the list is null or
     * empty.
     */
    private ArrayList<Easyuri> urilist;

    private int framelength = 100;

    /**
     * startx and starty hold the sticker's center, read and written through getCenterx/getCentery
     * and setCenterx/setCentery, which truncate floats toward zero.
     */
    private int startx, starty;

    /**
     * Size in pixels, 200 by 200 by default; the float setters round up, so setWidth(100.2f)
     * stores 101.
     */
    private int width = 200, height = 200;


    private int logo = 0;

    /**
     * Written through setRotate, which stores 1 in place of a NaN or infinite value.
     */
    private float rotate;

    private String showbit;

    public boolean istext = false;

    /**
     * Written by setShowtext and printed by toString, but getShowtext reads textInfoBean instead
     * of this field.
     */
    private String showtext;

    private TextDrawerInfo textinfo;

    private int linenum = -1;

    private boolean isframer = false;

    private int isborder = 0;

    //是否镜像，0代表的正反面方向，1代表的是反面方向
    private int mirror=0;

    private String gifuri;

    public boolean isgif = false;

    public int animshow = 1; // 动画开关

    /**
     * Any nonzero value means the entry animation loops; setAnimrepeat stores only 1 or 0, and
     * isInAnimation and isLoopAnimation split on this value.
     */
    public int animrepeat = 1;// 是否循环播放

    // 开头
    private int animalpos = -1;

    /**
     * animaltype and animalcenter, like their end counterparts, are stored as given; setAnimBack
     * makes two stickers share the same arrays.
     */
    private int[] animaltype = null;

    private int[] animalcenter = null;

    // 动画时长
    private int animaltime = 0;

    // 循环播放一次的时长
    private int animduration = 0;

    //动画播放的方式
    private int animalpath = -1;

    // 结尾
    private int animendpos = -1;

    private int[] animendtype = null;

    private int[] animendcenter = null;

    // 动画时长
    private int animendtime = 0;
    //结尾动画播放的方式
    private int animendpath = -1;

    public boolean istextImage=false;
    //出现动画
    private boolean isHeaderSlice=false;
    //结束动画
    private boolean isEndSlice = false;

    /**
     * When set, it supplies the text returned by getShowtext and makes isIstextImage true whatever
     * istextImage holds.
     */
    private TextInfoBean textInfoBean;

    /**
     * Source for keyframes; with fewer than two entries setKeyFrame2c clears keyframes and
     * setKeyFrametime2c changes nothing.
     */
    private ArrayList<StickerKeyFrameInfo> keyFrameInfos = new ArrayList<>();
    public static final int change_Position = 0; //位移
    public static final int change_Time = 1; //修改入点 出点
    public static final int change_Other = 3; //修改描边等
    public static final int change_Anim = 2; //修改动画

    public static final int change_Nothing = -1; //无修改

    /**
     * The Vibase constructor has already drawn a tag from the shared counter; only the type code
     * is set here.
     */
    public ViSticker() {
        super();
        setBasetype(TYPE_Sticker);
    }

    private int event = 0;

    /**
     * Toggles between 0 and 1: 0 gives 1 and 1 gives 0, while a value such as 3 stored through
     * setmirror becomes 0.
     */
    public void changemirror(){
       mirror = (mirror +1) % 2;
    }

    /**
     * Serializing to JSON and reading it back builds a new object from the serialized fields;
     * resettag then gives the clone its own tag from the shared counter, so it is not confused
     * with the source.
     */
    public ViSticker copy() {
        Gson gson = AppConfig.gson;
        ViSticker res = gson.fromJson(gson.toJson(this), ViSticker.class);
        res.resettag();
        return res;
    }

    public int[] getAnimalcenter() {
        return animalcenter;
    }

    public int getAnimalpath() {
        return animalpath;
    }

    public int getAnimalpos() {
        return animalpos;
    }

    public int getAnimaltime() {
        return animaltime;
    }

    public int[] getAnimaltype() {
        return animaltype;
    }

    public int[] getAnimendcenter() {
        return animendcenter;
    }

    public int getAnimendpath() {
        return animendpath;
    }

    public int getAnimendpos() {
        return animendpos;
    }

    public int getAnimendtime() {
        return animendtime;
    }

    public int[] getAnimendtype() {
        return animendtype;
    }

    public int getAnimshow() {
        return animshow;
    }

    /**
     * The center is kept in startx; there is no separate center field.
     */
    public int getCenterx() {
        return startx;
    }

    public int getCentery() {
        return starty;
    }

    public float getDegress() {
        return degress;
    }

    public int getEvent() {
        return event;
    }

    public int getFramelength() {
        return framelength;
    }

    public String getGifuri() {
        return gifuri;
    }

    public int getHeight() {
        return height;
    }

    public int getIsborder() {
        return isborder;
    }

    public ArrayList<StickerKeyFrameInfo> getKeyFrameInfos() {
        return keyFrameInfos;
    }

    public float[][] getKeyframes() {
        return keyframes;
    }

    public int getLinenum() {
        return linenum;
    }

    public int getLogo() {
        return logo;
    }

    public float getOldheight() {
        return oldheight;
    }

    public float getOldwidth() {
        return oldwidth;
    }

    public float getRotate() {
        return rotate;
    }

    public String getShowbit() {
        return showbit;
    }

    /**
     * Returns an empty string, not null, when there is no textInfoBean.
     */
    public String getShowtext() {
        if (textInfoBean == null){
            return "";
        }
        return textInfoBean.getNormalText();
    }

    private String speechPath;
    public String getSpeechPath() {
        return speechPath;
    }

    public void setSpeechPath(String speechPath) {
        this.speechPath = speechPath;
    }

    public int getStarttime() {
        return starttime;
    }

    public int getStoptime() {
        return stoptime;
    }

    public TextDrawerInfo getTextinfo() {
        return textinfo;
    }

    public ArrayList<Easyuri> getUrilist() {
        return urilist;
    }

    public float[] getValuer() {
        return valuer;
    }

    public float[] getValues() {
        return values;
    }

    public float[] getValuet() {
        return valuet;
    }

    public int getWidth() {
        return width;
    }

    public int getmirror() {
        return mirror;
    }

    public boolean isAnimrepeat() {
        return animrepeat != 0;
    }


    /**
     * True for an entry animation that plays once; isLoopAnimation covers the repeating case, so
     * each sticker whose animalpos is not -1 falls in exactly one of the two.
     */
    public boolean isInAnimation() {
        return animalpos != -1 && animrepeat == 0;
    }

    public boolean isIsframer() {
        return isframer;
    }

    public boolean isIsgif() {
        return isgif;
    }

    public boolean isIstext() {
        return istext;
    }

    public boolean isIstextImage() {
        return istextImage || textInfoBean != null;
    }

    public boolean isLoopAnimation() {
        return animalpos != -1 && animrepeat != 0;
    }

    public boolean isOutAnimation() {
        return animendpos != -1;
    }

    /**
     * Shrinks animation durations so they fit the span stoptime minus starttime. It returns at
     * once when neither an entry nor an exit animation is set, and, unless isSave is true, leaves
     * everything as is when the span exceeds MAX_LENGTH_STICKER.
     */
    public void resetStickerAniminfo(float MAX_LENGTH_STICKER, boolean isSave) {
        if (animalpos == -1 && animendpos == -1) {
            return;
        }
        int selectLength = stoptime - starttime;
        if (isSave || selectLength <= MAX_LENGTH_STICKER) {
            // Cases are tried in order: looping entry, entry with animalpos of 100 or more and no
            // exit, exit only, then any other mix, where both durations shrink together.
            if (isLoopAnimation()) {
                if (animaltime > selectLength) {
                    animaltime = selectLength;
                }
            } else if (animalpos >= 100 && animendpos == -1) {
                if (animaltime > selectLength) {
                    animaltime = selectLength;
                }
            } else if (animalpos == -1 && animendpos != -1) {
                if (animendtime > selectLength) {
                    animendtime = selectLength;
                }
            } else if ((animaltime + animendtime) > selectLength) {
                // Both durations are scaled by one factor to keep their ratio: for a span of 3000
                // with 2000 and 2000 the scale is 0.75 and each becomes 1500. The int casts
                // truncate, so the sum can end a unit below the span.
                float scale = (float) (selectLength) / (float) (animaltime + animendtime);
                animaltime = (int) (scale * animaltime);
                animendtime = (int) (scale * animendtime);
            }
        }
    }

    /**
     * Copies the entry and exit animation fields below from tag, leaving animshow and the slice
     * flags unchanged; the arrays are shared, not copied, and durations are taken as they are,
     * without clipping to this sticker's span.
     */
    public void setAnimBack(ViSticker tag){
        animrepeat = tag.animrepeat;

        animalpos =tag.animalpos;

        animaltype = tag.animaltype;

        animalcenter = tag.animalcenter;

        // 动画时长
        animaltime = tag.animaltime;

        // 循环播放一次的时长
        animduration = tag.animduration;

        //动画播放的方式
        animalpath =tag.animalpath;

        // 结尾
        animendpos = tag.animendpos;

        animendtype = tag.animendtype;

        animendcenter = tag.animendcenter;

        // 动画时长
        animendtime = tag.animendtime;
        //结尾动画播放的方式
        animendpath = tag.animendpath;
    }
    public void setAnimalcenter(int[] animalcenter) {
        this.animalcenter = animalcenter;
    }

    public void setAnimalpath(int animalpath) {
        this.animalpath = animalpath;
    }

    public void setAnimalpos(int animalpos) {
        this.animalpos = animalpos;
    }

    /**
     * Clips to the current span: with starttime 1000 and stoptime 4000, a request of 5000 stores
     * 3000. Set the span first, since later span changes do not re-clip.
     */
    public void setAnimaltime(int animaltime) {
        this.animaltime = Math.min(animaltime, stoptime - starttime);
    }

    public void setAnimaltype(int[] animaltype) {
        this.animaltype = animaltype;
    }

    public void setAnimendcenter(int[] animendcenter) {
        this.animendcenter = animendcenter;
    }

    public void setAnimendpath(int animendpath) {
        this.animendpath = animendpath;
    }

    public void setAnimendpos(int animendpos) {
        this.animendpos = animendpos;
    }

    /**
     * Unlike setAnimaltime, this stores the value without clipping to the span.
     */
    public void setAnimendtime(int animendtime) {
        this.animendtime = animendtime;
    }

    public void setAnimendtype(int[] animendtype) {
        this.animendtype = animendtype;
    }

    public void setAnimrepeat(boolean animrepeat) {
        this.animrepeat = animrepeat ? 1 : 0;
    }

    public void setAnimshow(int animshow) {
        this.animshow = animshow;
    }

    /**
     * Truncates toward zero, so 100.9 becomes 100 and -0.5 becomes 0.
     */
    public void setCenterx(float centerx) {
        startx = (int) centerx;
    }

    public void setCentery(float centery) {
        starty = (int) centery;
    }

    public void setDegress(float degress, int a) {
        this.degress = degress;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setFramelength(int framelength) {
        this.framelength = framelength;
    }

    public void setGifuri(String gifuri) {
        this.gifuri = gifuri;
    }

    public void setHeight(float height) {
        this.height = (int) Math.ceil(height);
    }

    public void setIsborder(int isborder) {
        this.isborder = isborder;
    }

    public void setIsframer(boolean isframer) {
        this.isframer = isframer;
    }

    public void setIsgif(boolean isgif) {
        this.isgif = isgif;
    }

    public void setIstext(boolean istext) {
        this.istext = istext;
    }

    public void setIstextImage(boolean istextImage) {
        this.istextImage = istextImage;
    }

    /**
     * Builds one keyframe row per keyFrameInfos entry. Each matrixValue holds x and y offsets, x
     * and y scales and a rotation in degrees; the matrix scales and rotates an oldW by oldH box
     * about its center, then shifts it by the offsets, and getstickerinfo reads the row from that
     * matrix.
     */
    public void setKeyFrame2c(float oldW, float oldH, float desRatio) {
        if (keyFrameInfos == null||keyFrameInfos.size()<=1) {
            this.keyframes =null;
        } else {
            // The outer array is reused when its length already matches; every row is replaced
            // below either way.
            if(keyframes==null||keyframes.length!=keyFrameInfos.size()){
                this.keyframes = new float[keyFrameInfos.size()][];
            }

            Matrix matrix = new Matrix();
            StickerKeyFrameInfo keyFrameInfo;
            float[] matrixValue;
            for (int i = 0; i < keyFrameInfos.size(); i++) {
                keyFrameInfo = keyFrameInfos.get(i);
                // One matrix serves all iterations, so it must be cleared before each keyframe is
                // composed.
                matrix.reset();
                matrix.setTranslate(oldW / 2, oldH / 2);
                matrixValue = keyFrameInfo.getMatrixValue();
                matrix.preRotate(matrixValue[4]);
                matrix.preScale(matrixValue[2], matrixValue[3]);
                matrix.preTranslate(-oldW / 2, -oldH / 2);
                // Example: oldW 100, oldH 50, values {10, 0, 2, 2, 0} and desRatio 1 map the box
                // to (-40,-25)-(160,75), giving the row {startTime, 200, 100, 60, 25, 0}.
                matrix.postTranslate(matrixValue[0], matrixValue[1]);
                this.keyframes[i] = getstickerinfo(matrix, oldW, oldH, desRatio,keyFrameInfo.getStartTime(), matrixValue[4]);
            }

        }
    }

    public void setKeyFrameInfos(ArrayList<StickerKeyFrameInfo> keyFrameInfos) {
        this.keyFrameInfos = keyFrameInfos;
    }

    /**
     * Rewrites only column 0 of existing rows from each entry's start time, so keyframes must
     * already hold at least as many rows as keyFrameInfos, as setKeyFrame2c leaves it. Returns
     * false, touching nothing, with fewer than two entries.
     */
    public boolean setKeyFrametime2c() {
        if (keyFrameInfos == null||keyFrameInfos.size()<=1) {
            return false;
        } else {
            for (int i = 0; i < keyFrameInfos.size(); i++) {
                keyframes[i][0] = keyFrameInfos.get(i).getStartTime();
            }
            return true;
        }
    }

    public void setKeyframes(float[][] keyframes) {
        this.keyframes = keyframes;
    }

    public void setLinenum(int linenum) {
        this.linenum = linenum;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setOldheight(float oldheight) {
        this.oldheight = oldheight;
    }

    public void setOldwidth(float oldwidth) {
        this.oldwidth = oldwidth;
    }

    public void setRotate(float rotate) {
        if (Float.isNaN(rotate)||Float.isInfinite(rotate)||Double.isNaN(rotate)|| Double.isInfinite(rotate)) {
            rotate=1;
        }
        this.rotate = rotate;
    }

    public void setShowbit(String showbit) {
        this.showbit = showbit;
    }

    public void setShowtext(String showtext) {
        this.showtext = showtext;
    }

    /**
     * Negative start times clamp to 0; setStoptime stores its value unchanged.
     */
    public void setStarttime(int starttime) {
        this.starttime = Math.max(starttime, 0);
    }

    public void setStoptime(int stoptime) {
        this.stoptime = stoptime;
    }

    public void setTextinfo(TextDrawerInfo textinfo) {
        this.textinfo = textinfo;
    }

    public void setTranTime(int time){
        tranTime=time;
    }

    private int tranTime;

    public int getTranTime(){
        return tranTime;
    }

    public void setUrilist(ArrayList<Easyuri> uristr) {
        this.urilist = uristr;
    }

    public void setValuer(float[] valuer) {
        this.valuer = valuer;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public void setValuet(float[] valuet) {
        this.valuet = valuet;
    }

    public void setWidth(float width) {
        this.width = (int) Math.ceil(width);
    }

    public void setmirror(int mirror) {
        this.mirror = mirror;
    }

    /**
     * Sizes round up and centers truncate. Example: width 201 times 0.5 gives 101, and center 101
     * gives 50.
     */
    public void setscale(float scale) {
        // Each step reads the stored ints, so rounding compounds: width 201 scaled by 0.5 and then
        // by 2 ends at 202, not 201.
        setWidth(getWidth() * scale);
        setHeight(getHeight() * scale);
        setCenterx(getCenterx() * scale);
        setCentery(getCentery() * scale);
    }

    /**
     * Cuts the sticker at ctime: this one keeps starttime to ctime and the returned copy runs from
     * ctime + 1 to the old stoptime. For 0 to 6000 split at 2000, they cover 0 to 2000 and 2001 to
     * 6000.
     */
    public ViSticker split(int ctime) {
        // Copying before stoptime changes lets the copy keep the original end.
        ViSticker newsticker = copy();
        setStoptime(ctime);
        newsticker.setStarttime(ctime + 1);
        if (animalpos != -1) {
            // A one-shot entry animation stays only with the first part; a looping one continues
            // in the copy across its whole span, 3999 in the example above.
            if (animrepeat == 0) {
                newsticker.setAnimalpos(-1);
            } else {
                newsticker.setAnimaltime(newsticker.getStoptime()
                        - newsticker.getStarttime());
            }
            // The first part's entry animation is then clipped to its shorter span.
            if (getAnimaltime() > getStoptime() - getStarttime()) {
                setAnimaltime(getStoptime() - getStarttime());
            }

        }

        if (animendpos != -1) {
            // An exit animation moves to the copy only, clipped to the copy's span.
            setAnimendpos(-1);
            if (newsticker.getAnimendtime() > newsticker.getStoptime()
                    - newsticker.getStarttime()) {
                newsticker.setAnimendtime(newsticker.getStoptime()
                        - newsticker.getStarttime());
            }
        }
        return newsticker;
    }

    /**
     * Turns a transform of an oldwidth by oldheight box into a keyframe row. The center is that of
     * the mapped bounding rectangle. Width and height are mapped lengths of segments from (0,0)
     * along the local x and y axes, so each is the original size times that axis' scale. Sizes and
     * center are multiplied by desratio; time and angle are not.
     */
    public static float[] getstickerinfo(Matrix matrix, float oldwidth, float oldheight, float desratio,float starttime, float rotate) {

        // For an affine matrix the center of the mapped box's bounding rectangle is the image of
        // the box's center, even when rotated.
        RectF bounds = new RectF(0, 0, oldwidth, oldheight);
        matrix.mapRect(bounds);
        float[] value = new float[9];
        matrix.getValues(value);
        // With a negative starttime the passed rotate is replaced by an angle derived from the
        // matrix's x-scale and x-skew entries through atan2, in degrees.
        if (starttime<0){
            rotate = (float) (Math.atan2(value[Matrix.MSKEW_X], value[Matrix.MSCALE_X]) * (180 / Math.PI));
        }
        float[] endpoints = {0, 0, oldwidth, 0};
        matrix.mapPoints(endpoints);
        float width = AppConfig.distance(new PointF(endpoints[0], endpoints[1]), new PointF(endpoints[2], endpoints[3]));
        endpoints = new float[]{0, 0, 0, oldheight};
        matrix.mapPoints(endpoints);
        float height = AppConfig.distance(new PointF(endpoints[0], endpoints[1]), new PointF(endpoints[2], endpoints[3]));
        // A negative starttime yields a five-value row without a time; otherwise six values with
        // the time first, the layout kept in keyframes.
        if (starttime<0){
            return new float[]{width * desratio, height * desratio, bounds.centerX() * desratio, bounds.centerY() * desratio, rotate};
        }

        return new float[]{starttime, width * desratio, height * desratio, bounds.centerX() * desratio, bounds.centerY() * desratio, rotate};
    }


    /**
     * 关键帧数据 startTime ,width ,height ,centerX , centery , angel
     */
    private float[][] keyframes;
    // 贴纸框
    //left,top ,right,bottom
    public int[] splitInfo = null;

    public int[] getSplitInfo() {
        return splitInfo;
    }

    public void setSplitInfo(int[] lt) {
        this.splitInfo = lt;
    }

    private String splitJson = null;

    public String getSplitJson() {
        return splitJson;
    }

    public void setSplitJson(String splitJson) {
        this.splitJson = splitJson;
    }

    private float[] values;

    private float[] valuet;

    private float[] valuer;

    //框框的旋转角度
    public float degress = 0;

    public float oldwidth;

    public float oldheight;

    public boolean isHeaderSlice() {
        return isHeaderSlice;
    }

    public void setHeaderSlice(boolean headSlice) {
        isHeaderSlice = headSlice;
    }

    public boolean isEndSlice() {
        return isEndSlice;
    }

    public void setEndSlice(boolean endSlice) {
        isEndSlice = endSlice;
    }

    public TextInfoBean getTextInfoBean() {
        return textInfoBean;
    }

    public void setTextInfoBean(TextInfoBean textInfoBean) {
        this.textInfoBean = textInfoBean;
    }

    /**
     * Array fields print through the default array toString, which shows identity, not contents.
     */
    @Override
    public String toString() {
        return "ViSticker{" +
                "urilist=" + (urilist == null || urilist.isEmpty() ? null : urilist.get(0).getUri()) +
                ", framelength=" + framelength +
                ", startx=" + startx +
                ", starty=" + starty +
                ", width=" + width +
                ", height=" + height +
                ", logo=" + logo +
                ", rotate=" + rotate +
                ", showbit='" + showbit + '\'' +
                ", istext=" + istext +
                ", isgif=" + isgif +
                ", showtext='" + showtext + '\'' +
                ", textinfo=" + textinfo +
                ", linenum=" + linenum +
                ", isframer=" + isframer +
                ", isborder=" + isborder +
                ", mirror="+mirror+
                ", gifuri='" + gifuri + '\'' +
                ", animrepeat=" + animrepeat +
                ", animalpos=" + animalpos +
                ", animaltype=" + animaltype +
                ", animalcenter=" + animalcenter +
                ", animaltime=" + animaltime +
                ", animduration=" + animduration +
                ", animendpos=" + animendpos +
                ", animendtype=" + animendtype +
                ", animalendcenter=" + animendcenter +
                ", animendtime=" + animendtime +
                ", istextImage=" + istextImage +
                ", textInfoBean=" + textInfoBean +
                ", starttime=" + starttime +
                ", stoptime=" + stoptime +
                ", basetype=" + basetype +
                '}';
    }

}
