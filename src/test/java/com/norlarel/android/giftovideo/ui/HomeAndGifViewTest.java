/*
 * Drives MainActivity outside the Giphy screen: drawer navigation and Back, the home grid of GIFs
 * installed on the device, the GIF view and its speed dialog, the convert screen, GIFs sent or
 * viewed by intent, and the exit prompt. start builds and settles a fresh activity from an intent
 * and replaces controller and activity, so every helper acts on the latest one. The grid helpers
 * find a cell by file name through the Cursor at each position. The dialog helpers act on the
 * latest AlertDialog that Robolectric recorded.
 */
package com.norlarel.android.giftovideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.lazyloading.GifListViewHolder;

import de.haraldhenning.gif.GifDrawable;
import de.haraldhenning.gif.GifImageView;
import host.Device;
import host.web.WebStandIn;

import org.jcodec.api.FrameGrab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeAndGifViewTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void start(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		// Settles for 2000 ms so that the home grid has listed the installed GIFs before a test
		// reads it.
		Device.settle(2000);
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	private Object shown() {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private Toolbar toolbar() {
		return (Toolbar) activity.findViewById(R.id.toolbar);
	}

	private MenuItem item(int id) {
		return toolbar().getMenu().findItem(id);
	}

	private void choose(int id) throws Exception {
		toolbar().getMenu().performIdentifierAction(id, 0);
		Device.settle(500);
	}

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.gridView);
	}

	private int position(String name) {
		for (int i = 0; i < grid().getCount(); i++) {
			// Each item is a Cursor whose column 1 holds a file path; matching on "/" plus the
			// name keeps "ball.gif" from matching "red_ball.gif". Returns -1 when no file matches,
			// as after a delete.
			if (((Cursor) grid().getItemAtPosition(i)).getString(1).endsWith("/" + name)) {
				return i;
			}
		}
		return -1;
	}

	private GifListViewHolder cell(int i) {
		// The adapter position is used as the child index, which holds only while the grid shows
		// its first row; these tests install at most two GIFs.
		return (GifListViewHolder) grid().getChildAt(i).getTag();
	}

	/** Taps the grid cell of the named GIF and returns its holder. */
	private GifListViewHolder tap(String name) {
		int i = position(name);
		grid().performItemClick(grid().getChildAt(i), i, grid().getItemIdAtPosition(i));
		return cell(i);
	}

	/** Long-presses the named GIF's cell and picks the context menu entry. */
	private void longPress(String name, int entry) throws Exception {
		// Opens the cell's context menu; these tests use entry 0 for Info and entry 1 for Delete.
		grid().getChildAt(position(name)).performLongClick();
		Device.settle(300);
		ListView menu = alert().getListView();
		// The menu adapter builds the entry's view so that the click has a view to act on; the
		// entry index serves as both position and id.
		menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
		Device.settle(300);
	}

	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(int button) throws Exception {
		alert().getButton(button).performClick();
		Device.settle(300);
	}

	/** Drawer entries open their screens with their titles; Back re-selects the entry shown; the buttons start activities. */
	@Test
	public void drawerOpensScreensAndBackReselects() throws Exception {
		Device.install("Pictures", "red_ball_bounce.gif");
		WebStandIn web = WebStandIn.start(Device.SAMPLES);
		web.useAsProxy();
		try {
			start(launcher());
			DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
			ListView list = (ListView) activity.findViewById(R.id.drawer_list);
			// Each row holds a drawer position, the fragment class expected for it and the toolbar
			// title expected for it.
			Object[][] entries = {{1, GifListFragment.class, "My GIFs"}, {2, GifBinWebFragment.class, "GIFBin"},
					{3, GiphyFragment.class, ""}, {5, GifViewFragment.class, "GIF view"},
					{7, WatermarkFragment.class, "Watermark"}, {8, ScalingFragment.class, "Scaling"},
					{9, GifConvertFragment.class, "Convert"}};
			// Starting at 1 and taking i modulo the length visits rows 1 to 6 and then row 0, so
			// My GIFs is opened last and sits on top of the back stack.
			for (int i = 1; i < entries.length + 1; i++) {
				drawer.openDrawer(Gravity.START);
				int pos = (Integer) entries[i % entries.length][0];
				list.performItemClick(null, pos, pos);
				Device.settle(1000);
				check(entries[i % entries.length], list);
				assertFalse(drawer.isDrawerOpen(Gravity.START));
			}
			// Seven presses of Back walk that stack down, from Convert through Scaling and the
			// other screens to GIFBin, and finally to the My GIFs screen shown at start. Each time
			// the drawer's checked entry is checked again.
			for (int i = entries.length - 1; i >= 0; i--) {
				activity.onBackPressed();
				Device.settle(1000);
				check(entries[i], list);
			}
			drawer.openDrawer(Gravity.START);
			activity.onBackPressed();
			// With the drawer open, Back only closes the drawer and the activity keeps running.
			assertFalse(drawer.isDrawerOpen(Gravity.START) || activity.isFinishing());
			int[] buttons = {R.id.drawer_shopping, R.id.drawer_info, R.id.drawer_settings};
			Class<?>[] started = {StoreActivity.class, AboutActivity.class, SettingsActivity.class};
			for (int i = 0; i < 3; i++) {
				drawer.openDrawer(Gravity.START);
				activity.findViewById(buttons[i]).performClick();
				// Each button starts its own activity and also closes the drawer.
				assertEquals(started[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
				assertFalse(drawer.isDrawerOpen(Gravity.START));
			}
		} finally {
			web.stop();
		}
	}

	private void check(Object[] entry, ListView list) {
		assertEquals(entry[1], shown().getClass());
		assertEquals(entry[2], toolbar().getTitle().toString());
		assertEquals(entry[0], list.getCheckedItemPosition());
		// Only the Giphy screen, at position 3, shows a logo that is not a ColorDrawable.
		assertEquals(entry[0].equals(3), !(toolbar().getLogo() instanceof ColorDrawable));
	}

	/** File names toggle (stored); a tap highlights and animates the GIF, offers its video, opens the GIF view. */
	@Test
	public void homeGridNamesAndTapOpenGifView() throws Exception {
		Device.install("Pictures", "red_ball_bounce.gif", "blue_square_spin.gif");
		// An output folder whose name holds "gif", with one GIF's video in it
		File out = new File(Environment.getExternalStorageDirectory(), "Movies/gif videos");
		// Stored before start, so the new activity reads this folder as its output folder.
		new SettingsStore(RuntimeEnvironment.getApplication()).setOutputDirectory(out.getPath());
		out.mkdirs();
		File video = new File(out, "red_ball_bounce.mp4");
		// An empty file is enough here; the test only needs a video with this GIF's name in the
		// output folder.
		video.createNewFile();
		start(launcher());
		// File names are hidden by default; the toggle shows them on every cell.
		assertEquals(View.GONE, cell(0).titleView.getVisibility());
		choose(R.id.action_activate_filename);
		assertEquals(View.VISIBLE, cell(0).titleView.getVisibility());

		GifListViewHolder cell = tap("red_ball_bounce.gif");
		// The tap selects the cell and starts its animation; share and play show because
		// red_ball_bounce.mp4 exists in the output folder.
		assertTrue(cell.selected && cell.gifDrawable.isRunning());
		assertTrue(item(R.id.menu_item_share).isVisible() && item(R.id.action_play).isVisible());
		Device.settle(1500);
		// The GIF view is checked only after settling for 1500 ms.
		assertEquals(GifViewFragment.class, shown().getClass());
		choose(R.id.action_play);
		// Play starts an activity with the video's file URI as its data.
		assertEquals(Uri.fromFile(video), shadowOf(activity).getNextStartedActivity().getData());

		activity.onBackPressed();
		Device.settle(1500);
		GifListViewHolder back = cell(position("red_ball_bounce.gif"));
		// After Back, the cell is still selected and still shows its name.
		assertTrue(back.selected && back.titleView.getVisibility() == View.VISIBLE);
		// A GIF without a video offers neither share nor play.
		tap("blue_square_spin.gif");
		assertFalse(item(R.id.menu_item_share).isVisible() || item(R.id.action_play).isVisible());
	}

	/** Pull to refresh lists a new GIF; long-press Info names file and folder; Delete asks, then removes it. */
	@Test
	public void pullToRefreshAndLongPressInfoAndDelete() throws Exception {
		File dir = Device.install("Pictures", "red_ball_bounce.gif");
		start(launcher());
		// Copied after the activity started, so only a refresh can list it.
		Files.copy(new File(Device.SAMPLES, "blue_square_spin.gif").toPath(), new File(dir, "blue_square_spin.gif").toPath());
		View swipe = activity.findViewById(R.id.swipe_container);
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		int[] ys = {100, 160, 400, 400};
		for (int i = 0; i < 4; i++) {
			// A press at y 100, moves to 160 and 400, and a release at 400, all at x 200 and 50 ms
			// apart: a downward drag on the swipe container.
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 200, ys[i], 0));
		}
		Device.settle(2000);
		assertEquals(2, grid().getCount());

		longPress("blue_square_spin.gif", 0);
		String info = Device.texts(alert().getWindow().getDecorView()).toString();
		// The Info dialog must name the file and its folder path.
		assertTrue(info, info.contains("Name: blue_square_spin.gif") && info.contains(dir.getPath() + "/"));
		alert().dismiss();

		longPress("red_ball_bounce.gif", 1);
		// Cancel leaves the file in place; only OK deletes it.
		click(BUTTON_NEGATIVE);
		assertTrue(new File(dir, "red_ball_bounce.gif").exists());
		longPress("red_ball_bounce.gif", 1);
		click(BUTTON_POSITIVE);
		Device.settle(2000);
		assertFalse(new File(dir, "red_ball_bounce.gif").exists());
		assertEquals(1, grid().getCount());
		assertEquals(-1, position("red_ball_bounce.gif"));
	}

	/** With "double tap opens GIF view" off a tap opens convert; the drawer's edit screens get that GIF too. */
	@Test
	public void tapOpensConvertBySettingAndDrawerKeepsTheGif() throws Exception {
		File dir = Device.install("Pictures", "red_ball_bounce.gif");
		// With this setting off, a tap opens the convert screen instead of the GIF view.
		new SettingsStore(RuntimeEnvironment.getApplication()).setDoubleClickOpenGifView(false);
		start(launcher());
		tap("red_ball_bounce.gif");
		Device.settle(1500);
		assertEquals(GifConvertFragment.class, shown().getClass());
		ListView list = (ListView) activity.findViewById(R.id.drawer_list);
		// Positions 7, 8 and 5 are Watermark, Scaling and GIF view; each must receive the tapped
		// GIF's path as filePath.
		for (int pos : new int[]{7, 8, 5}) {
			list.performItemClick(null, pos, pos);
			Device.settle(1500);
			assertEquals(new File(dir, "red_ball_bounce.gif").getPath(),
					((android.app.Fragment) shown()).getArguments().getString("filePath"));
		}
	}

	/** The GIF plays, the bar at its position; speed dialog changes speed, reopens where left; name item; controller. */
	@Test
	public void gifViewPlaysWithSpeedNameAndController() throws Exception {
		Device.install("Pictures", "blue_square_spin.gif");
		start(launcher());
		tap("blue_square_spin.gif");
		Device.settle(1500);
		GifImageView view = (GifImageView) activity.findViewById(R.id.gifImageView);
		GifDrawable gif = (GifDrawable) view.getDrawable();
		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar);
		Set<Integer> seen = new HashSet<>();
		// Sixteen samples 50 ms apart span 800 ms. The bar must equal the drawable's position
		// every time, and the positions seen are the starts of 150 ms frames: 0, 150, 300 and 450.
		for (int i = 0; i < 16; i++) {
			Device.settle(50);
			assertEquals(gif.getCurrentPosition(), bar.getProgress());
			seen.add(bar.getProgress());
		}
		assertEquals(Set.of(0, 150, 300, 450), seen);

		TextView name = (TextView) activity.findViewById(R.id.filename_textView);
		assertEquals(View.GONE, name.getVisibility());
		choose(R.id.action_activate_filename);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertTrue(new SettingsStore(activity).isGifViewFilenameState());

		choose(R.id.action_speed);
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar seek = (SeekBar) dialog.findViewById(R.id.seekBar);
		// The dialog opens at 90; moving it to 100 gives the 2.0 shown on the label.
		assertEquals(90, seek.getProgress());
		seek.setProgress(100);
		int before = gif.getCurrentPosition();
		// At x2 a frame of 150 ms lasts 75 ms.
		Device.settle(100);
		// At double speed the position must change within 100 ms.
		assertNotEquals(before, gif.getCurrentPosition());
		dialog.dismiss();
		Device.settle(300);
		choose(R.id.action_speed);
		dialog = ShadowDialog.getLatestDialog();
		// The dialog reopens at the value it was left at.
		assertEquals(100, ((SeekBar) dialog.findViewById(R.id.seekBar)).getProgress());
		assertEquals("2.0", ((TextView) dialog.findViewById(R.id.midLabel)).getText().toString());
		dialog.dismiss();

		view.performClick();
		// A tap on the image shows the GIF view's media controller.
		assertTrue(((GifViewFragment) shown()).controller.isShowing());
	}

	/** The MediaStore content URI of a GIF in dir. */
	private static Uri content(File dir, String name) {
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Finds the MediaStore row whose _data column equals the file's path and appends its _id
		// to the images URI; the GIF must be installed first so that the row exists.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(images, new String[]{"_id"},
				"_data=?", new String[]{new File(dir, name).getPath()}, null)) {
			c.moveToFirst();
			return ContentUris.withAppendedId(images, c.getLong(0));
		}
	}

	/** A GIF sent to the app (SEND, MediaStore content URI) or viewed with it (VIEW, file or content URI) opens in GIF view. */
	@Test
	public void sentAndViewedGifsOpenInGifView() throws Exception {
		File dir = Device.install("Pictures", "red_ball_bounce.gif", "blue_square_spin.gif");
		// A SEND intent whose EXTRA_STREAM is the GIF's content URI.
		start(new Intent(Intent.ACTION_SEND).setType("image/gif").putExtra(Intent.EXTRA_STREAM, content(dir, "red_ball_bounce.gif")));
		assertShowsGif("red_ball_bounce");
		// The shared GIF is the one the drawer's Convert screen turns into a video.
		((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 9, 9);
		Device.settle(2000);
		// The edit field shows the name without its extension.
		assertEquals("red_ball_bounce", ((TextView) activity.findViewById(R.id.filenameEdit)).getText().toString());
		activity.findViewById(R.id.convertButton).performClick();
		File mp4 = new File(new SettingsStore(activity).getOutputDirectory(), "red_ball_bounce.mp4");
		// Waits until the conversion posts a toast.
		Device.settleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Video created", ShadowToast.getTextOfLatestToast());
		// The first frame of the video must be 80 pixels wide.
		assertEquals(80, FrameGrab.getNativeFrame(mp4, 0).getWidth());
		// Back from another app the Convert screen stays: the share was handled once, at the start.
		controller.pause().stop().restart().start().resume();
		Device.settle(1000);
		assertEquals(GifConvertFragment.class, shown().getClass());

		// A new activity for each VIEW intent, first with a file URI, then with a content URI.
		start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(dir, "blue_square_spin.gif")), "image/gif"));
		assertShowsGif("blue_square_spin");
		start(new Intent(Intent.ACTION_VIEW).setDataAndType(content(dir, "blue_square_spin.gif"), "image/gif"));
		assertShowsGif("blue_square_spin");
	}

	private void assertShowsGif(String name) {
		assertEquals(GifViewFragment.class, shown().getClass());
		// The drawer marks "GIF view" as the screen shown
		assertEquals(5, ((ListView) activity.findViewById(R.id.drawer_list)).getCheckedItemPosition());
		// The name is shown without .gif.
		assertEquals(name, ((TextView) activity.findViewById(R.id.filename_textView)).getText().toString());
		assertTrue(((GifImageView) activity.findViewById(R.id.gifImageView)).getDrawable() instanceof GifDrawable);
	}

	/** Back on home with "confirm on exit" on asks: Cancel stays, OK closes; with it off Back closes at once. */
	@Test
	public void backOnHomeAsksBeforeExit() throws Exception {
		Device.install("Pictures", "red_ball_bounce.gif");
		start(launcher());
		activity.onBackPressed();
		// Back on the home screen shows the confirm_on_exit dialog.
		AlertDialog ask = alert();
		assertTrue(Device.texts(ask.getWindow().getDecorView()).contains(activity.getString(R.string.confirm_on_exit)));
		click(BUTTON_NEGATIVE);
		// Cancel closes the dialog and the activity stays open.
		assertFalse(ask.isShowing() || activity.isFinishing());
		activity.onBackPressed();
		click(BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		// The stored setting is read by the next activity that is started.
		new SettingsStore(activity).setConfirmOnExit(false);
		start(launcher());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
