/*
 * Holds the fixed-size main AVI header and serializes it as one chunk: a four-byte tag, the size,
 * then fourteen int fields in declaration order. The constructor copies frame timing, dimensions
 * and frame count from the AviWriter it is given, so those writer fields must already be set.
 * toBytes writes each int through AviWriter.reverseInt and intToBytes.
 */
package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * avih header payload
 * 
 */
class AvihHeader
{
	final AviWriter writer;

	public byte[] tag;
	public int size;
	public int microSecPerFrame;
	public int maxBytesPerSec;
	public int paddingGranularity;
	public int flags;
	public int totalFrames;
	public int initialFrames;
	public int streamCount;
	public int suggestedBufferSize;
	public int width;
	public int height;
	public int[] reserved;

	public AvihHeader(AviWriter writer)
	{
		this.writer = writer;

		this.tag = new byte[] { 0x61, 0x76, 0x69, 0x68 };
		// 56 is the payload length: fourteen four-byte ints, counting the four reserved ones.
		this.size = 56;
		this.microSecPerFrame = 0;
		this.maxBytesPerSec = 10000000;
		this.paddingGranularity = 0;
		this.flags = 0x00010010; //(AVIF_HASINDEX | AVIF_WASCAPTUREFILE)
		this.totalFrames = 0;
		this.initialFrames = 0;
		// One stream, matching the single strl list AviWriter writes.
		this.streamCount = 1;
		this.suggestedBufferSize = 0;
		this.width = 0;
		this.height = 0;
		// Four zero ints are written after height to fill out the 56-byte payload.
		this.reserved = new int[4];

		// Microseconds per frame, truncated by the cast; it replaces the zero set above, as width,
		// height and totalFrames do below.
		this.microSecPerFrame = (int) (1 / this.writer.frameRate * 1000000);
		this.width = this.writer.width;
		this.height = this.writer.height;
		// Taken from the count given to AviWriter's constructor, not from the frames actually
		// written.
		this.totalFrames = this.writer.frameCount;
	}

	public byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();

		// tag
		outstr.write(this.tag);

		// size
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.size)));

		// data
		outstr.write(AviWriter.intToBytes(AviWriter
				.reverseInt(this.microSecPerFrame)));
		outstr.write(AviWriter.intToBytes(AviWriter
				.reverseInt(this.maxBytesPerSec)));
		outstr.write(AviWriter.intToBytes(AviWriter
				.reverseInt(this.paddingGranularity)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.flags)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.totalFrames)));
		outstr.write(AviWriter.intToBytes(AviWriter
				.reverseInt(this.initialFrames)));
		outstr.write(AviWriter.intToBytes(AviWriter
				.reverseInt(this.streamCount)));
		outstr.write(AviWriter.intToBytes(AviWriter
				.reverseInt(this.suggestedBufferSize)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.width)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.height)));
		outstr.write(AviWriter
				.intToBytes(AviWriter.reverseInt(this.reserved[0])));
		outstr.write(AviWriter
				.intToBytes(AviWriter.reverseInt(this.reserved[1])));
		outstr.write(AviWriter
				.intToBytes(AviWriter.reverseInt(this.reserved[2])));
		outstr.write(AviWriter
				.intToBytes(AviWriter.reverseInt(this.reserved[3])));

		// Closing a ByteArrayOutputStream has no effect; toByteArray still returns the 64 bytes
		// written, 8 for tag and size plus the 56-byte payload.
		outstr.close();
		return outstr.toByteArray();
	}
}
