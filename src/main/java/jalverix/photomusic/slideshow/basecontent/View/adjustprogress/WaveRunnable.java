/*
 * Computes an audio wave line off the calling thread. run() starts a new WaveThread and returns at
 * once. When the ViAudio has a non-empty uri, the worker fetches the int wave data for it and
 * stores the data in ArrayCache under that uri. It then passes the data, with the item, flag and
 * audio, to the progress bar's onMusicLoaded.
 */
package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.text.TextUtils;

import com.velvovan.yjvideolib.yjvideolib;

import app.music.adapter.ArrayCache;
import app.timeline.adjust.AudioItem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

public class WaveRunnable implements Runnable {

    public final AdjustProgressBar progressBar;
    public final ViAudio audio;
    public final AudioItem item;
    public final boolean flag;

    public WaveRunnable(AdjustProgressBar progressBar, ViAudio audio, AudioItem item, boolean flag) {
        this.progressBar = progressBar;
        this.audio = audio;
        this.item = item;
        this.flag = flag;
    }

    // Reads the wave line off the main thread, caches it by uri and hands it to the progress bar.
    public class WaveThread extends Thread {
        @Override
        public void run() {
            // TextUtils.isEmpty is true for both null and "", so in either case nothing is
            // computed and onMusicLoaded is never called.
            if (!TextUtils.isEmpty(audio.getUri())) {
                int[] data = yjvideolib.getWaveLine(audio.getUri());
                ArrayCache.putPrimary(audio.getUri(), data);
                // onMusicLoaded runs on this worker thread, not on the thread that called run().
                progressBar.onMusicLoaded(data, item, flag, audio);
            }
        }
    }

    @Override
    public void run() {
        new WaveThread().start();
    }

}
