/*
 * Produces video thumbnails into per-task bitmap groups from BitmapGroupCache and streams single
 * frames on demand. The Glide methods bucket a time with getFrameRange and store one bitmap under
 * every index in the bucket. The MediaMetadataRetriever methods walk the video at fixed steps,
 * crop each frame square, and report each stored index through dispatchIndex with 1, then with -1
 * when done. streamFrames runs a polling loop on the calling thread that decodes whatever time is
 * put in requestedFrameTime until frameLoopActive is cleared. Shared volatile flags coordinate
 * these loops, and execute and stopPool manage one shared thread pool.
 */
package app.util3;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crop.BitmapUtils;

public class VideoThumbs {
    /**
     * Changed only under the class lock. streamFrames waits for it to reach zero before opening a
     * new retriever.
     */
    public static volatile int activeRetrievers = 0;//正在获取里面的线程个数
    /**
     * Step length in milliseconds for toFrameIndex and extractFramesInRange. With 1000, a time of
     * 2050 ms maps to index 2.
     */
    public static int frameDurationMs = 1000;//一次循环时间
    /**
     * True while a streamFrames loop should keep running. Clearing it makes the loop exit after
     * its current pass.
     */
    public static volatile boolean frameLoopActive;
    public static volatile int requestedFrameTime;//通过设置这个值来通知循环
    public static volatile boolean stopRequested;
    public static volatile boolean abortRequested;
    /**
     * Bucket width for getFrameRange. setFrameInterval keeps it at least 1, so the modulo there
     * never divides by zero.
     */
    public static int frameInterval = 1;

    public interface FrameCallback{
        void onFrame(Bitmap bitmap, int timeMs);
    }

    /**
     * Stores one bitmap instance under every index from range.first up to, but not including, range.second.
     * With frameInterval 3, range (6, 9) fills indices 6, 7 and 8 with the same object.
     */
    public static void putRange(HashMap<Integer, Bitmap> frames, Bitmap frame, androidx.core.util.Pair<Integer,Integer> range){
        for(int i = range.first; i < range.second; i++){
            BitmapGroupCache.putBitmap(frames, i, frame);
        }
    }

    public static void loadFrameAsync(String videoPath, int taskId, int timeMs){
        try
        {
            HashMap<Integer, Bitmap> frames = BitmapGroupCache.getGroupBitmaps(taskId);
            androidx.core.util.Pair<Integer,Integer> range = getFrameRange(timeMs);

            // If any slot in the bucket already holds a frame, that frame is copied to the whole
            // bucket and no decode happens.
            for(int i = range.first; i < range.second; i++){
                Bitmap frame = frames.get(i);
                if(frame != null){
                    putRange(frames, frame, range);
                    BitmapGroupCache.dispatchIndex(taskId, -1);
                    return;
                }
            }

            // range.first is multiplied by 1,000,000 to give Glide's microsecond frame time, so
            // each index counts as one second here. With timeMs 7 and frameInterval 3 the range is
            // (6, 9), and the frame at 6,000,000 µs is requested.
            long timeUs = range.first * 1000000L;

            Future<Bitmap> futureFrame = Glide.with(AppConfig.formatContext)
                    .asBitmap()
                    .load(videoPath)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .frame(timeUs)
                    .centerCrop()
                    .submit(AppConfig.tempCounter, AppConfig.tempCounter);

            // get() blocks the calling thread until Glide finishes. A failure lands in the catch,
            // and nothing is stored or dispatched.
            Bitmap frame = futureFrame.get();
            futureFrame.cancel(false);
            putRange(frames, frame, range);
            BitmapGroupCache.dispatchIndex(taskId, -1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //预加载视频截图
    public static void preloadFrame(String videoPath, int taskId, int timeMs){
        HashMap<Integer, Bitmap> frames = BitmapGroupCache.getGroupBitmaps(taskId);
        androidx.core.util.Pair<Integer,Integer> range = getFrameRange(timeMs);

        for(int i = range.first; i < range.second; i++){
            Bitmap frame = frames.get(i);
            if(frame != null){
                putRange(frames, frame, range);
                BitmapGroupCache.dispatchIndex(taskId, -1);
                return;
            }
        }

        long timeUs = range.first * 1000000L;

        // Nothing blocks here: Glide decodes in the background, and the listener stores the result
        // later using the captured frames and range.
        Glide.with(AppConfig.formatContext)
                .asBitmap()
                .load(videoPath)
                .format(DecodeFormat.PREFER_RGB_565)
                .frame(timeUs)
                .centerCrop()
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if(e != null){
                            e.printStackTrace();
                        }
                        // Returning false lets Glide run its normal failure handling. Nothing is
                        // stored or dispatched for this bucket.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        putRange(frames, resource, range);
                        BitmapGroupCache.dispatchIndex(taskId, -1);
                        // Returning true tells Glide the resource was handled, so no target
                        // receives it.
                        return true;
                    }
                })
                .preload(AppConfig.tempCounter, AppConfig.tempCounter);

    }
    /**
     返回包含timeMs的区间
     Pair.first 区间开始
     Pair.second 区间结束(不包含)
     */
    public static androidx.core.util.Pair<Integer,Integer> getFrameRange(int timeMs){
        // Rounds down to a multiple of frameInterval. With timeMs 7 and interval 3, start is 6 and
        // the range is (6, 9). With interval 1, the range is (7, 8).
        int start = timeMs - timeMs % frameInterval;
        return new androidx.core.util.Pair<>(start, start + frameInterval);
    }
    //把时间换算成以frameDurationMs为单位的下标
    public static int toFrameIndex(float timeMs){
        // The added 0.1 rounds up values within a tenth of a step below a boundary. With
        // frameDurationMs 1000, 950 ms gives 1.05 and index 1, while 899 ms gives 0.999 and index
        // 0.
        return (int) (timeMs / frameDurationMs + .1);
    }
    public static void setFrameInterval(int interval){
        frameInterval = Math.max(1, interval);
    }
    public static void streamFrames(String videoPath, FrameCallback callback){
        // A running loop is told to stop. This thread then polls every 30 ms, for up to 3000 ms,
        // until activeRetrievers drops to 0, and proceeds anyway after the timeout.
        if(frameLoopActive){
            frameLoopActive = false;
            int timeout = 3000;
            while(activeRetrievers != 0 && timeout > 0){
                try
                {
                    Thread.sleep(30);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                timeout -= 30;
            }
        }


        // Counted before the retriever exists so a concurrent caller waits for this one. The
        // finally block undoes the count on every exit.
        synchronized (VideoThumbs.class) { activeRetrievers++; }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(videoPath);

        // Set only after setDataSource succeeds. A bad path throws out of the method after the
        // finally block releases and uncounts.
        frameLoopActive = true;

        // Starting at -1 makes the first pass decode at once, unless requestedFrameTime is also
        // -1.
        int currentTime = -1;

        while(frameLoopActive){
            // Idles while the requested time is unchanged, polling every 30 ms.
            if(requestedFrameTime == currentTime){//之前的无变化 延迟一会
                try
                {
                    Thread.sleep(30);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                continue;
            }
            System.currentTimeMillis();

            // requestedFrameTime is read once, so a time set during the decode is served next.
            currentTime = requestedFrameTime;
            // currentTime is in milliseconds; getFrameAtTime takes microseconds.
            // The result can be null, and the callback still receives it.
            Bitmap frame = retriever.getFrameAtTime(currentTime * 1000L);
            if(callback != null){
                callback.onFrame(frame, currentTime);
            }
        }
        } finally {
        try
        {
            retriever.release();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        synchronized (VideoThumbs.class) { activeRetrievers--; }
        }
        // Logged only on a normal exit. An exception from setDataSource or the callback skips it.
        Logger.log("getvideoframe 退出");
    }
    public static void extractFrames(String videoPath, final int taskId, final int timeInterval, final int duration) throws IllegalArgumentException
    {
        long lastFrameTime = System.currentTimeMillis() ;
        // Thumbnails are cropped to a square one pixel larger than AppConfig.tempCounter.
        int thumbWidth = AppConfig.tempCounter + 1;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(videoPath);

        HashMap<Integer, Bitmap> frames = BitmapGroupCache.getGroupBitmaps(taskId);

        int index = -1;
        // Times start at 1 ms and index counts steps from 0. For example, duration 3000 and
        // timeInterval 1000 visit 1, 1001 and 2001 ms as indices 0, 1 and 2.
        for(int time = 1; time < duration; time+=timeInterval){
            if(stopRequested || abortRequested){
                // Stopping resets the task's group and returns without the final -1 dispatch.
                BitmapGroupCache.getGroup(taskId).resetB();

                releaseRetriever(retriever);

                return;
            }
            index++;
            // An index is skipped only when the map already holds more entries than index and that
            // entry is non-null.
            if(frames.size() > index){
                if(frames.get(index) != null){
                    continue;
                }
            }

            // Milliseconds become the microseconds that getFrameAtTime expects.
            Bitmap frameAtTime = retriever.getFrameAtTime(time * 1000L);
            Bitmap frame = BitmapUtils.cropToAspect(frameAtTime, thumbWidth, thumbWidth);
            // cropToAspect may return its input, so the source is recycled only when a new bitmap
            // came back.
            if(frame != frameAtTime){
                frameAtTime.recycle();
            }
            BitmapGroupCache.putBitmap(frames, index, frame);
            // Each stored frame is announced with 1. The single -1 after the loop marks
            // completion.
            BitmapGroupCache.dispatchIndex(taskId, 1);
            lastFrameTime = System.currentTimeMillis();
        }
        //索引下标 + 1
        index = index + 1;

        // The slot after the last step takes the frame at duration itself. In the example above,
        // that is index 3 at 3000 ms.
        if(frames.size() <= index || frames.get(index) == null){
            Bitmap frameAtTime = retriever.getFrameAtTime(duration * 1000L);
            Bitmap frame = BitmapUtils.cropToAspect(frameAtTime, thumbWidth, thumbWidth);
            if(frame != frameAtTime){
                frameAtTime.recycle();
            }
            BitmapGroupCache.putBitmap(frames, index, frame);
        }
        BitmapGroupCache.dispatchIndex(taskId, -1);
        releaseRetriever(retriever);
        } catch (RuntimeException | Error e) {
            // Runtime failures release the retriever before propagating. The normal path has
            // already released it above.
            releaseRetriever(retriever);
            throw e;
        }
        Logger.log("end  " +  (System.currentTimeMillis() - lastFrameTime));
    }
    // Extracts the frames near startMs..endMs; a non-zero skipStep takes every skipStep-th one first, then a second pass takes the rest
    public static void extractFramesInRange(String videoPath, int taskId, int duration, int startMs, int endMs, int skipStep, MediaMetadataRetriever retriever){
        // Unlike extractFrames, squares here are exactly AppConfig.tempCounter pixels.
        int thumbSize = AppConfig.tempCounter;
        MediaMetadataRetriever frameRetriever = retriever;
        try {
        // A null retriever means a top-level call that opens its own. The second pass reuses the
        // one passed in.
        if(retriever == null){
            frameRetriever = new MediaMetadataRetriever();
            frameRetriever.setDataSource(videoPath);
        }else{
            frameRetriever = retriever;
        }
        HashMap<Integer, Bitmap> frames = BitmapGroupCache.getGroupBitmaps(taskId);
        int counter = 0;
        int time = 1;
        // The last 100 ms stay out of the loop, and lastTime also caps every seek.
        int lastTime = duration - 100;
        while(time < lastTime){
            if(stopRequested){
                releaseRetriever(frameRetriever);
                return;
            }
            // index is taken before time advances, so the window test below sees the end of the
            // step. For example, time 1 gives index 0 and the test checks 1001.
            int index = toFrameIndex(time);
            int step = frameDurationMs;
            time += step;
            // The window is widened by one step on both sides. Slots already present are skipped,
            // which lets the second pass fill only the gaps.
            if(time >= startMs - step && time <= endMs + step && !frames.containsKey(index)){
                if(skipStep != 0){
                    // counter counts eligible slots. With skipStep 3, the first pass decodes only
                    // those at counter 0, 3, 6 and so on.
                    if(counter++ % skipStep != 0){
                        continue;
                    }
                }
                Bitmap frame = null;
                // Decodes at the step's start time, capped at lastTime.
                Bitmap frameAtTime = frameRetriever.getFrameAtTime(Math.min(time - frameDurationMs, lastTime) * 1000L);
                if(frameAtTime != null){
                    frame = BitmapUtils.cropToAspect(frameAtTime, thumbSize, thumbSize);
                    if(frame != frameAtTime){
                        frameAtTime.recycle();
                    }
                }
                // Checked again after the slow decode, so a stop during it stores nothing.
                if(stopRequested){
                    releaseRetriever(frameRetriever);
                    return;
                }
                BitmapGroupCache.putBitmap(frames, index, frame);
                BitmapGroupCache.dispatchIndex(taskId, 1);
            }
        }
        // Only the gap-filling pass with skipStep 0 adds the end frame, dispatches -1 and releases
        // the retriever. A first pass leaves all three to its recursive call.
        if(skipStep == 0){
            // The end frame goes under the index for duration but is decoded at lastTime, 100 ms
            // earlier.
            int index = toFrameIndex(duration);
            if(frames.get(index) == null){
                Bitmap frameAtTime = frameRetriever.getFrameAtTime(lastTime * 1000L);
                Bitmap frame = BitmapUtils.cropToAspect(frameAtTime, thumbSize, thumbSize);
                if(frame != frameAtTime){
                    frameAtTime.recycle();
                }
                BitmapGroupCache.putBitmap(frames, index, frame);
            }
            BitmapGroupCache.dispatchIndex(taskId, -1);
            releaseRetriever(frameRetriever);
        }else{
            extractFramesInRange(videoPath, taskId, duration, startMs, endMs, 0, frameRetriever);
        }
        } catch (RuntimeException | Error e) {
            releaseRetriever(frameRetriever);
            throw e;
        }
    }
    public static ThreadPoolExecutor threadPool;
    public static void execute(Runnable runnable){
        // Built lazily, and rebuilt after stopPool nulls it or after the pool was shut down.
        if (threadPool == null || threadPool.isShutdown()) {
            // With an unbounded LinkedBlockingQueue the queue never refuses a task, so the pool
            // stays at its 2 core threads and extra tasks wait in line.
            threadPool = new ThreadPoolExecutor(2, 50,
                    1000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Logger.log("线程" + r.hashCode() + "创建");
                            return new Thread(r, "threadPool" + r.hashCode());
                        }
                    }, new ThreadPoolExecutor.AbortPolicy());
        }
        if (threadPool.isShutdown()) {
            threadPool.purge();
        }
        // AbortPolicy makes this throw RejectedExecutionException for any task the pool refuses.
        threadPool.execute(runnable);
    }
    public static void stopPool(){
        // Set first so that extraction loops return at their next check. Nothing in this class
        // clears it.
        stopRequested = true;
        if (threadPool != null) {
            threadPool.shutdown();
            try {
                // Waits up to one second for running tasks. After that, shutdownNow interrupts
                // them, and the queued tasks it returns are removed and never run.
                if (!threadPool.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                    List<Runnable> list = threadPool.shutdownNow();
                    for(Runnable r : list){
                        if(r != null){
                            threadPool.remove(r);
                        }
                    }
                }
            } catch (Exception e) {
                List<Runnable> list = threadPool.shutdownNow();
                for(Runnable r : list){
                    if(r != null){
                        threadPool.remove(r);
                    }
                }
            }
        }
        // Nulling the field makes the next execute create a fresh pool.
        threadPool = null;
    }

    public static void releaseRetriever(MediaMetadataRetriever retriever) {
        // Null is ignored and release failures are only printed, so every exit path can call this.
        if(retriever != null){
            try
            {
                retriever.release();//release
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
