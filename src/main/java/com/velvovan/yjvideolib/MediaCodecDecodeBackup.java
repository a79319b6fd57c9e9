/*
 * Reads an MP4 file with MediaExtractor, feeds its compressed video samples to a MediaCodec
 * decoder, and renders each decoded frame onto a SurfaceTexture built from a caller-supplied GL
 * texture id. StartDecode opens the file, creates the video decoder and surface, and seeks to the
 * start time. The caller then alternates DecodeInputFrame and DecodeOutputFrame with a stream
 * index until one of them returns EOS_FLAG, and finally calls StopDecode. The SurfaceTexture
 * listener thread and the decoding thread pass each rendered frame through frameSyncObject and
 * frameAvailable. The audio branches write decoded PCM to mTestPlayAudioTrack, which
 * initAudioPlayer creates.
 */
package com.velvovan.yjvideolib;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class MediaCodecDecodeBackup {
    private static final String TAG = "VideoLibFfmpeg";

    private static final int TRUE = 1;
    private static final int FALSE = 0;

    // return codes of the decode calls
    private static final int EOS_FLAG = -1;
    /**
     * FRAME_EMPTY means nothing was queued or produced this call, because no buffer was free or
     * the codec said try again. FRAME_HAVE_DATA means one buffer moved. FRAME_END means this
     * stream has finished. EOS_FLAG replaces all of these once both streams have finished.
     */
    private static final int FRAME_EMPTY = 0;
    private static final int FRAME_HAVE_DATA = 1;
    private static final int FRAME_END = 2;

    /**
     * Passed by the caller to choose which decoder a call serves.
     */
    private static final int STREAM_VIDEO_IDX = 1;
    private static final int STREAM_AUDIO_IDX = 2;

    private static final int BUFFER_FLAG_END_OF_STREAM = MediaCodec.BUFFER_FLAG_END_OF_STREAM;

    public int mWidth = 0;
    public int mHeight = 0;
    /**
     * Target of the video decoder's output; updateTexImage latches the newest rendered frame into
     * the GL texture.
     */
    public SurfaceTexture mTextureView = null;
    private Surface mSurface = null;
    public String mMp4File = null;

    /**
     * Microseconds, converted from the millisecond arguments of StartDecode.
     */
    public long mPtsBegin;
    public long mPtsEnd;

    /**
     * Lock for frameAvailable, which the frame listener sets and WaitSurfaceReady consumes.
     */
    private Object frameSyncObject = new Object();
    private boolean frameAvailable = false;

    public AudioFrameInfo mAudioFrameInfo;
    /**
     * Audio output format, filled when the audio decoder reports INFO_OUTPUT_FORMAT_CHANGED.
     */
    public class AudioFrameInfo {

        public int SampleRate;
        public int ChannelCount;
        public int SampleFormat;
    }

    public MediaExtractor mExtractor = null;
    public MediaCodec mVideoDecoder = null;
    public MediaCodec mAudioDecoder = null;
    public int mAudioTrack;
    public int mVideoTrack;
    /**
     * Input flags become TRUE once an end-of-stream buffer has been queued. Output flags become
     * TRUE once the end-of-stream buffer has been dequeued.
     */
    public int mVideoInputEnd;
    public int mAudioInputEnd;
    public int mVideoOutputEnd;
    public int mAudioOutputEnd;
    /**
     * Track durations in microseconds, taken from KEY_DURATION.
     */
    public long mAudioLength;
    public long mVideoLength;

    /**
     * Pushes at most one extractor sample into the decoder of the stream that owns it and returns
     * one of the frame codes.
     */
    public int DecodeInputFrame(int iStreamIdx) {
        int iFrameDecoded = FRAME_END;
        if (iStreamIdx == STREAM_VIDEO_IDX) {
            // Selecting a track adds it to the extractor's set, and samples then come interleaved
            // from every selected track. The next sample may therefore belong to the other stream,
            // so the branch below follows getSampleTrackIndex rather than iStreamIdx.
            mExtractor.selectTrack(mVideoTrack);
        }
        else if (iStreamIdx == STREAM_AUDIO_IDX) {
            mExtractor.selectTrack(mAudioTrack);
        }

        // This is -1 when the extractor has no samples left, which sends control to the branches
        // that queue an empty end-of-stream buffer.
        int iMediaIdx = mExtractor.getSampleTrackIndex();
        long timePts = 0;
        int flag = 0;

        if (mVideoTrack == iMediaIdx) {
            if (mVideoInputEnd != TRUE) {
                // Waits 1000 µs. A negative id means no input buffer is free, so FRAME_EMPTY is
                // returned and the caller retries.
                int inputbufferId = mVideoDecoder.dequeueInputBuffer(1000);
                if (inputbufferId >= 0) {
                    ByteBuffer inputbuffer = mVideoDecoder.getInputBuffer(inputbufferId);
                    int sampSize = mExtractor.readSampleData(inputbuffer, 0);
                    timePts = mExtractor.getSampleTime();
                    // readSampleData returns a negative size once the samples are exhausted; that
                    // case reports FRAME_EMPTY and queues nothing.
                    if (sampSize > 0 && timePts >= 0) {
                        // Advancing before queuing lets bHasNext tell whether this sample is the
                        // last one, so it can carry the end flag itself.
                        boolean bHasNext = mExtractor.advance();
                        // Example: with ptsEnd 5000 ms, mPtsEnd is 5,000,000. A sample at
                        // 4,980,000 is queued normally, while one at 5,010,000 is queued with its
                        // data plus BUFFER_FLAG_END_OF_STREAM, which ends video input.
                        if (timePts < mPtsEnd && timePts < mVideoLength && bHasNext) {
                            flag = 0;
                            iFrameDecoded = FRAME_HAVE_DATA;
                        }
                        else {
                            flag = BUFFER_FLAG_END_OF_STREAM;
                            iFrameDecoded = FRAME_END;
                            Log.d(TAG, "video input last frame timePts="+timePts+", sampSize="+sampSize);
                            mVideoInputEnd = TRUE;
                        }
                        mVideoDecoder.queueInputBuffer(inputbufferId, 0, sampSize, timePts, flag);
                    }
                    else {
                        iFrameDecoded = FRAME_EMPTY;
                    }
                }
                else {
                    iFrameDecoded = FRAME_EMPTY;
                }
            }
            else {
                // Once this stream's input has ended, its remaining samples are skipped so that
                // the extractor keeps moving.
                mExtractor.advance();
            }
        }
        else if (mAudioTrack == iMediaIdx) {
            // Same rules as the video branch, bounded by mAudioLength instead.
            if (mAudioInputEnd != TRUE) {
                int inputbufferId = mAudioDecoder.dequeueInputBuffer(1000);
                if (inputbufferId >= 0) {
                    ByteBuffer inputbuffer = mAudioDecoder.getInputBuffer(inputbufferId);
                    int sampSize = mExtractor.readSampleData(inputbuffer, 0);
                    timePts = mExtractor.getSampleTime();
                    if (sampSize > 0 && timePts >= 0) {
                        boolean bHasNext = mExtractor.advance();
                        if (timePts < mPtsEnd && timePts < mAudioLength && bHasNext) {
                            flag = 0;
                            iFrameDecoded = FRAME_HAVE_DATA;
                        }
                        else {
                            flag = BUFFER_FLAG_END_OF_STREAM;
                            iFrameDecoded = FRAME_END;
                            Log.d(TAG, "audio input last frame timePts="+timePts+", sampSize="+sampSize);
                            mAudioInputEnd = TRUE;
                        }
                        mAudioDecoder.queueInputBuffer(inputbufferId, 0, sampSize, timePts, flag);
                    }
                    else {
                        iFrameDecoded = FRAME_EMPTY;
                    }
                }
                else {
                    iFrameDecoded = FRAME_EMPTY;
                }
            }
            else {
                mExtractor.advance();
            }
        }
        else if (iStreamIdx == STREAM_VIDEO_IDX && mVideoInputEnd != TRUE){
            int inputbufferId = mVideoDecoder.dequeueInputBuffer(1000);
            if (inputbufferId >= 0) {
                flag = BUFFER_FLAG_END_OF_STREAM;
                mVideoDecoder.queueInputBuffer(inputbufferId, 0, 0, timePts, flag);
                mVideoInputEnd = TRUE;
            }
        }
        else if (iStreamIdx == STREAM_AUDIO_IDX && mAudioInputEnd != TRUE){
            int inputbufferId = mAudioDecoder.dequeueInputBuffer(1000);
            if (inputbufferId >= 0) {
                flag = BUFFER_FLAG_END_OF_STREAM;
                mAudioDecoder.queueInputBuffer(inputbufferId, 0, 0, timePts, flag);
                mAudioInputEnd = TRUE;
            }
        }

        // StartDecode sets mAudioInputEnd to TRUE, so after StartDecode the end of video input
        // alone produces EOS_FLAG.
        if (mVideoInputEnd == TRUE && mAudioInputEnd == TRUE) {
            return EOS_FLAG;
        }
        return iFrameDecoded;
    }

    /**
     * Takes at most one decoded buffer from the chosen stream's decoder and delivers it, to the
     * surface for video or to the AudioTrack for audio.
     */
    public int DecodeOutputFrame(int iStreamIdx) {
        if (mVideoOutputEnd == TRUE && mAudioOutputEnd == TRUE)
            return EOS_FLAG;
        int iFrameAvailable = FRAME_EMPTY;

        if (STREAM_VIDEO_IDX == iStreamIdx) {
            if (mVideoOutputEnd != TRUE) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputbufferId = mVideoDecoder.dequeueOutputBuffer(bufferInfo, 1000);
                if (outputbufferId >= 0) {
                    // bufferInfo.flags is compared for equality with the end-of-stream bit.
                    if (bufferInfo.flags != BUFFER_FLAG_END_OF_STREAM) {
                        iFrameAvailable = FRAME_HAVE_DATA;
                        // Passing true renders the buffer to the surface. The code then waits for
                        // onFrameAvailable before calling updateTexImage, because latching earlier
                        // would keep the previous frame in the texture.
                        mVideoDecoder.releaseOutputBuffer(outputbufferId, true);
                        WaitSurfaceReady();
                        mTextureView.updateTexImage();
                    }
                    else {
                        iFrameAvailable = FRAME_END;
                        Log.d(TAG, "video output last frame bufferInfo.flags=" + bufferInfo.flags + "  bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs);
                        mVideoDecoder.releaseOutputBuffer(outputbufferId, true);
                        // An end-of-stream buffer may be empty. Without this check, the wait would
                        // run its full 1000 ms for a frame that never arrives.
                        if (bufferInfo.size > 0) {
                            WaitSurfaceReady();
                            mTextureView.updateTexImage();
                        }
                        mVideoOutputEnd = TRUE;
                    }
                }
                else if (outputbufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mVideoDecoder.getOutputFormat();
                    Log.d(TAG, "outColorFormat = " + newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
                    Log.d(TAG, "out video Format " + newFormat.toString());
                }
                else if (outputbufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    iFrameAvailable = FRAME_EMPTY;
                }
            }
            else {
                iFrameAvailable = FRAME_END;
            }
        }
        else if (STREAM_AUDIO_IDX == iStreamIdx){
            if (mAudioOutputEnd != TRUE) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputbufferId = mAudioDecoder.dequeueOutputBuffer(bufferInfo, 1000);
                if (outputbufferId >= 0) {
                    // The PCM is copied out before releaseOutputBuffer, because after that call
                    // the codec owns the buffer again.
                    ByteBuffer outputbuffer = mAudioDecoder.getOutputBuffer(outputbufferId);
                    final byte[] chunk = new byte[bufferInfo.size];
                    outputbuffer.get(chunk); // Read the buffer all at once
                    outputbuffer.clear(); // reset the buffer before it is handed back to the codec
                    // This needs initAudioPlayer to have run first. In MODE_STREAM, write blocks
                    // until the AudioTrack has room for the data.
                    mTestPlayAudioTrack.write(chunk, 0, chunk.length);

                    if (bufferInfo.flags != BUFFER_FLAG_END_OF_STREAM) {
                        iFrameAvailable = FRAME_HAVE_DATA;
                        mAudioDecoder.releaseOutputBuffer(outputbufferId, false);
                    }
                    else {
                        iFrameAvailable = FRAME_END;
                        Log.d(TAG, "audio output last frame bufferInfo.flags=" + bufferInfo.flags + "  bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs);
                        mAudioDecoder.releaseOutputBuffer(outputbufferId, false);
                        mAudioOutputEnd = TRUE;
                    }
                }
                else if (outputbufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mAudioDecoder.getOutputFormat();
                    mAudioFrameInfo = new AudioFrameInfo();
                    mAudioFrameInfo.SampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    mAudioFrameInfo.ChannelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mAudioFrameInfo.SampleFormat = newFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);

                    // Encodings outside 1 to 4 are replaced with ENCODING_PCM_16BIT.
                    if (mAudioFrameInfo.SampleFormat <= 0
                        || mAudioFrameInfo.SampleFormat > 4)
                    {
                        mAudioFrameInfo.SampleFormat = AudioFormat.ENCODING_PCM_16BIT;
                    }

                    Log.d(TAG, "mAudioFrameInfo "+mAudioFrameInfo.SampleRate+" "+mAudioFrameInfo.ChannelCount+" "+mAudioFrameInfo.SampleFormat);
                    Log.d(TAG, "out audio Format " + newFormat.toString());
                }
                else if (outputbufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    iFrameAvailable = FRAME_EMPTY;
                }
            }
            else {
                iFrameAvailable = FRAME_END;
            }
        }

        if (mVideoOutputEnd == TRUE && mAudioOutputEnd == TRUE) {
            return EOS_FLAG;
        }
        return iFrameAvailable;
    }

    /**
     * Runs on the thread that delivers SurfaceTexture frame callbacks. It logs when the previous
     * signal has not yet been consumed, since two frames then share one flag.
     */
    public void SetSurfaceReady() {
        synchronized(frameSyncObject) {
            if (frameAvailable) {
                Log.d(TAG, "frameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameSyncObject.notifyAll();
        }
    }

    /**
     * Times are in milliseconds. Returns TRUE once the video decoder is running and the extractor
     * has seeked. Returns FALSE when the file has no video track or when any exception is thrown.
     */
    public int StartDecode(String strMp4, int ptsBegin, int ptsEnd, int width, int height, int mInputTexId)
    {
        mMp4File = strMp4;
        mWidth = width;
        mHeight = height;
        // Example: ptsBegin 1500 becomes 1,500,000 µs; the long multiplier avoids int overflow.
        mPtsBegin = ptsBegin * 1000L;
        mPtsEnd = ptsEnd * 1000L;
        mVideoInputEnd = FALSE;
        // Audio starts out marked as ended, so only video is decoded, and the both-ended checks
        // depend on video alone.
        mAudioInputEnd = TRUE;
        mVideoOutputEnd = FALSE;
        mAudioOutputEnd = TRUE;
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(strMp4);

            int i, trackCount = mExtractor.getTrackCount();
            for (i = 0; i < trackCount; i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                Log.d(TAG, "mExtractor Format " + format.toString());

                String mime = format.getString(MediaFormat.KEY_MIME);
                // getLong throws when a track has no duration key, and the catch below then turns
                // that into FALSE.
                final long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                if (mime.startsWith("video")) {
                    mVideoLength = durationUs;
                    mTextureView = new SurfaceTexture(mInputTexId);
                    mTextureView.setDefaultBufferSize(width, height);
                    mTextureView.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        public void onFrameAvailable(SurfaceTexture surface) {
                            SetSurfaceReady();
                        }
                    });
                    Surface surface = new Surface(mTextureView);
                    mSurface = surface;
                    mVideoDecoder = MediaCodec.createDecoderByType(mime);
                    // Configuring with a surface sends decoded frames straight to the texture
                    // instead of to readable ByteBuffers.
                    mVideoDecoder.configure(format, surface, null, 0);
                    mVideoDecoder.start();
                    mVideoTrack = i;
                }
            }
            if (mVideoDecoder == null) {
                return FALSE;
            }
            // Only the video track is selected. Seeking to the sync frame at or before mPtsBegin
            // makes decoding start on a keyframe, so frames slightly before mPtsBegin are also
            // decoded and output.
            mExtractor.selectTrack(mVideoTrack);
            mExtractor.seekTo(mPtsBegin, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            return TRUE;
        }catch (Exception e) {
            return FALSE;
        }
    }

    /**
     * Releases the extractor, both decoders, the surface, and the texture, nulling each field so
     * that a later call skips them.
     */
    public int StopDecode()
    {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder.release();
            mAudioDecoder = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mTextureView != null) {
            mTextureView.release();
        }
        mTextureView = null;

        return 0;
    }

    /**
     * Waits up to 1000 ms for the frame listener and returns TRUE only if a frame was signalled.
     * It clears the flag in every case, so each signal is consumed once.
     */
    public synchronized int WaitSurfaceReady()
    {
        synchronized(frameSyncObject) {
            // If the signal arrived before this call, the method returns without waiting.
            if (!frameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    frameSyncObject.wait(1000);
                    // The wait is not repeated in a loop, so a timeout, a spurious wakeup or an
                    // interrupt all return FALSE when the flag is still clear.
                    if (!frameAvailable) {
                        Log.d(TAG, "Surface frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    Log.d(TAG, "catch InterruptedException");
                }
            }

            int iRet = frameAvailable?TRUE:FALSE;
            frameAvailable = false;
            return iRet;
        }
    }

    // --------------------- AudioPlay

    public AudioTrack mTestPlayAudioTrack;
    /**
     * Creates and starts a streaming AudioTrack fixed at 44100 Hz, stereo, 16-bit, whatever
     * mAudioFrameInfo reports. DecodeOutputFrame's audio path writes to it.
     */
    public void initAudioPlayer()
    {
        // The smallest buffer the platform accepts for this format, used as the track's buffer
        // size.
        int minBufSize = AudioTrack.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        mTestPlayAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufSize,
                AudioTrack.MODE_STREAM);
        mTestPlayAudioTrack.play();
    }
}
