/*
 * Resizes, pads and crops JMagick images to a target frame size, and every method returns the new
 * image made by a JMagick call. scaleToWidth and scaleToHeight keep the aspect ratio, while scale
 * forces both sides. addBorder pads an image out to an exact size and cropCenter cuts an exact
 * size from its middle, so a caller can scale one side first and then pad or crop the other.
 */
package com.norlarel.android.giftovideo.image;

import fakeawt.Rectangle;

import magick.MagickImage;
import magick.PixelPacket;

public class MagickImageUtil {

    /**
     * 指定幅に合わせる
     */
    public static MagickImage scaleToWidth(MagickImage img, int scaleToWidth) {
        float sc = (float)scaleToWidth / img.getWidth();
        // The cast truncates: 400x300 scaled to width 200 gives sc 0.5 and height 150, and 333x250
        // scaled to width 200 gives 150.15, so the height is 150.
        int scaleToHeight = (int)(img.getHeight() * sc);
        return img.scaleImage(scaleToWidth, scaleToHeight);
    }

    /**
     * 指定高さに合わせる
     */
    public static MagickImage scaleToHeight(MagickImage img, int scaleToHeight) {
        float sc = (float)scaleToHeight / img.getHeight();
        // Same truncation on the width side, so the result can be up to one pixel narrower than
        // the exact ratio.
        int scaleToWidth = (int)(img.getWidth() * sc);
        return img.scaleImage(scaleToWidth, scaleToHeight);
    }

    /**
     * 指定幅と高さにリサイズする。
     * 画像が歪む可能性あり。
     */
    public static MagickImage scale(MagickImage img, int width, int height) {
        return img.scaleImage(width, height);
    }

    /**
     * 指定サイズに合わせて画像の周囲にボーダーをつける
     */
    public static MagickImage addBorder(MagickImage img, PixelPacket borderColor, int width, int height) {
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();

        // Integer halving; the border below is the half rounded up on each side.
        int leftMargin = (width - imgWidth) / 2;
        int topMargin = (height - imgHeight) / 2;

        // Must come before borderImage, which paints the added frame in the image's border color.
        img.setBorderColor(borderColor);

        // For a target width of 101 and an image 90 wide, the margin is 5 and the rectangle width
        // is 101 - 100 + 5 = 6, so 6 pixels on each side give 102 before the crop.
        Rectangle rect = new Rectangle(0, 0,
                width - (imgWidth + leftMargin * 2) + leftMargin ,
                height - (imgHeight + topMargin * 2) + topMargin );

        MagickImage newImg = img.borderImage(rect);
        // An odd size difference comes out one pixel over, cut off at the right or bottom
        return newImg.cropImage(new Rectangle(0, 0, width, height));
    }

    /**
     * センターで画像をトリミングする
     */
    public static MagickImage cropCenter(MagickImage img, int width, int height) {
        
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();
        
        // Offsets centre the window: a 400x300 image cropped to 300x300 starts at (50, 0).
        int widthMargin = Math.abs((imgWidth - width) / 2);
        int heightMargin = Math.abs((imgHeight - height) / 2);
        
        Rectangle rect = new Rectangle(widthMargin, heightMargin, width, height);
        
        MagickImage newImg = img.cropImage(rect);
        return newImg;
    }
    
    
}
