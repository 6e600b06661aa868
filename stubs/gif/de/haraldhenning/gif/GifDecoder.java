/*
 * Stand-in for the GIF library's frame decoder (our own code): reads a GIF87a/89a file into
 * full-canvas ARGB frames and their delays.
 */
package de.haraldhenning.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every frame at once: colour tables, LZW, interlace, graphic control extension (delay,
 * transparency, disposal). Pixels no frame has painted stay transparent. A truncated file keeps
 * the frames read so far.
 */
final class GifDecoder {
    private static final int[] PASS_START = {0, 4, 2, 1};
    private static final int[] PASS_STEP = {8, 8, 4, 2};

    final int width, height;
    final List<Bitmap> frames = new ArrayList<Bitmap>();
    /** Frame delays in ms; 0 or 10 ms (as browsers do) and a missing extension give 100 ms. */
    final List<Integer> delays = new ArrayList<Integer>();

    private final byte[] in;
    private int pos;

    GifDecoder(byte[] data) throws IOException {
        in = data;
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF file");
        }
        pos = 6;
        width = u16();
        height = u16();
        int packed = u8();
        pos += 2; // background colour index and aspect ratio are not used
        if (width == 0 || height == 0) throw new IOException("empty GIF screen");
        int[] global = (packed & 0x80) != 0 ? table(packed) : null;
        int[] canvas = new int[width * height];
        int delay = 100, disposal = 0, transparent = -1;
        try {
            for (int b = u8(); b != 0x3B; b = u8()) {
                if (b == 0x21) { // extension
                    int label = u8(), n = u8(), start = pos;
                    if (label == 0xF9 && n >= 4) { // graphic control extension
                        int p = u8(), cs = u16(), t = u8();
                        disposal = (p >> 2) & 7;
                        transparent = (p & 1) != 0 ? t : -1;
                        delay = cs <= 1 ? 100 : cs * 10;
                    }
                    pos = start + n;
                    blocks();
                } else if (b == 0x2C) { // image descriptor
                    int fx = u16(), fy = u16(), fw = u16(), fh = u16(), p = u8();
                    int[] colors = (p & 0x80) != 0 ? table(p) : global;
                    if ((long) fw * fh > 1 << 26) break;
                    byte[] pixels = new byte[fw * fh];
                    int count = lzw(u8(), pixels);
                    int[] saved = disposal == 3 ? canvas.clone() : null;
                    int[] rows = rows(fh, (p & 0x40) != 0);
                    for (int i = 0; i < count; i++) {
                        int x = fx + i % fw, y = fy + rows[i / fw], c = pixels[i] & 0xFF;
                        if (c == transparent || x >= width || y >= height) continue;
                        canvas[y * width + x] = colors != null && c < colors.length ? colors[c] : 0xFF000000;
                    }
                    frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                    delays.add(delay);
                    if (disposal == 2) { // restore the frame's area to (transparent) background
                        for (int y = fy; y < Math.min(fy + fh, height); y++) {
                            for (int x = fx; x < Math.min(fx + fw, width); x++) canvas[y * width + x] = 0;
                        }
                    } else if (saved != null) { // restore to previous
                        canvas = saved;
                    }
                    delay = 100;
                    disposal = 0;
                    transparent = -1;
                } else {
                    break; // unknown block: treat as the end
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // truncated file: keep the frames decoded so far
        }
        if (frames.isEmpty()) throw new IOException("no image in GIF file");
    }

    private int u8() {
        return in[pos++] & 0xFF;
    }

    private int u16() {
        return u8() | u8() << 8;
    }

    /** Reads a colour table whose size is given by the low 3 bits of the packed field. */
    private int[] table(int packed) {
        int[] t = new int[2 << (packed & 7)];
        for (int i = 0; i < t.length; i++) t[i] = 0xFF000000 | u8() << 16 | u8() << 8 | u8();
        return t;
    }

    /** Concatenates data sub-blocks up to the terminator; a truncated block gives what exists. */
    private byte[] blocks() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; pos < in.length && (n = u8()) > 0; pos += n) {
            b.write(in, pos, Math.min(n, in.length - pos));
        }
        return b.toByteArray();
    }

    /** Maps the n-th decoded row to its image row. */
    private static int[] rows(int h, boolean interlaced) {
        int[] r = new int[h];
        int k = 0;
        if (interlaced) {
            for (int pass = 0; pass < 4; pass++) {
                for (int y = PASS_START[pass]; y < h; y += PASS_STEP[pass]) r[k++] = y;
            }
        } else {
            for (; k < h; k++) r[k] = k;
        }
        return r;
    }

    /**
     * Decodes the LZW image data into colour indexes and returns how many were written. Codes
     * grow to 12 bits; a full table waits for the next clear code; the end code, bad codes or
     * running out of data end the frame.
     */
    private int lzw(int minSize, byte[] out) {
        byte[] data = blocks();
        if (minSize < 1 || minSize > 11) return 0;
        int clear = 1 << minSize, end = clear + 1, size = minSize + 1, next = clear + 2;
        int old = -1, first = 0, n = 0, acc = 0, bits = 0, ip = 0;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096], stack = new byte[4097];
        for (int i = 0; i < clear; i++) suffix[i] = (byte) i;
        while (n < out.length) {
            while (bits < size && ip < data.length) {
                acc |= (data[ip++] & 0xFF) << bits;
                bits += 8;
            }
            if (bits < size) break;
            int code = acc & ((1 << size) - 1);
            acc >>>= size;
            bits -= size;
            if (code == clear) {
                size = minSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) break;
            if (old == -1) { // first code after a clear must be a literal
                if (code > clear) break;
                out[n++] = (byte) code;
                old = first = code;
                continue;
            }
            int sp = 0, c = code;
            if (code >= next) { // the code being defined: old string + its first byte
                if (code > next) break;
                stack[sp++] = (byte) first;
                c = old;
            }
            while (c >= clear) {
                stack[sp++] = suffix[c];
                c = prefix[c];
            }
            first = c;
            stack[sp++] = (byte) c;
            while (sp > 0 && n < out.length) out[n++] = stack[--sp];
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                if (++next == 1 << size && size < 12) size++;
            }
            old = code;
        }
        return n;
    }
}
