/*
 * Runs the same check against the video engine's callback. MediaInfo is filled field by field, and
 * the static size ranges are set by reflection before startMediacodec. Frames of type 1 and type 2
 * are then sent, and the file read after stopMediacodec must begin with the first two type 1
 * frames in order.
 */
package com.velvovan.yjvideolib;

import static org.junit.Assert.assertEquals;

import android.util.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The video engine's encoding into an MP4 file; the host's codecs hand each input back as output. */
@RunWith(RobolectricTestRunner.class)
public class MediacodecCallbackTest {

    /**
     * Each frame carries 4 bytes, all equal to value, with its length set to 4, so any byte in the
     * file names the send it came from.
     */
    static void send(int type, int value) {
        FrameInfo frame = new FrameInfo();
        frame.FrameBuf = new byte[4];
        Arrays.fill(frame.FrameBuf, (byte) value);
        frame.FrameBufLen = 4;
        frame.FrameType = type;
        MediacodecCallback.sendFrame(frame);
    }

    @Test
    public void videoEncodedBeforeTheAudioFormatIsKnownIsWritten() throws Exception {
        MediaInfo info = new MediaInfo();
        info.OutFileName = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4").getPath();
        info.Width = 16;
        info.Height = 16;
        info.HaveVideo = 1;
        info.HaveAudio = 1;
        info.VideoLength = 10000;
        // ReflectionHelpers writes a static field whatever its access. Both ranges must be in
        // place before startMediacodec, and 16 by 16 lies inside them.
        ReflectionHelpers.setStaticField(MediacodecCallback.class, "mWidthRange", Range.create(16, 1920));
        ReflectionHelpers.setStaticField(MediacodecCallback.class, "mHeightRange", Range.create(16, 1080));
        assertEquals(1, MediacodecCallback.startMediacodec(info));
        send(1, 1);
        send(1, 2);
        send(2, 9);
        send(1, 3);
        MediacodecCallback.stopMediacodec();

        byte[] written = Files.readAllBytes(new File(info.OutFileName).toPath());
        // Byte 0 comes from send(1, 1) and byte 4 from send(1, 2), so the two 4-byte frames open
        // the file in the order sent.
        assertEquals(1, written[0]);
        assertEquals(2, written[4]);
    }
}
