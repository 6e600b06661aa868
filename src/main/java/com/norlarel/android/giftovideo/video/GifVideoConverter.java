/*
 * Sets up one gif-to-video conversion from stored settings and supplies the per-frame image work
 * for it. start reads the scaling divisor, Instagram mode, frame repeat factor, watermark and
 * background settings, checks the output folder and frame rate, then startConversion stops and
 * rewinds the preview and runs a ConversionTask on a new thread. That task reads the
 * package-private fields set here and calls addFrame for each copy of each frame. addFrame either
 * draws the logo and rescales, or goes through applyMagick, before handing the frame to the
 * encoder picked by outputType. setListener must come before start, and cancel sets a flag the
 * worker polls.
 */
package com.norlarel.android.giftovideo.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.Toast;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ads.AdsManager;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.image.MagickImageUtil;

import java.io.File;
import java.io.IOException;

import de.haraldhenning.gif.GifAnimationDrawable;
import magick.ImageInfo;
import magick.MagickException;
import magick.MagickImage;
import magick.PixelPacket;
import magick.util.MagickBitmap;

/**
 * Converts a gif into an video
 *
 */
public class GifVideoConverter{

    /**
     * Padding colour for the Magick path, with each channel in the 16-bit range, so an 8-bit 255
     * becomes 65280 when scaling is unlocked.
     */
    private PixelPacket backgroundPixel;

    GifAnimationDrawable gifDecoder;
    /**
     * A null name makes ConversionTask use a default base name, while the empty string stops
     * startConversion; the task appends .avi or .mp4 to this field in place.
     */
    String fileName;
    int repeatings;
    double frameRate;
    /**
     * 0 selects the mp4 writer and 1 the avi writer, here and in ConversionTask and
     * ConversionHandler.
     */
    int outputType;

    Activity activity;

    private Bitmap logoBitmap;

    private ImageView.ScaleType scaleType;
    /**
     * logoX and logoY are fractions of the frame width and height; logoScale is a fraction of the
     * gif's longer side and logoAlpha a Paint alpha out of 255.
     */
    private float logoX;
    private float logoY;
    private float logoScale;
    private int logoAlpha;
    private String outputDir;

    Mp4Writer mp4Encoder;
    AviWriter aviEncoder;

    ConversionListener listener;

    private SettingsStore prefs;
    private AdsManager settingsHelper;
    private boolean skipLogo;

    /**
     * ConversionTask divides the gif frame size by this; Instagram mode overrides the result with
     * 640.
     */
    int scaleDivisor;
    boolean useMagick;
    int framerateFactor;

    private Fragment fragment;

    private int defaultMode = -1;
    /**
     * Volatile because cancel runs on the UI thread while the worker polls it before each pass and
     * each frame.
     */
    volatile boolean cancelled = false;

    public GifVideoConverter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.prefs = new SettingsStore(activity);
        this.settingsHelper = new AdsManager(activity);

    }

    public void cancel() {
        this.cancelled = true;
    }

    public void setListener(ConversionListener listener) {
        this.listener = listener;
    }

    public void start(GifAnimationDrawable gifDecoder, String fileName, int repeatings, double frameRate, int outputType) {
        this.gifDecoder = gifDecoder;
        this.fileName = fileName;
        this.repeatings = repeatings;
        this.frameRate = frameRate;
        this.outputType = outputType;

        scaleDivisor = prefs.getScalingFactor();

        // The logo is sized against the gif's unscaled size, since drawLogo paints on the
        // full-size frame before it is shrunk.
        int width = gifDecoder.getIntrinsicWidth();
        int height = gifDecoder.getIntrinsicHeight();

        outputDir = prefs.getOutputDirectory();

        useMagick = prefs.isInstagramCompatibility();
        framerateFactor = prefs.getFramerateFactor();

        // Without the watermark unlock the bundled logo is always drawn, 3% in from the top left,
        // 15% of the longer side wide, at alpha 170 of 255.
        if (settingsHelper.isWatermarkUnlocked()) {
            skipLogo = !prefs.isWatermarkState();
            if (!skipLogo) {
                String logoPath = prefs.getWatermarkPath();

                Bitmap logo;
                if (logoPath.equals("not_set")) {
                    logo = BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.gif_to_video_logo);
                } else {
                    logo = BitmapFactory.decodeFile(logoPath);
                }

                logoAlpha = prefs.getWatermarkTransparency();
                logoX = prefs.getWatermarkX();
                logoY = prefs.getWatermarkY();
                logoScale = prefs.getWatermarkScaleFactor();

                // scaleLogo passes a null bitmap through as null, e.g. when decodeFile cannot read
                // the stored path.
                logoBitmap = scaleLogo(width, height, logo);
            }
        } else {
            Bitmap logo = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.gif_to_video_logo);
            logoAlpha = 170;
            logoX = 0.03F;
            logoY = 0.03F;
            logoScale = 0.15F;
            skipLogo = false;
            logoBitmap = scaleLogo(width, height, logo);
        }

        //scale and bgcolor
        if (settingsHelper.isScalingUnlocked()) {
            scaleType = prefs.getScalingScaleType();
            int bgColor = prefs.getScalingBgColor();
            // Each 8-bit channel of the ARGB int is shifted into the 16-bit range, e.g. 0x80
            // becomes 0x8000; the last argument stays 0.
            backgroundPixel = new PixelPacket((bgColor >> 16 & 0xFF) << 8,
                    (bgColor >> 8 & 0xFF) << 8,
                    (bgColor & 0xFF) << 8, 0);
        } else {
            scaleType = ImageView.ScaleType.FIT_CENTER;
            int bgColor = prefs.getScalingBgColor();
            // Only white is kept; black and any other color give black bars.
            switch (bgColor){
                default: backgroundPixel = new PixelPacket(0,0,0,0); break;
                case Color.WHITE: backgroundPixel = new PixelPacket(65535,65535,65535,0); break;
            }
        }

        File dir = new File(outputDir);
        boolean dirExists = true;
        // mkdir creates only the last folder, so a missing parent leaves dirExists false.
        if (!dir.exists()) {
            if (!dir.isDirectory()) {
                dirExists = dir.mkdir();
            }
        }
        // A frame rate below 1, such as 0.5, also ends at the folder message.
        if (dirExists && frameRate >= 1) {
            startConversion(outputDir);
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.app_gifview_directory_error) + " " + dir.getAbsolutePath(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("HandlerLeak")
    private void startConversion(String path) {
        if (!"".equals(fileName)) {
            // Stopped and rewound so the worker's nextFrame calls begin at the first frame;
            // ConversionHandler restarts the preview when the conversion ends.
            gifDecoder.stop();
            gifDecoder.resetFrames();
            // The ConversionTask constructor runs on this thread, so its handler binds here and
            // onConversionStart fires before the worker begins.
            new Thread(new ConversionTask(this, path)).start();
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.app_gifview_filename_error) + " " + path,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on the worker thread framerateFactor times per gif frame. With useMagick the width
     * and height go unused and the size comes from applyMagick; a null result becomes an
     * IOException that ConversionTask reports as code 3.
     */
    void addFrame(Bitmap frame, int width, int height) throws IOException {
        if (useMagick) {
            frame = applyMagick(frame);
            if (frame == null) {
                throw new IOException("The image library failed on a frame");
            }
        } else {
            if (!skipLogo) {
                frame = drawLogo(frame);
            }
            // Drawing the logo first means it shrinks with the frame, e.g. by half when
            // scaleDivisor is 2.
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        switch (outputType) {
            case 0:
                mp4Encoder.addFrame(frame);
                break;
            case 1:
                aviEncoder.writeFrame(frame);
                break;
        }
    }

    /**
     * Copies the frame onto a new bitmap of the same size and config, then paints the prepared
     * logo at fractional offsets, e.g. logoX 0.03 on a 500 pixel wide frame gives x 15.
     */
    private Bitmap drawLogo(Bitmap background) {
        int backgroundWidth = background.getWidth();
        int backgroundHeight = background.getHeight();

        Bitmap result = Bitmap
                .createBitmap(backgroundWidth, backgroundHeight, background.getConfig());

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);

        Paint paint = new Paint();
        paint.setAlpha(logoAlpha);
        canvas.drawBitmap(logoBitmap, logoX * backgroundWidth,
                logoY * backgroundHeight, paint);

        return result;
    }

    private Bitmap scaleLogo(int frameWidth, int frameHeight, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // the logo width is relative to the longer side of the frame
        int scaledLogoWidth = frameHeight > frameWidth ? frameHeight : frameWidth;
        // Example: a 400 by 300 gif with logoScale 0.15 gives 60 pixels, the compound assignment
        // truncating back to int; a 200 by 100 logo then gets height 60 / 200 * 100 = 30, keeping
        // its aspect ratio.
        scaledLogoWidth *= logoScale;

        int scaledLogoHeight = (int) (((float) scaledLogoWidth / bitmap.getWidth()) * bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, scaledLogoWidth, scaledLogoHeight, true);
    }


    /**
     * Returns the frame as a new bitmap shaped by scaleType, or null when the image library
     * throws. FIT_CENTER and CENTER draw the logo on the gif before conversion, while CENTER_CROP
     * and FIT_XY draw it on the decoded result, so there its offsets are measured against the
     * output frame.
     */
    public Bitmap applyMagick (Bitmap gif){
        Bitmap result = null;
        try {
            byte[] blob = null;
            MagickImage image;
            switch (scaleType) {
                case FIT_CENTER:                 //default scaling
                    image = MagickBitmap.fromBitmap((skipLogo ? gif : drawLogo(gif)));

                    //force 1:1 ratio
                    image = (image.getWidth() > image.getHeight() ?
                            MagickImageUtil.scaleToWidth(image, 640) :
                            MagickImageUtil.scaleToHeight(image, 640));
                    image = MagickImageUtil.addBorder(image, backgroundPixel, 640, 640);
                    image = MagickImageUtil.cropCenter(image, 640, 640);

                    blob = image.imageToBlob(new ImageInfo());

                    break;
                case CENTER_CROP:                 //crop center
                    image = MagickBitmap.fromBitmap(gif);

                    //force 1:1 ratio
                    image = (image.getWidth() < image.getHeight() ?
                            MagickImageUtil.scaleToWidth(image, 640) :
                            MagickImageUtil.scaleToHeight(image, 640));
                    // The choice is the reverse of FIT_CENTER, with taller images taking
                    // scaleToWidth, before the centre crop.
                    image = MagickImageUtil.cropCenter(image, 640, 640);

                    blob = image.imageToBlob(new ImageInfo());

                    if (!skipLogo) {
                        // the logo is drawn after cropping
                        return drawLogo(BitmapFactory.decodeByteArray(blob, 0, blob.length));
                    }

                    break;
                case CENTER:
                    image = MagickBitmap.fromBitmap((skipLogo ? gif : drawLogo(gif)));
                    image = MagickImageUtil.addBorder(image, backgroundPixel, 640, 640);

                    blob = image.imageToBlob(new ImageInfo());
                    break;
                case FIT_XY:
                    image = MagickBitmap.fromBitmap(gif);
                    MagickImageUtil.scale(image, 640, 640);

                    blob = image.imageToBlob(new ImageInfo());

                    if (!skipLogo) {
                        // the logo is drawn after scaling
                        return drawLogo(BitmapFactory.decodeByteArray(blob, 0, blob.length));
                    }
                    break;
            }
            // FIT_CENTER and CENTER end here, as do CENTER_CROP and FIT_XY when skipLogo is set.
            result = BitmapFactory.decodeByteArray(blob, 0, blob.length);
        } catch (MagickException e) {
            e.printStackTrace();
        }

        return result;
    }
}
