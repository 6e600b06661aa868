package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * JUNK chunk
 */
class JunkChunk
{
	final AviWriter writer;

	public byte[] tag;
	public int size;
	public byte[] padding;
	
	public JunkChunk(AviWriter writer)
	{
		this.writer = writer;
		
	    this.tag = new byte[]{0x4A, 0x55, 0x4E, 0x4B};
	    // 1808 zero bytes plus the 8-byte header. Changing this shifts where movi starts, and
	    // AviWriter reads that position from the channel.
	    this.size = 1808;
	    
	    this.padding = new byte[this.size];
	    Arrays.fill(this.padding, (byte)0);
	}
	
	public byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		
		outstr.write(this.tag);
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.size)));
		outstr.write(this.padding);
		
		outstr.close();
		return outstr.toByteArray();	
	}
}
