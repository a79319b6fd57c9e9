/*
 * Mutable holder passed to sendFrame; SetFrameInfo stores the given buffer reference without
 * copying it and always returns 1.
 */
package com.velvovan.yjffmpeglib;

public class FrameInfo
{
	public byte[] FrameBuf;  //data buffer
	public int FrameBufLen;  //data buffer len
	public int FrameType;    //1: video 2: audio
	public int PtsMicroSecond;

	public FrameInfo()
	{

	}

	public int SetFrameInfo(byte[] buf, int bufLen, int type, int microSecondPts)
	{
		FrameBuf = buf;
		FrameBufLen = bufLen;
		FrameType = type;
		PtsMicroSecond = microSecondPts;
		return 1;
	}
}
