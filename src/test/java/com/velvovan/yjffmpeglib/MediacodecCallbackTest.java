/*
 * Starts the encoder callback for a 16 by 16 MP4, sends frames of type 1 and type 2, stops it and
 * reads the file back. This checks that the type 1 frames sent before the type 2 frame reach the
 * file.
 */
package com.velvovan.yjffmpeglib;

import static org.junit.Assert.assertEquals;

import android.util.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Encoding raw frames into an MP4 file; the host's codecs hand each input back as output. */
@RunWith(RobolectricTestRunner.class)
public class MediacodecCallbackTest {

    /**
     * Fills all 4 bytes with value, so any byte of a written frame shows which call sent it; for
     * example, 2 gives 2,2,2,2.
     */
    static void send(int type, int value) {
        byte[] buf = new byte[4];
        Arrays.fill(buf, (byte) value);
        FrameInfo frame = new FrameInfo();
        frame.SetFrameInfo(buf, buf.length, type, 0);
        MediacodecCallback.sendFrame(frame);
    }

    @Test
    public void videoEncodedBeforeTheAudioFormatIsKnownIsWritten() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4");
        // The size ranges are static and must be set before startMediacodec, which returns 1 here
        // because 16 by 16 lies inside both.
        MediacodecCallback.mWidthRange = Range.create(16, 1920);
        MediacodecCallback.mHeightRange = Range.create(16, 1080);
        assertEquals(1, MediacodecCallback.startMediacodec(new MediaInfo(out.getPath(), 16, 16, 1, 1)));
        send(1, 1);
        send(1, 2);
        send(2, 9);
        send(1, 3);
        MediacodecCallback.stopMediacodec();

        // Each frame is 4 bytes, so byte 0 comes from send(1, 1) and byte 4 from send(1, 2), in
        // the order sent.
        byte[] written = Files.readAllBytes(out.toPath());
        assertEquals(1, written[0]);
        assertEquals(2, written[4]);
    }
}
