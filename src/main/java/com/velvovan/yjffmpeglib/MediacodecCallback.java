/*
 * Encodes raw video frames and audio samples with Android MediaCodec and writes the encoded output
 * into an MPEG-4 file through MediaMuxer, keeping everything in static fields so all callers share
 * one session. getSupportColorFormat picks the encoders and records the video size limits.
 * startMediacodec then configures the encoders and creates the muxer, sendFrame is called once per
 * frame to feed and drain an encoder, and stopMediacodec flushes and releases everything. The
 * muxer is started inside sendFrame once every enabled stream has reported its output format and
 * been given a track. Output ready before that point is dropped unless it is held back in the
 * encoder.
 */
package com.velvovan.yjffmpeglib;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.util.Range;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediacodecCallback
{
    public static MediaCodec mVideoEncoder;
    public static MediaCodec mAudioEncoder;
    /**
     * Reused by every dequeueOutputBuffer call of both encoders and the final drain; its offset,
     * size, flags and time describe only the buffer dequeued most recently.
     */
    public static MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Default name; getSupportColorFormat replaces it with the encoder it selects for this MIME
     * type, and the audio name below works the same way.
     */
    public static String VIDEO_CODEC_NAME = "OMX.google.h264.encoder";
    public static final String VIDEO_MIME_TYPE = "video/avc"; // H.264 Advanced Video
    public static final int FRAME_RATE = 25;               // 25fps
    public static final int IFRAME_INTERVAL = 1;          // 1 second between I-frames

    public static String AUDIO_CODEC_NAME = "OMX.google.aac.encoder";
    public static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    public static final int SAMPLE_RATE = 44100;              // 44.1[KHz] is only setting guaranteed to be available on all devices.
    public static final int BIT_RATE = 128000;
    public static final int CHANNEL_COUNT = 1;//单声道

    public static MediaMuxer mMuxer;
    /**
     * Counts input frames the encoders could not take and output buffers released unwritten,
     * across both streams; startMediacodec resets it.
     */
    public static int mDiscardFrames;

    /**
     * 1 while a session opened by startMediacodec is live, 0 otherwise; stopMediacodec checks it
     * so its cleanup runs only once.
     */
    public static int mEncoding = 0;
    /**
     * Arrays fetched from each encoder and indexed by the buffer index that dequeueInputBuffer or
     * dequeueOutputBuffer returns; the output arrays are fetched again when an encoder reports a
     * buffer or format change.
     */
    public static ByteBuffer[] mVideoInputBuffers;
    public static ByteBuffer[] mVideoOutputBuffers;
    public static ByteBuffer[] mAudioInputBuffers;
    public static ByteBuffer[] mAudioOutputBuffers;
    /**
     * Next input timestamp in microseconds for each stream; each queued input advances it, and
     * startMediacodec resets it to 0.
     */
    public static long mPtsVideoIn;
    public static long mPtsAudioIn;
    /**
     * -1 means the stream is enabled but its muxer track is not added yet. 0 or more is the track
     * index, or 0 when the stream is disabled, so a disabled stream does not hold back the muxer
     * start.
     */
    public static int mVideoTrack;
    public static int mAudioTrack;
    /**
     * Set once the muxer is started; samples are written only while it is true.
     */
    public static boolean mMuxerBegin;

    /**
     * Holds the chosen input color format, or -1 after getSupportColorFormat fails to find both
     * encoders.
     */
    public static int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar; //19;
    /**
     * Size limits and alignment of the H.264 encoder examined last by getSupportColorFormat;
     * startMediacodec checks the requested size against these ranges, so the scan has to run
     * first.
     */
    public static Range<Integer> mWidthRange;
    public static Range<Integer> mHeightRange;
    public static int mWidthAlign;
    public static int mHeightAlign;

    /**
     * Scans the codec list for an H.264 encoder that takes YUV420 semi-planar input and for an AAC
     * encoder, stopping once both are found. Returns the chosen color format, or -1 if either
     * encoder is missing or the SDK is older than Lollipop.
     */
    public static int getSupportColorFormat()
    {
        mColorFormat = -1;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return mColorFormat;
        }

        int videoFound = 0;
        int audioFound = 0;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs && (videoFound == 0 || audioFound == 0); i++)
        {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // skip Google's software H.264 encoder
            if (codecInfo.isEncoder()&&codecInfo.getName().indexOf("OMX.google.h264.encoder")<0) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    // Each H.264 encoder examined before one is chosen overwrites the size limits,
                    // so after a match the limits belong to the chosen encoder.
                    if (types[j].equals(VIDEO_MIME_TYPE) && videoFound == 0) {
                        Log.e("VelvoVanFfmpeg", codecInfo.getName() + " support " + types[j]);
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(types[j]);
                        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                        mWidthRange = videoCapabilities.getSupportedWidths();
                        mHeightRange = videoCapabilities.getSupportedHeights();
                        mWidthAlign = videoCapabilities.getWidthAlignment();
                        mHeightAlign = videoCapabilities.getHeightAlignment();

                        for (int k = 0; k < capabilities.colorFormats.length && (videoFound == 0); k++) {
                            Log.e("VelvoVanFfmpeg", " --------> " + capabilities.colorFormats[k]);
                            // Planar input is passed over and only semi-planar selects the
                            // encoder; an encoder listing neither leaves videoFound at 0, and the
                            // scan moves on.
                            switch (capabilities.colorFormats[k]) {
                                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                                    break;
                                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                                    mColorFormat = capabilities.colorFormats[k];
                                    VIDEO_CODEC_NAME = codecInfo.getName();
                                    videoFound = 1;
                                    break;
                            }
                        }
                    }

                    // The first encoder listing AAC is taken without any check of its
                    // capabilities.
                    if (types[j].equals(AUDIO_MIME_TYPE) && (audioFound == 0)) {
                        Log.e("VelvoVanFfmpeg", codecInfo.getName() + " support " + types[j]);
                        AUDIO_CODEC_NAME = codecInfo.getName();
                        audioFound = 1;
                    }
                }
            }

        }

        // A missing audio encoder also fails the check, since mColorFormat is the only result
        // returned.
        if(audioFound == 0)
            mColorFormat = -1;

        return mColorFormat;
    }

    /**
     * Copies one frame into the matching encoder, drains the output that is ready into the muxer,
     * and starts the muxer once every enabled stream has a track. Returns the presentation time in
     * ms of the last sample written in this call, 0 when none was written, or -1 if any exception
     * was thrown.
     */
    public static int sendFrame(FrameInfo frameData)
    {
        try
        {
            int ptsMS = 0;
            if(frameData.FrameType == 1) //video
            {
                // Waits up to 500 ms (500000 µs) for a free input buffer; if none frees up, the
                // frame is counted as discarded and is not queued.
                int inputBufIn = mVideoEncoder.dequeueInputBuffer(500000);

                if(inputBufIn >= 0)
                {
                    ByteBuffer inputBuf = mVideoInputBuffers[inputBufIn];
                    inputBuf.clear();
                    inputBuf.put(frameData.FrameBuf, 0, frameData.FrameBufLen);
                    // The timestamp comes from the internal counter, not from the frame's
                    // PtsMicroSecond, and grows by 1000000 / 25 = 40000 µs per queued frame, so a
                    // discarded frame leaves no gap.
                    mVideoEncoder.queueInputBuffer(inputBufIn, 0, frameData.FrameBufLen, mPtsVideoIn, 0);
                    mPtsVideoIn += 1000 * 1000 / FRAME_RATE;
                }
                else
                {
                    mDiscardFrames++;
                    Log.e("VelvoVanFfmpeg", "video input discard frame " + mDiscardFrames);
                }

                // Drains until the encoder has nothing ready. A buffer or format change also ends
                // this call's drain, and the rest is picked up on the next call. Once the track is
                // added, output waits in the encoder until the muxer starts, so the first key
                // frame is kept.
                while(mMuxerBegin || mVideoTrack < 0)
                {
                    // Polls for at most 1 ms, so the drain does not stall the caller when nothing
                    // is ready.
                    int outputBufIndex = mVideoEncoder.dequeueOutputBuffer(mBufferInfo, 1000);
                    if(outputBufIndex >=0)
                    {
                        if(mMuxerBegin)
                        {
                            ByteBuffer outBuf = mVideoOutputBuffers[outputBufIndex];
                            outBuf.position(mBufferInfo.offset);
                            outBuf.limit(mBufferInfo.offset + mBufferInfo.size);
                            ptsMS = (int)(mBufferInfo.presentationTimeUs/1000);
                            mMuxer.writeSampleData(mVideoTrack, outBuf, mBufferInfo);
                            mVideoEncoder.releaseOutputBuffer(outputBufIndex, false);
                        }
                        else
                        {
                            // Output that arrives before the track is added is released
                            // unwritten. At most one such buffer is dropped per call.
                            mDiscardFrames++;
                            Log.e("VelvoVanFfmpeg", "video output discard frame " + mDiscardFrames);
                            mVideoEncoder.releaseOutputBuffer(outputBufIndex, false);
                            break;
                        }
                    }
                    else if(outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                    {
                        mVideoOutputBuffers = mVideoEncoder.getOutputBuffers();
                        break;
                    }
                    else if(outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                    {
                        mVideoOutputBuffers = mVideoEncoder.getOutputBuffers();
                        MediaFormat videoOutputFormat = mVideoEncoder.getOutputFormat();
                        // Once this index is set, the loop condition stays false until the muxer
                        // starts, so later output waits in the encoder instead of being dropped.
                        mVideoTrack = mMuxer.addTrack(videoOutputFormat);
                        Log.d("VelvoVanFfmpeg", "video outputFormat " + videoOutputFormat.toString());
                        break;
                    }
                    else //outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER
                        break;
                }
            }

            if(frameData.FrameType == 2) //audio
            {
                // Unlike video, this blocks until an input buffer frees up, so audio input is
                // never dropped at this point.
                int inputBufIn = mAudioEncoder.dequeueInputBuffer(-1);  // wait indefinitely
                if(inputBufIn >= 0)
                {
                    ByteBuffer inputBuf = mAudioInputBuffers[inputBufIn];
                    inputBuf.clear();
                    inputBuf.put(frameData.FrameBuf, 0, frameData.FrameBufLen);
                    mAudioEncoder.queueInputBuffer(inputBufIn, 0, frameData.FrameBufLen, mPtsAudioIn, 0);
                    int byteCount = frameData.FrameBufLen;
                    // Counts each 2 bytes as one mono sample: 2048 bytes give 2048 * 1000000 / 2 /
                    // 44100 = 23219 µs after integer division.
                    long pts = (byteCount * 1000000L / 2 / SAMPLE_RATE);
                    mPtsAudioIn += pts;
                }
                else
                {
                    mDiscardFrames++;
                    Log.e("VelvoVanFfmpeg", "audio input discard frame " + mDiscardFrames);
                }

                // Unlike the video loop, this runs whatever the track state is, so audio output
                // that is ready between its track being added and the muxer starting is released
                // unwritten, one buffer per call.
                while(true)
                {
                    int outputBufIndex = mAudioEncoder.dequeueOutputBuffer(mBufferInfo, 1000);
                    if(outputBufIndex >=0)
                    {
                        if(mMuxerBegin)
                        {
                            ByteBuffer outBuf = mAudioOutputBuffers[outputBufIndex];
                            outBuf.position(mBufferInfo.offset);
                            outBuf.limit(mBufferInfo.offset + mBufferInfo.size);
                            ptsMS = (int)(mBufferInfo.presentationTimeUs/1000);
                            mMuxer.writeSampleData(mAudioTrack, outBuf, mBufferInfo);
                            mAudioEncoder.releaseOutputBuffer(outputBufIndex, false);
                        }
                        else
                        {
                            mDiscardFrames++;
                            Log.e("VelvoVanFfmpeg", "audio output discard frame " + mDiscardFrames);
                            mAudioEncoder.releaseOutputBuffer(outputBufIndex, false);
                            break;
                        }
                    }
                    else if(outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                    {
                        mAudioOutputBuffers = mAudioEncoder.getOutputBuffers();
                        break;
                    }
                    else if(outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                    {
                        mAudioOutputBuffers = mAudioEncoder.getOutputBuffers();
                        MediaFormat audioOutputFormat = mAudioEncoder.getOutputFormat();
                        mAudioTrack = mMuxer.addTrack(audioOutputFormat);
                        Log.d("VelvoVanFfmpeg", "audio outputFormat " + audioOutputFormat.toString());
                        break;
                    }
                    else //outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER
                        break;
                }
            }

            // Disabled streams got track 0 from startMediacodec, so only the enabled streams'
            // format changes are needed here; the muxer has to be started before any
            // writeSampleData call.
            if((mVideoTrack >= 0)&&(mAudioTrack >= 0)&&(!mMuxerBegin))
            {
                mMuxer.start();
                mMuxerBegin = true;
            }

            return ptsMS;
        }
        catch (Exception e)
        {
            // Any exception from the encoders or the muxer is returned as -1 with nothing logged.
            return -1;
        }
    }

    /**
     * Opens an encoding session for the given size and streams. Returns 1 on success, or 0 when
     * the size is out of range or setup throws, after whatever was already created has been
     * released.
     */
    public static int startMediacodec(MediaInfo info)
    {
        mMuxerBegin = false;
        mPtsVideoIn = 0;
        mPtsAudioIn = 0;
        mEncoding = 1;
        mDiscardFrames = 0;

        // The bounds are inclusive, so a width equal to the upper limit passes; an out-of-range
        // size returns 0 before anything is created.
        if(info.Width < mWidthRange.getLower() || info.Width > mWidthRange.getUpper()
                || info.Height < mHeightRange.getLower() || info.Height > mHeightRange.getUpper() )
        {
            mEncoding = 0;
            return mEncoding;
        }

        try
        {
            // Both tracks start at 0 and only an enabled stream is set to -1, so sendFrame waits
            // only for the streams in use.
            mVideoTrack = 0;
            mAudioTrack = 0;

            if(info.HaveVideo == 1)
            {
                mVideoTrack = -1;
                MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, info.Width, info.Height);
                // For example, 1280 x 720 gives 1280 * 720 * 4 = 3686400 bit/s.
                int bitRate = info.Width * info.Height * 4;
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
                // For planar input the stride equals the width and the slice height equals the
                // height, so each plane's rows are packed with no padding between them.
                if(mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
                {
                    format.setInteger(MediaFormat.KEY_SLICE_HEIGHT, info.Height);
                    format.setInteger(MediaFormat.KEY_STRIDE, info.Width);
                }

                Log.d("VelvoVanFfmpeg","config format " + format.toString());
                mVideoEncoder = MediaCodec.createByCodecName(VIDEO_CODEC_NAME);
                // Configured without a surface, so frames have to come through the input buffers
                // that sendFrame fills.
                mVideoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mVideoEncoder.start();

                mVideoInputBuffers = mVideoEncoder.getInputBuffers();
            }

            if(info.HaveAudio == 1)
            {
                mAudioTrack = -1;
                MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
                format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                mAudioEncoder = MediaCodec.createByCodecName(AUDIO_CODEC_NAME);
                mAudioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mAudioEncoder.start();

                mAudioInputBuffers = mAudioEncoder.getInputBuffers();
            }

            // Only creates the muxer for the output path; sendFrame starts it later, once the
            // tracks exist.
            if(mEncoding == 1)
                mMuxer = new MediaMuxer(info.OutFileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        catch (IOException e)
        {
            // stopMediacodec does its cleanup here because mEncoding is still 1, and the result is
            // then forced to 0.
            stopMediacodec();
            mEncoding = 0;
        }
        catch (Exception e)
        {
            stopMediacodec();
            mEncoding = 0;
        }

        return mEncoding;
    }

    /**
     * Sends end of stream to one encoder and writes its remaining output, but only if the muxer
     * has started, since samples cannot be written before that.
     */
    private static void drainToEnd(MediaCodec encoder, int track, long pts)
    {
        if(!mMuxerBegin)
            return;
        int inputBufIn = encoder.dequeueInputBuffer(500000);
        if(inputBufIn < 0)
            return;
        // An empty input buffer carrying only the end-of-stream flag, stamped with the stream's
        // next input timestamp.
        encoder.queueInputBuffer(inputBufIn, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
        while(true)
        {
            // Waits up to 500 ms per buffer; a timeout ends the drain even if end of stream never
            // arrived, and a format change matches no branch, so polling simply continues.
            int outputBufIndex = encoder.dequeueOutputBuffer(mBufferInfo, 500000);
            if(outputBufIndex >= 0)
            {
                // Buffers with no payload are released without being written.
                if(mBufferInfo.size > 0)
                {
                    ByteBuffer outBuf = outputBuffers[outputBufIndex];
                    outBuf.position(mBufferInfo.offset);
                    outBuf.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(track, outBuf, mBufferInfo);
                }
                encoder.releaseOutputBuffer(outputBufIndex, false);
                if((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    break;
            }
            else if(outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                outputBuffers = encoder.getOutputBuffers();
            else if(outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
                break;
        }
    }

    /**
     * Drains and stops the video encoder, then the audio encoder, then stops the muxer, releasing
     * each one even if its drain or stop throws. Returns 0; a second call returns at once because
     * mEncoding is already 0.
     */
    public static int stopMediacodec()
    {
        try
        {
            if(mEncoding == 0)
                return mEncoding;

            // Cleared up front so the early return above makes any repeat call do nothing, even if
            // this call fails partway through.
            mEncoding = 0;
            if(mVideoEncoder!= null)
            {
                try
                {
                    drainToEnd(mVideoEncoder, mVideoTrack, mPtsVideoIn);
                    mVideoEncoder.stop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                mVideoEncoder.release();
                mVideoEncoder = null;
            }
            if(mAudioEncoder != null)
            {
                try
                {
                    drainToEnd(mAudioEncoder, mAudioTrack, mPtsAudioIn);
                    mAudioEncoder.stop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                mAudioEncoder.release();
                mAudioEncoder = null;
            }
            if(mMuxer != null)
            {
                try
                {
                    // The muxer is stopped only if sendFrame started it; either way it is released
                    // below.
                    if(mMuxerBegin)
                        mMuxer.stop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                mMuxer.release();
                mMuxer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reset after the muxer is gone, so a new session begins with sample writes blocked until
        // its own tracks are ready.
        mMuxerBegin = false;
        return mEncoding;
    }
}
