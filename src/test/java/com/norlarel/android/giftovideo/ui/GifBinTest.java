/*
 * Drives the GIFBin screen end to end against WebStandIn, set up as proxy over a site of n GIFs
 * from Device.site. It covers listing and thumbnails, download with notification, opening a
 * downloaded file, sort toggles, paging on scroll, search, and downloads started back to back.
 * Each test starts the site, opens GIFBin from the drawer and lets the device settle before
 * reading the grid.
 */
package com.norlarel.android.giftovideo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;
import com.norlarel.android.giftovideo.lazyloading.GbwItem;

import host.Device;
import host.web.WebStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GifBinTest {
	private File site;
	private File downloads;
	private WebStandIn web;
	private MainActivity activity;
	private NotificationManager notifications;

	private void startSite(int n) throws Exception {
		site = Device.site(n);
		web = WebStandIn.start(site);
		web.useAsProxy();
	}

	@Before
	public void setUp() throws Exception {
		// sortPath and searchQuery are static, so they outlive a test; clearing them keeps one
		// test's sort or search from changing the next test's first page.
		GifBinWebFragment.sortPath = "";
		GifBinWebFragment.searchQuery = "";
		downloads = new File(Environment.getExternalStorageDirectory(), "GIFDownloads");
		Device.install("Pictures", "red_ball_bounce.gif");
	}

	@After
	public void tearDown() throws Exception {
		// web is set by startSite, which every test calls first.
		web.stop();
	}

	/** Starts the app and opens the GIFBin screen from the drawer. */
	private GridView openGifBin() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Device.settle(1000);
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// Drawer entry 2 opens the GIFBin screen; the longer settle covers the first page fetch
		// and its thumbnails.
		drawer.performItemClick(drawer.getChildAt(2), 2, drawer.getItemIdAtPosition(2));
		Device.settle(4000);
		return (GridView) activity.findViewById(R.id.gridView);
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		// GbwItem names keep the spaces of the site titles, while the downloaded file names use
		// underscores.
		for (int i = 0; i < grid.getCount(); i++) names.add(((GbwItem) grid.getItemAtPosition(i)).getName());
		return names;
	}

	private static void tap(GridView grid, int position) {
		// getChildAt counts only the children laid out, so the position is shifted by the first
		// visible one, and the item must be on screen.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	private Fragment shown() {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** First page with thumbnails, a tap downloads with notifications, a second tap opens it. */
	@Test
	public void browseDownloadAndOpen() throws Exception {
		startSite(5);
		GridView grid = openGifBin();
		assertEquals(List.of("yellow star blink", "red ball bounce", "purple bar slide", "green triangle grow",
				"blue square spin"), names(grid));
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertTrue(((ImageView) grid.getChildAt(i).findViewById(R.id.gbw_thumb)).getDrawable() instanceof BitmapDrawable);
			assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.gbw_progressBar).getVisibility());
		}
		// The description is split into lines for views, comments and tags.
		assertEquals("0 views\n 0 comments\n Tags: purple, bar, slide", ((GbwItem) grid.getItemAtPosition(2)).getText());
		Device.screenshot(activity, new File("target/gifbin-grid.png"));

		String url = ((GbwItem) grid.getItemAtPosition(2)).getUrl();
		tap(grid, 2);
		Device.settle(3000);
		File downloaded = new File(downloads, "purple_bar_slide.gif");
		assertArrayEquals(Files.readAllBytes(new File(site, "purple_bar_slide.gif").toPath()), Files.readAllBytes(downloaded.toPath()));
		// Notifications are looked up by the hash of the GIF's URL, and the final one must show
		// the file name and 100%.
		Notification done = shadowOf(notifications).getNotification(url.hashCode());
		assertEquals("purple_bar_slide.gif", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("100%", done.extras.getString(Notification.EXTRA_INFO_TEXT));
		assertEquals("purple_bar_slide.gif", shadowOf(done.contentIntent).getSavedIntent()
				.getBundleExtra("show_downloaded_gif").getString("filename"));
		assertTrue(shown() instanceof GifBinWebFragment);

		tap(grid, 2);
		Device.settle(2000);
		// The second tap finds the file on disk: the finished notification is gone, and
		// GifViewFragment opens with the download folder and file name as arguments.
		assertNull(shadowOf(notifications).getNotification(url.hashCode()));
		assertTrue(shown() instanceof GifViewFragment);
		assertEquals(downloads.getPath(), shown().getArguments().getString("basePath"));
		assertEquals("purple_bar_slide.gif", shown().getArguments().getString("filename"));
		Device.screenshot(activity, new File("target/gifbin-opened.png"));
		// web.served() stays 1, so opening did not fetch the GIF a second time.
		assertEquals(1, web.served());
	}

	/** The three toggles are one choice and reload by date, rating (views per day of age) and views. */
	@Test
	public void sortTogglesReloadInTheirOrder() throws Exception {
		startSite(3);
		GridView grid = openGifBin();
		// Views: the newest twice, the oldest three times
		for (int[] viewed : new int[][] {{0, 2}, {2, 3}}) {
			// Fetching a GIF's URL counts as a view: item 0, the newest, gets two, item 2, the
			// oldest, gets three, and the middle one gets none.
			for (int k = 0; k < viewed[1]; k++) {
				try (InputStream in = new URL(((GbwItem) grid.getItemAtPosition(viewed[0])).getUrl()).openStream()) {
					in.readAllBytes();
				}
			}
		}
		ToggleButton date = (ToggleButton) activity.findViewById(R.id.date_toggleButton);
		ToggleButton rating = (ToggleButton) activity.findViewById(R.id.rating_toggleButton);
		ToggleButton views = (ToggleButton) activity.findViewById(R.id.views_toggleButton);
		// With purple at 2 views, blue at 3 and green at 0, rating puts purple's 2 over its short
		// age ahead of blue's 3 over a longer one. Views ranks them 3, 2, 0, and date returns to
		// newest first. Clicking views a second time keeps it the only checked toggle.
		Object[][] steps = {
				{rating, List.of("purple bar slide", "blue square spin", "green triangle grow")},
				{views, List.of("blue square spin", "purple bar slide", "green triangle grow")},
				{views, List.of("blue square spin", "purple bar slide", "green triangle grow")},
				{date, List.of("purple bar slide", "green triangle grow", "blue square spin")}};
		for (Object[] step : steps) {
			((View) step[0]).performClick();
			Device.settle(3000);
			assertEquals(step[1], names(grid));
			// The toggles act as one choice: after each step exactly the clicked one is checked.
			for (ToggleButton b : new ToggleButton[] {date, rating, views}) assertEquals(b == step[0], b.isChecked());
		}
	}

	/** Near the end the next page is appended; a search replaces the grid and pages on its own. */
	@Test
	public void moreOnScrollAndSearch() throws Exception {
		startSite(47);
		GridView grid = openGifBin();
		// Pages hold 20: each scroll to the last item loads the next page, giving 20, 40, then the
		// last 7, and a further scroll adds nothing.
		for (int expected : new int[] {20, 40, 47, 47}) {
			assertEquals(expected, grid.getCount());
			grid.setSelection(grid.getCount() - 1);
			Device.settle(4000);
		}
		// Names carry an index, newest first, from 46 down to 0.
		assertEquals("green triangle grow 46", names(grid).get(0));
		assertEquals("blue square spin 0", names(grid).get(46));

		SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
				.findItem(R.id.action_search).getActionView();
		// Submitting the query replaces the grid; the results start with the newest matches, 45
		// then 40.
		search.setQuery("square", true);
		Device.settle(3000);
		assertEquals(List.of("blue square spin 45", "blue square spin 40"), names(grid).subList(0, 2));
		// Ten of the 47 names contain "square", all on one page, so scrolling to the end loads no
		// more.
		assertEquals(10, grid.getCount());
		grid.setSelection(grid.getCount() - 1);
		Device.settle(3000);
		assertEquals(10, grid.getCount());
	}

	/** Two GIFs tapped in quick succession are each written under their own name and opened by their own notification. */
	@Test
	public void quickTapsDownloadEachGif() throws Exception {
		startSite(5);
		GridView grid = openGifBin();
		List<String> urls = List.of(((GbwItem) grid.getItemAtPosition(0)).getUrl(), ((GbwItem) grid.getItemAtPosition(1)).getUrl());
		tap(grid, 0);
		// The second tap follows at once, with no settle in between, so both downloads run
		// together.
		tap(grid, 1);
		Device.settle(4000);
		// Each title becomes its own file, and each notification keeps its own content intent
		// naming that file.
		String[] files = {"yellow_star_blink.gif", "red_ball_bounce.gif"};
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(Files.readAllBytes(new File(site, files[i]).toPath()), Files.readAllBytes(new File(downloads, files[i]).toPath()));
			Notification done = shadowOf(notifications).getNotification(urls.get(i).hashCode());
			assertEquals(files[i], shadowOf(done.contentIntent).getSavedIntent().getBundleExtra("show_downloaded_gif").getString("filename"));
		}

		// A download folder that cannot be made cancels the download, and the CPU may sleep again
		new SettingsStore(activity).setDownloadDirectory(new File(downloads, "no/such").getPath());
		activity.onPositionSelected(2);
		Device.settle(4000);
		tap((GridView) activity.findViewById(R.id.gridView), 2);
		Device.settle(1000);
		// File.mkdir makes only one level and no/such lacks its parent, so the download is
		// cancelled, and the wake lock must be released rather than left held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The count stays at the two earlier downloads, so the cancelled one made no request.
		assertEquals(2, web.served());
	}
}
