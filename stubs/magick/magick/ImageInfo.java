/*
 * Stand-in for the ImageMagick port's ImageInfo (our own code): encode settings; this stand-in
 * always encodes PNG.
 */
package magick;

/** Default encode settings. */
public class ImageInfo {
    /** Declares MagickException as the port does; nothing here can fail. */
    public ImageInfo() throws MagickException {
    }
}
