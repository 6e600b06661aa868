/*
 * Tests the video grid reached from the options menu. The grid lists MP4 files written into
 * Movies, plays a tapped one through an ACTION_VIEW intent, and handles the Info and Delete
 * context actions. makeVideo writes small real MP4 files with Mp4Writer, using the first frame of
 * a sample GIF. openVideoGrid builds the main screen and selects the videos menu entry. longPress
 * stands in for a real long press: it delivers a context-menu item whose menu info carries the row
 * id.
 */
package com.norlarel.android.giftovideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.video.Mp4Writer;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	private static File makeVideo(String name) throws Exception {
		// BitmapFactory decodes one image from the GIF, and that single picture is used for every
		// frame of the video.
		Bitmap frame = BitmapFactory.decodeFile(new File(Device.SAMPLES, "red_ball_bounce.gif").getPath());
		File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
		dir.mkdirs();
		File f = new File(dir, name);
		Mp4Writer w = new Mp4Writer(f, 10, frame.getWidth(), frame.getHeight());
		// Two frames of the same picture give a video with more than one sample.
		w.addFrame(frame);
		w.addFrame(frame);
		w.finish();
		return f;
	}

	/** The menu entry opens the video grid; a tap plays the tapped video. */
	@Test
	public void videoGridListsVideosAndTapPlaysOne() throws Exception {
		Device.install("Pictures", "blue_square_spin.gif");
		File video = makeVideo("ball.mp4");
		Device.decodeVideo(video);
		MainActivity activity = openVideoGrid();
		GridView grid = (GridView) activity.findViewById(R.id.videolist_gridView);
		// The GIF installed in Pictures is not counted; only the one MP4 appears in the grid.
		assertEquals(1, grid.getCount());
		Device.screenshot(activity, new File("target/videos.png"));
		// The row id passed is the adapter's own id for position 0, as a real tap would supply.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// The path of the played URI must equal the video file's absolute path.
		assertEquals(video.getAbsolutePath(), play.getData().getPath());
	}

	private static MainActivity openVideoGrid() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.settle(1000);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_videos));
		Device.settle(2000);
		return activity;
	}

	private static void longPress(MainActivity activity, int itemId, long rowId) {
		// Only the row id carries a real value; the target view is null and the position is 0.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, rowId);
		// With Window.FEATURE_CONTEXT_MENU, Activity.onMenuItemSelected routes the item to
		// onContextItemSelected as a context menu would; the item is subclassed so that
		// getMenuInfo returns the info built above.
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	/** Long-press Info names the video and its folder; Delete asks, and OK removes file and cell. */
	@Test
	public void longPressInfoAndDelete() throws Exception {
		Device.install("Pictures", "blue_square_spin.gif");
		File keep = makeVideo("keep.mp4");
		File gone = makeVideo("gone.mp4");
		MainActivity activity = openVideoGrid();
		GridView grid = (GridView) activity.findViewById(R.id.videolist_gridView);
		assertEquals(2, grid.getCount());
		long goneId = -1;
		// The test does not assume grid order: the row whose _data column holds the path of
		// gone.mp4 gives the id to press.
		for (int i = 0; i < grid.getCount(); i++) {
			android.database.Cursor c = (android.database.Cursor) grid.getItemAtPosition(i);
			if (c.getString(c.getColumnIndexOrThrow("_data")).equals(gone.getAbsolutePath())) {
				goneId = grid.getItemIdAtPosition(i);
			}
		}

		longPress(activity, R.id.action_info, goneId);
		String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message must contain the file name and its folder followed by a slash, and the
		// message itself is used as the failure text.
		assertTrue(info, info.contains("gone.mp4") && info.contains(gone.getParent() + "/"));

		longPress(activity, R.id.action_delete, goneId);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The file still exists while the confirmation is open, so Delete only asks at this point.
		assertTrue(gone.exists());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle(2000);
		assertFalse(gone.exists());
		assertTrue(keep.exists());
		// The same grid object is checked, so its cell count must drop once the list refreshes
		// after the deletion.
		assertEquals(1, grid.getCount());
	}
}
