package com.velvovan.yjvideolib;

/**
 * One raw frame the native renderer hands to MediacodecCallback.sendFrame for encoding.
 */
public class FrameInfo {
    public byte[] FrameBuf;
    public int FrameBufLen;
    /** 1: video, 2: audio. */
    public int FrameType;
}
