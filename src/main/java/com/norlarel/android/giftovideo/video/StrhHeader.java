/*
 * Builds the stream header chunk for one video stream: tag, size, then a 64-byte payload of stream
 * type, handler code and timing fields. Timing uses the AVI rate/scale pair. rate is fixed at
 * 1000000 and scale becomes the frame duration in microseconds from the AviWriter's frame rate.
 * length is the writer's declared frame count.
 */
package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * avi strh header
 */
class StrhHeader
{
	final AviWriter writer;

	public byte[] tag;
	public int size;
	public byte[] streamType;
	public byte[] handler;
	public int flags;
	public short priority;
	public short language;
	public int initialFrames;
	public int scale;
	public int rate;
	public int start;
	public int length;
	public int suggestedBufferSize;
	public int quality;
	public int sampleSize;
	public int left;
	public int top;
	public int right;
	public int bottom;

	public StrhHeader(AviWriter writer)
	{
		this.writer = writer;

		this.tag = new byte[] { 0x73, 0x74, 0x72, 0x68 };
		// 64 is the payload: two four-byte codes, two shorts and thirteen ints, with left, top,
		// right and bottom written as ints.
		this.size = 64;
		this.streamType = new byte[] { 0x76, 0x69, 0x64, 0x73 };
		this.handler = new byte[] { 0x4D, 0x4A, 0x50, 0x47 };
		this.flags = 0;
		this.priority = 0;
		this.language = 0;
		this.initialFrames = 0;
		this.scale = 0;
		// Frames per second is rate divided by scale, so a scale of 100000 gives 10.
		this.rate = 1000000;
		this.start = 0;
		this.length = 0;
		this.suggestedBufferSize = 0;
		// -1 is written as an int, which is four 0xFF bytes in either byte order.
		this.quality = -1;
		this.sampleSize = 0;
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;

		// frame duration in microseconds
		this.scale = (int) (1 / this.writer.frameRate * 1000000); 
		this.length = this.writer.frameCount; // total frames
	}

	public byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();

		// tag
		outstr.write(this.tag);

		// size
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.size)));

		// data
		outstr.write(this.streamType);
		outstr.write(this.handler);
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.flags)));
		outstr.write(AviWriter.shortToBytes(AviWriter.reverseShort(this.priority)));
		outstr.write(AviWriter.shortToBytes(AviWriter.reverseShort(this.language)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.initialFrames)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.scale)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.rate)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.start)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.length)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.suggestedBufferSize)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.quality)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.sampleSize)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.left)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.top)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.right)));
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.bottom)));

		outstr.close();
		// Returns 72 bytes: the 8-byte tag and size plus the 64-byte payload.
		return outstr.toByteArray();
	}
}
