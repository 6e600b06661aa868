package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * movi chunk
 * 
 */
class MoviList
{
	final AviWriter writer;

	public byte[] tag;
	public int size;
	public byte[] listType;

	public MoviList(AviWriter writer)
	{
		this.writer = writer;

		this.tag = new byte[] { 0x4C, 0x49, 0x53, 0x54 };
		this.size = 0; // placeholder, rewritten in AviWriter.finish()
		this.listType = new byte[] { 0x6D, 0x6F, 0x76, 0x69 };
	}

	/**
	 * The size field carries whatever size holds at call time, so a call made before it is set
	 * writes zero.
	 */
	public byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();

		outstr.write(this.tag);
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.size)));
		outstr.write(this.listType);

		outstr.close();
		return outstr.toByteArray();
	}
}
