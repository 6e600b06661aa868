/*
 * Stand-in for the ImageMagick port's MagickException (our own code).
 */
package magick;

/** Checked failure of an image operation. */
public class MagickException extends Exception {
    public MagickException(String message) {
        super(message);
    }
}
