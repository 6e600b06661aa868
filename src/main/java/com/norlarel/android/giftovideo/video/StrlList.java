/*
 * Writes only the 12-byte opening of the stream list: tag, size and list type.
 */
package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * LIST chunk
 */
class StrlList
{
	final AviWriter writer;

	public byte[] tag;
	public int size;
	public byte[] listType;

	public StrlList(AviWriter writer)
	{
		this.writer = writer;

		this.tag = new byte[] { 0x4C, 0x49, 0x53, 0x54 };
		// 124 is the list type (4) plus a StrhHeader chunk (8 + 64) and a StrfHeader chunk (8 +
		// 40).
		this.size = 124;
		this.listType = new byte[] { 0x73, 0x74, 0x72, 0x6C };
	}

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
