/*
 * Drives the convert screen with the 80x60 sample GIF and checks the MP4 and AVI files it writes,
 * byte by byte or through jcodec. open installs the GIF, rewrites the width in its header and
 * starts the main screen. It then reaches the convert screen by a tap on the grid, or by drawer
 * item 9 after a downloaded-GIF intent. The settings object and output folder are fixed for each
 * test instance, so values set before open are what the screen starts with. convert clears the
 * toast record and waits for the next toast, which marks the end of a conversion.
 */
package com.norlarel.android.giftovideo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.vending.billing.InAppStore;
import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.ui.MainActivity;

import host.Device;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.boxes.VideoSampleEntry;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The convert screen turns red_ball_bounce.gif (80x60, 5 frames, 500 ms) into a video. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
	private MainActivity a;
	private final SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
	/**
	 * The output folder is taken once, at construction, so the file checks do not see a later
	 * change to the stored output folder.
	 */
	private final File out = new File(settings.getOutputDirectory());

	/** Opens the convert screen by a tap on the device GIF, or from the drawer after a downloaded GIF opened. */
	private void open(boolean byTap) throws Exception {
		open(byTap, 80);
	}

	/** The same, with the GIF's screen width px wide (its frames keep their 80 px, drawn at the left). */
	private void open(boolean byTap, int width) throws Exception {
		File dir = Device.install("Pictures", "red_ball_bounce.gif");
		File file = new File(dir, "red_ball_bounce.gif");
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Byte 6 of a GIF header is the low byte of the logical screen width. Only that byte is
		// replaced, so the width must fit in one byte, as 80 and 81 do.
		bytes[6] = (byte) width;
		Files.write(file.toPath(), bytes);
		settings.setDoubleClickOpenGifView(false);
		Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Bundle gif = new Bundle();
		gif.putString("basePath", dir + File.separator);
		gif.putString("filename", "red_ball_bounce.gif");
		a = Robolectric.buildActivity(MainActivity.class, byTap ? start : start.putExtra("show_downloaded_gif", gif)).setup().get();
		Device.settle(2000);
		AbsListView list = (AbsListView) a.findViewById(byTap ? R.id.gridView : R.id.drawer_list);
		// Position 0 is the first grid cell, and position 9 is the convert entry in the drawer.
		list.performItemClick(list.getChildAt(0), byTap ? 0 : 9, 0);
		Device.settle(2000);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	/** Opens a seek bar dialog with its button and returns the bar. */
	private SeekBar seekBar(int button) throws Exception {
		click(button);
		Device.settle(200);
		// The bar is taken from whichever dialog was shown last.
		return (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
	}

	private void convert(String name) throws Exception {
		((EditText) a.findViewById(R.id.filenameEdit)).setText(name);
		ShadowToast.reset();
		click(R.id.convertButton);
		// The reset above makes the awaited toast the one from this conversion.
		Device.settleUntil(() -> ShadowToast.shownToastCount() > 0);
	}

	private Intent menu(int id) {
		((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static AbstractMP4DemuxerTrack track(File mp4) throws Exception {
		// The channel is closed on return, and callers use only the track's header data
		// afterwards: frame count, sample entries and duration.
		try (SeekableByteChannel ch = NIOUtils.readableFileChannel(mp4)) {
			return new MP4Demuxer(ch).getVideoTrack();
		}
	}

	private static String tag(ByteBuffer b, int at) {
		// Reads four bytes at an absolute offset as a tag, such as a RIFF chunk id.
		return new String(b.array(), at, 4);
	}

	@Test
	public void tappedGifBecomesPlayableMp4() throws Exception {
		settings.setFramerateFactor(1);
		settings.setScalingFactor(2);
		open(true);
		// One plus click gives 2 repeats, so the 0.50 s GIF plays for 1.00 s.
		click(R.id.repeatPlus_Button);
		seekBar(R.id.framerateButton).setProgress(1);
		assertEquals("20.00 fps", text(R.id.framerateView));
		assertEquals("1.00 s", text(R.id.durationView));
		convert("ball");

		Dialog progress = ShadowDialog.getLatestDialog();
		// Progress counts the 10 GIF frames (5 frames times 2 repeats). The track holds 20 samples
		// because 20 fps over 1.00 s needs each frame written twice.
		assertTrue(Device.texts(progress.getWindow().getDecorView()).contains("10/10"));
		assertFalse(progress.isShowing());
		assertEquals("Video created", ShadowToast.getTextOfLatestToast());
		File mp4 = new File(out, "ball.mp4");
		AbstractMP4DemuxerTrack t = track(mp4);
		VideoSampleEntry e = (VideoSampleEntry) t.getSampleEntries()[0];
		assertEquals(20, t.getFrameCount());
		// Scaling factor 2 halves 80x60 to 40x30.
		assertEquals(40, e.getWidth());
		assertEquals(30, e.getHeight());
		assertEquals(1.0, t.getDuration().scalar(), 0.001);
		Picture first = FrameGrab.getNativeFrame(mp4, 0);
		// Decoding the last of the 20 frames must also succeed.
		FrameGrab.getNativeFrame(mp4, 19);
		// The logo (blue, top left) against the white background (bottom left), on the blue chroma plane.
		int[] u = first.getPlaneData(1);
		int stride = first.getPlaneWidth(1);
		// Rows 2 and 13 are indexed using the plane's own width as the stride.
		assertTrue(u[2 * stride + 2] > u[13 * stride + 2] + 15);

		// Share starts a chooser; the intent inside it carries the file URI as EXTRA_STREAM.
		Intent share = menu(R.id.menu_item_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(mp4), share.getParcelableExtra(Intent.EXTRA_STREAM));
		Intent play = menu(R.id.action_play);
		assertEquals(Uri.fromFile(mp4), play.getData());
		assertEquals("video/mp4", play.getType());
	}

	@Test
	public void aviIsIndexedMjpegAndInstagramFramesAreSquare() throws Exception {
		settings.setFramerateFactor(1);
		settings.setScalingFactor(2);
		open(true);
		((Spinner) a.findViewById(R.id.codecSpinner)).setSelection(1);
		Device.settle(100);
		// A repeat count typed into the field, without the buttons, and each frame written twice
		((EditText) a.findViewById(R.id.repeat_editText)).setText("2");
		seekBar(R.id.framerateButton).setProgress(1);
		convert("ball");

		File avi = new File(out, "ball.avi");
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(avi.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", tag(b, 0));
		// The RIFF size counts every byte after its own 8-byte header.
		assertEquals(b.capacity() - 8, b.getInt(4));
		assertEquals("AVI hdrlavih", tag(b, 8) + tag(b, 20) + tag(b, 24));
		// The avih data starts at 32, so offset 48 holds dwTotalFrames (20), and offsets 64 and 68
		// hold the width and height, 40x30.
		assertEquals(20, b.getInt(48));
		assertEquals(40, b.getInt(64));
		assertEquals(30, b.getInt(68));
		assertEquals("strlstrhvidsMJPG", tag(b, 96) + tag(b, 100) + tag(b, 108) + tag(b, 112));
		// The top-level chunks follow each other by their sizes up to the end of the file.
		List<String> chunks = new ArrayList<>();
		// The walk starts after the RIFF size and form type. Each chunk is 8 bytes of id and size
		// followed by its data, and LIST chunks are named by the list type at +8. index ends on
		// the last chunk, idx1.
		int at = 12, index = 0;
		while (at < b.capacity()) {
			chunks.add(tag(b, "LIST".equals(tag(b, at)) ? at + 8 : at));
			index = at;
			at += 8 + b.getInt(at + 4);
		}
		assertEquals(List.of("hdrl", "JUNK", "movi", "idx1"), chunks);
		// There are no trailing bytes: the last chunk ends exactly at the end of the file.
		assertEquals(b.capacity(), at);
		// idx1 holds 20 entries of 16 bytes, one for each written frame.
		assertEquals(20 * 16, b.getInt(index + 4));
		for (int i = 0; i < 5; i++) {
			// Each idx1 entry is id, flags, offset and size. The offset is used here as the
			// absolute file position of a 00db chunk, whose JPEG data starts 8 bytes later.
			int entry = index + 8 + 16 * i, frame = b.getInt(entry + 8), size = b.getInt(entry + 12);
			assertEquals("00db00db", tag(b, entry) + tag(b, frame));
			assertEquals(size, b.getInt(frame + 4));
			Bitmap jpeg = BitmapFactory.decodeByteArray(b.array(), frame + 8, size);
			assertEquals(40, jpeg.getWidth());
			assertEquals(30, jpeg.getHeight());
		}

		// Reset brings the repeats back to 1, so the square video's progress reads 5/5.
		menu(R.id.action_reset);
		settings.setInstagramCompatibility(true);
		((Spinner) a.findViewById(R.id.codecSpinner)).setSelection(0);
		Device.settle(100);
		convert("square");
		assertTrue(Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("5/5"));
		VideoSampleEntry e = (VideoSampleEntry) track(new File(out, "square.mp4")).getSampleEntries()[0];
		assertEquals(640, e.getWidth());
		assertEquals(640, e.getHeight());
		assertEquals(640, FrameGrab.getNativeFrame(new File(out, "square.mp4"), 4).getWidth());
	}

	/** Premium, centred without scaling: a GIF 81 px wide, an odd 559 px short, still gives 640x640 frames. */
	@Test
	public void instagramCentredOddWidthIsSquare() throws Exception {
		// Premium, Instagram mode and centred scaling are all set before open, so the screen
		// starts with them.
		InAppStore.markOwned(RuntimeEnvironment.getApplication(), "giftovideo_premium");
		settings.setInstagramCompatibility(true);
		settings.setScalingScaleType(ImageView.ScaleType.CENTER);
		// Passing false reaches the convert screen from the drawer, after a downloaded-GIF start.
		open(false, 81);
		convert("odd");
		assertEquals("Video created", ShadowToast.getTextOfLatestToast());
		Picture frame = FrameGrab.getNativeFrame(new File(out, "odd.mp4"), 0);
		assertEquals(640, frame.getWidth());
		assertEquals(640, frame.getHeight());
	}

	@Test
	public void settingsChangeFiguresWithinBounds() throws Exception {
		settings.setFramerateFactor(1);
		open(false);
		Device.screenshot(a, new File("target/convert.png"));
		// At framerate factor 1 the downloaded sample plays at its own 10 fps and 0.50 s.
		assertEquals("10.00 fps", text(R.id.framerateView));
		assertEquals("0.50 s", text(R.id.durationView));
		SeekBar speed = seekBar(R.id.speedButton);
		// The speed bar first opens at 90; moving it to 100 doubles the speed, which halves the
		// duration and doubles the frame rate.
		assertEquals(90, speed.getProgress());
		speed.setProgress(100);
		assertEquals("20.00 fps", text(R.id.framerateView));
		assertEquals("0.25 s", text(R.id.durationView));
		// Reopened, the bar stands where it was left and the speed stays 2.0.
		assertEquals(100, seekBar(R.id.speedButton).getProgress());
		assertEquals("20.00 fps", text(R.id.framerateView));
		seekBar(R.id.framerateButton).setProgress(2);
		// Framerate bar progress 2 gives 60 fps.
		assertEquals("60.00 fps", text(R.id.framerateView));

		EditText repeats = (EditText) a.findViewById(R.id.repeat_editText);
		// Each case is the starting text, the button and the expected text. The count stays
		// between 1 and 99, and empty or non-numeric text becomes 1 whichever button is pressed.
		String[][] cases = {{"98", "+", "99"}, {"99", "+", "99"}, {"1", "-", "1"}, {"5", "-", "4"},
				{"", "+", "1"}, {"abc", "-", "1"}, {"x", "+", "1"}};
		for (String[] c : cases) {
			repeats.setText(c[0]);
			click("+".equals(c[1]) ? R.id.repeatPlus_Button : R.id.repeatMinus_Button);
			assertEquals(c[0] + c[1], c[2], repeats.getText().toString());
		}
		// The loop left the count at 1, so this click makes 2 repeats: 2 times 0.25 s at speed 2.0
		// is 0.50 s.
		click(R.id.repeatPlus_Button);
		assertEquals("0.50 s", text(R.id.durationView));

		menu(R.id.action_reset);
		assertEquals("10.00 fps", text(R.id.framerateView));
		assertEquals("0.50 s", text(R.id.durationView));
		assertEquals("1", repeats.getText().toString());
		assertEquals(1, settings.getFramerateFactor());

		// An empty name is refused before any file is written, so the folder is either missing or
		// empty.
		convert("");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid file name:"));
		assertFalse(out.exists() && out.list().length > 0);
		// A name in a folder that is not there fails: said so, the progress closes, nothing to share
		convert("clips/ball");
		assertEquals("The video could not be created", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_share).isVisible());
		// The failed attempt leaves no file in the output folder either.
		assertEquals(0, out.list().length);
	}

	@Test
	public void backAsksAndOkStopsConversion() throws Exception {
		settings.setFramerateFactor(1);
		open(true);
		((EditText) a.findViewById(R.id.repeat_editText)).setText("98");
		click(R.id.repeatPlus_Button);
		seekBar(R.id.framerateButton).setProgress(9);
		((EditText) a.findViewById(R.id.filenameEdit)).setText("long");
		ShadowToast.reset();
		click(R.id.convertButton);
		// Runs only the work already queued on the main thread, so the progress dialog is up while
		// the conversion is still going.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Back on the progress dialog asks for confirmation instead of closing the dialog.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(progress.isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The play item becomes visible once the stopped conversion ends, and a stop shows no
		// toast.
		Device.settleUntil(() -> ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_play).isVisible());
		assertFalse(progress.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		long frames = track(new File(out, "long.mp4")).getFrameCount();
		// The stopped file holds fewer samples than the bound of 5 times 99 times 10, so the
		// writing ended early.
		assertTrue(frames + " frames", frames < 5 * 99 * 10);

		menu(R.id.action_reset);
		// A new conversion after the stop still completes.
		convert("short");
		assertEquals("Video created", ShadowToast.getTextOfLatestToast());
	}
}
