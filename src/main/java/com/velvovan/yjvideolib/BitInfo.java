package com.velvovan.yjvideolib;

/**
 * A picture as the native renderer takes it: its size and its RGBA pixels, 4 bytes a pixel
 * (yjvideolib.readBitmap2Local fills it; empty when the picture could not be read).
 */
public class BitInfo {
    public int width;
    public int height;
    public byte[] info;
}
