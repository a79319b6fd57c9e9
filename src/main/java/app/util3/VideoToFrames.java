/*
 * Decodes a video with MediaExtractor and MediaCodec, turning frames roughly every stepMs
 * milliseconds into square thumbnails added to a task's bitmap group. The constructor does all the
 * work synchronously: decodeVideo finds the first video track, creates a decoder for its MIME type
 * and hands off to decodeFrames. decodeFrames feeds compressed samples, picks outputs by timestamp
 * and seeks ahead between picks. Each picked output Image goes through saveFrame, which repacks it
 * as NV21 with imageToYuv, round-trips it through JPEG and BitmapFactory for downsampling, and
 * crops it. Each stored frame is announced with dispatchIndex(taskId, 1), and decodeVideo's
 * finally block ends with dispatchIndex(taskId, -1).
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

import app.crop.BitmapUtils;

public class VideoToFrames {
    /**
     * saveFrame adds each new frame under the key equal to the map's size at that moment.
     */
    public HashMap<Integer, Bitmap> frameCache;
    public int taskId;
    /**
     * Target timestamp in ms for the next kept frame. It grows by stepMs after each save.
     */
    public int currentPositionMs = 0;
    public int stepMs;
    /**
     * Side length of the square thumbnails.
     */
    public int frameSize = AppConfig.tempCounter + 1;
    /**
     * -1 means not yet computed. saveFrame fixes it from the first frame and reuses it for the
     * rest.
     */
    public int scaleFactor = -1;

    public VideoToFrames(int taskId, int stepMs, String videoPath) {
        this.taskId = taskId;
        this.stepMs = stepMs;
        frameCache = BitmapGroupCache.getGroupBitmaps(taskId);
        decodeVideo(videoPath);
    }

    public static boolean isSupportedFormat(Image image) {
        int format = image.getFormat();
        // These are the formats imageToYuv accepts; any other format makes it throw.
        return format == ImageFormat.NV21
                || format == ImageFormat.YUV_420_888
                || format == ImageFormat.YV12;
    }

    // colorFormatType: 1 = I420, 2 = NV21
    public static byte[] imageToYuv(Image image, int colorFormatType) {
        if (colorFormatType != 1 && colorFormatType != 2) {
            throw new IllegalArgumentException("only support COLOR_FormatI420 "
                    + "and COLOR_FormatNV21");
        }
        if (!isSupportedFormat(image)) {
            throw new RuntimeException("can't convert Image to byte array, format "
                    + image.getFormat());
        }

        Rect crop = image.getCropRect();
        // getBitsPerPixel gives 12 for these 4:2:0 formats. So a 4x2 crop needs 8 * 12 / 8 = 12
        // bytes: 8 luma bytes and 4 chroma bytes.
        int numberOfPixels = crop.width() * crop.height();
        int format = image.getFormat();
        int bufferLength = (numberOfPixels * ImageFormat.getBitsPerPixel(format)) / 8;
        byte[] pixelBuffer = new byte[bufferLength];
        // Scratch row, used when a plane's samples are not packed one per byte.
        byte[] rowBuffer = new byte[image.getPlanes()[0].getRowStride()];

        ByteBuffer buffer = null;
        int rowStride = 0;
        int pixelStride = 0;

        int width = crop.width();
        int height = crop.height();
        int channelOffset = 0;
        int outputStride = 1;

        Image.Plane[] planes = image.getPlanes();
        Logger.verbose("VideoToFrames", "get data from " + planes.length + " planes");
        for (int i = 0; i < planes.length; i++) {
            // Plane 0 is luma, 1 is U and 2 is V. I420 writes U, then V, as whole blocks after
            // luma. NV21 interleaves V then U after luma, so for a 4x2 crop V lands at bytes 8 and
            // 10 and U at bytes 9 and 11.
            switch (i) {
                case 0:
                    channelOffset = 0;
                    outputStride = 1;
                    break;
                case 1:
                    if (colorFormatType == 1) {
                        channelOffset = width * height;
                        outputStride = 1;
                    } else if (colorFormatType == 2) {
                        channelOffset = width * height + 1;
                        outputStride = 2;
                    }
                    break;
                case 2:
                    if (colorFormatType == 1) {
                        channelOffset = (int) (width * height * 1.25);
                        outputStride = 1;
                    } else if (colorFormatType == 2) {
                        channelOffset = width * height;
                        outputStride = 2;
                    }
                    break;
            }

            buffer = planes[i].getBuffer();
            rowStride = planes[i].getRowStride();
            pixelStride = planes[i].getPixelStride();

            Logger.verbose("VideoToFrames", "pixelStride " + pixelStride);
            Logger.verbose("VideoToFrames", "rowStride " + rowStride);
            Logger.verbose("VideoToFrames", "width " + width);
            Logger.verbose("VideoToFrames", "height " + height);
            Logger.verbose("VideoToFrames", "buffer size " + buffer.remaining());

            // Chroma planes have half the width and height, and the crop offset is halved the same
            // way.
            int shift = (i == 0) ? 0 : 1;
            int w = width >> shift;
            int h = height >> shift;
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < h; row++) {
                int length;
                // When the source is packed into a packed destination, the whole row is copied in
                // one bulk get.
                if (pixelStride == 1 && outputStride == 1) {
                    length = w;
                    buffer.get(pixelBuffer, channelOffset, length);
                    channelOffset += length;
                } else {
                    // Reads only from the row's first sample through its last. For example, width
                    // 4 with pixelStride 2 reads 7 bytes and keeps bytes 0, 2, 4 and 6.
                    length = (w - 1) * pixelStride + 1;
                    buffer.get(rowBuffer, 0, length);
                    for (int col = 0; col < w; col++) {
                        pixelBuffer[channelOffset] = rowBuffer[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }
                // Padding to the next row is skipped only between rows, since the last row of a
                // plane need not be followed by a full stride of bytes.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length);
                }
            }
        }
        return pixelBuffer;
    }



    public final void saveFrame(Image image) {
        try {
            Rect rect = image.getCropRect();

            // 2 selects NV21, matching the YuvImage format below.
            byte[] data = imageToYuv(image, 2);
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, rect.width(), rect.height(), null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compressing the crop rect at quality 70 and decoding the JPEG lets BitmapFactory
            // downsample with inSampleSize.
            yuvImage.compressToJpeg(rect, 70, baos);
            byte[] rawImage = baos.toByteArray();
            baos.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            if(scaleFactor == -1){
                // For example, a 1920x1080 frame with frameSize 201 gives 1080 / 201 = 5.
                // BitmapFactory may round that down to a power of two and decode at 1/4 size.
                scaleFactor = Math.min(rect.width(), rect.height()) / frameSize;
            }
            // Frames smaller than frameSize give 0, which is raised to 1, meaning no downsampling.
            if(scaleFactor < 1){
                scaleFactor = 1;
            }
            options.inSampleSize = scaleFactor;
            Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);

            bitmap = BitmapUtils.cropToAspect(bitmap, frameSize, frameSize);
            int index = -1;
            if(frameCache != null){
                // Keys follow the map's current size, so frames land at 0, 1, 2 when the map
                // starts empty.
                index = frameCache.size();
                frameCache.put(index, bitmap);
                BitmapGroupCache.dispatchIndex(taskId, 1);
            }


        }
        catch (Exception e) {
            // Any failure is rethrown unchecked. It leaves decodeFrames and is caught in
            // decodeVideo, which ends the decode.
            throw new RuntimeException("Unable to create bit ", e);
        }
    }


    public final void decodeFrames(MediaCodec decoder, MediaExtractor extractor, MediaFormat format) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean outputDone = false;
        // There is no output surface, so decoded frames are read as Image objects through
        // getOutputImage.
        decoder.configure(format,  null, null, 0 );
        decoder.start();

        boolean inputDone = false;
        // Duration is converted from µs to ms. getLong and getInteger throw when the track lacks
        // the key, which ends the decode through decodeVideo's catch.
        long duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;

        int FRAME_RATE = format.getInteger(MediaFormat.KEY_FRAME_RATE);

        // Estimates keyframe spacing: it takes the sync sample near 1 s, then seeks to 1 s, 1.5 s
        // and so on up to 4.5 s until a later sync sample appears. The gap in ms becomes step, or
        // step stays 5000 if no gap is found.
        extractor.seekTo(1000000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        long firstPos = extractor.getSampleTime();
        int step = 5000;
        for(int i = 2; i < 10; i++){
            extractor.seekTo(i * 500 * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            long currentPos = extractor.getSampleTime();
            if(currentPos > firstPos){
                step = (int) ((currentPos - firstPos)/1000);
                break;
            }
        }
        Logger.log(step);

        // Rewinds to the start before decoding.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
        int MILLISECONDS_PER_FRAME = (int) (1000.0f / FRAME_RATE);
        // At 30 fps with stepMs 1000, this is max(34 * 3, 1000 / 10) = max(102, 100) = 102 ms.
        int draggingInterval = Math.max((MILLISECONDS_PER_FRAME + 1) * 3, stepMs / 10);

        // Ends at end of stream, once the target time reaches the duration, or when
        // VideoThumbs.abortRequested is set.
        while (!outputDone && currentPositionMs < duration && !VideoThumbs.abortRequested) {
            // Feed more data to the decoder.
            if (!inputDone) {
                // Both dequeue calls wait at most 10,000 µs, so the loop keeps rechecking its exit
                // conditions.
                int inputBufIndex = decoder.dequeueInputBuffer(10000);
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf = decoder.getInputBuffer(inputBufIndex);
                    int chunkSize = extractor.readSampleData(inputBuf, 0);
                    if (chunkSize < 0) {
                        // End of stream -- send empty frame with EOS flag set.
                        decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    }
                    else {
                        decoder.queueInputBuffer(inputBufIndex, 0, chunkSize,
                                extractor.getSampleTime(), 0 /*flags*/);
                        extractor.advance();
                    }
                }
            }

            int outputBufIndex = decoder.dequeueOutputBuffer(info, 10000);

            if (outputBufIndex >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }

                // Empty outputs, such as the end-of-stream marker, carry no image.
                boolean doRender = (info.size != 0);
                long time = info.presentationTimeUs / 1000;

                if(doRender){
                    // The first output is always kept. After that, an output is kept only if time
                    // is past currentPositionMs and within draggingInterval of it. time comes from
                    // the decoded frame's timestamp in info.
                    if(currentPositionMs == 0 || (time > currentPositionMs && Math.abs(currentPositionMs - time) < draggingInterval)){
                        //拿到了outputBufIndex yuv图片接可以解析了
                        Image image = decoder.getOutputImage(outputBufIndex);
                        //保存到frameCache
                        saveFrame(image);

                        currentPositionMs += stepMs;
                        // When keyframes are closer together than stepMs, seeking to the sync
                        // sample before the new target skips decoding frames that would be
                        // dropped. With step 5000 and stepMs 1000, no seek is made and every frame
                        // is decoded.
                        if(step < stepMs){
                            extractor.seekTo(currentPositionMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                        image.close();
                    }
                    // Each non-empty output is returned to the codec whether it was kept or not,
                    // so the codec can keep producing.
                    decoder.releaseOutputBuffer(outputBufIndex, true);
                }

            }
        }
    }

    public void decodeVideo(String videoPath){
        MediaCodec decoder = null;
        MediaExtractor extractor = null;
        int selectedTrack = -1;

        try {
            File videoFile = new File(videoPath);
            extractor = new MediaExtractor();

            extractor.setDataSource(videoFile.toString());
            selectedTrack = selectVideoTrack(extractor);
            // A file with no video track ends here; the catch prints the error and the finally
            // block still runs.
            if (selectedTrack < 0) {
                throw new RuntimeException("No video track found in " + videoPath);
            }

            extractor.selectTrack(selectedTrack);
            MediaFormat format = extractor.getTrackFormat(selectedTrack);

            String primaryType = format.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(primaryType);
            //打印所有的编码格式
            logColorFormats(decoder.getCodecInfo().getCapabilitiesForType(primaryType));
            // This check only logs; the format passed to configure is not changed.
            if (supportsColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, decoder.getCodecInfo().getCapabilitiesForType(primaryType))) {
                Logger.log("set decode color format to type " + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            } else {
                Logger.warn("VideoToFrames", "unable to set decode color format, color format type " + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible + " not supported");
            }
            // Runs the whole decode on this thread, so the constructor returns only after it
            // finishes.
            decodeFrames(decoder, extractor, format);
            decoder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (extractor != null) {
                extractor.release();
            }
            // Signals completion for the task after the codec and extractor are released.
            BitmapGroupCache.dispatchIndex(taskId, -1);
        }
    }

    /**
     * Selects the video track, if any.
     *
     * @return the track index, or -1 if no video track is found.
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Logger.info("VideoToFrames", "Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }

        return -1;
    }

    public final boolean supportsColorFormat(int colorFormat, MediaCodecInfo.CodecCapabilities capabilities) {
        // Linear scan of the codec's advertised color formats for an exact match.
        for(int supportedColorFormat : capabilities.colorFormats){
            if(supportedColorFormat == colorFormat){
                return true;
            }
        }
        return false;
    }

    public final void logColorFormats(MediaCodecInfo.CodecCapabilities capabilities) {
        Logger.log("supported color format: ");
        for(int colorFormat : capabilities.colorFormats){
            Logger.log(colorFormat + "\t");
        }
    }
}
