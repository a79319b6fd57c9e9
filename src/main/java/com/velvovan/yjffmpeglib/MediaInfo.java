/*
 * Settings for startMediacodec: the output path, a frame size checked against the encoder's
 * limits, and flags where 1 enables the video or audio stream.
 */
package com.velvovan.yjffmpeglib;

public class MediaInfo
{
	public String OutFileName;
	public int Width;
    public int Height;
    public int HaveVideo;
    public int HaveAudio;

	public MediaInfo(String inFileName, int videoWidth, int videoHeight, int haveVideo, int haveAudio)
	{
		OutFileName = inFileName;
		Width = videoWidth;
		Height = videoHeight;
		HaveVideo = haveVideo;
		HaveAudio = haveAudio;
	}

}
