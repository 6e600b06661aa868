/*
 * Writes the 24-byte file opening: the file tag, size and form type, then the opening of the
 * header list with its tag, size and type.
 */
package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * RIFF header
 */
class RiffHeader
{
	final AviWriter writer;

	public byte[] tag;
	public int size;
	public byte[] formType;
	public byte[] listTag;
	public int headerListSize;
	public byte[] headerListType;

	public RiffHeader(AviWriter writer)
	{
		this.writer = writer;

		this.tag = new byte[] { 0x52, 0x49, 0x46, 0x46 };
		this.size = 0; // placeholder, rewritten in AviWriter.finish()
		this.formType = new byte[] { 0x41, 0x56, 0x49, 0x20 };
		this.listTag = new byte[] { 0x4C, 0x49, 0x53, 0x54 };
		// 200 is the header list's contents: its type (4), an AvihHeader chunk (8 + 56 = 64) and a
		// StrlList with its contents (8 + 124 = 132).
		this.headerListSize = 200;
		this.headerListType = new byte[] { 0x68, 0x64, 0x72, 0x6C };
	}

	public byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();

		outstr.write(this.tag);
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.size)));
		outstr.write(this.formType);
		outstr.write(this.listTag);
		outstr.write(AviWriter.intToBytes(AviWriter
				.reverseInt(this.headerListSize)));
		outstr.write(this.headerListType);

		outstr.close();
		return outstr.toByteArray();
	}
}
