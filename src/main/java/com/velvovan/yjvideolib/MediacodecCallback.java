/*
 * Encodes raw frames into an MP4 file through Android MediaCodec and MediaMuxer, with all state
 * held in static fields shared by every call. getSupportColorFormat picks an H.264 encoder with
 * YUV420 semi-planar input, an AAC encoder and the supported size ranges. startMediacodec checks
 * the frame size against those ranges, creates and starts the encoders and opens the muxer. Each
 * sendFrame call queues one video or audio frame, drains encoder output, adds a muxer track when
 * an encoder reports its output format, and starts the muxer once every enabled stream has a
 * track. stopMediacodec stops and releases everything, and a separate map pairs each allocated
 * Surface with its SurfaceTexture.
 */
package com.velvovan.yjvideolib;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.log.CrashLogger;

public class MediacodecCallback {
	/**
	 * Created by startMediacodec and started by sendFrame only after every enabled stream has a
	 * track, because samples cannot be written before MediaMuxer.start.
	 */
	private static MediaMuxer mMuxer;
	private static boolean mMuxerBegin;
	private static MediaCodec mVideoEncoder;
	private static MediaCodec mAudioEncoder;
	/**
	 * A value of -1 means the stream is enabled but has no track yet; startMediacodec sets 0 for a
	 * disabled stream so that it never blocks the muxer start.
	 */
	private static int mVideoTrack;
	private static int mAudioTrack;
	private static MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private static final String VIDEO_MIME_TYPE = "video/avc"; // H.264 Advanced Video
	/**
	 * Replaced by getSupportColorFormat with the chosen encoder's name; startMediacodec creates
	 * the video encoder by this name.
	 */
	private static String VIDEO_CODEC_NAME = "OMX.google.h264.encoder";
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm"; // AAC
    private static String AUDIO_CODEC_NAME = "OMX.google.aac.encoder";
	private static final int FRAME_RATE = 30;               // 30fps
	private static final int IFRAME_INTERVAL = 1;           // 1 seconds between I-frames
	private static final int SAMPLE_RATE = 44100;
	private static final int BIT_RATE = 128000;
    private static final int CHANNEL_COUNT = 2;
    /**
     * Stays at 0..0 until getSupportColorFormat fills it, so startMediacodec rejects every nonzero
     * width or height until then.
     */
    private static Range<Integer> mWidthRange = Range.create(0, 0);
	private static Range<Integer> mHeightRange = Range.create(0, 0);
	private static int mWidthAlign;
	private static int mHeightAlign;
	private static int mMaxSupportedInstances = 0;
	/**
	 * getSupportColorFormat sets this to YUV420SemiPlanar, or to -1 when no suitable pair of
	 * encoders is found; startMediacodec asks for an explicit stride and slice height only for the
	 * planar value.
	 */
	public static int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
	public static int mEncoding;
	/**
	 * Video input pts in microseconds; it is compared with mVideoLength * 1000, so mVideoLength is
	 * in milliseconds.
	 */
	public static long mPtsVideoIn;
	private static int mDiscardFrames;
	public static long mPtsAudioIn;
	public static long mSampleCount;
	public  static	long mVideoLength;
    /**
     * mStride and mSliceHeight come from the encoder's input format and are clamped to at least
     * mWidth and mHeight; sendFrame copies row by row whenever they differ from the frame size.
     */
    public static int mWidth, mHeight, mStride, mSliceHeight;
    /**
     * Microseconds added to the video pts per frame; sendFrame adds one more millisecond at every
     * 100 ms boundary.
     */
    public static int mAddFrameTime = 33*1000;
    /**
     * Keeps each SurfaceTexture reachable so that FreeMediaCodecSurface can release it given only
     * the Surface.
     */
    public static Map<Surface, SurfaceTexture> msSurfaceMap = new HashMap<Surface, SurfaceTexture>();
    /**
     * Wraps the texture name in a SurfaceTexture, wraps that in a Surface, and records the pair so
     * the caller can hand the Surface back later.
     */
    public static Surface AllocMediaCodecSurface(int texture)
    {
    	SurfaceTexture surfaceTexture = new SurfaceTexture(texture);
    	Surface surface = new Surface(surfaceTexture);
    	msSurfaceMap.put(surface, surfaceTexture);
    	return surface;
    }
    
    /**
     * Returns 1 if the Surface was registered by AllocMediaCodecSurface, otherwise 0; only the
     * paired SurfaceTexture is released here, and the map entry is removed so a repeat call
     * returns 0.
     */
    public static int FreeMediaCodecSurface(Surface surface)
    {
    	if(msSurfaceMap.containsKey(surface))
    	{
    		SurfaceTexture surfaceTexture = msSurfaceMap.get(surface);
    		if(surfaceTexture != null)
    		{
    			surfaceTexture.release();
    		}
			msSurfaceMap.remove(surface);
    		return 1;
    	}
		return 0;
    }
    
	// Returns mHeightRange
	public static Range<Integer> GetHeightRange() {
		return mHeightRange;
	}

	// Returns mWidthRange
	public static Range<Integer> GetWidthRange() {
		return mWidthRange;
	}

	/**
	 * Below Lollipop this returns -1 without querying codecs. The scan stops once a video encoder
	 * and an audio encoder are both found.
	 */
	private static int getSupportColorFormat() {
		mColorFormat = -1;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
			MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
			if (codecInfos == null) {
				return mColorFormat;
			}
			boolean videoFound = false;
			boolean audioFound = false;
			for (int i = 0; i < codecInfos.length && (!videoFound || !audioFound); i++) {
				MediaCodecInfo mci = codecInfos[i];
				if (mci.isEncoder()) {
					// Any encoder whose name contains this string is skipped, so only other H.264
					// encoders can be chosen.
					if (mci.getName().indexOf("OMX.google.h264.encoder") >= 0) {
						continue;
					}
					String[] types = mci.getSupportedTypes();
					for (int j = 0; j < types.length; j++) {
						if (types[j].equals(VIDEO_MIME_TYPE) && !videoFound) {
							Log.e("VelvoVanFfmpeg", mci.getName() + " support " + types[j]);
							// The ranges, alignments and instance count are overwritten for each
							// H.264 encoder visited, so after the loop they describe the selected
							// encoder, or the last one seen if none offers semi-planar input.
							MediaCodecInfo.CodecCapabilities mCapabilities = mci.getCapabilitiesForType(types[j]);
							mMaxSupportedInstances = mCapabilities.getMaxSupportedInstances();
							MediaCodecInfo.VideoCapabilities videocap = mCapabilities.getVideoCapabilities();
							mWidthRange = videocap.getSupportedWidths();
							mHeightRange = videocap.getSupportedHeights();
							mWidthAlign = videocap.getWidthAlignment();
							mHeightAlign = videocap.getHeightAlignment();
							// Only the semi-planar format selects an encoder; an encoder listing
							// only other formats leaves videoFound false and the scan moves on.
							for (int k = 0; k < mCapabilities.colorFormats.length && !videoFound; k++) {
								if (mCapabilities.colorFormats[k] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
									mColorFormat = mCapabilities.colorFormats[k];
									videoFound = true;
									VIDEO_CODEC_NAME = mci.getName();
								}
							}
						}
						else if (types[j].equals(AUDIO_MIME_TYPE) && !audioFound) {
                            Log.e("VelvoVanFfmpeg", mci.getName() + " support " + types[j]);
                            AUDIO_CODEC_NAME = mci.getName();
                            audioFound = true;
                        }
					}
				}
			}
            // Without an AAC encoder the result is -1 even when a video encoder was found.
            if(!audioFound) {
                mColorFormat = -1;
            }
			yjvideolib.WriteLog(VIDEO_CODEC_NAME 
					+ ": mColorFormat=" + mColorFormat
					+ ", mWidthRange=" + mWidthRange 
					+ ", mHeightRange=" + mHeightRange
					+ ", mWidthAlign=" + mWidthAlign
					+ ", mHeightAlign=" + mHeightAlign
					+ ", mMaxSupportedInstances=" + mMaxSupportedInstances
					);
			MediaCodecDecode.getAllDecodecInfo();
		}
		return mColorFormat;
	}

    /**
     * Feeds one video or audio frame to its encoder and writes the encoded output to the MediaMuxer.
     * Returns the last written pts in ms, 1 on an output format change, -1 at end of stream, or -2 on error.
     */
	public static int sendFrame(FrameInfo frameinfo) {
		int frametype = 0;
		int exceptionPos = 0;
		try {
			if (frameinfo.FrameType == 1) {
				exceptionPos = 1;
				// Waits up to 500 ms for a free input buffer; on timeout the frame is dropped and
				// only counted.
				int inBufferId = mVideoEncoder.dequeueInputBuffer(500000); 
                if (inBufferId >= 0) {
					exceptionPos = 3;
					ByteBuffer byteBuffer = mVideoEncoder.getInputBuffer(inBufferId);
					exceptionPos = 4;
					byteBuffer.clear();
					int inSize = frameinfo.FrameBufLen;
                    // A tightly packed frame is copied as one block; otherwise rows are placed at
                    // stride intervals and chroma starts at row mSliceHeight.
                    if(mStride == mWidth && mSliceHeight == mHeight) {
						byteBuffer.put(frameinfo.FrameBuf, 0, inSize);
                    }
					else {
						for (int i = 0; i < mHeight; i++) {
							byteBuffer.position(i * mStride);
							byteBuffer.put(frameinfo.FrameBuf, i * mWidth, mWidth);
						}
						// This equals mSliceHeight. Example with width 600, height 360, stride 608
						// and slice height 368: luma row i goes to i*608, and chroma row i (600
						// bytes of interleaved UV) goes to (368+i)*608, read from source offset
						// (360+i)*600.
						int uPos = mHeight + (mSliceHeight - mHeight);
						for (int i = 0; i < mHeight / 2; i++) {
							byteBuffer.position((uPos + i) * mStride);
							byteBuffer.put(frameinfo.FrameBuf, (mHeight + i) * mWidth, mWidth);
						}

						// The queued size ends after the last chroma row; in the example above
						// that is (368+179)*608+600 = 333176 bytes.
						inSize = byteBuffer.position();
					}
					exceptionPos = 5;
					int flag = 0;
					// The frame whose pts reaches mVideoLength milliseconds is queued with the
					// end-of-stream flag; for mVideoLength 5000 that is the first pts at or above
					// 5000000 µs.
					if(mPtsVideoIn >= mVideoLength * 1000) {
						flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
						yjvideolib.WriteLog("mVideoEncoder.queueInputBuffer BUFFER_FLAG_END_OF_STREAM mPtsVideoIn=" + mPtsVideoIn);
					}
					mVideoEncoder.queueInputBuffer(inBufferId, 0, inSize, mPtsVideoIn, flag);
					mPtsVideoIn += mAddFrameTime;
					// move the pts 1 ms ahead when its millisecond value ends in 99
					if(((mPtsVideoIn / 1000) - 99) % 100 == 0) {
						mPtsVideoIn += 1000;
					}
					exceptionPos = 6;
				} 
				else {
					exceptionPos = 7;
					mDiscardFrames++;
					// Logs the 1st, 101st, 201st and later discarded frames only, to limit log
					// volume.
					if(mDiscardFrames % 100 == 1) {
						yjvideolib.WriteLog("Exception: mVideoEncoder.dequeueInputBuffer discard frame mPtsVideoIn=" + mPtsVideoIn + " mDiscardFrames=" + mDiscardFrames);
					}
				}
				int outBufferId;
				// Once the track is added, output waits in the encoder until the muxer starts, so
				// the first key frame is kept.
				while (mMuxerBegin || mVideoTrack < 0) {
					outBufferId = mVideoEncoder.dequeueOutputBuffer(mBufferInfo, 1000);
					exceptionPos = 8;
					if (outBufferId >= 0) {
						exceptionPos = 9;
					}
					else if (outBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						// The returned track index lets the later muxer start check see video as
						// ready; the method returns 1 for this call.
						MediaFormat newFormat = mVideoEncoder.getOutputFormat();
						mVideoTrack = mMuxer.addTrack(newFormat);
						frametype = 1;
						yjvideolib.WriteLog("MediacodecCallback.sendFrame(), MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: " + newFormat.toString());
						break;
					}
					else if (outBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
						// No output is ready within 1 ms, so the loop ends and the method returns
						// whatever pts it last wrote, or 0.
						break;
					}
					else {
						break;
					}
					// Output that arrives before the track is added is released unwritten and lost.
					// The muxer starts only after every present track has been added.
					if (!mMuxerBegin) {
						Log.e("VelvoVanFfmpeg", "video output discard frame " + (++mDiscardFrames));
						mVideoEncoder.releaseOutputBuffer(outBufferId, false); 
						break;
					}
					exceptionPos = 10;
					ByteBuffer outBuffer = mVideoEncoder.getOutputBuffer(outBufferId);
					exceptionPos = 11;
					// Codec config data is not written as a sample; its size is zeroed, the buffer
					// is released and the loop continues draining.
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						mVideoEncoder.getOutputFormat().setByteBuffer("csd-0", outBuffer);
						mBufferInfo.size = 0;
						mVideoEncoder.releaseOutputBuffer(outBufferId, false);
						Log.e("VelvoVanFfmpeg", "video mBufferInfo.flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG");
						continue;
					}
					exceptionPos = 12;
					outBuffer.position(mBufferInfo.offset);
					outBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
					// The microsecond pts is truncated to milliseconds for the return value; at
					// end of stream -1 is returned instead, while the sample is still written.
					int framePts = (int)(mBufferInfo.presentationTimeUs/1000);
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						mBufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
						yjvideolib.WriteLog("mMuxer.writeSampleData BUFFER_FLAG_END_OF_STREAM framePts=" + framePts);
						framePts = -1;
					}
					frametype = framePts;
					exceptionPos = 13;
					mMuxer.writeSampleData(mVideoTrack, outBuffer, mBufferInfo);
					exceptionPos = 15;
					mVideoEncoder.releaseOutputBuffer(outBufferId, false);
					exceptionPos = 16;
                }
			}
			exceptionPos = 101;
			if (frameinfo.FrameType == 2) {
				// A timeout of -1 blocks until an input buffer is free, so audio frames are not
				// dropped for lack of buffers.
				int inBufferId = mAudioEncoder.dequeueInputBuffer(-1); 
				exceptionPos = 102;
                if (inBufferId >= 0) {
                	exceptionPos = 103;
					ByteBuffer byteBuffer = mAudioEncoder.getInputBuffer(inBufferId);
					exceptionPos = 104;
					byteBuffer.clear();
					byteBuffer.put(frameinfo.FrameBuf, 0, frameinfo.FrameBufLen);
					exceptionPos = 105;
					mAudioEncoder.queueInputBuffer(inBufferId, 0, frameinfo.FrameBufLen, mPtsAudioIn, 0);
					exceptionPos = 106;
					mSampleCount += frameinfo.FrameBufLen / 4; // 4 bytes per 16-bit stereo sample
					// The pts is recomputed from the cumulative sample count, so rounding does not
					// accumulate. Example: 1024 samples give 10000*1024/441 = 23219 µs. The pts
					// for a frame is set before it is queued, so each frame starts where the
					// previous one ended.
					mPtsAudioIn = 10000 * mSampleCount / (SAMPLE_RATE / 100);
				} 
				else {
					Log.e("VelvoVanFfmpeg", "audio input discard frame " + (++mDiscardFrames));
				}
				int outBufferId;
				while (true) {
					exceptionPos = 107;
					// Unlike the video loop this one always runs, so audio output released while
					// the muxer is not started is lost.
					outBufferId = mAudioEncoder.dequeueOutputBuffer(mBufferInfo, 1000);
					exceptionPos = 108;
					if (outBufferId < 0) {
						if (outBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
							MediaFormat newFormat = mAudioEncoder.getOutputFormat();
							mAudioTrack = mMuxer.addTrack(newFormat);
							frametype = 1;
							Log.d("VelvoVanFfmpeg", "audio outputFormat " + newFormat.toString());
							break;
						}
						break;
					}
					exceptionPos = 109;
					if (!mMuxerBegin) {
						Log.e("VelvoVanFfmpeg", "audio output discard frame " + (++mDiscardFrames));
						mAudioEncoder.releaseOutputBuffer(outBufferId, false);
						break;
					}
					exceptionPos = 110;
					ByteBuffer outBuffer = mAudioEncoder.getOutputBuffer(outBufferId);
					exceptionPos = 111;
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						mBufferInfo.size = 0;
						mAudioEncoder.releaseOutputBuffer(outBufferId, false);
						Log.e("VelvoVanFfmpeg", "audio mBufferInfo.flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG");
						continue;
					}
					exceptionPos = 112;
					outBuffer.position(mBufferInfo.offset);
					outBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
					exceptionPos = 113;
					frametype = (int)(mBufferInfo.presentationTimeUs/1000);
					mMuxer.writeSampleData(mAudioTrack, outBuffer, mBufferInfo);
					exceptionPos = 116;
					mAudioEncoder.releaseOutputBuffer(outBufferId, false);
                }
			}
			exceptionPos = 201;
			// A disabled stream's track is 0 from startMediacodec, so with one stream the muxer
			// starts as soon as that stream's track is added.
			if (mVideoTrack >= 0 && mAudioTrack >= 0 && !mMuxerBegin) {
				mMuxer.start();
				mMuxerBegin = true;
			}
		} 
		catch (Exception e) {
			// Any failure returns -2; exceptionPos in the log names the last step reached before
			// the exception.
			CrashLogger.logException(e);
			frametype = -2;
			yjvideolib.WriteLog("Exception: MediacodecCallback.sendFrame() " + e.toString() 
					+ ", frameinfo.FrameType=" + frameinfo.FrameType 
					+ ", mMuxerBegin=" + mMuxerBegin
					+ ", mPtsVideoIn=" + mPtsVideoIn
					+ ", mPtsAudioIn=" + mPtsAudioIn
					+ ", mVideoTrack=" + mVideoTrack
					+ ", mAudioTrack=" + mAudioTrack
					+ ", exceptionPos=" + exceptionPos
					);
		}
		return frametype;
	}

	/**
	 * Must run before sendFrame and after getSupportColorFormat has filled the size ranges.
	 * Returns 1 when encoders and muxer are ready, otherwise 0.
	 */
	public static int startMediacodec(MediaInfo mediainfo) {
        mWidth = mediainfo.Width;
        mHeight = mediainfo.Height;
        mMuxerBegin = false;
        mPtsVideoIn = 0;
        mPtsAudioIn = 0;
        mSampleCount = 0;
		mEncoding = 1;
		mVideoLength = mediainfo.VideoLength;
		mDiscardFrames = 0;
		if (mediainfo.Width < mWidthRange.getLower().intValue() || mediainfo.Width > mWidthRange.getUpper().intValue() 
			|| mediainfo.Height < mHeightRange.getLower().intValue() || mediainfo.Height > mHeightRange.getUpper().intValue()) {
			Log.d("VelvoVanFfmpeg", "Mediacodec width or height not surpport ");
			mEncoding = 0;
			return 0;
		}
		try {
		    mVideoTrack = 0;
	        mAudioTrack = 0;
		    if(mediainfo.HaveVideo == 1) {
				mVideoTrack = -1;
				MediaFormat mediaFormat = 
						MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, mediainfo.Width, mediainfo.Height);
			    // Eight bits per pixel per second; for 1280x720 this requests 7372800 bits per
			    // second.
			    int mBitRate = mediainfo.Width * mediainfo.Height * 8;
				mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
				mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
				mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
	            if(mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
	            	mediaFormat.setInteger(MediaFormat.KEY_SLICE_HEIGHT, mediainfo.Height);
	            	mediaFormat.setInteger(MediaFormat.KEY_STRIDE, mediainfo.Width);
	            }
	            Log.d("VelvoVanFfmpeg", "config format " + mediaFormat.toString());
	
			    mVideoEncoder = MediaCodec.createByCodecName(VIDEO_CODEC_NAME);
				mVideoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mVideoEncoder.start();
				// The input format is read after start so that it reflects the stride and slice
				// height the encoder actually uses.
				MediaFormat retrievedFormat = mVideoEncoder.getInputFormat();
	            
	    		try {
	            	mStride = retrievedFormat.getInteger(MediaFormat.KEY_STRIDE);
	            	mSliceHeight = retrievedFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
	    		} catch( Exception e ) {
	    			mStride = mWidth;
	            	mSliceHeight = mHeight;
	    		} 
	            if(mStride < mWidth) {
	            	mStride = mWidth;
	            }
	            if(mSliceHeight < mHeight) {
	            	mSliceHeight = mHeight;
	            }
	            
	            String log = VIDEO_CODEC_NAME 
	            		+ ": mColorFormat=" + mColorFormat
						+ ", mWidthRange=" + mWidthRange 
						+ ", mHeightRange=" + mHeightRange
						+ ", mWidthAlign=" + mWidthAlign
						+ ", mHeightAlign=" + mHeightAlign
						+ ", mMaxSupportedInstances=" + mMaxSupportedInstances;
	            log = log + "\r\nmWidth=" + mWidth + ", mHeight=" + mHeight + ", mStride=" + mStride + ", mSliceHeight=" + mSliceHeight;
	            log = log + "\r\nmVideoEncoder.getInputFormat()=" + retrievedFormat.toString();
	        	yjvideolib.WriteLog(log);
		    }
			
		    if(mediainfo.HaveAudio == 1) {
				mAudioTrack = -1;
				MediaFormat mediaFormat = 
						MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
				// The audio encoder is chosen by MIME type, not by the name found in
				// getSupportColorFormat.
				mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
				mAudioEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mAudioEncoder.start();
		    }
			
			if(mEncoding == 1) {
				mMuxer = new MediaMuxer(mediainfo.OutFileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			}
		} catch (Exception e) {
			yjvideolib.WriteLog("Exception: MediacodecCallback.startMediacodec() " + e.toString());
			// mEncoding is still 1 here, so stopMediacodec releases whichever encoders were
			// already created before the result is set to 0.
			stopMediacodec();
			mEncoding = 0;
		}
		return mEncoding;
	}

	/**
	 * Always returns 0; a call when nothing is encoding returns at once, so repeated calls do
	 * nothing.
	 */
	public static int stopMediacodec() {
		try {
            if(mEncoding == 0)
            {
                return mEncoding;
            }
			mEncoding = 0;
			if (mVideoEncoder != null) {
				// Stop failures are logged but do not skip release, so each codec is freed even
				// when stopping it throws.
				try {
					mVideoEncoder.stop();
				} catch (Exception e) {
					yjvideolib.WriteLog("Exception: MediacodecCallback.stopMediacodec() " + e.toString());
				}
				mVideoEncoder.release();
				mVideoEncoder = null;
			}
			if (mAudioEncoder != null) {
				try {
					mAudioEncoder.stop();
				} catch (Exception e) {
					yjvideolib.WriteLog("Exception: MediacodecCallback.stopMediacodec() " + e.toString());
				}
				mAudioEncoder.release();
				mAudioEncoder = null;
			}
			if (mMuxer != null) {
				try {
					// The muxer is stopped only if it was started; it is released in either case.
					if (mMuxerBegin) {
						mMuxer.stop();
					}
				} catch (Exception e) {
					yjvideolib.WriteLog("Exception: MediacodecCallback.stopMediacodec() " + e.toString());
				}
				mMuxer.release();
				mMuxer = null;
			}
		} catch (Exception e) {
			yjvideolib.WriteLog("Exception: MediacodecCallback.stopMediacodec() " + e.toString());
			e.printStackTrace();
		}
		mMuxerBegin = false;
		return mEncoding;
	}
}
