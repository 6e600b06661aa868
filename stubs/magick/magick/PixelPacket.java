/*
 * Stand-in for the ImageMagick port's PixelPacket (our own code): one colour with 16-bit channels.
 */
package magick;

import android.graphics.Color;

/** Channels run 0..65535; opacity 0 is opaque. */
public class PixelPacket {
    final int argb;

    public PixelPacket(int red, int green, int blue, int opacity) {
        argb = Color.argb(255 - (opacity >> 8), red >> 8, green >> 8, blue >> 8);
    }
}
