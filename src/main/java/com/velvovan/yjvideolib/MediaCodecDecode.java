/*
 * Decodes the first video track of a file path or bundled asset into an OpenGL texture, using
 * MediaExtractor, MediaCodec and a SurfaceTexture. A static table of decoder capabilities, filled
 * by getAllDecodecInfo, is read by IsSupportDecode and ChooseDecodec to pick a decoder that fits
 * the frame size. Each instance follows the same lifecycle: StartDecode opens the source and
 * starts the decoder, the caller alternates DecodeInputFrame and DecodeOutputFrame and may call
 * SeekTo or SetSeekPts, and StopDecode releases everything. Rendered frames are matched to the
 * texture's frame-available callback through a shared lock and flag. A background thread started
 * by StartDecode reports key-frame times to native code.
 */
package com.velvovan.yjvideolib;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import app.logging.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.CrashLogger;

/**
 * One instance drives one source at a time; restart shows that StartDecode may be called again on
 * the same instance after StopDecode.
 */
public class MediaCodecDecode {

	/**
	 * Size limits and instance limit of one decoder for one video MIME type, as filled in by
	 * getAllDecodecInfo.
	 */
	public static class DecodecInfo{
		public String codecName;
		public String mimeType;
		public int maxSupportedInstances;
		public Range<Integer> widthRange;
		public Range<Integer> heightRange;
		public int widthAlign;
		public int heightAlign;
	}

	/**
	 * Keyed by codec name and shared by all instances; it stays empty until getAllDecodecInfo
	 * runs, and until then IsSupportDecode returns false and ChooseDecodec keeps the default
	 * decoder.
	 */
	public static Map<String, DecodecInfo> DecodecInfoMap = new HashMap<String, DecodecInfo>();
	public String mMp4File = null;
	/**
	 * Stored in microseconds; StartDecode multiplies its millisecond arguments by 1000.
	 */
	public long  mPtsBegin = 0;
	public long  mPtsEnd = 0;
	/**
	 * Track duration in microseconds, as read from KEY_DURATION.
	 */
	public long  mVideoLength = 0;

	public int mVideoWidth = 0;
	public int mVideoHeight = 0;
	public int mOutWidth = 0;
	public int mOutHeight = 0;
	public int mInColorFormat;
	public int mOutColorFormat;
	public static int mFrameRate = 30;
	/**
	 * Integer division gives 33 ms for the default 30 fps; StartDecode replaces it when the track
	 * reports a usable frame rate.
	 */
	public int mFrameLength = 1000/mFrameRate;
	
	public int mVideoTrack;

	public MediaExtractor mExtractor = null;
	public MediaCodec mVideoDecoder = null;
	
	public SurfaceTexture mTextureView = null;
	public int mTextureId;
	private Surface mSurface = null;

	/**
	 * Both are 0 or 1; once set, the matching decode method stops working until SeekTo or
	 * StartDecode clears them.
	 */
	public int mVideoInputEnd;
	public int mVideoOutputEnd;
	public int errornum = 0;
	public int mOutErrorCount=0;
	/**
	 * Millisecond time of the last sample queued for decoding.
	 */
	public int mLastDecodePts;
	/**
	 * Millisecond threshold; output frames earlier than this are decoded but not rendered. It is
	 * -1 after StartDecode, so every frame renders.
	 */
	public int mSeekPts=0;

	public static AssetManager	mAssetManager;
	/**
	 * Incremented in StartDecode before the decoder is chosen and decremented in StopDecode only
	 * when a decoder was held; it appears only in the ChooseDecodec log.
	 */
	public static	volatile int mInstancesCount = 0;
	/**
	 * Keys have the form "file:begin-end", so each file and range pair is scanned for key frames
	 * once per process.
	 */
	public static Map<String, Integer> ScanedMp4FileMap = new HashMap<String, Integer>();
	/**
	 * Set on the first output format change; SeekTo and SetSeekPts flush the decoder only once it
	 * is true.
	 */
	public  boolean mEverPlay;

	//----------------------------------------------------------------------------------------------
	static public boolean IsSupportDecode(String mp4File)
	{
		// Opens the source, reads the size and MIME type of its first video track, and returns
		// true only when some cached decoder for that MIME type covers both dimensions. Any
		// failure while opening or reading leaves hasVideo false, so the result is false.
		boolean bSupport = false;
		MediaExtractor extractor = new MediaExtractor();;
		String mime = null;
		
		int width=0, height=0;
		boolean hasVideo = false;
		
		try {
			// A leading "/" marks a filesystem path; anything else is treated as an asset name,
			// which needs mAssetManager to be set.
			if (mp4File.startsWith("/")) 
			{
				extractor.setDataSource(mp4File);
			}
			else 
			{
				if (mAssetManager == null) {
					Log.e("VelvoVanFfmpeg", "playspeed: quit"); 
					CrashLogger.writeLog("MediaCodecDecode IsSupportDecode fileerror");
					extractor.release();
					return false;
				}
				AssetFileDescriptor fileDescriptor = mAssetManager.openFd(mp4File);
				try {
					extractor.setDataSource(fileDescriptor);
				} finally {
					// Closed in finally so the descriptor is not leaked when setDataSource throws.
					fileDescriptor.close();
				}
			}
			
			int numTracks = extractor.getTrackCount();
			for (int i = 0; i < numTracks; ++i) {
				MediaFormat extractorFormat = extractor.getTrackFormat(i);
				mime = extractorFormat.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video")) {
					hasVideo = true;
					width = extractorFormat.getInteger(MediaFormat.KEY_WIDTH);
					height = extractorFormat.getInteger(MediaFormat.KEY_HEIGHT);
					// Only the first video track is checked; any later video tracks are ignored.
					break;
				}
			}
		} catch (Exception e) {
			CrashLogger.logException(e);
		}
		// Placed after the catch so the extractor is released on both the normal and the failing
		// path.
		extractor.release();
		extractor = null;
		
		if (hasVideo && mime!=null && width>0 && height>0)
		{
			for (DecodecInfo decodecInfo : DecodecInfoMap.values()) {
				if (decodecInfo.mimeType.equalsIgnoreCase(mime)) {
					if (decodecInfo.widthRange.contains(width) && decodecInfo.heightRange.contains(height)) {
						// A matching codec whose name contains this substring does not count, so a
						// file that only such codecs can handle is reported as unsupported.
						if(!decodecInfo.codecName.contains(".google.")){
							bSupport=true;
							break;
						}
					}
				}
			}
		}
		return bSupport;
	}

	//-----------------------------------------------------------------------------------------------------------------

	public static int getAllDecodecInfo()
	{
		// Walks every codec in MediaCodecList, skips encoders, and stores the capabilities of each
		// decoder's first video type under its name, building a log text along the way. The return
		// value is 0 on every path. Entries stored before an exception remain, and a later call
		// overwrites entries under the same names.
		String jedition = "getAllDecodecInfo: ";
		int numDecoders = 0;
		try {
			numDecoders = MediaCodecList.getCodecCount();

			for (int i = 0; i < numDecoders; i++) {
				MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
				if (info.isEncoder())
					continue;

				String codecName = info.getName();
				String[] types = info.getSupportedTypes();
				for (int j = 0; j < types.length; j++) {
					if (!types[j].startsWith("video"))
						continue;
					MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(types[j]);
					DecodecInfo decodecInfo = new DecodecInfo();
					decodecInfo.codecName = codecName;
					decodecInfo.mimeType = types[j];
					decodecInfo.maxSupportedInstances = caps.getMaxSupportedInstances();
					MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
					decodecInfo.widthRange = videoCaps.getSupportedWidths();
					decodecInfo.heightRange = videoCaps.getSupportedHeights();
					decodecInfo.widthAlign = videoCaps.getWidthAlignment();
					decodecInfo.heightAlign = videoCaps.getHeightAlignment();
					DecodecInfoMap.put(codecName, decodecInfo);
					jedition += "\r\n"
							+ ".codecName="+ decodecInfo.codecName
							+ ", .mimeType="+ decodecInfo.mimeType
							+ ", .widthRange="+ decodecInfo.widthRange
							+ ", .heightRange="+ decodecInfo.heightRange
							+ ", .widthAlign="+ decodecInfo.widthAlign
							+ ", .heightAlign="+ decodecInfo.heightAlign
							+ ", .maxSupportedInstances=" + decodecInfo.maxSupportedInstances;
					// Stopping after the first video type keeps one entry per codec name.
					break;
				}
			}
		}
		catch( Exception e)
		{
			// On failure the collected text is replaced, and the message is then written twice:
			// here and again after the catch.
			jedition = "Exception: MediaCodecDecode.getAllDecodecInfo()= " + e.toString();
			yjvideolib.WriteLog(jedition);
		}
		yjvideolib.WriteLog(jedition);
		return 0;
	}

	public MediaCodec ChooseDecodec(String mime, int Width, int Height)
	{
		// Asks the platform for its default decoder for the MIME type and keeps it when its cached
		// ranges contain the size. Otherwise it releases it and creates the first other cached
		// decoder of that type that fits. For example, a default decoder limited to widths
		// 64..1920 and a 3840x2160 file lead to the search. The default decoder is kept when it
		// has no cache entry or when no other decoder fits. The result is null on exception.
		String CodecName="";
		MediaCodec mediaCodec = null;
		Range<Integer> widthRange = new Range(0, 0);
		Range<Integer> heightRange = new Range(0, 0);
		int maxSupportedInstances=0;
		String jedition = "ChooseDecodec: "+ "mInstancesCount=" + mInstancesCount + "\r\n" + mMp4File + ":" + mPtsBegin + "-" + mPtsEnd;
		jedition += "\r\n" + "mime=" + mime + ", width=" + Width + ", height=" + Height;
		// Every path through the body ends in a break, so this loop runs once and only gives the
		// breaks a target.
		while (true)
		{
			try {
				mediaCodec = MediaCodec.createDecoderByType(mime);
				CodecName = mediaCodec.getName();
				DecodecInfo decodecInfo = DecodecInfoMap.get(CodecName);
				if (decodecInfo!=null) {
					widthRange = decodecInfo.widthRange;
					heightRange = decodecInfo.heightRange;
					maxSupportedInstances = decodecInfo.maxSupportedInstances;
					if (widthRange.contains(Width) && heightRange.contains(Height))
						break;

					// the default decoder cannot handle this size, switch to another one of the same type that can
					for (DecodecInfo decInfo : DecodecInfoMap.values()) {
						if (!decInfo.codecName.equalsIgnoreCase(CodecName) && decInfo.mimeType.equalsIgnoreCase(mime)) {
							if (decInfo.widthRange.contains(Width) && decInfo.heightRange.contains(Height)) {
								jedition += "\r\n" + CodecName + " be release: decodecInfo.widthRange="
										+ decodecInfo.widthRange + ", decodecInfo.heightRange=" + decodecInfo.heightRange;
								// The default decoder is released before the replacement is
								// created; if that creation throws, mediaCodec is already null and
								// the method returns null.
								mediaCodec.release();
								mediaCodec = null;
								CodecName = decInfo.codecName;
								widthRange = decInfo.widthRange;
								heightRange = decInfo.heightRange;
								maxSupportedInstances = decInfo.maxSupportedInstances;
								mediaCodec = MediaCodec.createByCodecName(CodecName);
								break;
							}
						}
					}
				}
				break;
			}
			catch( Exception e)
			{
				jedition += "\r\nException=" + e.toString();
				if (mediaCodec!=null)
				{
					mediaCodec.release();
					mediaCodec = null;
				}
				break;
			}
		}
		jedition += "\r\n" + "CodecName=" + CodecName + ", widthRange=" + widthRange + ", heightRange=" + heightRange + ", maxSupportedInstances=" + maxSupportedInstances;
		yjvideolib.WriteLog(jedition);
		return mediaCodec;
	}

	public String CollectCodecInfo(MediaCodec mediaCodec)
	{
		// Returns an empty string, never null, for a null codec. Otherwise it lists every
		// supported type and adds the codec name and size ranges for video types; StartDecode
		// appends this text to its error log.
		String jedition="";
		if (mediaCodec == null)
			return jedition;

		MediaCodecInfo info = mediaCodec.getCodecInfo();
		String codecName = info.getName();
		String[] types = info.getSupportedTypes();

		jedition +=	"types.length=" + types.length;

		for (int j = 0; j < types.length; j++) {
			jedition +=	"\r\n" + "types["+j+"]=" + types[j];
			if (types[j].startsWith("video/")) {
				MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(types[j]);
				MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
				Range<Integer> widthRange = videoCaps.getSupportedWidths();
				Range<Integer> heightRange = videoCaps.getSupportedHeights();
				jedition +=	", CodecName=" + codecName;
				jedition +=	", widthRange=" + widthRange;
				jedition +=	", heightRange=" + heightRange;
			}
		}
		return jedition;
	}
	//------------------------------------------------------------------------------------------------
	
	public int ScanMp4File(String mp4File,int ptsBegin,int ptsEnd)
	{
		// Runs on the thread started by StartDecode. It seeks to the key frame at or before
		// ptsBegin and then jumps from key frame to key frame, passing each time in ms to
		// AddKeyFrame. It stops at ptsEnd, at a repeated time or when samples run out. It returns
		// -1 on every path.
		List<Integer> mp4KeyFrameList = new ArrayList<Integer>();
		// The labelled block lets the missing asset manager case leave early with break nextKey
		// and still reach the final return.
		nextKey:
		{
			int trackIndex =-1;
			MediaExtractor extractor = new MediaExtractor();
			try 
			{ 
				if (mp4File.startsWith("/")) 
				{
					extractor.setDataSource(mp4File);
				}
				else 
				{
					if (mAssetManager == null) {
						Log.e("VelvoVanFfmpeg", "playspeed: quit"); 
						extractor.release();
						break nextKey;
					}
					AssetFileDescriptor fileDescriptor = mAssetManager.openFd(mp4File);
					try {
						extractor.setDataSource(fileDescriptor);
					} finally {
						fileDescriptor.close();
					}
				}

				int numTracks = extractor.getTrackCount();
				for (int i = 0; i < numTracks; ++i) {
					MediaFormat format = extractor.getTrackFormat(i);
					String mime = format.getString(MediaFormat.KEY_MIME);
					if (mime.startsWith("video")) {
						extractor.selectTrack(i);
						trackIndex = i;
						break;
					}
				}
				if (trackIndex >= 0) {
					// ptsBegin is in milliseconds, while the extractor works in microseconds.
					extractor.seekTo(ptsBegin*1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
					
					long lastDecodePts=-1;
					long pts = ptsBegin;
					boolean completed = false;
					// walk the key frames from ptsBegin up to ptsEnd and register each one
					while (completed==false) {
						// pts is in milliseconds here, the same unit as ptsEnd.
						if (pts >= ptsEnd) 
							break;
						
						extractor.selectTrack(trackIndex);
						int trackidx = extractor.getSampleTrackIndex();
						if (trackidx == trackIndex) {
							pts = extractor.getSampleTime()/1000;
							int flags = extractor.getSampleFlags();
							// When a seek lands on the same sample again there is no later key
							// frame, so the loop stops instead of repeating forever.
							if (lastDecodePts == pts) 
								break;
							
							if( pts>=0 )
							{
								// Only samples whose flags equal SAMPLE_FLAG_SYNC exactly are
								// taken as key frames; other samples are stepped over with
								// advance.
								if (flags == MediaExtractor.SAMPLE_FLAG_SYNC) {
									int lastPts = (int)pts;
									mp4KeyFrameList.add(lastPts);
									AddKeyFrame(mp4File, lastPts);
									// Seeks 50 ms past the current key frame toward the next sync
									// sample; for a key frame at 2000 ms the target is 2,050,000
									// us, which lands on the following key frame.
									extractor.seekTo( pts*1000+50000, MediaExtractor.SEEK_TO_NEXT_SYNC );
								}
								else 
									completed = !extractor.advance();
							}
							else 
								completed = !extractor.advance();
							lastDecodePts = pts;
						}
						else if (trackidx < 0)
							break;
					}
				}
			}
			catch( Exception e)
			{
				Log.e("VelvoVanFfmpeg", "playspeed: " + e.toString()); 
			}
			extractor.release();
			return -1;
		}
		return -1;
	}

	public int IsScaned(String mp4File)
	{
		// Works as check-and-mark: the first call for a key records it and returns 0, and every
		// later call returns 1.
		int result = 0;
		if (ScanedMp4FileMap.containsKey(mp4File))
		{
			result = 1;
		}
		else {
			ScanedMp4FileMap.put(mp4File, 1);
		}
		return result;
	}
	
	// -------------------------------------------------------------------------------------------------
	
	public int DecodeInputFrame(int index)
	{
		// Queues one sample into the decoder. It returns -1 when the video branch has already
		// ended. It returns 0 when no buffer was free or nothing was queued. Otherwise it returns
		// the queued sample's time in ms, clamped to at least 0. When the extractor has no more
		// video samples, it queues a single empty end-of-stream buffer instead.
		int output = -1;
		// When index is 1 the video track is selected again before reading.
		if (index == 1) 
			mExtractor.selectTrack(mVideoTrack);

		int InputIndex;

		int  trackidx = mExtractor.getSampleTrackIndex();

		if (trackidx == mVideoTrack) 
		{
			if ((mVideoInputEnd!=0) || (mVideoOutputEnd!=0))
			{
				return output;
			}

			InputIndex = -1;
			try {
				// Waits up to 1000 us for a free input buffer.
				InputIndex = mVideoDecoder.dequeueInputBuffer(1000);
			} catch (Exception e) {
				// Only exceptions add to this count, and a successful dequeue resets it; the
				// restart below needs more than 50 failures followed by a dequeue that returns no
				// buffer.
				errornum++;
				Logger.d("VelvoVanFfmpeg", "Exception: mVideoDecoder.dequeueInputBuffer(), " + e.toString());
			}
			output = 0;
			if (InputIndex >= 0) {
				errornum = 0;
				int sampSize;
				long timePts;

				ByteBuffer inputBuf = mVideoDecoder.getInputBuffer(InputIndex);
				boolean moreData = true;

				sampSize = mExtractor.readSampleData(inputBuf, 0);
				// Zero-length samples are skipped by advancing until data arrives or the extractor
				// runs out.
				while (sampSize == 0 && moreData) {
					moreData = mExtractor.advance();
					sampSize = mExtractor.readSampleData(inputBuf, 0);
				}
				timePts = mExtractor.getSampleTime();
				int sampFlags = mExtractor.getSampleFlags();
				if ((sampFlags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					Log.e("sampFlags", "sampFlags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG");
				}
				if(sampSize >0 ) {
					output = (int) (timePts / 1000);
					if (output<0)
						output=0;
					mLastDecodePts = output;
					int inputFlags = 0;
					// Advancing first shows whether this is the last sample, which decides the
					// end-of-stream flag.
					moreData = mExtractor.advance();
					// Marks end of stream 500 ms past the range end or past the duration, or at
					// the last sample; with mPtsEnd at 5,000,000 us, a sample at 5,500,000 us is
					// queued with the flag.
					if (timePts >= mPtsEnd + 500000 || timePts>=mVideoLength+500000 || moreData == false){
						Log.d("VelvoVanFfmpeg", "video input last frame timePts=" + timePts + ", sampSize=" + sampSize);
						inputFlags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
						mVideoInputEnd = 1;
					}

					mVideoDecoder.queueInputBuffer(InputIndex, 0, sampSize, timePts, inputFlags);
				}
			}else if(errornum>50) {
                Logger.trace();
                // Rebuilds the extractor and decoder from the stored range and returns to
                // mSeekPts.
                restart();
            }
		} 
		else 
		{
			if (mVideoInputEnd!=0)
			{
				return output;
			}

			try {
				InputIndex = mVideoDecoder.dequeueInputBuffer(1000);
				if (InputIndex >= 0) {
					mVideoInputEnd = 1;
                    // The empty end-of-stream buffer gets a time 20 ms past the duration.
                    mVideoDecoder.queueInputBuffer(InputIndex, 0, 0, mVideoLength+20000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					Log.e("VelvoVanFfmpeg", "mExtractor. add out BUFFER_FLAG_END_OF_STREAM");
					return output;
				}
			} catch (Exception e) {
				// Input is marked ended even when the end-of-stream buffer could not be sent, so
				// this branch is not tried again.
				mVideoInputEnd = 1;
				return output;
			}
			output = 0;
		}
		return output;
	}

    public boolean IsClipFormat(int colorFormat)
    {
        // Returns true for exactly three color format values and false for all others.
        if (colorFormat==781 || colorFormat==0x7FA30C04 || colorFormat==0x7FA30C06)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

	public int DecodeOutputFrame(int index)
	{
		// Returns -2 when index is not 1, when output has ended, or when the wait after input end
		// runs out. It returns -1 when no frame was rendered to the texture. Otherwise it returns
		// the rendered frame's time in ms.
		int output = -2;
		if (index == 1 && mVideoOutputEnd == 0) 
		{
			int outIndex = -1;
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			try
			{
				// Waits up to 1000 us; an exception leaves outIndex at -1, which is handled like
				// an empty poll.
				outIndex = mVideoDecoder.dequeueOutputBuffer(bufferInfo, 1000);
			}
			catch( Exception e)
			{
				Logger.d("VelvoVanFfmpeg", "Exception: mVideoDecoder.dequeueOutputBuffer(), " + e.toString());
			}
			if (outIndex >= 0) 
			{
				mOutErrorCount=0;
				output = (int)(bufferInfo.presentationTimeUs/1000);
                // The flag check is an exact equality, so a buffer carrying end-of-stream together
                // with other flags is caught only by the time limits.
                if (bufferInfo.presentationTimeUs >= mPtsEnd + 500000 || bufferInfo.presentationTimeUs >= mVideoLength+500000 || bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    Log.d("VelvoVanFfmpeg", "video output last frame bufferInfo.flags=" + bufferInfo.flags + "  bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs);
                    mVideoOutputEnd = 1;
                }

				// Frames before the seek target are released without rendering, so after a seek
				// the decoder runs silently from the earlier key frame up to the target; empty
				// buffers are never rendered.
				boolean doRender = (output >= mSeekPts && bufferInfo.size > 0);
				mVideoDecoder.releaseOutputBuffer(outIndex, doRender);
				// Waits up to 100 ms for the frame-available callback before latching the frame;
				// on timeout the buffer is already released and -1 is returned.
				if (doRender && 1==WaitSurfaceReady())
				{
					mTextureView.updateTexImage();
					return output;
				}
			} 
			else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) 
			{
				// The first format change marks that the decoder has produced output, which later
				// allows flush on seeks.
				mEverPlay = true;
				mLastDecodePts = mSeekPts;
				MediaFormat format= mVideoDecoder.getOutputFormat();
				Log.d("VelvoVanFfmpeg", "out video Format " + format.toString());
				mOutColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
				mOutWidth  = format.getInteger(MediaFormat.KEY_WIDTH);
				mOutHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                int cropRight, cropBottom, cropLeft, cropTop;
                // The default crop is the full frame with inclusive edges; for a width of 1920,
                // cropRight is 1919.
                cropRight = mOutWidth - 1;
                cropBottom = mOutHeight - 1;
                cropLeft=cropTop=0;
                // Crop edges are read only in pairs; if either key of a pair is missing, the
                // default for that axis is kept.
                if(format.containsKey(MediaFormat.KEY_CROP_LEFT) && format.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
                    cropLeft = format.getInteger(MediaFormat.KEY_CROP_LEFT);
                    cropRight = format.getInteger(MediaFormat.KEY_CROP_RIGHT);
                }
                if(format.containsKey(MediaFormat.KEY_CROP_TOP) && format.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
                    cropTop = format.getInteger(MediaFormat.KEY_CROP_TOP);
                    cropBottom = format.getInteger(MediaFormat.KEY_CROP_BOTTOM);
                }
                yjvideolib.setVideoCodecSize(mMp4File, mOutWidth, mOutHeight, cropLeft, cropRight, cropTop, cropBottom);
			} 
			else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) 
			{
				Log.d("VelvoVanFfmpeg", "---------------------MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ");
			} 
			else 
			{
				// After input has ended, each empty poll adds to the count and sleeps 1 ms; once
				// there are more than 100 in a row, output is treated as ended. A buffer arriving
				// resets the count.
				if (mVideoInputEnd==1)
				{
					mOutErrorCount++;
					try {
						Thread.sleep(1);
					} catch (Exception e) {}
					if(mOutErrorCount>100)
					{
						mVideoOutputEnd = 1;
						Log.d("VelvoVanFfmpeg", "MediaCodecDecode::DecodeOutputFrame unexpected End, mVideoInputEnd="+mVideoInputEnd); 
						return output;
					}
				}
			}
			output = -1;
		}
		return output;
	}
	
	public int GetDecodePts()
	{
		return mLastDecodePts;
	}
	
	public int GetFrameLength()
	{
		return mFrameLength;
	}
	
	/**
	 * The microsecond duration narrowed to int.
	 */
	public int GetVideoLength()
	{
		return (int)mVideoLength;
	}
	
	public int SeekTo(int ms)
	{
		// ms is the target in milliseconds. It returns 1 after moving the extractor and 0 when the
		// target lies past the duration or an exception occurs.
		try {
			// A target within the last millisecond of the track is pulled back 50 ms; with a
			// duration of 10,000,000 us, ms=10000 gives 10,000,999 >= duration, so ms becomes 9950
			// and the check below passes.
			if (ms * 1000L + 999L >= mVideoLength) {
				ms = ms - 50;
			}
			if (ms * 1000L <= mVideoLength) {
				mVideoInputEnd = 0;
				mVideoOutputEnd = 0;
				mSeekPts = ms;
				if (mEverPlay) {
					// Flushing drops buffers still queued from the old position; it is done only
					// after output has started.
					mVideoDecoder.flush();
				}
				// The clamp comes after mSeekPts is set, so a seek to 0 keeps 0 as the render
				// threshold while the extractor is sent to the sync sample at or before 100,999
				// us.
				ms = ms <= 100 ? 100 : ms;
				mExtractor.seekTo(ms * 1000L + 999L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				return 1;
			}
		} catch ( Exception ex) {
            Log.e("VelvoVanFfmpeg", "Exception: SeekTo: "+mMp4File+ms + ", Exception=" + ex.toString());
        }
		return 0;
	}
	
	public int SetSeekPts(int Pts)
	{
		// Only moves the render threshold forward; an equal or earlier time changes nothing.
		// Unlike SeekTo, it does not clear the end flags. It always returns 0.
		if( Pts > mSeekPts )
		{
			mSeekPts = Pts;
			if (mEverPlay) {
                mVideoDecoder.flush();
            }
			mExtractor.seekTo( Pts*1000L+999L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		}
		return 0;
	}
	
	public int StartDecode(String mp4File,int ptsBegin,int ptsEnd,int Width,int Height,int textureId)
	{
		// Resets all decode state and starts the key-frame scan once per file and range. It then
		// opens the source and configures a decoder for the first video track, drawing into a new
		// SurfaceTexture on textureId. The Width and Height arguments are replaced by the track's
		// own size. It returns the packed size, or 0 when the asset manager is missing, there is
		// no video track, or setup throws.
		mMp4File = mp4File;
		mVideoWidth = Width;
		mVideoHeight = Height;
		mPtsBegin = ptsBegin * 1000L;
		mPtsEnd = ptsEnd * 1000L;
		mTextureId = textureId;
		mVideoInputEnd = 0;
		mVideoOutputEnd = 0;
		mLastDecodePts = -1;
		mSeekPts = -1;
		mVideoDecoder = null;
		mOutColorFormat = -1;
		mInColorFormat = -1;
		mEverPlay = false;
		String mime = null;

		try{
			String scansMp4File = mp4File + ":" + ptsBegin + "-" + ptsEnd;
			if (IsScaned(scansMp4File) == 0)
			{
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The scan runs on its own thread with its own extractor, so it does not
						// disturb the decoding extractor.
						ScanMp4File(mp4File, ptsBegin, ptsEnd);
					}
				}).start();
			}
		} catch(Exception e) {
			CrashLogger.writeLog("Exception: MediaCodecDecode.StartDecode() " + e.toString() + ", filename:" + mp4File+ ", WxH=" + mVideoWidth + "x" + mVideoHeight + ", length=" + mVideoLength + ", mime=" + mime);
			CrashLogger.logException(e);
		}

		MediaFormat format=null;
		try {
			mExtractor = new MediaExtractor();
			if (mp4File.startsWith("/")) 
			{
				mExtractor.setDataSource(mp4File);
			}
			else 
			{
				if (mAssetManager == null) {
					return 0;
				}
				AssetFileDescriptor fileDescriptor = mAssetManager.openFd(mp4File);
				try {
					mExtractor.setDataSource(fileDescriptor);
				} finally {
					fileDescriptor.close();
				}
			}
			
	    	int numTracks = mExtractor.getTrackCount();
	    	for (int i = 0; i < numTracks; ++i) {
	    		MediaFormat extractorFormat = mExtractor.getTrackFormat(i);
	    		// Holds the last examined track so the error log can print its format.
	    		format = extractorFormat;
				Log.d("VelvoVanFfmpeg", "mExtractor Format " +extractorFormat.toString());
	    		mime = extractorFormat.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video"))
				{
					mVideoLength = format.getLong(MediaFormat.KEY_DURATION);
					mVideoWidth  = format.getInteger(MediaFormat.KEY_WIDTH);
					mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
					if(format.containsKey(MediaFormat.KEY_COLOR_FORMAT)){
						mInColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
					}
					if(format.containsKey(MediaFormat.KEY_FRAME_RATE)){
						int rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
						// Only rates from 1 to 120 are used; a rate of 25 gives a frame length of
						// 40 ms.
						if (rate>0 && rate<=120) {
							mFrameLength = 1000/rate;
                            Log.d("VelvoVanFfmpeg", "mFrameLength=" + mFrameLength);
						}
					}
					// width in the high 16 bits, height in the low bits
					int widthHeigth = mVideoWidth;
					// For 1920x1080, 1920<<16 is 0x07800000, and adding 1080 (0x438) gives
					// 0x07800438.
					widthHeigth = widthHeigth<<16 & 0xFFFF0000;
					widthHeigth += mVideoHeight;

					mTextureView = new SurfaceTexture(mTextureId);
					// The callback can arrive on another thread; it sets the flag that
					// WaitSurfaceReady consumes.
					mTextureView.setOnFrameAvailableListener( new SurfaceTexture.OnFrameAvailableListener() {
						public void onFrameAvailable(SurfaceTexture texture) {
                            SetSurfaceReady();
						}
					});
					Surface surface = new Surface(mTextureView);
					mSurface = surface;
					mInstancesCount++;

					mVideoDecoder = ChooseDecodec(mime,mVideoWidth,mVideoHeight);
					// Falls back to the platform default decoder when ChooseDecodec returns null.
					if (mVideoDecoder==null)
						mVideoDecoder = MediaCodec.createDecoderByType(mime);

					// Passing the surface makes the decoder write frames to the texture instead of
					// returning them in buffers.
					mVideoDecoder.configure(format, surface, null, 0);
					mVideoDecoder.start();
					mVideoTrack = i;
					// The track is selected last; DecodeInputFrame reads samples from this point
					// on.
					mExtractor.selectTrack(i);
					return widthHeigth;
				}
				
	    	}
		} catch (Exception e) {
			String jedition =  "Exception: MediaCodecDecode.StartDecode() " + e.toString() + ", filename:" + mp4File+ ", WxH=" + mVideoWidth + "x" + mVideoHeight + ", length=" + mVideoLength + ", mime=" + mime;
			if (format!=null)
				jedition += "\r\n" + format.toString();
			String jedition2 = CollectCodecInfo(mVideoDecoder);
			if (jedition2!=null)
				jedition += "\r\n" + jedition2;

            CrashLogger.writeLog(jedition);
            yjvideolib.WriteLog(jedition);
            Logger.error(jedition);
			CrashLogger.logException(e);
		}
		return 0;
	}
	
	public int StopDecode()
	{
		// Releases the extractor, decoder, surface and texture in that order. Each field is
		// nulled, so a second call skips what is already gone. Decoder stop and release are each
		// guarded, so a failing stop still lets release run.
		if (mExtractor!=null) {
			mExtractor.release();
			mExtractor = null;
		}
		if (mVideoDecoder!=null) {
			try
			{
				mVideoDecoder.stop();
			}
			catch( Exception e)
			{
				yjvideolib.WriteLog("Exception: MediaCodecDecode.StopDecode()->mVideoDecoder.stop() " + e.toString() + ", " + mMp4File);
			}
			try
			{
				mVideoDecoder.release();
			}
			catch( Exception e)
			{
				yjvideolib.WriteLog("Exception: MediaCodecDecode.StopDecode()->mVideoDecoder.release() " + e.toString() + ", " + mMp4File);
			}
			// Decremented only when a decoder was held, matching the increment in StartDecode.
			mInstancesCount--;
			mVideoDecoder = null;
		}
		if (mSurface!=null) {
			mSurface.release();
			mSurface = null;
		}
		if (mTextureView!=null) {
			try {
				mTextureView.release();
				// Nulled only when release succeeds; after a failure the field keeps the old
				// texture.
				mTextureView = null;
			} catch (Exception e) {
				yjvideolib.WriteLog("Exception: MediaCodecDecode.StopDecode()->mTextureView " + e.toString());
			}
		}
		return 0;
	}
	
	public void restart() {
        // The seek target is saved first because StartDecode resets mSeekPts to -1; the stored
        // microsecond range is turned back into milliseconds for StartDecode.
        int seekPts = mSeekPts;
        StopDecode();
        StartDecode(mMp4File, (int)(mPtsBegin/1000), (int)(mPtsEnd/1000), mVideoWidth, mVideoHeight, mTextureId);
        SeekTo(seekPts);
	}
	
	private Object frameSyncObject = new Object();
	private boolean frameAvailable = false;
	public void SetSurfaceReady() {
        // If the flag is still set, the previous frame was never consumed by WaitSurfaceReady.
        synchronized (frameSyncObject) {
            if (frameAvailable) {
                Log.d("VelvoVanFfmpeg", "frameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameSyncObject.notifyAll();
        }
    }

  	public synchronized int WaitSurfaceReady() {
  		// Waits at most once for 100 ms. It returns 1 if a frame is available and 0 otherwise, and
  		// always clears the flag, so each rendered frame needs its own callback.
  		synchronized(frameSyncObject) {
  			if( frameAvailable==false )
  			{
  				try {
  					frameSyncObject.wait(100); //ms
  					if (frameAvailable==false )
  					{
  						Log.d("VelvoVanFfmpeg", "Surface frame wait timed out");
  					}
  				} catch(InterruptedException ie) {
  					Log.d("VelvoVanFfmpeg", "catch InterruptedException");
  				}
  			}
  			int res = frameAvailable?1:0;
  			frameAvailable = false;
  			return res;
  		}
    }

	/**
	 * Receives the file name and each key-frame time in milliseconds from ScanMp4File, on the scan
	 * thread.
	 */
	public native int AddKeyFrame(String strFileName,int nkeyFrm);

	public MediaCodecDecode()
	{
		mExtractor = null;
		mVideoDecoder = null;
		mTextureView = null;
	}

}
