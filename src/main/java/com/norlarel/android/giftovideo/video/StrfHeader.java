/*
 * Builds the stream format chunk: a tag, a chunk size and a 40-byte payload whose width, height
 * and image size come from the AviWriter. Ints and shorts go through AviWriter's reverse and
 * to-bytes helpers, so the payload is eight ints, two shorts and the four-byte compression code.
 */
package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Avi strf header
 */
class StrfHeader
{
	final AviWriter writer;

	public byte[] tag;
	public int chunkSize;
	public int headerSize;
	public int width;
	public int height;
	public short planes;
	public short bitCount;
	public byte[] compression;
	public int imageSize;
	public int xPelsPerMeter;
	public int yPelsPerMeter;
	public int colorsUsed;
	public int colorsImportant;

	public StrfHeader(AviWriter writer)
	{
		this.writer = writer;

		this.tag = new byte[] { 0x73, 0x74, 0x72, 0x66 };
		// 40 covers eight four-byte ints, two two-byte shorts and the four compression bytes;
		// headerSize repeats the same count inside the payload.
		this.chunkSize = 40;
		this.headerSize = 40;
		this.width = 0;
		this.height = 0;
		this.planes = 1;
		this.bitCount = 24;
		this.compression = new byte[] { 0x4D, 0x4A, 0x50, 0x47 };
		this.imageSize = 0;
		this.xPelsPerMeter = 0;
		this.yPelsPerMeter = 0;
		this.colorsUsed = 0;
		this.colorsImportant = 0;

		this.width = this.writer.width;
		this.height = this.writer.height;
		// Width times height, so 320x240 gives 76800.
		this.imageSize = this.writer.width * this.writer.height;;
	}

	public byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();

		// tag
		outstr.write(this.tag);

		// chunkSize
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.chunkSize)));

		// data
		outstr.write(AviWriter.intToBytes(AviWriter
				.reverseInt(this.headerSize)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.width)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.height)));
		outstr.write(AviWriter.shortToBytes(AviWriter.reverseShort(this.planes)));
		outstr.write(AviWriter.shortToBytes(AviWriter	.reverseShort(this.bitCount)));
		outstr.write(this.compression);
		outstr.write(AviWriter.intToBytes(AviWriter	.reverseInt(this.imageSize)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.xPelsPerMeter)));
		outstr.write(AviWriter.intToBytes(AviWriter	.reverseInt(this.yPelsPerMeter)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.colorsUsed)));
		outstr.write(AviWriter.intToBytes(AviWriter	.reverseInt(this.colorsImportant)));

		// Returns 48 bytes: the 8-byte tag and size followed by the 40-byte payload.
		outstr.close();
		return outstr.toByteArray();
	}
}
