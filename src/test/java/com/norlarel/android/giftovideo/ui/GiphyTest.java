/*
 * Drives the app's Giphy screen end to end against a local web server that serves a folder of n
 * sample GIFs. It checks the grid, search, paging, the animation and file-name toggles, downloads
 * with their notifications, and what happens when the server is offline. Every test must call
 * startSite first, because tearDown stops the server held in web. openGiphy launches the app and
 * picks drawer entry 3. titles, tap and fragment then read and act on that grid, which begins with
 * three header cells that hold no GiphyObject.
 */
package com.norlarel.android.giftovideo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.lazyloading.GiphyObject;

import de.haraldhenning.gif.GifAnimationDrawable;
import de.haraldhenning.gif.GifImageView;
import host.Device;
import host.web.WebStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GiphyTest {
	/**
	 * Folder the server serves files from; a test deletes a file here so that the server answers
	 * 404 for it.
	 */
	private File site;
	/**
	 * Reassigned when a test starts the server again, so that tearDown stops the instance that is
	 * running.
	 */
	private WebStandIn web;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void startSite(int n) throws Exception {
		site = Device.site(n);
		web = WebStandIn.start(site);
		web.useAsProxy();
	}

	@Before
	public void setUp() throws Exception {
		// The query is static, so it outlives each test's activity; resetting it keeps a search
		// made in one test, such as "star yellow", from filtering the next test's grid.
		GiphyFragment.searchQuery = "";
		Device.install("Pictures", "red_ball_bounce.gif");
	}

	@After
	public void tearDown() throws Exception {
		// Throws a NullPointerException if the test never called startSite.
		web.stop();
	}

	/** Starts the app and opens the Giphy screen from the drawer. */
	private GridView openGiphy() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		activity = controller.get();
		Device.settle(1000);
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// Drawer position 3 is the Giphy screen; the 4000 ms settle gives the header and the first
		// page time to load before the grid is read.
		drawer.performItemClick(drawer.getChildAt(3), 3, drawer.getItemIdAtPosition(3));
		Device.settle(4000);
		return (GridView) activity.findViewById(R.id.gridView);
	}

	private GiphyFragment fragment() {
		return (GiphyFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** The titles of the grid's items, without the header row. */
	private static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Header positions return null items and are skipped, so index k of the result is grid
			// position k + 3.
			if (grid.getItemAtPosition(i) != null) titles.add(((GiphyObject) grid.getItemAtPosition(i)).title);
		}
		return titles;
	}

	private static void tap(GridView grid, int position) throws Exception {
		// getChildAt takes the index of a view on screen, not an adapter position, so the first
		// visible position is subtracted: with the grid scrolled to 7, position 9 is child 2.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
		Device.settle(3000);
	}

	private Menu menu() {
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
	}

	/** Header and trending grid, search, a tap downloads with notifications, which open it. */
	@Test
	public void browseSearchDownloadAndOpen() throws Exception {
		startSite(5);
		GridView grid = openGiphy();
		// Newest first while nothing has been viewed; three header cells precede the items
		assertEquals(List.of("yellow_star_blink", "red_ball_bounce", "purple_bar_slide", "green_triangle_grow",
				"blue_square_spin"), titles(grid));
		// Position 0 is a header cell, not a GIF.
		assertNull(grid.getItemAtPosition(0));
		assertNotNull(fragment().randomGif.title);
		assertTrue(((GifImageView) grid.getChildAt(0).findViewById(R.id.thumb)).getDrawable() instanceof GifAnimationDrawable);
		Device.screenshot(activity, new File("target/giphy-grid.png"));

		((SearchView) menu().findItem(R.id.action_search).getActionView()).setQuery("star yellow", true);
		Device.settle(3000);
		assertEquals(List.of("yellow_star_blink"), titles(grid));
		// Position 3 is the first cell after the three header cells, here the only search result.
		GiphyObject gif = (GiphyObject) grid.getItemAtPosition(3);
		// Each field is read from its own key: the id is the one in the GIF's media URLs
		assertTrue(gif.gifUrl.contains("/media/" + gif.id + "/"));
		tap(grid, 3);
		File downloaded = new File(Environment.getExternalStorageDirectory(), "GIFDownloads/yellow_star_blink.gif");
		assertArrayEquals(Files.readAllBytes(new File(site, "yellow_star_blink.gif").toPath()), Files.readAllBytes(downloaded.toPath()));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notification is posted under the hash of the GIF's original URL, so the
		// same key finds it again after the second tap.
		Notification done = shadowOf(manager).getNotification(gif.originalUrl.hashCode());
		assertEquals("yellow_star_blink", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("100%", done.extras.getString(Notification.EXTRA_INFO_TEXT));

		// The completion notification's tap brings the app back with the downloaded GIF in the GIF view
		controller.pause().newIntent(shadowOf(done.contentIntent).getSavedIntent()).resume();
		Device.settle(2000);
		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(shown instanceof GifViewFragment);
		assertEquals(downloaded.getParent(), shown.getArguments().getString("basePath"));
		assertEquals("yellow_star_blink.gif", shown.getArguments().getString("filename"));
		Device.screenshot(activity, new File("target/giphy-opened.png"));

		// A tap on a GIF already downloaded opens it and cancels its notification
		activity.onPositionSelected(3);
		Device.settle(4000);
		grid = (GridView) activity.findViewById(R.id.gridView);
		tap(grid, 3);
		assertNull(shadowOf(manager).getNotification(gif.originalUrl.hashCode()));
		assertEquals("yellow_star_blink.gif",
				activity.getFragmentManager().findFragmentById(R.id.fragment_container).getArguments().getString("filename"));
		// Only the first tap fetched the GIF; the second tap opened the file already on the
		// device.
		assertEquals(1, web.served());
	}

	/** More on scroll page by page, the animation and file-name items, pull to refresh. */
	@Test
	public void pagesTogglesAndRefresh() throws Exception {
		startSite(60);
		GridView grid = openGiphy();
		// 60 GIFs on the site, and only the first page of 25 is listed.
		assertEquals(25, titles(grid).size());
		// Near the end the next page is appended: 25, 50, then the last 10 (past the ad threshold)
		for (int expected : new int[] {50, 60, 60}) {
			// Selecting the last position scrolls to the end, which appends the next page; the
			// third pass finds no more GIFs, so the count stays at 60.
			grid.setSelection(grid.getCount() - 1);
			Device.settle(4000);
			assertEquals(expected, titles(grid).size());
		}
		// Newest first: the highest-numbered GIF leads the list and number 0 ends it.
		assertEquals("yellow_star_blink 59", titles(grid).get(0));
		assertEquals("blue_square_spin 0", titles(grid).get(59));
		grid.setSelection(0);
		Device.settle(2000);

		// Animation on: animated GIFs in the grid, the header runs; off: one-frame stills, header stopped
		for (boolean animated : new boolean[] {true, false}) {
			menu().performIdentifierAction(R.id.action_activate_animation, 0);
			Device.settle(3000);
			assertEquals(animated, menu().findItem(R.id.action_activate_animation).isChecked());
			for (int i = 0; i < grid.getChildCount(); i++) {
				View thumb = grid.getChildAt(i).findViewById(R.id.thumb);
				// Cells without a thumb view are skipped.
				if (thumb == null) continue;
				GifAnimationDrawable drawable = (GifAnimationDrawable) ((GifImageView) thumb).getDrawable();
				assertEquals(animated, drawable.isRunning());
				// Child 0, the header, only has to start and stop; the other cells must also
				// switch between multi-frame GIFs and single-frame stills.
				if (i > 0) assertEquals(animated, drawable.getFrameCount() > 1);
			}
		}

		// File names: shown on the header and every cell, and stored for the next visit
		menu().performIdentifierAction(R.id.action_activate_filename, 0);
		Device.settle(1000);
		assertTrue(new SettingsStore(activity).isGiphyFilenameState());
		assertEquals(View.VISIBLE, fragment().randomGifName.getVisibility());
		// The first six titles must each appear among the texts that Device.texts collects from
		// the grid.
		assertTrue(Device.texts(grid).containsAll(titles(grid).subList(0, 6)));

		// Pull to refresh: a new random GIF and the first page again
		GiphyObject before = fragment().randomGif;
		View swipe = activity.findViewById(R.id.swipe_container);
		long t = SystemClock.uptimeMillis();
		// Each row is an action and a y coordinate: a press at 100, moves to 200 and 400, and a
		// release, at x 200 and 50 ms apart from the press time t.
		for (float[] move : new float[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
				{MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) move[0], 200, move[1], 0));
		}
		Device.settle(4000);
		// assertNotSame compares identity, so the check passes when a refresh builds a new random
		// GIF object, even for the same GIF.
		assertNotSame(before, fragment().randomGif);
		assertEquals(25, titles(grid).size());
	}

	/** The header downloads the random GIF; a GIF gone from the site gives an error and no file. */
	@Test
	public void downloadHeaderAndMissingGif() throws Exception {
		startSite(5);
		GridView grid = openGiphy();
		String random = fragment().randomGif.title;
		// Tapping header position 0 downloads the random GIF under its title.
		tap(grid, 0);
		File folder = new File(Environment.getExternalStorageDirectory(), "GIFDownloads");
		assertTrue(new File(folder, random + ".gif").exists());

		// The GIF to delete must differ from the random one, whose file was just downloaded; with
		// the same name, the check that no file was written would fail.
		String gone = random.equals("blue_square_spin") ? "red_ball_bounce" : "blue_square_spin";
		// Three header cells come before index 0 of titles.
		int position = 3 + titles(grid).indexOf(gone);
		assertTrue(new File(site, gone + ".gif").delete());
		tap(grid, position);
		assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(folder, gone + ".gif").exists());
		// The 404 adds nothing to the count, so the header download stays the only one served.
		assertEquals(1, web.served());

		// A download folder that cannot be made cancels the download, and the CPU may sleep again
		new SettingsStore(activity).setDownloadDirectory(new File(folder, "no/such").getPath());
		activity.onPositionSelected(3);
		Device.settle(4000);
		tap((GridView) activity.findViewById(R.id.gridView), 3);
		// The wake lock taken for the download must be released once the folder can't be made.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(1, web.served());
	}

	/** Offline the header stays empty and a tap on it does nothing; recreated (a rotation) the screen fetches the random GIF again. */
	@Test
	public void offlineThenRecreated() throws Exception {
		startSite(5);
		// The server is stopped before the screen opens, so the header's request fails.
		web.stop();
		GridView grid = openGiphy();
		assertNull(fragment().randomGif);
		// A tap on the empty header must neither throw nor start a download.
		tap(grid, 0);
		web = WebStandIn.start(site);
		web.useAsProxy();
		// recreate rebuilds the activity the way a rotation does; the new screen requests the
		// random GIF again, and this time the server answers.
		activity = controller.recreate().get();
		Device.settle(4000);
		assertNotNull(fragment().randomGif.title);
	}
}
