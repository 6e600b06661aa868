/*
 * Stand-in for the ImageMagick port's MagickImage (our own code): scale, border, crop and encode
 * done with android.graphics on a Bitmap.
 */
package magick;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;

import fakeawt.Rectangle;

/** An image over a Bitmap; every operation but setBorderColor returns a new image. */
public class MagickImage {
    private final Bitmap bitmap;
    private int borderColor = 0xFFDFDFDF;

    public MagickImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public MagickImage scaleImage(int cols, int rows) {
        return new MagickImage(Bitmap.createScaledBitmap(bitmap, Math.max(1, cols), Math.max(1, rows), true));
    }

    public void setBorderColor(PixelPacket color) {
        borderColor = color.argb;
    }

    /** Adds rect.width columns left and right and rect.height rows top and bottom (negative trims). */
    public MagickImage borderImage(Rectangle rect) {
        Bitmap result = Bitmap.createBitmap(Math.max(1, getWidth() + 2 * rect.width),
                Math.max(1, getHeight() + 2 * rect.height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(borderColor);
        canvas.drawBitmap(bitmap, rect.width, rect.height, null);
        return new MagickImage(result);
    }

    /** Cuts out rect (x, y, width, height), clipped to the image. */
    public MagickImage cropImage(Rectangle rect) {
        int x = Math.min(Math.max(0, rect.x), getWidth() - 1), y = Math.min(Math.max(0, rect.y), getHeight() - 1);
        return new MagickImage(Bitmap.createBitmap(bitmap, x, y,
                Math.max(1, Math.min(rect.width, getWidth() - x)), Math.max(1, Math.min(rect.height, getHeight() - y))));
    }

    /** Encodes as PNG. */
    public byte[] imageToBlob(ImageInfo info) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The ImageInfo argument is ignored and the output is always PNG, unlike ImageMagick,
        // whose encoded format follows the image and its encode settings.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
