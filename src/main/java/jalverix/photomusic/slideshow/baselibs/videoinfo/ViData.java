/*
 * Holds the editable state of one slideshow clip, picture or video, as a mutable bean: media
 * source, timeline span, trimmed source range and speed, on-screen placement, crop, background,
 * mask, volume, transition and enter/exit animations. Most members are plain accessors, but
 * several setters keep related fields consistent. Choosing one background kind clears the others,
 * animation ids clamp their lengths to the clip span, and volume setters convert percent to a
 * fraction. Scaling saves the current placement into the back* fields so rebackscale can restore
 * it. copy round-trips the object through Gson, and split uses copy to cut one clip in two. Timing
 * methods read the inherited starttime and stoptime.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Arrays;

import app.util3.AppConfig;

/**
 * Gson serializes every non-static, non-transient field in copy, private or public, so a field
 * added here is carried into copies automatically, including the back* snapshot fields and the
 * crop arrays.
 */
public class ViData extends Vibase {
    /**
     * The only isvideo value that getIsvideo treats as video; any other value, including the
     * default 0, makes the clip behave as a picture in getdruction, setVideospeedcheck and split.
     */
    public static final int video = 1;
    // 媒体Uri
    private String uri;
    // 0 pic ,1 video
    private int type;
    // 转场效果 -1 无转场效果
    private int transitions = -1;
    // 转场时长 ms
    private int transitionstime = 1000;
    // 转场视频文件名称
    private String tranvideo = "";
    // 转场效果 tranid
    private int tranid = -1;
    // 矩阵翻转 pic:0 video:1
    private int preprocesstype = 1;
    // 旋转度数
    private int rotate = 0;
    // 镜像转换 0 1
    private int mirrorimage = 0;
    // 模糊背景  /drawable/blur/xxx
    private int blur = 2;
    //背景文件名称 /assets/blur/xxx
    private String backfilename = "";
    //纯色背景
    private int backcolor = 0;
    // 用于抠图
    private String uri2 = "";
    //抠图保存的文件名称
    private String localuri = "";
    //gl_背景图位置 使用gl背景图效果
    private int bgpos = -1;
    //gl_相框位置
    private int bgimgpos = -1;

    /**
     * One of four background choices together with blur, bgpos and bgimgpos. Each of their single
     * setters resets the other three to -1 when given a value other than -1, so -1 marks a choice
     * as unused. setbginfo and resetBg bypass that rule and write the fields directly.
     */
    private int halloweenpos = -1;
    // 放大缩小倍数
    private float bitscale = 0;
    // 图片旋转
    private float imagerotate = 0;
    // 视频开始播放时间
    private int startvideotime = -1;
    // 视频结束播放时间
    private int stopvideotime = -1;
    // 视频开始播放时间，因为时间动画影响，这是可以显示的时间，
    // 早于或等于是，按背景图片处理
    private int startvideotimefinal = -1;
    // 视频结束播放时间，因为时间动画影响，这是可以显示的时间，
    // 晚于或等于是，按背景图片处理
    private int stopvideotimefinal = -1;
    // 0 pic ,1 video
    private int isvideo = 0;
    // 视频标记
    private int videotag = -1;
    // 视频时长
    private int videoduration = -1;
    // 音量
    private float zoomvolume = 1;
    // 音量为0
    private boolean mute = false;
    // 记录声音，当用户操作静音时,静音设置为0，取消时，回复到音量播放时音量
    private float realvolume = 1;
    // 错误媒体文件
    private boolean error = false;
    // 背景图片是否有效
    private boolean isChoosePic;
    // 选择图片文件的
    private String choosePicName = "";
    // 选择背景的转向
    private String choosebgfile = "";
    // 是否是选择图片背景
    private boolean isUserPicBg;

    // 转场效果 duration
    private int trantime;
    // 中心位置X，位置相对左上角原点
    private int showcenterx = 0;
    // 中心位置Y ，位置相对左上角原点
    private int showcentery = 0;
    // 宽度 ，位置相对左上角原点
    private int showwidth = 0;
    // 高度 ，位置相对左上角原点
    private int showheight = 0;
    //裁剪用参数，RectF
    public float cutX1 = 0;
    /**
     * The defaults 0, 0, 1, 1 for the corner fields are the same values resetcut writes back, so a
     * fresh clip and a reset clip have identical crop state.
     */
    public float cutY1 = 0;
    public float cutX2 = 1;
    public float cutY2 = 1;
    public int cutRotate = 0;
    public float cutScale = 0;
    public float cutRatio = 0;
    public float mTargetAspectRatio = 0;

    /**
     * Written only by setTrantime as the new trantime minus the previous one, and zeroed by
     * getTrantimeoff.
     */
    private int trantimeoff;//时间位移

    //背景的crop矩形框位置
    private float poscx;
    /**
     * The pos* rectangle is filled from the current show* placement by setposinfo. Each setter
     * passes its value through AppConfig.sanitizeFloat before storing it.
     */
    private float poscy;
    private float poswidth;
    private float posheight;


    /**
     * The show* layout as it was at the start of the last setscale call; rebackscale writes these
     * back. They start at 0 until some setscale call fills them.
     */
    private int backw;
    private int backh;
    private int backcx;

    /**
     * The mask snapshot is taken only by the three-argument setscale, so after the two-argument
     * form these still hold an older snapshot or zeros.
     */
    private int backcMaskx;
    private int backcMasky;
    private int backMaskw;
    private int backMaskh;

    /**
     * Belongs with backw, backh and backcx in the same placement snapshot.
     */
    private int backcy;

    /**
     * Both arrays stay null until set. resetcut replaces them with empty arrays rather than null,
     * so callers may see either.
     */
    public float[] cropRectf;
    public float[] imageMatrix;

    //是否选择画中画
    private boolean isPip;

    private boolean select;

    /**
     * -1 means no enter animation. Ids from 1000 to 1499 are classed as loop animations by
     * isLoopAniaml, not as enter ones. split restores the 2000 default length on the right half.
     */
    private int enteranimationid = -1;
    private int enteranimationlength = 2000;

    /**
     * -1 means no exit animation. The exit length starts at 0, unlike the enter length.
     */
    private int exitAnimationId = -1;
    private int exitAnimationLength = 0;

    private int linenum = -1;

    /**
     * Neither flag counts by itself: isAnimationPro also requires AppConfig.shouldShowProUpsell().
     */
    private boolean enterAnimationPro = false;
    private boolean exitAnimationPro = false;

    /**
     * Both dimensions stay -1 until they are set.
     */
    private int videofilewidth = -1;
    private int videofileheight = -1;

    //视频的速率
    private float videospeed = 1f;

    /**
     * Cleared whenever resetTrantime or resetTrantimeonly removes the transition, and on the left
     * half in split.
     */
    private boolean isTranPro;
    /**
     * isSelPitch and changePitch change together through setPitch: true stores 1 and false stores
     * 0.
     */
    private boolean isSelPitch;
    private int changePitch;

    //视频调整度:在视频选择帧时，设置偏移比例
    private float invideoalpha = 1f;

    // 是否为封面
    private boolean isHeaderSlice = false;
    /**
     * Starts as null, unlike most string fields here, which start as "".
     */
    private String sliceIcon;
    private boolean isEndSlice = false;

    //RGBA 使用
    public int RGBAuse = 0;
    //叠加视频偏移量
    public long RGBAoffset = -1;
    public int RGBAwidth;
    public int RGBAheight;
    //背景视频偏移量
    public long RGBAbackoffset = -1;
    /**
     * Both background dimensions stay -1 until they are set.
     */
    public int RGBAbackwidth = -1;
    public int RGBAbackheight = -1;

    /**
     * maskid -1 means no mask. resetMask writes these defaults back, except for the initMaskScale
     * fields, whose setters ignore zero.
     */
    private int maskid = -1;
    private String maskfile = "";
    private int maskrotate = 0;
    private int maskcenterX = 0;
    private int maskcenterY = 0;
    private int maskwidth = 0;
    private int maskheight = 0;
    /**
     * The setters for these four fields skip any value that AppConfig.sanitizeFloat and Math.ceil
     * bring to 0, and otherwise store the raw argument, not the sanitized one.
     */
    private float initMaskScaleCenterX = 0;
    private float initMaskScaleCenterY = 0;
    private float initMaskScaleW = 0;
    private float initMaskScaleH = 0;

    /**
     * Gson's fromJson in copy builds objects through this no-argument constructor. The
     * initializers and setBasetype(0) therefore run first, and the serialized values then
     * overwrite them.
     */
    public ViData() {
        setBasetype(0);
    }

    public String getSliceIcon() {
        return sliceIcon;
    }

    public void setSliceIcon(String sliceIcon) {
        this.sliceIcon = sliceIcon;
    }

    public boolean isEndSlice() {
        return isEndSlice;
    }

    public void setEndSlice(boolean endSlice) {
        isEndSlice = endSlice;
    }

    public boolean isHeaderSlice() {
        return isHeaderSlice;
    }

    public void setHeaderSlice(boolean headerSlice) {
        isHeaderSlice = headerSlice;
    }

    public float getInVideoAlpha() {
        return invideoalpha;
    }

    public void setInVideoAlpha(float invideoalpha) {
        this.invideoalpha = invideoalpha;
    }

    public float getVideospeed() {
        return videospeed;
    }

    public void setVideospeed(float videospeed) {
        this.videospeed = videospeed;
    }

    /**
     * Returns true only when the new speed was applied; for pictures it returns false without
     * changing anything.
     */
    public boolean setVideospeedcheck(float speed) {
        if (getIsvideo()) {
            // The new length is the trimmed source span divided by speed. Example: source 2000 to
            // 8000 at speed 2 gives 3000, so a clip starting at 10000 gets a new stop of 13000.
            float duration = (float) (getStopvideotime() - getStartvideotime()) / speed;
            int newStoptime = (int) Math.ceil(getStarttime() + duration);
            // If the new speed would leave 100 or less between start and the new stop, the speed
            // is rejected and no field changes.
            if (newStoptime - getStarttime() > 100) {
                setVideospeed(speed);
                if (enteranimationid != -1) {
                    // videospeed is already updated at this point. enteranimationlength is
                    // recomputed from its ratio to getdruction, with a floor of 100.
                    float enterRatio = (float) enteranimationlength / (float) getdruction();
                    setStoptime(newStoptime);
                    enteranimationlength = (int) Math.max(100, getdruction() * enterRatio);
                } else {
                    setStoptime(newStoptime);
                }
                return true;
            }
        }
        return false;
    }

    public int getVideofileheight() {
        return videofileheight;
    }

    public void setVideofileheight(int videofileheight) {
        this.videofileheight = videofileheight;
    }

    public int getVideofilewidth() {
        return videofilewidth;
    }

    public void setVideofilewidth(int videofilewidth) {
        this.videofilewidth = videofilewidth;
    }

    /**
     * The pro flags only count while AppConfig.shouldShowProUpsell() is true.
     */
    public boolean isAnimationPro() {
        return (enterAnimationPro || exitAnimationPro) && AppConfig.shouldShowProUpsell();
    }

    public void setExitAnimationPro(boolean exitAnimationPro) {
        this.exitAnimationPro = exitAnimationPro;
    }

    public void setEnterAnimationPro(boolean enterAnimationPro) {
        this.enterAnimationPro = enterAnimationPro;
    }

    public int getEnteranimationlength() {
        return enteranimationlength;
    }

    public void setEnteranimationlength(int enteranimationlength) {
        this.enteranimationlength = enteranimationlength;
    }

    public int getEnteranimationid() {
        return enteranimationid;
    }

    public int getExitAnimationLength() {
        return exitAnimationLength;
    }

    public void setExitAnimationLength(int exitAnimationLength) {
        this.exitAnimationLength = exitAnimationLength;
    }

    public int getExitAnimationId() {
        return exitAnimationId;
    }

    /**
     * Clamps the exit length so that it, plus the enter length when an enter animation is set,
     * fits within stoptime minus starttime. Example: a span from 0 to 3000 with a 2000 enter
     * length cuts an exit length of 1500 to 1000. The clamp runs for any id passed, including -1.
     */
    public void setExitAnimationId(int exitAnimationId) {
        this.exitAnimationId = exitAnimationId;
        int beforelength = 0;
        if (enteranimationid != -1) {
            beforelength = enteranimationlength;
        }
        if (this.exitAnimationLength > getStoptime() - getStarttime() - beforelength) {
            this.exitAnimationLength = getStoptime() - getStarttime() - beforelength;
        }
    }

    /**
     * The mirror image of setExitAnimationId. The enter length is clamped to the span minus the
     * exit length, and the exit length counts only when an exit id is set.
     */
    public void setEnteranimationid(int enteranimationid) {
        this.enteranimationid = enteranimationid;
        int afterlength = 0;
        if (exitAnimationId != -1) {
            afterlength = exitAnimationLength;
        }
        if (this.enteranimationlength > getStoptime() - getStarttime() - afterlength) {
            this.enteranimationlength = getStoptime() - getStarttime() - afterlength;
        }
    }

    /**
     * A loop animation id, 1000 to 1499, occupies the same enteranimationid field but is not
     * reported as an enter animation.
     */
    public boolean isEnterAniaml() {
        return getEnteranimationid() != -1 && !isLoopAniaml();
    }

    public boolean isExitAniaml() {
        return getExitAnimationId() != -1;
    }

    /**
     * When both are set, the exit id wins; otherwise the enter id is returned, which may be -1 or
     * a loop id.
     */
    public int getAnimalId() {
        if (getExitAnimationId() != -1) {
            return getExitAnimationId();
        }
        return getEnteranimationid();
    }

    /**
     * True only when some animation is set and isAnimationPro holds, so the pro flags without any
     * animation id never count.
     */
    public boolean hasProAnimal() {
        return (isExitAniaml() || isEnterAniaml() || isLoopAniaml()) && isAnimationPro();
    }

    /**
     * The != -1 test is already implied by the 1000 to 1499 range.
     */
    public boolean isLoopAniaml() {
        return getEnteranimationid() != -1 && (getEnteranimationid() >= 1000 && getEnteranimationid() < 1500);
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    private boolean isFullScreen;

    public float getPoswidth() {
        return poswidth;
    }

    public float getPosheight() {
        return posheight;
    }

    public boolean isPip() {
        return isPip;
    }

    public void setPip(boolean pip) {
        isPip = pip;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Writes blur, bgpos, bgimgpos and halloweenpos directly instead of through their setters, so
     * the caller's combination is kept without clearing any of them. backcolor still goes through
     * its alpha-dropping setter.
     */
    public void setbginfo(int blur, int bgpos, int bgimgpos, int halloweenpos, String backfilename, int backcolor,
                          boolean isChoosePic, String choosePicName, boolean isUserPicBg) {
        this.blur = blur;
        this.bgpos = bgpos;
        this.bgimgpos = bgimgpos;
        this.halloweenpos = halloweenpos;
        setBackfilename(backfilename);
        setBackcolor(backcolor);
        setChoosePic(isChoosePic);
        setUserPicBg(isUserPicBg);
        setChoosePicName(choosePicName);
    }

    /**
     * Same as the longer overload but leaves the picture-choice fields untouched.
     */
    public void setbginfo(int blur, int bgpos, int bgimgpos, int halloweenpos, String backfilename, int backcolor) {
        this.blur = blur;
        this.bgpos = bgpos;
        this.bgimgpos = bgimgpos;
        this.halloweenpos = halloweenpos;
        setBackfilename(backfilename);
        setBackcolor(backcolor);
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /**
     * Takes the center from the current show placement and the size from the arguments.
     */
    public void setposinfo(float poswidth, float posheight) {
        setPoscx(this.getShowcenterx());
        setPoscy(this.getShowcentery());
        setPoswidth(poswidth);
        setPosheight(posheight);
    }

    /**
     * Copies the whole current show rectangle into the pos* rectangle.
     */
    public void setposinfo() {
        setPoscx(this.getShowcenterx());
        setPoscy(this.getShowcentery());
        setPoswidth(this.getShowwidth());
        setPosheight(this.getShowheight());
    }

    /**
     * Scales the show rectangle and the mask by scale. Results within 5 of the full width or
     * height snap to it, and centers within 3 of the midpoint snap to the midpoint. Example:
     * showwidth 719 at scale 1.5 gives 1078.5, which snaps to 1080 when width is 1080. The mask
     * results are truncated to int.
     */
    public void setscale(float scale, float width, float height) {
        // A clip with zero show size that is not a color clip ("#" uri) is restored from the
        // previous snapshot instead of being scaled; this snapshot is not refreshed first.
        if ((getShowwidth() == 0 || getShowheight() == 0) && !getUri().startsWith("#")) {
            rebackscale();
            return;
        }
        backw = getShowwidth();
        backh = getShowheight();
        backcx = getShowcenterx();
        backcy = getShowcentery();

        float scaledWidth = scale * getShowwidth();
        float scaledCenterX = scale * getShowcenterx();

        float scaledHeight = scale * getShowheight();
        float scaledCenterY = scale * getShowcentery();

        if (Math.abs(scaledWidth - width) < 5) {
            scaledWidth = width;
        }
        if (Math.abs(scaledCenterX - width / 2f) < 3) {
            scaledCenterX = width / 2f;
        }

        if (Math.abs(scaledHeight - height) < 5) {
            scaledHeight = height;
        }
        if (Math.abs(scaledCenterY - height / 2f) < 3) {
            scaledCenterY = height / 2f;
        }

        setShowwidth(scaledWidth);
        setShowcenterx(scaledCenterX);

        setShowheight(scaledHeight);
        setShowcentery(scaledCenterY);

        //mask
        backMaskw = getMaskwidth();
        backMaskh = getMaskheight();
        backcMaskx = getMaskcenterX();
        backcMasky = getMaskcenterY();

        scaledWidth = scale * getMaskwidth();
        scaledCenterX = scale * getMaskcenterX();
        scaledHeight = scale * getMaskheight();
        scaledCenterY = scale * getMaskcenterY();

        if (Math.abs(scaledWidth - width) < 5) {
            scaledWidth = width;
        }
        if (Math.abs(scaledCenterX - width / 2f) < 3) {
            scaledCenterX = width / 2f;
        }

        if (Math.abs(scaledHeight - height) < 5) {
            scaledHeight = height;
        }
        if (Math.abs(scaledCenterY - height / 2f) < 3) {
            scaledCenterY = height / 2f;
        }

        setMaskwidth((int) scaledWidth);
        setMaskheight((int) scaledHeight);
        setMaskcenterX((int) scaledCenterX);
        setMaskcenterY((int) scaledCenterY);

    }


    /**
     * Snaps horizontally only when both the width and the center are close; the vertical axis is
     * scaled without snapping. The mask is neither scaled nor snapshotted here.
     */
    public void setscale(float scale, float width) {
        backw = getShowwidth();
        backh = getShowheight();
        backcx = getShowcenterx();
        backcy = getShowcentery();

        float scaledSize = scale * getShowwidth();
        float scaledCenter = scale * getShowcenterx();

        // 宽度和中心都接近时才一起对齐
        if (Math.abs(scaledSize - width) < 5 && Math.abs(scaledCenter - width / 2f) < 3) {
            scaledSize = width;
            scaledCenter = width / 2f;
        }

        setShowwidth(scaledSize);
        setShowcenterx(scaledCenter);

        scaledSize = scale * getShowheight();
        scaledCenter = scale * getShowcentery();

        setShowheight(scaledSize);
        setShowcentery(scaledCenter);

    }

    /**
     * The show setters ignore values that round to 0, so an untaken snapshot of zeros leaves the
     * show fields as they are. The mask setters have no such guard and write the zeros.
     */
    public void rebackscale() {
        setShowwidth(backw);
        setShowheight(backh);
        setShowcenterx(backcx);
        setShowcentery(backcy);

        setMaskwidth(backMaskw);
        setMaskheight(backMaskh);
        setMaskcenterX(backcMaskx);
        setMaskcenterY(backcMasky);
    }


    /**
     * Tests the trim edge in the direction asked: the start edge when moving negative, the stop
     * edge otherwise.
     */
    public boolean canmove(boolean isnagetive) {
        int time = isnagetive ? startvideotime : stopvideotime;

        return canmove(isnagetive, time);
    }

    /**
     * Both bounds are strict. Example: startvideotimefinal 500 and time 500 give false for the
     * negative direction, so the start edge cannot move further left.
     */
    public boolean canmove(boolean isnagetive, int time) {
        if (isnagetive) {
            return time > startvideotimefinal;
        } else {
            return time < stopvideotimefinal;
        }

    }

    public void setTransitions(int transitions) {
        if (this.transitions == transitions) {
            return;
        }
        this.transitions = transitions;
    }

    /**
     * Example: trantime 1000 set to 800 makes trantimeoff -200.
     */
    public void setTrantime(int trantime) {
        this.trantimeoff = trantime - this.trantime;
        this.trantime = trantime;
    }

    public int getStarttime() {
        return starttime;
    }

    /**
     * Negative start times are stored as 0; setStoptime has no such clamp.
     */
    public void setStarttime(int starttime) {
        this.starttime = Math.max(starttime, 0);
    }

    public int getStoptime() {
        return stoptime;
    }

    public void setStoptime(int stoptime) {
        this.stoptime = stoptime;
    }

    // 读取后清零
    public int getTrantimeoff() {
        int trantimeoff = this.trantimeoff;
        this.trantimeoff = 0;
        return trantimeoff;
    }

    /**
     * Rounds up, so 719.2 becomes 720. A result that casts to 0 is ignored, so the width can never
     * be set to 0 through this setter.
     */
    public void setShowwidth(float showwidth) {
        showwidth = (float) Math.ceil(AppConfig.sanitizeFloat(showwidth));
        if ((int) showwidth == 0) {
            return;
        }
        this.showwidth = (int) showwidth;
    }

    public void setShowheight(float showheight) {
        showheight = (float) Math.ceil(AppConfig.sanitizeFloat(showheight));
        if ((int) showheight == 0) {
            return;
        }
        this.showheight = (int) showheight;

    }

    /**
     * Truncates rather than rounding up like the size setters. Any value that truncates to 0, such
     * as 0.9 or -0.5, leaves the previous center in place.
     */
    public void setShowcenterx(float showcenterx) {
        showcenterx = (int) AppConfig.sanitizeFloat(showcenterx);
        if ((int) showcenterx == 0) {
            return;
        }

        this.showcenterx = (int) showcenterx;
    }

    public void setShowcentery(float showcentery) {
        showcentery = (int) AppConfig.sanitizeFloat(showcentery);
        if ((int) showcentery == 0) {
            return;
        }

        this.showcentery = (int) showcentery;
    }

    /**
     * A value other than -1 clears bgimgpos, halloweenpos and blur. Passing -1 clears only bgpos
     * and leaves the other choices as they are.
     */
    public void setBgpos(int bgpos) {
        this.bgpos = bgpos;
        if (bgpos != -1) {
            this.bgimgpos = -1;
            this.halloweenpos = -1;
            this.blur = -1;
        }
    }

    public void setBgimgpos(int bgimgpos) {
        this.bgimgpos = bgimgpos;
        if (bgimgpos != -1) {
            this.blur = -1;
            this.bgpos = -1;
            this.halloweenpos = -1;
        }
    }

    public void setHalloweenpos(int halloweenpos) {
        this.halloweenpos = halloweenpos;
        if (halloweenpos != -1) {
            this.blur = -1;
            this.bgpos = -1;
            this.bgimgpos = -1;
        }
    }

    /**
     * NaN or infinite input is stored as 1, even though the field's own default is 0.
     */
    public void setBitscale(float bitscale) {
        if (Float.isNaN(bitscale) || Float.isInfinite(bitscale) || Double.isNaN(bitscale) || Double.isInfinite(bitscale)) {
            bitscale = 1f;
        }
        this.bitscale = bitscale;
    }

    public void setImagerotate(float imagerotate) {
        this.imagerotate = imagerotate;
    }

    /**
     * The fractional part is dropped, so 1234.9 is stored as 1234; split relies on this cast for
     * its cut point.
     */
    public void setStartvideotime(float startvideotime) {
        this.startvideotime = (int) startvideotime;
    }

    public void setStopvideotime(float stopvideotime) {
        this.stopvideotime = (int) stopvideotime;
    }

    /**
     * For video, this is the source span divided by speed. Example: 2000 to 8000 at 1.5 gives
     * 4000. Pictures use the timeline span, stoptime minus starttime.
     */
    public int getdruction() {
        if (getIsvideo()) {
            return (int) (((float) (stopvideotime - startvideotime)) / videospeed);
        }
        return stoptime - starttime;
    }

    public boolean getIsvideo() {
        return isvideo == video;
    }

    public String getUri2() {
        return uri2;
    }

    public void setUri2(String uri2) {
        this.uri2 = uri2;
    }

    public int getMirrorimage() {
        return mirrorimage;
    }

    /**
     * Toggles between 0 and 1. A value set outside that range through setMirrorimage folds back
     * into it, for example 3 becomes 0.
     */
    public void setMirror() {
        this.mirrorimage = (mirrorimage + 1) % 2;
    }

    public void setMirrorimage(int mirrorimage) {
        this.mirrorimage = mirrorimage;
    }

    /**
     * Takes a percent, so 50 is stored as 0.5. Any non-zero level is also kept in realvolume, and
     * 0 sets mute while leaving realvolume at the last non-zero level so it can be restored.
     */
    public void setZoomvolume(float zoomvolume) {
        this.zoomvolume = zoomvolume / 100f;
        if (this.zoomvolume != 0) {
            realvolume = this.zoomvolume;
        }
        mute = this.zoomvolume == 0;
    }

    public int getZoomvolume() {
        return (int) (zoomvolume * 100);
    }

    /**
     * Changes only the flag; zoomvolume and realvolume keep their values.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public int getRealvolume() {
        return (int) (realvolume * 100);
    }

    /**
     * Takes a percent like setZoomvolume but does not touch mute or zoomvolume.
     */
    public void setRealvolume(float realvolume) {
        this.realvolume = realvolume / 100f;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTransitionstime(int transitionstime) {
        this.transitionstime = transitionstime;
    }

    public void setTranvideo(String tranvideo) {
        this.tranvideo = tranvideo;
    }

    public void setTranid(int tranid) {
        this.tranid = tranid;
    }

    public void setCutX1(float cutX1) {
        this.cutX1 = AppConfig.sanitizeFloat(cutX1);
    }

    public void setCutY1(float cutY1) {
        this.cutY1 = AppConfig.sanitizeFloat(cutY1);
    }

    public void setCutX2(float cutX2) {
        this.cutX2 = AppConfig.sanitizeFloat(cutX2);
    }

    public void setCutY2(float cutY2) {
        this.cutY2 = AppConfig.sanitizeFloat(cutY2);
    }

    public void setCutRotate(int cutRotate) {
        this.cutRotate = cutRotate;
    }

    public void setCutScale(float cutScale) {
        this.cutScale = cutScale;
    }

    public void setCutRatio(float cutRatio) {
        this.cutRatio = cutRatio;
    }

    public void setCropRectf(float[] cropRectf) {
        this.cropRectf = cropRectf;
    }

    public void setImageMatrix(float[] imageMatrix) {
        this.imageMatrix = imageMatrix;
    }

    /**
     * Advances by a quarter turn and wraps, so 270 becomes 0. A value set through setRotate(int)
     * that is not a multiple of 90 cycles from there, for example 45 becomes 135.
     */
    public void setRotate() {
        this.rotate = (this.rotate + 90) % 360;
    }

    public int getRotate() {
        return this.rotate;
    }

    public String getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    public int getTransitions() {
        return transitions;
    }

    public int getTransitionstime() {
        return transitionstime;
    }

    public int getTrantime() {
        return trantime;
    }

    public String getTranvideo() {
        return tranvideo;
    }

    public int getTranid() {
        return tranid;
    }

    public void setPreprocesstype(int preprocesstype) {
        this.preprocesstype = preprocesstype;
    }

    public int getPreprocesstype() {
        return preprocesstype;
    }


    /**
     * Unlike the other background setters, a value other than -1 here also clears backfilename.
     */
    public void setBlur(int blur) {
        this.blur = blur;
        if (blur != -1) {
            this.bgpos = -1;
            this.bgimgpos = -1;
            this.halloweenpos = -1;
            setBackfilename("");
        }
    }

    public int getBlur() {
        return blur;
    }

    public void setBackfilename(String backfilename) {
        this.backfilename = backfilename;
    }

    public String getBackfilename() {
        return backfilename;
    }

    /**
     * Keeps only the low 24 bits, so the alpha byte of an ARGB color is dropped: 0xFF112233 is
     * stored as 0x112233.
     */
    public void setBackcolor(int backcolor) {
        this.backcolor = backcolor & 0x00ffffff;
    }

    public int getBackcolor() {
        return backcolor;
    }

    public void setLocaluri(String localuri) {
        this.localuri = localuri;
    }

    public String getLocaluri() {
        return localuri;
    }

    public int getBgpos() {
        return bgpos;
    }

    public int getBgimgpos() {
        return bgimgpos;
    }

    public int getHalloweenpos() {
        return halloweenpos;
    }

    public float getBitscale() {
        return bitscale;
    }

    public float getImagerotate() {
        return imagerotate;
    }

    public void setStartvideotimefinal(int startvideotimefinal) {
        this.startvideotimefinal = startvideotimefinal;
    }

    public void setStopvideotimefinal(int stopvideotimefinal) {
        this.stopvideotimefinal = stopvideotimefinal;
    }

    public int getStartvideotimefinal() {
        return startvideotimefinal;
    }

    public int getStopvideotimefinal() {
        return stopvideotimefinal;
    }

    public int getStartvideotime() {
        return startvideotime;
    }

    public int getStopvideotime() {
        return stopvideotime;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
    }

    public int getVideotag() {
        return videotag;
    }

    public void setVideotag(int videotag) {
        this.videotag = videotag;
    }

    public int getVideoduration() {
        return videoduration;
    }

    public void setVideoduration(int videoduration) {
        this.videoduration = videoduration;
    }

    public void setChoosePic(boolean isChoosePic) {
        this.isChoosePic = isChoosePic;
    }

    public boolean isChoosePic() {
        return isChoosePic;
    }

    public void setChoosePicName(String choosePicName) {
        this.choosePicName = choosePicName;
    }

    public String getChoosePicName() {
        return choosePicName;
    }

    public void setChoosebgfile(String choosebgfile) {
        this.choosebgfile = choosebgfile;
    }

    public String getChoosebgfile() {
        return choosebgfile;
    }

    public void setUserPicBg(boolean userPicBg) {
        isUserPicBg = userPicBg;
    }

    public boolean isUserPicBg() {
        return isUserPicBg;
    }


    public void setPoscx(float poscx) {
        this.poscx = AppConfig.sanitizeFloat(poscx);
    }

    public void setPoscy(float poscy) {
        this.poscy = AppConfig.sanitizeFloat(poscy);
    }

    public void setPoswidth(float poswidth) {
        this.poswidth = AppConfig.sanitizeFloat(poswidth);
    }

    public void setPosheight(float posheight) {
        this.posheight = AppConfig.sanitizeFloat(posheight);
    }

    public float getPoscx() {
        return poscx;
    }

    public float getPoscy() {
        return poscy;
    }

    public int getShowcenterx() {
        return showcenterx;
    }

    public int getShowcentery() {
        return showcentery;
    }

    public int getShowheight() {
        return showheight;
    }

    public int getShowwidth() {
        return showwidth;
    }

    /**
     * Clears all four background choices directly; backfilename and backcolor keep their values.
     */
    public void resetBg() {
        blur = -1;
        bgimgpos = -1;
        halloweenpos = -1;
        bgpos = -1;
    }

    public float getCutX1() {
        return cutX1;
    }

    public float getCutY1() {
        return cutY1;
    }

    public float getCutX2() {
        return cutX2;
    }

    public float getCutY2() {
        return cutY2;
    }

    public int getCutRotate() {
        return cutRotate;
    }

    public float getCutScale() {
        return cutScale;
    }

    public float getCutRatio() {
        return cutRatio;
    }

    public float[] getCropRectf() {
        return cropRectf;
    }

    public float[] getImageMatrix() {
        return imageMatrix;
    }

    public void setLinenum(int linenum) {
        this.linenum = linenum;
    }

    public int getLinenum() {
        return linenum;
    }

    /**
     * Always the timeline span, whereas getdruction for a video is derived from the source range
     * and speed.
     */
    public int getDataTimeLength() {
        return getStoptime() - getStarttime();
    }

    /**
     * A null or empty uri is not a color. Otherwise a leading "#" marks a solid color clip, the
     * same test setscale uses to allow scaling a zero-sized clip.
     */
    public boolean iscolor() {
        if (TextUtils.isEmpty(uri)) return false;
        return uri.startsWith("#");
    }

    public float getmTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public void setmTargetAspectRatio(float mTargetAspectRatio) {
        this.mTargetAspectRatio = mTargetAspectRatio;
    }

    /**
     * Restores the same defaults as the field initializers, except that the arrays become empty
     * rather than null.
     */
    public void resetcut() {
        cutX1 = 0;
        cutY1 = 0;
        cutX2 = 1;
        cutY2 = 1;
        cutRotate = 0;
        mTargetAspectRatio = 0;
        cutScale = 0;
        cutRatio = 0;
        cropRectf = new float[]{};
        imageMatrix = new float[]{};

    }

    /**
     * The four setInitMaskScale calls with 0 leave those fields unchanged, because their setters
     * ignore values that come to 0.
     */
    public void resetMask() {
        //删除mask
        setMaskid(-1);
        setMaskfile("");
        setMaskrotate(0);
        setMaskcenterX(0);
        setMaskcenterY(0);
        setMaskwidth(0);
        setMaskheight(0);
        setInitMaskScaleH(0);
        setInitMaskScaleW(0);
        setInitMaskScaleCenterX(0);
        setInitMaskScaleCenterY(0);

    }

    /**
     * Example: trandruction 1500 caps an enter length of 2000 to 1500 and a transition of 1000 to
     * 749. Below 500 the transition is removed entirely. The enter cap applies only for ids of 0
     * or more.
     */
    public void resetTrantime(int trandruction) {
        if(enteranimationid>=0&&enteranimationlength>trandruction){
            setEnteranimationlength(trandruction);
        }
        //时长变小
        if (transitionstime > trandruction / 2) {
            transitionstime = trandruction / 2 - 1;
        }
        if (trandruction < 500) {
            transitionstime = -1;
            transitions = -1;
            tranid = -1;
            isTranPro = false;
        }
    }

    public int getChangePitch() {
        return changePitch;
    }

    public boolean isTranPro() {
        return isTranPro;
    }

    public boolean isSelPitch() {
        return isSelPitch;
    }


    public void setPitch(boolean isa) {
        this.isSelPitch = isa;
        changePitch = isa? 1 : 0;
    }

    public void setTranPro(boolean pro) {
        isTranPro = pro;
    }


    /**
     * Does nothing while the transition fits within half of both the clip span and trandruction.
     * Otherwise it is removed below 500, or capped by tier: 250 under 1000, 500 under 2000, 1000
     * above. Example: trandruction 1200 with transitionstime 1000 exceeds 600, so it becomes
     * min(500, 1000) = 500.
     */
    public void resetTrantimeonly(int trandruction) {
        //时长未超出时不处理
        if (transitionstime <= (getStoptime() - getStarttime()) / 2 && transitionstime <= trandruction / 2) {
            return;
        }
        if (trandruction < 500) {
            transitionstime = -1;
            transitions = -1;
            tranid = -1;
            isTranPro = false;
        } else {
            transitionstime = Math.min(trandruction < 2000 ? (trandruction < 1000 ? 250 : 500) : 1000, transitionstime);
        }
    }

    /**
     * The JSON round trip produces new arrays and strings, so the copy shares no mutable state
     * with this object. The inherited resettag then runs on the copy only.
     */
    public ViData copy() {
        Gson gson = AppConfig.gson;
        ViData copy = gson.fromJson(gson.toJson(this), ViData.class);
        copy.resettag();
        return copy;
    }

    /**
     * Keeps this object as the left half, from starttime to cTime, and returns a copy as the right
     * half, from cTime to the old stoptime. The left half loses its transition, and the right half
     * loses its enter and exit animations and their pro flags.
     */
    public ViData split(int cTime) {
        ViData rightPart = this.copy();
        int difftime = cTime - this.getStarttime();
        this.setStoptime(cTime);
        this.setTransitions(-1);
        this.setTranid(-1);
        this.setTranPro(false);

        rightPart.setStarttime(cTime);
        // The enter id is cleared before the length is reset to 2000. setExitAnimationId(-1) then
        // still clamps the copied exit length to the right half's span, because the enter id is
        // already -1.
        rightPart.setEnteranimationid(-1);
        rightPart.setEnteranimationlength(2000);
        rightPart.setExitAnimationId(-1);
        rightPart.setEnteranimationid(-1);
        rightPart.setExitAnimationPro(false);
        rightPart.setEnterAnimationPro(false);

        this.setEnteranimationlength(Math.min(getdruction(), enteranimationlength));
        if (this.getIsvideo()) {
            // Converts the timeline offset into source time through the speed. Example: starttime
            // 1000, cTime 4000, speed 2 and startvideotime 0 give a cut at 6000, so the left half
            // plays 0 to 6000 and the right half starts at 6000.
            float starttimenew = getStartvideotime() + difftime * getVideospeed();
            rightPart.setStartvideotime(starttimenew);
            this.setStopvideotime(starttimenew);
        }
        return rightPart;
    }

    public long getRGBAbackoffset() {
        return RGBAbackoffset;
    }

    public void setRGBAbackoffset(long RGBAbackoffset) {
        this.RGBAbackoffset = RGBAbackoffset;
    }

    public int getRGBAbackwidth() {
        return RGBAbackwidth;
    }

    public void setRGBAbackwidth(int RGBAbackwidth) {
        this.RGBAbackwidth = RGBAbackwidth;
    }

    public int getRGBAbackheight() {
        return RGBAbackheight;
    }

    public void setRGBAbackheight(int RGBAbackheight) {
        this.RGBAbackheight = RGBAbackheight;
    }

    public int getRGBAuse() {
        return RGBAuse;
    }

    public void setRGBAuse(int RGBAuse) {
        this.RGBAuse = RGBAuse;
    }

    public long getRGBAoffset() {
        return RGBAoffset;
    }

    public void setRGBAoffset(long RGBAoffset) {
        this.RGBAoffset = RGBAoffset;
    }

    public int getRGBAwidth() {
        return RGBAwidth;
    }

    public void setRGBAwidth(int RGBAwidth) {
        this.RGBAwidth = RGBAwidth;
    }

    public int getRGBAheight() {
        return RGBAheight;
    }

    public void setRGBAheight(int RGBAheight) {
        this.RGBAheight = RGBAheight;
    }

    public void setSaveindraft(boolean saveindraft) {
        this.saveindraft = saveindraft;
    }

    public boolean isSaveindraft() {
        return saveindraft;
    }

    private boolean saveindraft = false;

    public boolean isFitScreen() {
        return isFitScreen;
    }

    public void setFitScreen(boolean fitScreen) {
        isFitScreen = fitScreen;
    }

    private boolean isFitScreen = true;

    /**
     * Prints most fields, but not the mask, exit animation, RGBA, slice, pitch, fit and draft
     * fields.
     */
    @Override
    public String toString() {
        return "ViData{" +
                "uri='" + uri + '\'' +
                ", type=" + type +
                ", transitions=" + transitions +
                ", transitionstime=" + transitionstime +
                ", tranvideo='" + tranvideo + '\'' +
                ", tranid=" + tranid +
                ", preprocesstype=" + preprocesstype +
                ", rotate=" + rotate +
                ", mirrorimage=" + mirrorimage +
                ", blur=" + blur +
                ", backfilename='" + backfilename + '\'' +
                ", backcolor=" + backcolor +
                ", uri2='" + uri2 + '\'' +
                ", localuri='" + localuri + '\'' +
                ", bgpos=" + bgpos +
                ", bgimgpos=" + bgimgpos +
                ", halloweenpos=" + halloweenpos +
                ", bitscale=" + bitscale +
                ", imagerotate=" + imagerotate +
                ", startvideotime=" + startvideotime +
                ", stopvideotime=" + stopvideotime +
                ", startvideotimefinal=" + startvideotimefinal +
                ", stopvideotimefinal=" + stopvideotimefinal +
                ", isvideo=" + isvideo +
                ", videotag=" + videotag +
                ", videoduration=" + videoduration +
                ", zoomvolume=" + zoomvolume +
                ", mute=" + mute +
                ", realvolume=" + realvolume +
                ", error=" + error +
                ", isChoosePic=" + isChoosePic +
                ", choosePicName='" + choosePicName + '\'' +
                ", choosebgfile='" + choosebgfile + '\'' +
                ", isUserPicBg=" + isUserPicBg +
                ", trantime=" + trantime +
                ", showcenterx=" + showcenterx +
                ", showcentery=" + showcentery +
                ", showwidth=" + showwidth +
                ", showheight=" + showheight +
                ", cutX1=" + cutX1 +
                ", cutY1=" + cutY1 +
                ", cutX2=" + cutX2 +
                ", cutY2=" + cutY2 +
                ", cutRotate=" + cutRotate +
                ", mTargetAspectRatio=" + mTargetAspectRatio +
                ", cutScale=" + cutScale +
                ", cutRatio=" + cutRatio +
                ", cropRectf=" + Arrays.toString(cropRectf) +
                ", imageMatrix=" + Arrays.toString(imageMatrix) +
                ", poscx=" + poscx +
                ", poscy=" + poscy +
                ", enteranimationid=" + enteranimationid +
                ", enteranimationlength=" + enteranimationlength +
                ", videofilewidth=" + videofilewidth +
                ", videofileheight=" + videofileheight +
                ", videospeed=" + videospeed +
                ", isPip=" + isPip +
                ", poswidth=" + poswidth +
                ", posheight=" + posheight +
                ", backw=" + backw +
                ", backh=" + backh +
                ", backcx=" + backcx +
                ", backcy=" + backcy +
                '}';
    }

    public int getMaskid() {
        return maskid;
    }

    public void setMaskid(int maskid) {
        this.maskid = maskid;
    }

    public String getMaskfile() {
        return maskfile;
    }

    public void setMaskfile(String maskfile) {
        this.maskfile = maskfile;
    }

    public int getMaskrotate() {
        return maskrotate;
    }

    public void setMaskrotate(int maskrotate) {
        this.maskrotate = maskrotate;
    }

    public int getMaskcenterX() {
        return maskcenterX;
    }

    /**
     * The int passes through AppConfig.sanitizeFloat and is cast back; the same applies to the
     * other three mask geometry setters.
     */
    public void setMaskcenterX(int maskcenterX) {
        this.maskcenterX = (int) AppConfig.sanitizeFloat(maskcenterX);
    }

    public int getMaskcenterY() {
        return maskcenterY;
    }

    public void setMaskcenterY(int maskcenterY) {
        this.maskcenterY = (int) AppConfig.sanitizeFloat(maskcenterY);
    }

    public int getMaskwidth() {
        return maskwidth;
    }

    public void setMaskwidth(int maskwidth) {
        this.maskwidth = (int) AppConfig.sanitizeFloat(maskwidth);
    }

    public int getMaskheight() {
        return maskheight;
    }

    public void setMaskheight(int maskheight) {
        this.maskheight = (int) AppConfig.sanitizeFloat(maskheight);
    }

    public float getInitMaskScaleCenterX() {
        return initMaskScaleCenterX;
    }

    /**
     * Example: 0.5 rounds up to 1 and is stored as 0.5, while 0 or -0.5 come to 0 and are ignored.
     */
    public void setInitMaskScaleCenterX(float initMaskScaleCenterX) {
        int x = (int) Math.ceil(AppConfig.sanitizeFloat(initMaskScaleCenterX));
        if (x == 0) return;
        this.initMaskScaleCenterX = initMaskScaleCenterX;
    }

    public float getInitMaskScaleCenterY() {
        return initMaskScaleCenterY;
    }

    public void setInitMaskScaleCenterY(float initMaskScaleCenterY) {
        int x = (int) Math.ceil(AppConfig.sanitizeFloat(initMaskScaleCenterY));
        if (x == 0) return;
        this.initMaskScaleCenterY = initMaskScaleCenterY;
    }

    public float getInitMaskScaleW() {
        return initMaskScaleW;
    }

    public void setInitMaskScaleW(float initMaskScaleW) {

        int x = (int) Math.ceil(AppConfig.sanitizeFloat(initMaskScaleW));
        if (x == 0) return;
        this.initMaskScaleW = initMaskScaleW;
    }

    public float getInitMaskScaleH() {
        return initMaskScaleH;
    }

    public void setInitMaskScaleH(float initMaskScaleH) {
        int x = (int) Math.ceil(AppConfig.sanitizeFloat(initMaskScaleH));
        if (x == 0) return;
        this.initMaskScaleH = initMaskScaleH;
    }

    /**
     * Drops any selected mask by setting maskid to -1; every other mask field keeps its value.
     */
    public void setDraftMaskScale(float changeScale, float centerX, float centerY) {
        if (getMaskid() != -1) {
            setMaskid(-1);
        }
    }
}
