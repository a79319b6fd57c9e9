package com.velvovan.yjvideolib;

/**
 * The output the native renderer asks MediacodecCallback.startMediacodec to encode: file, size,
 * which streams it has and the video length.
 */
public class MediaInfo {
    public String OutFileName;
    public int Width;
    public int Height;
    public int HaveVideo;
    public int HaveAudio;
    public int VideoLength;
}
