/*
 * Hosts a full-size TextureView and drives the native yjvideolib player for a single gallery clip.
 * When the texture becomes available, it wraps the texture in a Surface, scales the size so the
 * longer side is 720, starts the native GL thread and submits the video description as JSON.
 * setBean builds one ViData entry describing the clip and its display size, then submits again.
 * Submission happens only once the surface is ready and a bean is set, so setBean and surface
 * creation may occur in either order. Seeks and position reads go through the native library, with
 * currentPosition as the cached value.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.velvovan.yjvideolib.yjvideolib;

import util.debug.log.DebugLog;

import java.util.ArrayList;

import app.core.common.content.gallery.media.GalleryMediaBean;
import app.core.common.libs.util.AppGlobals;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

public class GalleryVideoView extends RelativeLayout {
    public TextureView textureView;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public VideoInfo videoInfo;
    public ArrayList<ViData> viDataList;
    public GalleryMediaBean bean;
    /**
     * Set by the texture callback and by startRender. submitVideoInfo does nothing until this is
     * true and a bean is present.
     */
    public boolean surfaceReady = false;
    /**
     * Last known playback position, in the same units as the bean's start and end times.
     * getCurrentPosition refreshes it from the native player.
     */
    public int currentPosition;
    public GalleryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextureView();
    }

    private void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public final void submitVideoInfo() {
        if (surfaceReady && bean != null) {
            DebugLog.log(AppGlobals.gson.toJson(viDataList));
            yjvideolib.YjAddJsonPara(AppGlobals.gson.toJson(videoInfo));
            seekTo(currentPosition);
        }
    }

    public final void initVideoInfo(){
        videoInfo=new VideoInfo();
        viDataList = new ArrayList<>();
        videoInfo.setDatalist(viDataList);
    }

    public final void initTextureView() {
        textureView = new TextureView(AppGlobals.context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(textureView, layoutParams);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceReady = true;
                // Only a SurfaceTexture different from the held one creates a new Surface and
                // restarts rendering. A repeated callback with the same texture is ignored.
                if (surfaceTexture == null || surfaceTexture != surface) {
                    surfaceTexture = surface;
                    GalleryVideoView.this.surface = new Surface(surfaceTexture);
                    onSurfaceReady(GalleryVideoView.this, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells the TextureView not to release the SurfaceTexture itself
                // when it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        initVideoInfo();
    }

    public static void onSurfaceReady(GalleryVideoView galleryVideoView, int width, int height) {
        galleryVideoView.startRender(width, height);
    }

    /**
     * The bean must already be set, because its start and end times are read. Example: end 5000
     * and second 4950 give a difference of 50, which is under 100, so the seek goes to the start
     * time instead.
     */
    public void seekTo(int second) {
        // Near the end of the clip, jump back to its start
        if (bean.getEndTime() - second < 100) {
            DebugLog.log(second);
            second = bean.getStartTime();
        }
        setCurrentPosition(second);
        yjvideolib.YjFfmpegSeek(currentPosition);
    }

    public final void startRender(int width, int height) {

        // Scales so the longer side becomes 720 while keeping the aspect ratio. For example,
        // 1080x1920 gives a scale of 0.375, so the native GL thread gets 405x720.
        float scale = 720f / Math.max(width, height);

        width = (int) (width * scale);
        height = (int) (height * scale);
        DebugLog.log(width+""+height);


        yjvideolib.StartOpenglThread(surface, width, height);

        surfaceReady = true;
        submitVideoInfo();
    }

    /**
     * 获取视频当前时间进度
     */
    public int getCurrentPosition() {
        int seekTime = yjvideolib.YjGetFfmpegPlayedTime();
        // The native call returns -1 when it has no time to report. In that case the cached
        // position is returned unchanged.
        if (seekTime != -1) {
            setCurrentPosition(seekTime);
        }
        return currentPosition;
    }


    public void setBean(GalleryMediaBean bean) {
        if (bean==null){
            return;
        }
        this.bean = bean;
        // This list is the same object that initVideoInfo gave to videoInfo, so clearing it resets
        // the data that submitVideoInfo serializes.
        viDataList.clear();
        ViData viData = new ViData();
        viData.setIsvideo(1);
        viData.setStarttime(0);
        viData.setStoptime(bean.getDuration());
        viData.setStartvideotime(0);
        viData.setStopvideotime(bean.getDuration());
        videoInfo.setTotallength(viData.getdruction());
        viData.setUri(bean.getUri());
        viData.setImagerotate(bean.getRotation());
        float showwidth ;
        float showheight;
        // Fits the clip to 720 on its longer side. A 1920x1080 clip gives a ratio of about 1.78,
        // so width 720 and height about 405. A rotation of 90 or 270 then swaps these to about
        // 405x720.
        float ratio = (float) bean.getWidth() / bean.getHeight();
        if (ratio > 1) {
             showwidth = 720;
             showheight = 720 / ratio;
        } else {
             showheight = 720;
             showwidth= 720 * ratio;
        }
        if (viData.getImagerotate() % 180 != 0) {
            float t = showheight;
            showheight = showwidth;
            showwidth = t;
        }

        viData.setShowwidth(showwidth);
        viData.setShowheight(showheight);

        viData.setShowcenterx(showwidth / 2);
        viData.setShowcentery(showheight / 2);
        viDataList.add(viData);

        // Playback starts one unit past the bean's start time.
        currentPosition=bean.getStartTime()+1;

        // The longer side is already 720 at this point, so the scale is 1 and the int casts only
        // drop the fractional part before the size goes to the native library.
        float scale = 720f / Math.max(showwidth, showheight);

        showwidth = (int) (showwidth * scale);
        showheight = (int) (showheight * scale);
        yjvideolib.setVideoSize((int)showwidth,(int)showheight);

        submitVideoInfo();
    }
}
