/*
 * Host side of the device for the start and the tests (not app code): puts sample GIF files on the
 * emulated external storage, registers the MediaStore stand-in, lets the main looper and the
 * loaders' worker threads run, and draws a window to a PNG file.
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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

	/** Runs the main looper for about ms of clock time, giving worker threads time in between. */
	public static void settle(long ms) throws InterruptedException {
		ShadowLooper main = ShadowLooper.shadowMainLooper();
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(10);
			main.idleFor(Duration.ofMillis(50));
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
