/*
 * Writes an AVI file whose frames are JPEG images. The constructor writes the fixed headers in
 * order and opens the movi list. Each writeFrame appends one frame chunk and records its offset
 * and size in the in-memory index, and finish writes the index and patches the RIFF and movi
 * sizes. The calls must go constructor, writeFrame for each frame, then finish once; they share
 * the output stream, its channel position, moviStart and index. Multi-byte fields come out
 * little-endian by pairing the reverse helpers with the high-byte-first converters.
 */
package com.norlarel.android.giftovideo.video;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * AVIとして保存処理を行う。
 * 
 */
public class AviWriter {

    /**
     * Package-private so the header classes, which receive this writer, can read the video size,
     * rate and frame count.
     */
    int width = 0;
    int height = 0;
    double frameRate = 0;
    int frameCount = 0;

    private File outputFile = null;
    private FileOutputStream outputStream = null;
    /**
     * The stream's own channel; its position advances with every stream write, so it gives the
     * current file offset.
     */
    private FileChannel channel = null;
    /**
     * File offset of the movi list header; finish() patches its size field at moviStart + 4.
     */
    private long moviStart = 0;

    Idx1Chunk index = null;

    /**
     * コンストラクタ
     */
    public AviWriter(File outputFile, int width, int height, double frameRate, int frameCount) throws IOException {
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.frameCount = frameCount;

        outputStream = new FileOutputStream(outputFile);
        channel = outputStream.getChannel();

        // This order is fixed. The sizes hard-coded in RiffHeader (200) and StrlList (124) assume
        // exactly these chunks, so resizing any header means updating them.
        RiffHeader riff = new RiffHeader(this);
        outputStream.write(riff.toBytes());

        AvihHeader avih = new AvihHeader(this);
        outputStream.write(avih.toBytes());

        StrlList strl = new StrlList(this);
        outputStream.write(strl.toBytes());

        StrhHeader strh = new StrhHeader(this);
        outputStream.write(strh.toBytes());

        StrfHeader strf = new StrfHeader(this);
        outputStream.write(strf.toBytes());

        JunkChunk junk = new JunkChunk(this);
        outputStream.write(junk.toBytes());

        // Taken before the movi header is written, so it points at that header's tag.
        moviStart = channel.position();
        MoviList movi = new MoviList(this);
        outputStream.write(movi.toBytes());

        // Index entries stay in memory until finish() writes them after the last frame.
        this.index = new Idx1Chunk(this);
    }

    /**
     * ファイルの終了処理
     */
    public void finish() throws IOException {

        // indexの保存

        byte[] indexBytes = index.toBytes();

        // Call once, after all frames. The stream is closed before the file is reopened to patch
        // the sizes.
        outputStream.write(indexBytes);
        outputStream.close();

        // ファイルサイズを再設定

        long fileLength = outputFile.length();
        // Reopened read-write only to overwrite the two size fields in place. For example, a
        // 10000-byte file with moviStart 2048 and a 160-byte index gets a RIFF size of 9992 and a
        // movi size of 7784.
        RandomAccessFile file = new RandomAccessFile(this.outputFile, "rw");
        // The RIFF size excludes its own 8-byte tag and size field.
        int riffSize = (int) fileLength - 8;

        // RIFF size
        file.seek(4);
        file.write(intToBytes(reverseInt((riffSize))));

        // movi size
        file.seek(moviStart + 4);
        // The movi size counts from after its size field to the start of the index.
        file.write(intToBytes(reverseInt((int) (fileLength - 8 - moviStart - indexBytes.length))));

        file.close();
    }

    /**
     * フレームの書き込み
     */
    public void writeFrame(Bitmap bitmap) throws IOException {

        // Same four bytes as the IndexEntry tag; keep both in step.
        byte[] header = { 48, 48, 100, 98 };

        // jpegに変換
        byte[] data = toJpeg(bitmap.copy(Bitmap.Config.RGB_565, false));
        // The RGB_565 copy is what toJpeg recycles; the caller's bitmap is left as it was.
        int chunkSize = data.length;

        // disaligned data fix
        long pos = channel.position();
        // Uses pos + chunkSize because the 8-byte header does not change the remainder, so the
        // next chunk starts on a 4-byte boundary. For example, pos 1000 and 1234 JPEG bytes give
        // padding 2, a size field of 1236 and the next chunk at 2244.
        int padding = (4 - ((int) pos + chunkSize) % 4) % 4;
        if (padding > 0) {
            chunkSize += padding;
        }

        // The offset is the absolute file position of this frame's chunk header, taken before the
        // header is written.
        index.addEntry((int) pos, chunkSize);

        // headerを出力
        outputStream.write(header);
        outputStream.write(intToBytes(reverseInt(chunkSize)));
        outputStream.write(data);

        // disaligned data fix
        if (padding > 0) {
            for (int i = 0; i < padding; i++) {
                outputStream.write((byte) 0);
            }
        }
    }

    /**
     * intの順番逆
     */
    static int reverseInt(int value) {
        // Swaps the byte order so that intToBytes, which writes high byte first, emits
        // little-endian. 56 becomes bytes 38 00 00 00.
        return (value >>> 24) | (value << 24) | ((value << 8) & 0x00FF0000) | ((value >> 8) & 0x0000FF00);
    }

    /**
     * shortの順番逆
     */
    static short reverseShort(short value) {
        // Swaps the two bytes for shortToBytes, as reverseInt does for ints; 0x0102 becomes
        // 0x0201.
        return (short) ((value >>> 8) | (value << 8));
    }

    /**
     * intをbyte配列に変換する
     */
    static byte[] intToBytes(int value) {
        byte[] buffer = new byte[4];
        // High byte first: 0x12345678 gives 12 34 56 78, so a value must pass through reverseInt
        // first to be stored little-endian.
        buffer[0] = (byte) (value >>> 24);
        buffer[1] = (byte) (value >>> 16 & 0xFF);
        buffer[2] = (byte) (value >>> 8 & 0xFF);
        buffer[3] = (byte) (value & 0xFF);
        return buffer;
    }

    /**
     * shortをbyte配列に変換する
     */
    static byte[] shortToBytes(short value) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) (value >>> 8);
        buffer[1] = (byte) (value & 0xFF);
        return buffer;
    }

    /**
     * Bitmap -> jpeg
     */
    private byte[] toJpeg(Bitmap mBitmap) {
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        Bitmap bitmap = mBitmap;
        // Quality 100. The bitmap is recycled afterwards and must not be used again.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
        byte[] ret = outstr.toByteArray();
        bitmap.recycle();

        return ret;
    }

}
