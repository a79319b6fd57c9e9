/*
 * Draws one clip on an adjustment timeline and applies edits to it; the clip is a photo, a solid
 * colour or a video described by a ViData record. bind() stores the record, sets the duration and
 * calls loadCover, which builds the paint: a cached bitmap shader for photos, a parsed colour for
 * colour clips, or queued thumbnail loading through prepareFrames for videos. drawItem turns the
 * duration into itemRect through toPixels, clips to a slanted transition path, then paints the
 * cover or, for video, tiles from frameBitmaps via drawVideoFrames. drawLabel then restores the
 * canvas state that drawItem saved. Trim and grow edits change ViData and flow into setDuration,
 * which resets the transition time; itemRect, matrix, shader and paint are reused across every
 * draw call.
 */
package app.timeline.adjust;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.BitmapCache;
import app.util3.BitmapFileCache;
import app.util3.BitmapGroupCache;
import app.util3.VideoThumbs;
import app.log.CrashLogger;

/**
 * The TimelineItem editing hooks are disabled here; timing changes go through trimItem,
 * growDuration and the store methods, and geometry lives in itemRect rather than getBounds.
 */
public class AdjustPicItem extends TimelineItem {
    public Paint paint;
    public Paint textPaint;
    /**
     * Shared by the draw methods. loadCover sets it for photos; drawVideoFrames, drawIndicator and
     * drawDragHandle replace it with frame shaders, and drawVideoFrames sets it back to null after
     * each edge tile.
     */
    public BitmapShader shader;
    /**
     * Computed once at class load from AppConfig. Later changes to uiScale or defaultScale are not
     * picked up here.
     */
    public static float pixelsPerSecond= AppConfig.uiScale*AppConfig.defaultScale;
    public Bitmap coverBitmap;
    /**
     * Shader scale that maps the cover's width onto AppConfig.tempCounter pixels. For example, a
     * 200 px wide cover with tempCounter 100 gives 0.5; it stays 1 when the widths already match.
     */
    public float scale =1;
    /**
     * Clip length in milliseconds: toPixels divides by 1000, and drawIndicator prints it in
     * seconds.
     */
    public int duration = 0;
    public int tag = 0;
    public static int topMargin= (int) (AppConfig.density*24);
    public static int handleSize= AppConfig.dpToPx(12);
    public RectF itemRect = new RectF();
    public Rect hitRect = new Rect();
    public static int cornerRadius= AppConfig.dpToPx(2);
    public static int strokeWidth= AppConfig.dpToPx(1);
    /**
     * Equal to tempCounter, so a frame tile tempCounter pixels wide is also exactly one item high.
     */
    public static int itemHeight= AppConfig.tempCounter;
    public boolean usesColor = false;
    public ViData videoData;
    /**
     * Used only as a marker. prepareFrames stores an empty lambda here, and any non-null value
     * means the thumbnail tasks are already queued.
     */
    public Runnable pendingLoad;
    /**
     * Stride for the first pass of prepareFrames' load order.
     */
    public int frameStep = 30;
    public RectF indicatorRect;
    public float scrollOffset;
    /**
     * Frame index (VideoThumbs.toFrameIndex) to thumbnail, taken from the video tag's BitmapGroup
     * in prepareFrames. A null map means frames were never prepared, which drawVideoFrames treats
     * as a request to start loading.
     */
    public HashMap<Integer, Bitmap> frameBitmaps;
    public Matrix matrix = new Matrix();

    /**
     * -1 means not measured yet; drawLabel computes it on its first call and reuses it afterwards.
     */
    public float textBaseline = -1;
    public int labelBackgroundColor = Color.parseColor("#000000");
    public int labelTextColor = Color.parseColor("#ffffff");
    public RectF textRect;
    public Path clipPath = new Path();
    /**
     * Set to true whenever drawItem saves the canvas and clips it. It stays false when the item is
     * off-screen and drawItem returns before saving.
     */
    public boolean clipped = false;
    public float videoSpeed;

    /**
     * Walks the trimmed source range in steps of ts ms, one tile per step. The first tile is
     * partial up to the next ts boundary, middle tiles are full width, and the last is clamped to
     * itemRect. Tiles use the loaded bitmap for the current index, else the last one seen, else a
     * flat rect.
     */
    public final void drawVideoFrames(Canvas canvas) {
        if (frameBitmaps == null) {
            prepareFrames();
            return;
        }

        if (frameBitmaps.size() == 0) return;
        float start = videoData.getStartvideotime();
        float end = videoData.getStopvideotime();

        // ts is the stretch of source video, in ms, that one thumbnail tile covers at full width
        // (AppConfig.tempCounter pixels). For example, with defaultScale 1 and speed 1, ts = 2000
        // ms. A higher speed covers more source time per tile.
        float ts = 2000f / AppConfig.defaultScale * videoData.getVideospeed();


        // Converts the pixel stroke width into source milliseconds so the frames start and stop
        // inside the stroke. For example, stroke 2 px, ts 2000 and tempCounter 100 give 40 ms
        // trimmed from each end.
        float strokewidth = AdjustPicItem.strokeWidth * ts / AppConfig.tempCounter;
        start += strokewidth;
        end -= strokewidth;

        Rect srcRect = new Rect(0, 0, AppConfig.tempCounter, AppConfig.tempCounter);
        srcRect.offset(0, 0);
        RectF rect = new RectF(itemRect);

        rect.left = (float) Math.floor(rect.left);
        boolean isFirstFrame = true;
        float irr = 0;

        // After the stroke trim, an empty or inverted range draws nothing.
        if (start >= end) return;

        int currentSecond = videoData.getStartvideotimefinal();
        int i = 0;
        Bitmap preLastFrames = null;
        boolean isLastFrame = false;

        // Steps from startvideotimefinal in ts increments and leaves i at the index of the slot
        // holding start. For example, final 0, start 2500 and ts 2000 go through 0 and 2000, so i
        // = toFrameIndex(2000). When start is at or below final, i stays 0.
        while (currentSecond < start) {
            i = VideoThumbs.toFrameIndex(currentSecond);
            currentSecond += ts;
        }

        while (!isLastFrame) {
            if (isFirstFrame) {
                // irr is the time left until the next ts boundary. For start 2500 and ts 2000:
                // 2500 % 2000 = 500, so irr = 1500, and srcCutWidth = 1500/2000*100 = 75 px with
                // tempCounter 100. start then jumps to the boundary.
                irr = ts - (start % ts);
                float srcCutWidth = irr / (ts) * AppConfig.tempCounter;
                start += (int) irr;
                rect.right = (rect.left + srcCutWidth);
            } else {
                srcRect.left = 0;
                srcRect.right = AppConfig.tempCounter;
                start += ts;
                rect.right = rect.left + srcRect.right;
            }

            // Passing end marks this as the final tile.
            if (start >= end) {
                int srcCropWidth = (int) ((end - start) / ts * AppConfig.tempCounter);
                srcRect.right = srcCropWidth;
                isLastFrame = true;
            }
            if (rect.right > itemRect.right) {
                rect.right = itemRect.right;
                isLastFrame = true;
            }
            // Tiles wholly left of the canvas are skipped, but the loop still advances and
            // remembers the last loaded bitmap so a later missing frame can reuse it.
            if (rect.right < 0) {
                i = VideoThumbs.toFrameIndex(start);
                rect.left = rect.right;
                if (frameBitmaps.get(i) != null) {
                    preLastFrames = frameBitmaps.get(i);
                }
                if (isLastFrame) break;
                isFirstFrame = false;
                continue;
            }

            if (!isLastFrame) {
                // Non-final tiles are drawn one pixel wider. Because the next left edge is set to
                // right - 1, each tile starts at the unwidened edge and neighbouring tiles overlap
                // by that pixel.
                rect.right = rect.right + 1;
            }

            // Nothing beyond the canvas's right edge is drawn.
            if (rect.left > canvas.getWidth()) {
                break;
            }
            paint.setShader(null);
            Bitmap currentFrames = preLastFrames;

            if (frameBitmaps.size() == 0) {
                canvas.drawRect(rect, paint);
                continue;
            } else if (frameBitmaps.containsKey(i)) {
                currentFrames = frameBitmaps.get(i);
            }

            srcRect.offset(0, 0);
            if (currentFrames != null && !currentFrames.isRecycled()) {
                // Edge tiles are painted through a repeating shader so their outer corners can be
                // rounded. rectR then redraws a cornerRadius-wide strip on the inner side as a
                // plain rect, which squares off the corners that meet the neighbouring tile.
                if (isFirstFrame || isLastFrame) {
                    shader = new BitmapShader(currentFrames, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(shader);
                    matrix.reset();
                    float x = rect.left;
                    if (isFirstFrame) {
                        // Shifts the shader so the partial first tile shows the tail of its frame.
                        // In the example, x moves 75 px right; with REPEAT and a bitmap
                        // tempCounter wide, the 75 px rect shows bitmap columns 25 to 100.
                        x += AppConfig.tempCounter * (irr / ts);
                    }
                    float y = rect.top - srcRect.top;
                    matrix.postTranslate(x, y);
                    shader.setLocalMatrix(matrix);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                    RectF rectR = new RectF(rect);
                    if (isFirstFrame) {
                        rectR.left = rectR.right - cornerRadius;
                    } else {
                        rectR.right = rectR.left + cornerRadius;
                    }
                    canvas.drawRect(rectR, paint);
                    paint.setShader(null);
                    shader = null;
                    isFirstFrame = false;
                } else {
                    // Middle tiles scale the full srcRect into rect.
                    canvas.drawBitmap(currentFrames, srcRect, rect, null);
                }
                preLastFrames = currentFrames;
            } else if (preLastFrames != null) {
                canvas.drawBitmap(preLastFrames, srcRect, rect, null);
            } else {
                canvas.drawRect(rect, paint);
            }

            if (isLastFrame || rect.right > itemRect.right) {
                break;
            }
            rect.left = rect.right - 1;
            // The next index comes from the boundary that start has already advanced to.
            i = VideoThumbs.toFrameIndex(start);
        }
    }


    public void resetScroll() {
        scrollOffset = 0;
    }

    public ViData getVideoData() {
        return videoData;
    }

    public RectF getIndicatorRect() {
        return indicatorRect;
    }

    public RectF getItemRect() {
        return itemRect;
    }

    public float getVideoSpeed() {
        return videoSpeed;
    }

    public int getTag() {
        // The record's tag wins whenever a record is bound; the field is used only without one.
        if (videoData != null)
            return videoData.getTag();
        else return tag;
    }

    /**
     * Builds a square 2*handleSize tall around the right edge's vertical centre, pushed right by
     * cornerRadius. It then moves left by half the outgoing transition in pixels; for example,
     * 1000 ms at 100 px per second shifts it 50 px. Any exception, such as an unbound videoData,
     * returns null.
     */
    public Rect getHandleRect() {
        try {
            Rect handleRect = new Rect();
            handleRect.left = ((int) itemRect.right - handleSize) + cornerRadius;
            handleRect.right = (int) (itemRect.right + handleSize + cornerRadius);

            handleRect.top = (int) itemRect.centerY() - handleSize;
            handleRect.bottom = (int) itemRect.centerY() + handleSize;

            int tranLength = videoData.getTransitions() == -1 ? 0 : videoData.getTransitionstime();

            handleRect.offset((int) (-toPixels(tranLength) / 2), 0);

            return handleRect;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public int getDuration() {
        return duration;
    }

    public Rect getHitRect() {
        return hitRect;
    }


    public float getPixelWidth() {
        return toPixels(duration);
    }

    /**
     * Milliseconds to pixels. For example, 2500 ms at 100 pixelsPerSecond gives 250 px.
     */
    public float toPixels(float time) {
        return pixelsPerSecond * time / 1000.0f;
    }


    /**
     * The part not overlapped by the outgoing transition: duration + 1 minus the transition time,
     * with none when getTransitions() is -1.
     */
    public float getVisibleWidth() {
        int tranLength = videoData.getTransitions() == -1 ? 0
                : videoData.getTransitionstime();
        return toPixels(duration + 1 - tranLength);
    }

    public int getTransition() {
        if (videoData == null)
            return -1;
        return videoData.getTransitions();
    }

    public AdjustPicItem() {

    }

    /**
     * Clamps the timeline window [start, end] to this item's span and maps it into source-video
     * time: subtract the item start, then add startvideotime. It then lists frame indices at ts
     * intervals on the same boundaries drawVideoFrames uses. For example, item 10000–20000,
     * startvideotime 3000 and window 12000–15000 give source 5000–8000. Photos and unbound items
     * queue nothing.
     */
    public void preloadFrames(float start, float end, boolean reversed) {
        if (videoData != null) {
            if (videoData.getIsvideo()) {
                if (getStartTime() >= end) return;
                if (getStopTime() <= start) return;
                start = Math.max(start, getStartTime());
                end = Math.min(end, getStopTime());
                start = start - getStartTime();
                end = end - getStartTime();
                start += videoData.getStartvideotime();
                end += videoData.getStartvideotime();

                float ts = 2000f / AppConfig.defaultScale * videoData.getVideospeed();
                float strokewidth = AdjustPicItem.strokeWidth * ts / AppConfig.tempCounter;
                float firstFrameTime = videoData.getStartvideotime() + strokewidth;

                // Gap from the first drawn frame time to the next ts boundary, matching
                // drawVideoFrames' first tile.
                float irr = ts - (firstFrameTime % ts);
                float nextVideoSecond = irr + firstFrameTime;
                // jump ahead to the frame slot that contains the visible start
                if (start > nextVideoSecond) {
                    // Realigns to the boundary at or before start. For example, firstFrameTime 40
                    // and ts 2000 give irr 1960; with start 5000, (5000-40-1960) % 2000 = 1000, so
                    // firstFrameTime becomes 4000 and the next time 6000.
                    firstFrameTime = start - (start - firstFrameTime - irr) % ts;
                    nextVideoSecond = firstFrameTime + ts;

                }
                // Neighbouring times can map to the same index, so the set removes duplicates
                // while keeping time order.
                Set<Integer> ii = new LinkedHashSet<>();
                int frameIndex = VideoThumbs.toFrameIndex(firstFrameTime);
                ii.add(frameIndex);

                while (nextVideoSecond <= end) {
                    ii.add(VideoThumbs.toFrameIndex(nextVideoSecond));
                    nextVideoSecond += ts;
                }
                // reversed hands the indices over latest-first.
                if (reversed) {
                    List<Integer> list = new ArrayList<>(ii);
                    Collections.reverse(list);
                    loadFrames(list);
                } else {
                    loadFrames(ii);
                }
            }
        }
    }

    public final void loadFrames(Collection<Integer> frameIndices) {
        BitmapGroupCache.getTaskQueue(videoData.getVideotag()).addTasks(videoData.getLocaluri(), videoData.getVideotag(), frameIndices);
    }

    /**
     * Takes the length straight from the record, which reflects its trim and speed.
     */
    public void refreshDuration() {
        setDuration(videoData.getdruction());
    }

    public void resetTransition() {
        if (videoData != null) {
            videoData.resetTrantime(duration);
        }
    }


    public final void setCover(Bitmap cover) {
        coverBitmap = cover;
    }

    /**
     * videoData must be set first because loadCover and setDuration's resetTransition both read
     * it.
     */
    public void bind(ViData videoData) {
        this.videoData = videoData;
        setDuration(videoData.getdruction());
        loadCover(videoData.getUri2());
        setTag(videoData.getTag());
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Rebuilds textPaint and textRect on every call, then picks one of three looks. Video starts
     * frame loading. A photo needs a nonzero bitscale and a uri not starting with "#", and uses
     * the cached bitmap as a shader. Anything else becomes a colour fill. If a photo is missing
     * from the cache, the miss is logged and paint and shader are left as they were.
     */
    public void loadCover(String uri) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppConfig.dpToPx(8));
        textPaint.setTypeface(AppConfig.fontDefault);
        textRect = new RectF();

        if (videoData.getIsvideo()) {

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(AppConfig.dpToPx(8));
            paint.setTypeface(AppConfig.fontDefault);
            if (frameBitmaps == null) prepareFrames();


        } else if (videoData.getBitscale() != 0 && (!uri.startsWith("#"))) {

            coverBitmap = BitmapCache.getCachedBitmap(uri);

            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                paint = new Paint();
                paint.setAntiAlias(true);
                // A record flagged as an error shows the bundled error image instead of its photo.
                if (videoData.isError()) {
                    coverBitmap = BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), "cover/pic_error.png");
                    shader = new BitmapShader(coverBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                } else {
                    shader = new BitmapShader(coverBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                paint.setShader(shader);

                if (coverBitmap.getWidth() != AppConfig.tempCounter) {
                    scale = (float) AppConfig.tempCounter / ((float) coverBitmap.getWidth());
                }
            } else {
                CrashLogger.writeLog("AdjustpicItem getpicerror: " + uri + " bitIOpath: " + BitmapFileCache.getPhotoDir());
            }

        } else {
            usesColor = true;
            paint = new Paint();
            // Opaque black (0xFF000000) is the fallback when parsing fails or yields 0.
            int colorToUse = -0x1000000;
            try {
                int parsedColor = 0;
                if (uri.startsWith("#"))
                    parsedColor = android.graphics.Color.parseColor(uri);
                else
                    parsedColor = android.graphics.Color.parseColor(videoData.getUri());
                if (parsedColor != 0) {
                    colorToUse = parsedColor;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finally runs whether or not parsing succeeded, so this uri always gets the asset
                // shader and usesColor false, whatever colour was parsed.
                if (uri.equals("cover_photoplay3")) {
                    usesColor = false;
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    shader = new BitmapShader(BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), "cover/#1.png"), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(shader);
                } else {
                    paint.setColor(colorToUse);
                }
            }
        }
    }

    public void storeStartTime(float startTime) {
        // The float time is truncated to whole milliseconds in the record.
        if (videoData != null) videoData.setStarttime((int) startTime);
    }

    public void storeStopTime(float stopTime) {
        if (videoData != null) videoData.setStoptime((int) stopTime);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setDuration(int duration) {
        // Returning early on an unchanged value means resetTransition runs only on real changes.
        if (this.duration == duration) return;
        this.duration = duration;
        resetTransition();
    }


    /**
     * Same geometry as getHandleRect, written into the reused hitRect without exception handling,
     * so it needs a bound videoData.
     */
    public void updateHitRect() {
        hitRect.left = ((int) itemRect.right - handleSize) + cornerRadius;
        hitRect.right = (int) (itemRect.right + handleSize + cornerRadius);

        hitRect.top = (int) itemRect.centerY() - handleSize;
        hitRect.bottom = (int) itemRect.centerY() + handleSize;

        int tranLength = videoData.getTransitions() == -1 ? 0 : videoData.getTransitionstime();

        float offsetX = -toPixels(tranLength) / 2;
        hitRect.offset((int) offsetX, 0);

    }

    public boolean applySpeed(float speed) {
        // videoSpeed is stored even when the record reports no change; duration is refreshed only
        // when setVideospeedcheck returns true.
        videoSpeed = speed;
        boolean isChanged = videoData.setVideospeedcheck(speed);
        if (isChanged) {
            setDuration(videoData.getdruction());
        }
        return isChanged;
    }

    public void scroll(float scrollSpeed) {
        scrollOffset += scrollSpeed;
    }

    @Override public float getStopTime() {
        return videoData == null ? 0 : videoData.getStoptime();
    }

    @Override public float getStartTime() {
        return videoData == null ? 0 : videoData.getStarttime();
    }

    /**
     * These TimelineItem edits always refuse. Timing goes through trimItem, growDuration,
     * storeStartTime and storeStopTime.
     */
    @Override public boolean shift(float time) {
        return false;
    }

    @Override public boolean stretchStart(float offset) {
        return false;
    }

    @Override public boolean stretchEnd(float offset) {
        return false;
    }

    @Override public boolean setStartTime(float startTime) {
        return false;
    }

    @Override public boolean setStopTime(float stopTime) {
        return false;
    }

    public void clearPendingLoad() {
        pendingLoad = null;
    }

    @Override public int getLine() {
        return 0;
    }

    @Override public void setLine(int line) {

    }

    @Override public RectF getBounds() {
        return null;
    }

    /**
     * Clears the visuals, recomputes the duration from the record's stop minus start, then
     * rebuilds them through loadCover. Requires a bound videoData.
     */
    public void reset() {
        paint = null;
        shader = null;
        coverBitmap = null;
        // frameBitmaps becomes null here and pendingLoad is cleared, so loadCover fetches the
        // frames again through prepareFrames.
        frameBitmaps = null;
        clearPendingLoad();
        setDuration(videoData.getStoptime() - videoData.getStarttime());
        loadCover(videoData.getUri2());
    }

    public boolean growDuration(float delta) {
        // 100 ms is the minimum length; for example, duration 300 with delta -250 gives 50 and is
        // refused. This check already ensures the value passed on is at least 100.
        if (duration + delta < 100) return false;
        setDuration((int) Math.max(duration + delta, 100));
        return true;
    }

    public void onRelease() {

    }

    /**
     * Timeline delta is scaled by speed into source milliseconds. For example, speed 2 and delta
     * 500 move the source by 1000. On the left edge the sign flips, so a positive delta moves
     * startvideotime earlier: 5000 becomes 4000. The 100 ms check uses the unscaled delta. Photos
     * just add delta to the duration.
     */
    public boolean trimItem(float delta, boolean leftEdge) {
        if (duration + delta < 100) return false;
        if (videoData.getIsvideo()) {
            delta = delta * videoData.getVideospeed();
            if (leftEdge) {
                delta = -delta;
                float newStart = videoData.getStartvideotime() + delta;
                // Going past the source's outer start bound snaps startvideotime to that bound,
                // yet still reports false.
                if (newStart < videoData.getStartvideotimefinal()) {
                    videoData.setStartvideotime(videoData.getStartvideotimefinal());
                    return false;
                } else if (newStart >= videoData.getStopvideotime()) {
                    return false;
                } else if (videoData.getStopvideotime() - newStart > GalleryInfoBean.maxtime) {
                    return false;
                } else {
                    videoData.setStartvideotime(newStart);
                }
            } else {
                float newEnd = videoData.getStopvideotime() + delta;
                // The right edge mirrors the left: it snaps to stopvideotimefinal and reports
                // false when pushed past it.
                if (newEnd > videoData.getStopvideotimefinal()) {
                    videoData.setStopvideotime(videoData.getStopvideotimefinal());
                    return false;
                } else if (newEnd <= videoData.getStartvideotime()) {
                    return false;
                } else if (newEnd - videoData.getStartvideotime() > GalleryInfoBean.maxtime) {
                    return false;
                } else {
                    videoData.setStopvideotime(newEnd);
                }
            }
            setDuration(videoData.getdruction());
        } else {
            setDuration((int) (duration + delta));
        }
        // Floors the result at 100 ms for both video and photo edits.
        setDuration(Math.max(duration, 100));
        return true;
    }


    public final void prepareFrames() {
        // pendingLoad works as a one-shot marker. Once it is set, later calls do nothing until
        // clearPendingLoad() runs; reset() runs it as well.
        if (pendingLoad == null) {
            BitmapGroupCache.BitmapGroup group = BitmapGroupCache.getGroup(videoData.getVideotag());
            group.setUsePrimary(false);
            frameBitmaps = group.currentBitmaps();
            // A final stop under 1000 is replaced by the full video duration before frame indices
            // are derived from it.
            if (videoData.getStopvideotimefinal() < 1000) {
                videoData.setStopvideotimefinal(videoData.getVideoduration());
            }
            BitmapGroupCache.markLoaded(videoData.getTag());
            int startVideoFrame = VideoThumbs.toFrameIndex(videoData.getStartvideotimefinal());
            int endVideoFrame = VideoThumbs.toFrameIndex(videoData.getStopvideotimefinal());
            // every frameStep-th frame first, then the frames in between
            List<Integer> importantFrames = new ArrayList<>();
            for (int k = startVideoFrame; k <= endVideoFrame; k += frameStep) {
                importantFrames.add(k);
            }
            for (int k = startVideoFrame; k <= endVideoFrame; k++) {
                if ((k - startVideoFrame) % frameStep != 0) {
                    importantFrames.add(k);
                }
            }
            // The list is reversed before it is queued. For example, start 0, end 60 and step 30
            // build [0,30,60,1..29,31..59], and the queue receives [59..31,29..1,60,30,0].
            Collections.reverse(importantFrames);
            BitmapGroupCache.getTaskQueue(videoData.getVideotag()).startTasks(videoData.getLocaluri(), videoData.getVideotag(), importantFrames);
            pendingLoad = () -> {};
        }
    }

    /**
     * Copies only duration, paint and cover, and the paint and cover are the same objects. The
     * copy has no videoData, so methods that read the record will fail on it.
     */
    public AdjustPicItem copy() {
        AdjustPicItem item = new AdjustPicItem();
        item.setDuration(getDuration());
        item.setPaint(paint);
        item.setCover(coverBitmap);
        return item;
    }

    /**
     * Returns early only when there is neither a usable cover nor a paint. The width uses the
     * scale parameter, while the shader matrix uses the scale field that fits the cover to
     * tempCounter.
     */
    public void drawCover(Canvas canvas, float left, float scale) {
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            if (paint == null) return;
        }

        itemRect.left = 0;

        itemRect.right = getPixelWidth();
        itemRect.right = itemRect.right * scale;

        itemRect.top = topMargin;
        itemRect.bottom = itemRect.top + itemHeight;
        itemRect.offset(left, 0);
        if (itemRect.right < 0) return;
        if (itemRect.left > canvas.getWidth()) return;

        matrix.reset();
        matrix.postScale(this.scale, this.scale);
        matrix.postTranslate(itemRect.left, itemRect.top);
        if (shader != null) {
            shader.setLocalMatrix(matrix);
        }
        canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, paint);
    }


    /**
     * Lays out itemRect inset by strokeWidth on each side. An off-screen item returns before
     * save(), leaving clipped false. Otherwise it saves and clips the canvas to the transition
     * shape, and drawLabel expects to restore that save.
     */
    public void drawItem(Canvas canvas, float left, boolean isSelected, boolean lastItem, boolean adjustedIsVideo) {
        itemRect.top = topMargin;
        itemRect.bottom = itemRect.top + itemHeight;
        itemRect.left = 0 + strokeWidth;
        itemRect.right = getPixelWidth() - strokeWidth;
        itemRect.offset(left, 0);
        clipped = false;

        if (itemRect.right < 0) return;
        if (itemRect.left > canvas.getWidth()) return;

        clipPath.reset();
        if (!videoData.getIsvideo()) {
            matrix.reset();
            matrix.postScale(scale, scale);
            // Photo shaders move left by scrollOffset, which is treated as milliseconds and
            // converted through toPixels.
            matrix.postTranslate(itemRect.left - toPixels(scrollOffset) - strokeWidth, itemRect.top);
            if (shader != null) {
                shader.setLocalMatrix(matrix);
            }
        }
        if (!isSelected) {
            // trp is the small slant inset at the transition edges. For example, density 2 and
            // transitionstime 1000 give 1000/2000 * 1 = 0.5 when defaultScale >= 1, and the path
            // multiplies it by defaultScale.
            float trp = AppConfig.density / 2;
            if (AppConfig.defaultScale >= 1)
                trp = ((videoData.getTransitionstime() / 2000f)) * ((AppConfig.density / 2f));
            if (videoData.getTrantime() == 0) {
                clipPath.moveTo(itemRect.left, itemRect.top);
            } else {
                // An incoming transition pushes the top-left corner right by its length in pixels,
                // so the left edge slants down to left + defaultScale*trp.
                clipPath.moveTo(itemRect.left + toPixels(videoData.getTrantime()) + AppConfig.defaultScale * trp, itemRect.top);
            }
            if (lastItem) {
                clipPath.lineTo(itemRect.right, itemRect.top);
                clipPath.lineTo(itemRect.right, itemRect.bottom);
            } else if (videoData.getTransitions() == -1) {
                clipPath.lineTo(itemRect.right, itemRect.top);
                clipPath.lineTo(itemRect.right, itemRect.bottom);
            } else {
                // An outgoing transition slants the right edge inward towards the bottom, by the
                // transition's pixel length plus the inset. The last item and items without a
                // transition keep a straight right edge.
                clipPath.lineTo(itemRect.right - AppConfig.defaultScale * trp, itemRect.top);
                int tranLength = 0;
                if (videoData.getTransitions() != -1) {
                    tranLength = videoData.getTransitionstime();
                }
                clipPath.lineTo(itemRect.right - toPixels(tranLength) - AppConfig.defaultScale * trp, itemRect.bottom);
            }
            if (videoData.getTrantime() == 0) {
                clipPath.lineTo(itemRect.left, itemRect.bottom);
            } else {
                clipPath.lineTo(itemRect.left + AppConfig.defaultScale * trp, itemRect.bottom);
            }
            clipPath.close();
            canvas.save();
            clipped = true;
            canvas.clipPath(clipPath);
        } else {
            // A selected item is first drawn unclipped and covered with a semi-transparent black
            // rect. The clipped redraw below then repaints the inside of the path, so only the
            // parts outside the slanted shape stay dimmed.
            if (videoData.getIsvideo()) {
                drawVideoFrames(canvas);
            } else {
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, paint);
            }

            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#66000000"));
            canvas.drawRect(itemRect, paint);
            float trp = AppConfig.density / 2;
            if (AppConfig.defaultScale >= 1)
                trp = ((videoData.getTransitionstime() / 2000f)) * ((AppConfig.density / 2f));
            if (videoData.getTrantime() == 0) {
                clipPath.moveTo(itemRect.left, itemRect.top);
            } else {
                clipPath.moveTo(itemRect.left + toPixels(videoData.getTrantime()) + AppConfig.defaultScale * trp, itemRect.top);
            }
            if (lastItem) {
                clipPath.lineTo(itemRect.right, itemRect.top);
                clipPath.lineTo(itemRect.right, itemRect.bottom);
            } else if (videoData.getTransitions() == -1) {
                clipPath.lineTo(itemRect.right, itemRect.top);
                clipPath.lineTo(itemRect.right, itemRect.bottom);
            } else {
                clipPath.lineTo(itemRect.right - AppConfig.defaultScale * trp, itemRect.top);
                int tranLength = 0;
                if (videoData.getTransitions() != -1) {
                    tranLength = videoData.getTransitionstime();
                }
                clipPath.lineTo(itemRect.right - toPixels(tranLength) - AppConfig.defaultScale * trp, itemRect.bottom);
            }
            if (videoData.getTrantime() == 0) {
                clipPath.lineTo(itemRect.left, itemRect.bottom);
            } else {
                clipPath.lineTo(itemRect.left + AppConfig.defaultScale * trp, itemRect.bottom);
            }
            clipPath.close();
            canvas.save();
            clipped = true;
            canvas.clipPath(clipPath);
        }

        // Content drawn inside the clip set above.
        if (videoData.getIsvideo()) {
            drawVideoFrames(canvas);
        } else if (usesColor) {
            canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, paint);
        } else if (!(coverBitmap == null || coverBitmap.isRecycled()) || paint != null) {
            canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, paint);
        }

    }

    public void drawLabel(Canvas canvas, AdjustPicItem adjustPicItemThe, Rect inItem) {
        // Pops the save made by drawItem. The save() before each return leaves one level on the
        // stack for the next restore.
        canvas.restore();
        ViData videoDatas = adjustPicItemThe.getVideoData();
        int left = (int) (inItem.right + AppConfig.dpToPx(1));
        int top = inItem.top;
        // The label shows the record's stop minus start, not the duration field.
        String text = AppConfig.formatDuration(videoDatas.getStoptime() - videoDatas.getStarttime(), true);
        float widthText = textPaint.measureText(text);
        textRect.left = left;
        textRect.right = textRect.left + widthText + AppConfig.dpToPx(2);
        textRect.top = top;
        textRect.bottom = textRect.top + AppConfig.dpToPx(12);

        if (textRect.left > canvas.getWidth() || textRect.right < 0) {
            canvas.save();
            return;
        }

        textPaint.setColor(labelBackgroundColor);
        textPaint.setAlpha(125);
        canvas.drawRoundRect(textRect, AppConfig.dpToPx(2), AppConfig.dpToPx(2), textPaint);
        textPaint.setColor(labelTextColor);

        textPaint.setAlpha(255);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTypeface(AppConfig.fontArabic);

        if (textBaseline == -1) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Offset from the centre line to the baseline that vertically centres the text in
            // textRect.
            textBaseline = -(metrics.top / 2) - metrics.bottom / 2;
        }

        canvas.drawText(text, textRect.centerX(), textRect.centerY() + textBaseline, textPaint);
        canvas.save();
    }

    /**
     * Stops only when there is no usable cover, or the tag is the highlight type, and paint is
     * null as well. Draws a square itemHeight thumbnail at offset, with paint at alpha 150,
     * restored to 255 on both exits.
     */
    public void drawIndicator(Canvas canvas, float offset, Paint mediaIndicatorPaint) {
        if (coverBitmap == null || coverBitmap.isRecycled() || tag == AdjustProgressBar.highlightType) {
            if (paint == null) return;
        }
        paint.setAlpha(150);

        indicatorRect = new RectF(0, topMargin, itemHeight, topMargin + itemHeight);
        indicatorRect.bottom = indicatorRect.top + itemHeight;
        indicatorRect.offset(offset, 0);

        if (videoData.isError()) {
            Logger.trace();
            canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, paint);
            paint.setAlpha(255);
            return;
        }

        matrix.reset();
        if (videoData.getIsvideo()) {
            // Starts from the source start divided by 2000, then scans forward for the first
            // loaded frame before the stop frame.
            int key = (int) Math.floor(videoData.getStartvideotime() / 2000);
            Bitmap coverBitmap = frameBitmaps.get(key);
            if (coverBitmap == null) {
                int endVideoFrame = VideoThumbs.toFrameIndex(videoData.getStopvideotime());
                // fall back to the next loaded frame
                while (key < endVideoFrame && coverBitmap == null) {
                    key++;
                    coverBitmap = frameBitmaps.get(key);
                }
            }
            if (coverBitmap != null) {
                shader = new BitmapShader(coverBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
            }
            matrix.postTranslate(indicatorRect.left - 0, indicatorRect.top - 0);
        } else {
            matrix.postScale(this.scale, this.scale);
            matrix.postTranslate(indicatorRect.left, indicatorRect.top);
        }
        if (shader != null) {
            shader.setLocalMatrix(matrix);
        }
        canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, paint);

        // Integer division then float division keeps one decimal: 2345 ms becomes 23, then 2.3,
        // shown as "2.3s".
        float time = duration / 100 / 10.f;
        String label = time + "s";
        canvas.drawText(label, indicatorRect.right - AppConfig.density * 10, indicatorRect.bottom, mediaIndicatorPaint);
        paint.setAlpha(255);
    }


    /**
     * Draws the dragged thumbnail enlarged: the rect runs from -h/10 to 1.1h, a side of 1.2h,
     * matching the 1.2 shader scale. The paint argument is then drawn over it as a rect.
     */
    public void drawDragHandle(Canvas canvas, PointF trackerPosition, Paint paint) {
        int indicatorSize = AdjustPicItem.itemHeight;
        indicatorRect = new RectF(-indicatorSize / 10f, -indicatorSize / 10f, indicatorSize * 1.1f, indicatorSize * 1.1f);
        matrix.reset();
        indicatorRect.offset(trackerPosition.x - AdjustPicItem.topMargin, AdjustPicItem.topMargin);
        // Error records skip the shader setup and draw with whatever this.paint holds.
        if (!videoData.isError()) {

            if (videoData.getIsvideo()) {
                int key = (int) Math.floor(videoData.getStartvideotime() / 2000);
                Bitmap coverBitmap = frameBitmaps.get(key);
                if (coverBitmap == null) {
                    int endVideoFrame = VideoThumbs.toFrameIndex(videoData.getStopvideotime());
                    // fall back to the next loaded frame
                    while (key < endVideoFrame && coverBitmap == null) {
                        key++;
                        coverBitmap = frameBitmaps.get(key);
                    }
                }
                if (coverBitmap != null) {
                    shader = new BitmapShader(coverBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    this.paint.setShader(shader);
                }
                float offsetXtrimhandle = indicatorRect.left - 0;
                float offsetYtrimhandle = indicatorRect.top - 0;
                matrix.postScale(this.scale * 1.2f, this.scale * 1.2f);
                matrix.postTranslate(offsetXtrimhandle, offsetYtrimhandle);
            } else {
                matrix.postScale(this.scale * 1.2f, this.scale * 1.2f);
                matrix.postTranslate(indicatorRect.left, indicatorRect.top);
            }
            if (shader != null) {
                shader.setLocalMatrix(matrix);
            }
        }
        canvas.drawRoundRect(indicatorRect, AdjustPicItem.cornerRadius, AdjustPicItem.cornerRadius, this.paint);
        canvas.drawRect(indicatorRect, paint);
    }
}
