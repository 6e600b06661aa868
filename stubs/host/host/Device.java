/*
 * Host side of the device for the start and the tests (not app code): puts sample GIF files on the
 * emulated external storage, registers the MediaStore stand-in, lets the main looper and the
 * loaders' worker threads run, and draws a window to a PNG file. It also plays the device's media
 * framework for video thumbnails: it decodes a video's first frame with jcodec and hands it to
 * Robolectric's MediaMetadataRetriever.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.RationalLarge;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Device {
	public static final File SAMPLES = new File("stubs/host/gifs");

	private Device() {
	}

	/** Copies the named sample GIFs into folder (under external storage) and registers the MediaStore. */
	public static File install(String folder, String... names) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		long time = 1700000000000L;
		for (String name : names) {
			File f = new File(dir, name);
			Files.copy(new File(SAMPLES, name).toPath(), f.toPath());
			f.setLastModified(time += 60000);
		}
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		return dir;
	}

	/** A web site's folder of n GIFs (the samples in turn, numbered when n > 5), a day apart, the last newest. */
	public static File site(int n) throws Exception {
		File site = Files.createTempDirectory("site").toFile();
		String[] samples = SAMPLES.list();
		Arrays.sort(samples);
		for (int i = 0; i < n; i++) {
			String sample = samples[i % samples.length];
			File f = new File(site, n > samples.length ? sample.replace(".gif", " " + i + ".gif") : sample);
			Files.copy(new File(SAMPLES, sample).toPath(), f.toPath());
			f.setLastModified(1700000000000L + i * 86400000L);
		}
		return site;
	}

	/** Lets the media framework give mp4's first frame (width, height, duration and the frame at its middle). */
	public static void decodeVideo(File mp4) throws Exception {
		Picture yuv = FrameGrab.getNativeFrame(mp4, 0);
		int w = yuv.getWidth(), h = yuv.getHeight();
		Picture rgb = Picture.create(w, h, ColorSpace.RGB);
		ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
		int[] data = rgb.getPlaneData(0);
		int[] argb = new int[w * h];
		for (int i = 0; i < argb.length; i++) { // jcodec 0.1.5 gives B, G, R
			argb[i] = 0xff000000 | data[3 * i + 2] << 16 | data[3 * i + 1] << 8 | data[3 * i];
		}
		RationalLarge d = new MP4Demuxer(NIOUtils.readableFileChannel(mp4)).getVideoTrack().getDuration();
		long ms = d.getNum() * 1000 / d.getDen();
		String path = mp4.getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
		ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
		ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
		ShadowMediaMetadataRetriever.addFrame(path, ms * 1000 / 2, Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888));
	}

	/** Runs the main looper for about ms of clock time, giving worker threads time in between. */
	public static void settle(long ms) throws InterruptedException {
		ShadowLooper main = ShadowLooper.shadowMainLooper();
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(10);
			main.idleFor(Duration.ofMillis(50));
		}
	}

	/** Runs the device until done, for at most a minute. */
	public static void settleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			settle(100);
		}
	}

	/** The texts of the shown TextViews under v, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Lays the window out at 480x800 and writes it as a PNG. */
	public static void screenshot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
