/*
 * Exercises the watermark and scaling preview screens, and the conversion they feed, using a
 * 120x90 GIF opened the way a downloaded-GIF start intent opens it. Every preview change is
 * checked both on the views and in the default SharedPreferences. The screens keep watermark_x,
 * watermark_y, watermark_scale, watermark_transparency, the scaling keys and the notice-hidden
 * flags there. The watermark test works in pixels: it computes where the fit-centred GIF lies
 * inside the WatermarkView and derives the expected mark bounds and the drag and pinch distances
 * from that scale. Drawer positions 7, 8 and 9 open the watermark, scaling and convert screens.
 */
package com.norlarel.android.giftovideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toolbar;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.custom.WatermarkView;

import de.haraldhenning.gif.GifImageView;

import host.Device;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatermarkAndScalingTest {

	/** Starts as a tapped download notification does: the 120x90 GIF becomes the GIF last picked. */
	private static MainActivity startWithDownloadedGif() throws Exception {
		File dir = Device.install("Download", "yellow_star_blink.gif");
		Bundle gif = new Bundle();
		// basePath ends with a separator, because the bundle keeps the folder and the file name
		// apart.
		gif.putString("basePath", dir.getAbsolutePath() + File.separator);
		gif.putString("filename", "yellow_star_blink.gif");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).putExtra("show_downloaded_gif", gif)).setup().get();
		Device.settle(2000);
		return activity;
	}

	private static void openDrawerItem(Activity activity, int position) throws Exception {
		((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, position, position);
		Device.settle(2000);
	}

	/** One pointer per x,y pair. */
	private static MotionEvent touch(int action, float... xy) {
		// Integer division drops a trailing unpaired coordinate, so each pointer needs both its x
		// and its y.
		PointerProperties[] props = new PointerProperties[xy.length / 2];
		PointerCoords[] coords = new PointerCoords[xy.length / 2];
		for (int i = 0; i < props.length; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		// Builds the event with down and event time 0, no meta or button state, precision 1, and
		// device, edge flags, source and flags all 0; each pointer's id equals its index.
		return MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Ticks "do not show again" in the latest notice and presses OK. */
	private static void skipNotice() {
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the notice was not shown; ticking the box before OK is what sets the hidden
		// flag that the callers check afterwards.
		assertTrue(notice.isShowing());
		((CheckBox) notice.findViewById(R.id.skipCheckbox)).performClick();
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The mark over the GIF is placed as the converter does, moved, scaled, picked, faded, reset. */
	@Test
	public void watermarkPreview() throws Exception {
		MainActivity activity = startWithDownloadedGif();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Position 7 opens the watermark preview, which shows its notice on first use.
		openDrawerItem(activity, 7);
		skipNotice();
		assertTrue(prefs.getBoolean("watermark_preview_info_hidden", false));

		// An image picked in the gallery (a MediaStore content URI) becomes the mark.
		File png = new File(Device.install("Pictures"), "mark.png");
		Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The PNG is looked up by its _data path to get its MediaStore _id, and the content URI
		// the gallery would return is built from that id.
		Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {"_id"}, "_data=?", new String[] {png.getPath()}, null);
		c.moveToFirst();
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
		c.close();
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		menu.performIdentifierAction(R.id.action_pick_watermark, 0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult delivers the picked URI to the activity the way the gallery's result would
		// arrive.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The content URI was resolved to the file path before the path was stored.
		assertEquals(png.getPath(), prefs.getString("watermark_path", null));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// An image from a provider that gives no file path leaves the mark as it is.
		menu.performIdentifierAction(R.id.action_pick_watermark, 0);
		pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// This content URI comes from a provider with no file path to resolve.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.gallery/photos/1")));
		assertEquals(png.getPath(), prefs.getString("watermark_path", null));
		Device.screenshot(activity, new File("target/watermark.png"));

		// Drawn at (0.03, 0.03) of the fit-centred GIF, 0.15 of its longer side wide, alpha 170.
		WatermarkView mark = (WatermarkView) activity.findViewById(R.id.watermarkView);
		// Fit-centre scale: the GIF uses the smaller of the two ratios. For a 480x600 view, s =
		// min(4, 6.67) = 4, so the GIF is drawn 480x360 at left 0 and top 120.
		float s = Math.min(mark.getWidth() / 120f, mark.getHeight() / 90f);
		float gifLeft = (mark.getWidth() - 120 * s) / 2, gifTop = (mark.getHeight() - 90 * s) / 2;
		Bitmap drawn = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
		mark.draw(new Canvas(drawn));
		// The bounds of every non-transparent pixel give the mark's drawn rectangle. In the
		// 480x600 example it starts at 14.4, 134.4 and is 72 px wide.
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
		for (int y = 0; y < drawn.getHeight(); y++) {
			for (int x = 0; x < drawn.getWidth(); x++) {
				if (Color.alpha(drawn.getPixel(x, y)) > 0) {
					minX = Math.min(minX, x); maxX = Math.max(maxX, x);
					minY = Math.min(minY, y); maxY = Math.max(maxY, y);
				}
			}
		}
		assertEquals(gifLeft + 0.03f * 120 * s, minX, 1);
		assertEquals(gifTop + 0.03f * 90 * s, minY, 1);
		assertEquals(0.15f * 120 * s, maxX + 1 - minX, 1);
		// The height is half the width because the picked PNG is 40x20; the 1 px tolerance covers
		// rounding.
		assertEquals(0.15f * 120 * s / 2, maxY + 1 - minY, 1);
		// The centre pixel is the red image drawn at alpha 170 over the transparent bitmap.
		assertEquals(Color.argb(170, 255, 0, 0), drawn.getPixel((minX + maxX) / 2, (minY + maxY) / 2));

		// Dragging by a fifth of the GIF moves it by 0.2; a pinch that spreads the fingers grows it.
		mark.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, minX, minY));
		mark.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, minX + 12 * s, minY + 9 * s));
		mark.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, minX + 24 * s, minY + 18 * s));
		mark.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, minX + 24 * s, minY + 18 * s));
		assertEquals(0.23f, prefs.getFloat("watermark_x", 0), 0.005f);
		assertEquals(0.23f, prefs.getFloat("watermark_y", 0), 0.005f);
		mark.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 140, 300));
		// 1 << 8 puts pointer index 1 into the action's pointer-index bits, so this event puts the
		// second finger down at 340,300.
		mark.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 140, 300, 340, 300));
		// Each step spreads the fingers 40 px further apart, from 200 apart to 400 apart; doubling
		// the distance takes the scale from 0.15 to at most 0.30.
		for (int i = 1; i <= 5; i++) {
			mark.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140 - 20 * i, 300, 340 + 20 * i, 300));
		}
		mark.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 40, 300, 440, 300));
		mark.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 300));
		float scale = prefs.getFloat("watermark_scale", 0);
		assertTrue(String.valueOf(scale), scale > 0.2f && scale <= 0.3f);

		// The transparency dialog starts at 170 and changes the alpha.
		menu.performIdentifierAction(R.id.action_set_transparency, 0);
		Device.settle(300);
		SeekBar bar = null;
		// The transparency dialog is a fragment, so its seek bar is found by walking the fragment
		// manager.
		for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
			if (f instanceof SeekBarDialogFragment) {
				bar = (SeekBar) f.getView().findViewById(R.id.seekBar);
			}
		}
		assertEquals(170, bar.getProgress());
		// Moving the bar changes the mark's alpha and the stored value at once.
		bar.setProgress(100);
		assertEquals(100, mark.getTransparency());
		assertEquals(100, prefs.getInt("watermark_transparency", 0));

		// Without premium the mark stays on; the notice shows unless hidden.
		prefs.edit().putBoolean("watermark_preview_info_hidden", false).commit();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		menu.performIdentifierAction(R.id.action_activate_watermark, 0);
		assertTrue(menu.findItem(R.id.action_activate_watermark).isChecked());
		// A new dialog object shows that the activation opened the notice.
		assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
		skipNotice();
		before = ShadowAlertDialog.getLatestAlertDialog();
		menu.performIdentifierAction(R.id.action_activate_watermark, 0);
		// With the flag set again, the second activation opens no new dialog.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// The default here is true, so this passes unless the state was stored as false; without
		// premium the mark stays on.
		assertTrue(prefs.getBoolean("watermark_state", true));

		// Reset: 170, 0.03, 0.03, 0.15 and the bundled logo instead of the red image.
		menu.performIdentifierAction(R.id.action_reset, 0);
		assertEquals(170, prefs.getInt("watermark_transparency", 0));
		// The path goes back to not_set, and the bundled logo is drawn where the red image was.
		assertEquals("not_set", prefs.getString("watermark_path", null));
		assertEquals(0.03f, prefs.getFloat("watermark_y", 0), 0);
		assertEquals(0.15f, prefs.getFloat("watermark_scale", 0), 0);
		assertEquals(170, mark.getTransparency());
		drawn.eraseColor(Color.TRANSPARENT);
		mark.draw(new Canvas(drawn));
		// The same centre point as before is read, since position and scale are back to the values
		// of the first drawing; that pixel must be drawn but not red.
		int logo = drawn.getPixel((minX + maxX) / 2, (minY + maxY) / 2);
		assertTrue(Color.alpha(logo) > 0 && logo != Color.argb(170, 255, 0, 0));
	}

	/** Resolution list, Instagram square, scale type, background colour and the notices. */
	@Test
	public void scalingPreview() throws Exception {
		MainActivity activity = startWithDownloadedGif();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Factor 2 is stored before the screen opens, so the spinner must start on the halved
		// size.
		prefs.edit().putInt("scaling_factor", 2).commit();
		openDrawerItem(activity, 8);

		// Halved down to 100 pixels wide, then Instagram; opens on the stored size (factor 2).
		Spinner sizes = (Spinner) activity.findViewById(R.id.resolutionSpinner);
		List<String> options = new ArrayList<>();
		for (int i = 0; i < sizes.getCount(); i++) {
			options.add(sizes.getItemAtPosition(i).toString());
		}
		// Position 1, 60x45, matches factor 2, and the Instagram entry follows the sizes.
		assertEquals(List.of("120x90", "60x45", "Instagram (640x640)"), options);
		assertEquals(1, sizes.getSelectedItemPosition());
		assertEquals(2, prefs.getInt("scaling_factor", 0));
		View box = activity.findViewById(R.id.scaleInstBoxLayout);
		View crop = activity.findViewById(R.id.scaleCenterCrop);
		Device.screenshot(activity, new File("target/scaling.png"));
		// Outside Instagram mode the preview box keeps the GIF's 4:3 ratio and the crop option is
		// disabled.
		assertEquals(120 / 90f, box.getWidth() / (float) box.getHeight(), 0.01f);
		assertFalse(crop.isEnabled());

		sizes.setSelection(0);
		Device.settle(500);
		// Choosing the first entry stores factor 1.
		assertEquals(1, prefs.getInt("scaling_factor", 0));

		// Instagram: a square box, controls enabled.
		sizes.setSelection(2);
		Device.settle(500);
		Device.screenshot(activity, new File("target/scaling-instagram.png"));
		assertEquals(box.getWidth(), box.getHeight());
		assertTrue(crop.isEnabled());
		assertTrue(prefs.getBoolean("instagram_compatibility", false));

		GifImageView gif = (GifImageView) activity.findViewById(R.id.gifImageView);
		crop.performClick();
		// Centre crop is applied to the GIF view and stored by its enum name; it also opens the
		// scaling notice, which is skipped here.
		assertEquals(ImageView.ScaleType.CENTER_CROP, gif.getScaleType());
		assertEquals("CENTER_CROP", prefs.getString("scaling_scale_type", null));
		skipNotice();
		assertTrue(prefs.getBoolean("scaling_preview_info_hidden", false));

		// A paid colour, the notice now hidden.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		ListView colors = (ListView) activity.findViewById(R.id.scaleColorSelectorView);
		// The colour at position 3 is a paid one. The stored value and the GIF background must
		// both equal entry 3 of selector_colors, and no new dialog appears because the notice was
		// hidden above.
		colors.performItemClick(colors.getChildAt(3), 3, 3);
		int red = activity.getResources().getIntArray(R.array.selector_colors)[3];
		assertEquals(red, prefs.getInt("scaling_bg_color", 0));
		assertEquals(red, ((android.graphics.drawable.ColorDrawable) gif.getBackground()).getColor());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// Unpaid, the Instagram video from Convert is 640x640 with black bars above and below the GIF.
		openDrawerItem(activity, 9);
		activity.findViewById(R.id.convertButton).performClick();
		// The test waits for a toast because the toast is the sign that the conversion has ended.
		Device.settleUntil(() -> ShadowToast.shownToastCount() > 0);
		File mp4 = new File(new SettingsStore(activity).getOutputDirectory(), "yellow_star_blink.mp4");
		// A failed conversion leaves a file without its "moov" index, on which jcodec never returns.
		assertTrue(new String(Files.readAllBytes(mp4.toPath()), StandardCharsets.ISO_8859_1).contains("moov"));
		Picture frame = FrameGrab.getNativeFrame(mp4, 0);
		assertEquals(640, frame.getWidth());
		assertEquals(640, frame.getHeight());
		// The 120x90 GIF fitted into 640x640 becomes 640x480, with 80-row bars above and below.
		// The luma value at row 20, column 320 lies in the top bar, so it must be near black
		// (under 30).
		assertTrue(frame.getPlaneData(0)[20 * 640 + 320] < 30);
	}

	/** The home grid hands on "_id", "filename" and "filePath": both screens show that GIF. */
	@Test
	public void screensTakeHomeGridGif() throws Exception {
		File dir = Device.install("Pictures", "blue_square_spin.gif");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Device.settle(2000);
		// Reads the one image MediaStore holds, to build the bundle the home grid passes on.
		Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {"_id", "_data"}, null, null, null);
		c.moveToFirst();
		Bundle gif = new Bundle();
		gif.putLong("_id", c.getLong(0));
		gif.putString("filename", "blue_square_spin.gif");
		gif.putString("filePath", c.getString(1));
		c.close();
		// onGifOpened is called directly with that bundle instead of a tap on the grid.
		activity.onGifOpened(gif);

		openDrawerItem(activity, 7);
		assertEquals(View.GONE, activity.findViewById(R.id.no_gif_selected).getVisibility());
		// An intrinsic width of 64 px identifies blue_square_spin, so each preview shows the GIF
		// handed on from the grid.
		assertEquals(64, ((GifImageView) activity.findViewById(R.id.gifImageView)).getDrawable().getIntrinsicWidth());
		openDrawerItem(activity, 8);
		assertEquals(View.GONE, activity.findViewById(R.id.no_gif_selected).getVisibility());
		assertEquals(64, ((GifImageView) activity.findViewById(R.id.gifImageView)).getDrawable().getIntrinsicWidth());
	}
}
