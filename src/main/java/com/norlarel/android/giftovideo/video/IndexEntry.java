/*
 * One 16-byte index record holding a frame's chunk id, flags, offset and length, with the last
 * three written as ints through AviWriter's byte helpers.
 */
package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * index entry
 * 
 */
class IndexEntry
{
	final AviWriter writer;

	public byte[] tag;
	public int flags;
	public int offset;
	public int length;
	
	public IndexEntry(AviWriter writer, int offset, int length)
	{
		this.writer = writer;
		
		// Must match the chunk id that AviWriter.writeFrame writes before each frame.
		this.tag = new byte[]{0x30, 0x30, 0x64, 0x62};
		// 0x10 marks a key frame.
		this.flags = 16;
		// These zero defaults are replaced at once by the constructor arguments; offset and length
		// are stored exactly as given, without checks.
		this.offset = 0;
		this.length = 0;

		this.offset = offset;
		this.length = length;
	}
	
	public byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		
		outstr.write(this.tag);
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.flags)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.offset)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.length)));
		
		outstr.close();
		return outstr.toByteArray();	
	}
}
