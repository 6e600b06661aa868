/*
 * Collects one IndexEntry per frame and serializes them, after a tag and size, as the AVI index
 * chunk.
 */
package com.norlarel.android.giftovideo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Idx1Chunk {
	final AviWriter writer;
	public byte[] tag;
	public int size;
	public List entries;
	
	public Idx1Chunk(AviWriter writer)
	{
		this.writer = writer;
		
		this.tag = new byte[]{0x69, 0x64, 0x78, 0x31};
		this.size = 0;
		this.entries = new ArrayList();
	}
	
	public void addEntry(int offset, int length)
	{
		IndexEntry entry = new IndexEntry(writer, offset, length);
		this.entries.add(entry);
	}
	
	public byte[] toBytes() throws IOException
	{
		// Each IndexEntry serializes to 16 bytes, a tag plus three ints, so three frames give a
		// size of 48 and 56 bytes in all; it is recomputed on every call so entries added later
		// are counted.
		this.size = this.entries.size() * 16;
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		
		// tag
		outstr.write(this.tag);
		
		// size
		outstr.write(AviWriter.intToBytes(AviWriter.reverseInt(this.size)));
		
		//data
		for(int i = 0; i < this.entries.size(); i++){
			outstr.write(((IndexEntry)this.entries.get(i)).toBytes());
		}
		
		outstr.close();
		return outstr.toByteArray();	
	}
}
