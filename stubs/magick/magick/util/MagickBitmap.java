/*
 * Stand-in for the ImageMagick port's MagickBitmap helper (our own code): wraps an Android Bitmap.
 */
package magick.util;

import android.graphics.Bitmap;

import magick.MagickException;
import magick.MagickImage;

/** Bridge from android.graphics.Bitmap to MagickImage. */
public class MagickBitmap {
    public static MagickImage fromBitmap(Bitmap bitmap) throws MagickException {
        if (bitmap == null || bitmap.isRecycled()) throw new MagickException("no bitmap");
        return new MagickImage(bitmap);
    }
}
