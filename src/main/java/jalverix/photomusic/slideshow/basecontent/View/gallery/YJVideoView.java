/*
 * Plays media in a TextureView by driving the static yjvideolib player. A setDataSource overload
 * fills videoInfo, galleryInfo and the video size, and the surface callbacks supply the Surface
 * and the textureReady flag. Both paths post to initPlayer, which acts only once a texture exists
 * and videoWidth is not -1, so whichever arrives last starts the player. initPlayer passes the
 * size, the Surface and videoInfo as JSON to the library, seeks to the start time and calls
 * listener.onPrepared. After that, play, seekTo, stopPlayback and getCurrentPosition keep the
 * playing flag in step with the library, and getCurrentPosition also handles the end of the range
 * by looping or finishing.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.velvovan.yjvideolib.yjvideolib;

import java.util.ArrayList;

import app.logging.Logger;
import app.giphy.ScaleChooserView;
import app.clips.ActionListener;
import app.log.CrashLogger;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

public class YJVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * -1 marks the size as unknown. initPlayer does nothing until a setDataSource overload sets
     * videoWidth.
     */
    public float videoHeight = -1f;
    public float videoWidth = -1f;
    /**
     * Static, so every instance shares it. initPlayer sets it true and nothing here clears it.
     */
    public static boolean playerStarted;
    public ActionListener listener;
    public int currentPosition = -1;
    public VideoInfo videoInfo;
    public GalleryInfoBean galleryInfo;
    public boolean playing = false;
    /**
     * Set true when a surface becomes available or is resized, and false on destroy. initPlayer
     * also clears it after asking for a new layout, so the following resize callback runs setup
     * again.
     */
    public boolean textureReady = false;
    public boolean looping = false;
    /**
     * Set by setDataSource(VideoInfo). It turns on the crop-ratio relayout, the 1080 scale target
     * and the run-once guard in initPlayer.
     */
    public boolean fromVideoInfo = false;
    /**
     * When true, the first surface availability does not post setup, so setup waits for a resize
     * or a setDataSource call.
     */
    public boolean fromEditVideoView = false;
    public boolean playerInitialized = false;
    public Surface surface = null;
    public int viewWidth;
    public int viewHeight;

    public enum ScaleType {
        CENTER_CROP,
        TOP,
        BOTTOM
    }

    public YJVideoView(Context context) {
        super(context);
        setupView();
    }

    public YJVideoView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        setupView();
    }

    /**
     * All four callbacks lead to initPlayer. Each is posted to the view's message queue rather
     * than called inline.
     */
    private void onSurfaceReady() {
        initPlayer();
    }

    private void onSurfaceResized() {
        initPlayer();
    }

    private void onGalleryReady() {
        initPlayer();
    }

    private void onVideoInfoReady() {
        initPlayer();
    }

    // Polls up to 100 times while the player still reports a played time.
    public void waitForPlayerStart() {
        // Sleeps 20 ms per pass, so it waits about 2 seconds at most. It exits early once the
        // played time is 0 or below, and an exception from the played-time query counts as a used
        // pass.
        for (int i = 100; i > 0; ) {
            try {
                Thread.sleep(20);
                i--;
                if (yjvideolib.YjGetFfmpegPlayedTime() > 0) continue;
            } catch (Exception ex) {
                continue;
            }
            break;
        }
    }

    public final void initPlayer() {
        // For a VideoInfo source, setup runs once. Gallery sources set up again on every resize or
        // new source.
        if (playerInitialized && fromVideoInfo)
            return;
        Logger.log("initPlayer textureready==" + textureReady + "  Width== " + videoWidth + "  Height== " + videoHeight);
        // Needs both a surface and a known video size, so whichever of the two callbacks comes
        // second does the work.
        if (textureReady && videoWidth != -1) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (fromVideoInfo) {
                int winWidth = AppConfig.smallScreenWidth;
                float max = Math.max(videoWidth, videoHeight);
                // Compares the crop aspect with the view aspect. For example, a 9:16 crop gives
                // 0.5625 and a 1080x1080 view gives 1.0, so the width shrinks to 607 while the
                // height stays 1080.
                float newCrop = ScaleChooserView.getposw() * 1.0f / ScaleChooserView.getposh();
                float newTexture = viewWidth * 1.0f / viewHeight;
                // Differences up to 0.02 are accepted as rounding. On a larger mismatch the view
                // resizes itself, clears textureReady and returns, and the resize callback calls
                // back in to finish setup.
                if (Math.abs(newCrop - newTexture) > 0.02) {
                    if (newTexture < newCrop) {
                        viewHeight = (int) (viewWidth / newCrop);
                    } else {
                        viewWidth = (int) (viewHeight * newCrop);
                    }
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.width = viewWidth;
                    lp.height = viewHeight;
                    setLayoutParams(lp);
                    textureReady = false;
                    Logger.log("should " + viewWidth + " " + viewHeight);
                    return;
                }
            }
            float maxSide = Math.max(viewWidth, viewHeight);
            // Scales the longer side to 1080 for VideoInfo sources, or to smallScreenWidth
            // otherwise, then rounds both sides down to even numbers. For example, 720x1280 with a
            // target of 1080 gives a scale of 0.84375, so the size becomes 607 and then 606 by
            // 1080.
            float standScale = (fromVideoInfo ? 1080 : AppConfig.smallScreenWidth) / maxSide;
            viewWidth = (int) (viewWidth * standScale);
            viewHeight = (int) (viewHeight * standScale);
            viewWidth = viewWidth / 2 * 2;
            viewHeight = viewHeight / 2 * 2;
            // Both setDataSource overloads set galleryInfo, so it is non-null whenever this point
            // is reached.
            CrashLogger.writeLog("YJVideoView initPlayer druction=" + galleryInfo.getDuration());
            yjvideolib.setVideosize((int) videoWidth, (int) videoHeight);
            int rtn = yjvideolib.StartOpenglThread(surface, viewWidth, viewHeight);
            CrashLogger.writeLog(" StartOpenglThread rtn==" + rtn);
            // The command is set before serializing, so the JSON sent to the library carries cmd
            // 0.
            videoInfo.setCmd(0);
            String jsonStr = AppConfig.gson.toJson(videoInfo);
            yjvideolib.YjAddJsonPara(jsonStr);
            // Positions the player at the range start before the listener hears that it is
            // prepared.
            yjvideolib.YjFfmpegSeek(galleryInfo.getStarttime());
            listener.onPrepared();
            playerInitialized = true;
            playerStarted = true;
        }
    }

    public final void setupView() {
        setScaleType(ScaleType.CENTER_CROP);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void updatePhotoInfos() {
        ArrayList viList = videoInfo.getDatalist();
        for (int i = 0; i < viList.size(); i++) {
            ViData vidata = (ViData) (viList.get(i));
            // Only photo entries get their RGBA layout pushed, and each gets -1 as the final
            // argument. updatePhotoInfo lets the caller pass that index instead.
            if (vidata.getIsvideo()) continue;
            yjvideolib.setPhotoRGBAinfo(vidata.getTag(),
                    vidata.getShowwidth(),
                    vidata.getShowheight(),
                    vidata.getRGBAwidth(),
                    vidata.getRGBAheight(),
                    vidata.getRGBAoffset(),
                    vidata.getRGBAbackwidth(),
                    vidata.getRGBAbackheight(),
                    vidata.getRGBAbackoffset(), -1);
        }
    }

    public void updatePhotoInfo(ViData vidata, int frontIndex) {
        yjvideolib.setPhotoRGBAinfo(vidata.getTag(),
                vidata.getShowwidth(),
                vidata.getShowheight(),
                vidata.getRGBAwidth(),
                vidata.getRGBAheight(),
                vidata.getRGBAoffset(),
                vidata.getRGBAbackwidth(),
                vidata.getRGBAbackheight(),
                vidata.getRGBAbackoffset(), frontIndex);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Reading the position also enforces the end of the range. When the library reports -1, or the
     * position reaches galleryInfo's stop time while playing, the view either seeks to the start
     * and resumes (looping) or calls onFinished and stops. Callers that poll this method drive
     * that loop.
     */
    public int getCurrentPosition() {
        int cpos = yjvideolib.YjGetFfmpegPlayedTime();
        currentPosition = cpos;
        if ((currentPosition == -1 || cpos >= galleryInfo.getStoptime()) && playing) {
            if (looping) {
                // seekTo stops playback first, so restartPlayback's play call starts it again.
                seekTo(galleryInfo.getStarttime());
                restartPlayback();
            } else {
                listener.onFinished();
                stopPlayback();
            }
        }
        return currentPosition;
    }

    public int getDuration() {
        if (videoInfo == null) {
            return 0;
        }
        return videoInfo.getTotallength();
    }

    public void play() {
        if (playing) {
            Logger.log("isplaying");
            return;
        }
        // Without a surface or a source, the call is ignored and playing stays false.
        if (!textureReady || videoInfo == null) {
            return;
        }
        yjvideolib.YjFfmpegPlay();
        playing = true;
    }

    public void seekTo(int frameNo) {
        // -1 means the range start. The target is clamped to 0..total length, so 99999 with a
        // total of 30000 seeks to 30000. Because playback stops first, callers must call play to
        // resume.
        if (frameNo == -1) {
            frameNo = galleryInfo.getStarttime();
        }
        stopPlayback();
        int seekPos = Math.min(Math.max(frameNo, 0), videoInfo.getTotallength());
        currentPosition = seekPos;
        yjvideolib.YjFfmpegSeek(seekPos);
    }

    public void restartPlayback() {
        // Seeks again to the stored currentPosition, which getCurrentPosition or seekTo last set.
        seekTo(currentPosition);
        play();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) {
        surface = new Surface(surfacetexture);
        textureReady = true;
        // In edit-view mode the first availability does not start setup. A later size change still
        // does.
        if (!fromEditVideoView) {
            post(this::onSurfaceReady);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
        Logger.log("onSurfaceTextureDestroyed");
        // The Surface wraps the texture being destroyed, so it is released here and recreated by
        // the next available or size-changed callback.
        if (surface != null) {
            surface.release();
        }
        surface = null;
        textureReady = false;
        // Returning true lets TextureView release the SurfaceTexture, per the TextureView
        // contract.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        // Keeps an existing Surface and creates one only if none exists. It posts setup every
        // time, which is what completes the relayout that initPlayer requests.
        textureReady = true;
        if (surface == null) {
            surface = new Surface(st);
        }
        Logger.log(width + " " + height);
        post(this::onSurfaceResized);
    }

    public void setDataSource(VideoInfo videoInfo) {
        fromVideoInfo = true;
        this.videoInfo = videoInfo;
        galleryInfo = new GalleryInfoBean();
        galleryInfo.setStarttime(0);
        // The range covers the whole VideoInfo, from 0 to its total length, so getCurrentPosition
        // finishes or loops at the very end.
        galleryInfo.setStoptime(this.videoInfo.getTotallength(), false);
        videoWidth = this.videoInfo.getWidth();
        videoHeight = this.videoInfo.getHeight();
        // Scales the longer side to 1080 and writes the size back into videoInfo, so the JSON sent
        // later matches. For example, 1920x1080 becomes 1080x607.5.
        float standScale = 1080 / Math.max(videoWidth, videoHeight);
        videoWidth = videoWidth * standScale;
        videoHeight = videoHeight * standScale;
        this.videoInfo.setWidth(videoWidth);
        this.videoInfo.setHeight(videoHeight);
        post(this::onVideoInfoReady);
    }

    /**
     * Reuses one VideoInfo across calls, replacing its list with a single video entry that
     * describes the gallery item.
     */
    public void setDataSource(GalleryInfoBean galleryInfoBean) {
        galleryInfo = galleryInfoBean;
        videoWidth = -1f;
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
            videoInfo.setTextc(false);
            ArrayList viDatalist = new ArrayList();
            videoInfo.setDatalist(viDatalist);
        }
        ArrayList viList = this.videoInfo.getDatalist();
        viList.clear();
        ViData vidata = new ViData();
        vidata.setImagerotate(galleryInfoBean.getRoate());
        // A 90 or 270 rotation swaps the sides so the size describes the displayed frame. For
        // example, a 1920x1080 clip with rotation 90 becomes 1080x1920.
        if (galleryInfoBean.getRoate() % 180 == 0) {
            videoWidth = galleryInfoBean.getWidth();
            videoHeight = galleryInfoBean.getHeight();
        } else {
            videoWidth = galleryInfoBean.getHeight();
            videoHeight = galleryInfoBean.getWidth();
        }
        float max = Math.max(videoWidth, videoHeight);
        // Scales the longer side to smallScreenWidth, skipping the scale when it already matches.
        if (max != AppConfig.smallScreenWidth) {
            float standScale = AppConfig.smallScreenWidth / max;
            videoWidth = videoWidth * standScale;
            videoHeight = videoHeight * standScale;
        }
        vidata.setUri(galleryInfoBean.getPath());
        vidata.setUri2(galleryInfoBean.getPath());
        vidata.setLocaluri(galleryInfoBean.getPath());
        vidata.setType(1);
        vidata.setShowcenterx(videoWidth / 2);
        vidata.setShowcentery(videoHeight / 2);
        vidata.setBitscale(1f);
        vidata.setShowwidth(videoWidth);
        vidata.setShowheight(videoHeight);
        vidata.setposinfo();
        // The entry spans 0 to the item's duration on both the timeline and the source clip, and
        // the total length is set to the same value.
        int timems = galleryInfoBean.getDuration();
        vidata.setStarttime(0);
        vidata.setStoptime(0 + timems);
        vidata.setStartvideotime(0);
        vidata.setStopvideotime(timems);
        vidata.setStartvideotimefinal(0);
        vidata.setStopvideotimefinal(timems);
        vidata.setIsvideo(1);
        vidata.setVideotag(galleryInfoBean.getTag());
        vidata.setVideoduration(galleryInfoBean.getDuration());
        viList.add(vidata);
        this.videoInfo.setTotallength(galleryInfoBean.getDuration());
        this.videoInfo.setDatalist(viList);
        this.videoInfo.setCmd(0);
        post(this::onGalleryReady);
    }

    public void setFromEditVideoView2(boolean fromEditVideoView) {
        this.fromEditVideoView = fromEditVideoView;
    }

    public void setListener(ActionListener actionListener) {
        listener = actionListener;
    }

    public void setLooping(boolean flag) {
        looping = flag;
    }

    /**
     * Does nothing when not playing. After the stop call it waits, up to about 2 seconds, for the
     * played time to drop before clearing playing.
     */
    public void stopPlayback() {
        if (!playing)
            return;
        yjvideolib.YjFfmpegStop();
        waitForPlayerStart();
        playing = false;
    }
}
