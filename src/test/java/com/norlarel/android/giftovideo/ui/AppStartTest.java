/*
 * Starts MainActivity as the launcher would, with two GIFs and one PNG installed in Pictures, and
 * checks the home grid, toolbar and ad placeholder once the loader has settled.
 */
package com.norlarel.android.giftovideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norlarel.android.giftovideo.R;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** The launcher start shows the home grid with exactly the device's GIFs, and the banner. */
	@Test
	public void startShowsDeviceGifsInHomeGrid() throws Exception {
		File dir = Device.install("Pictures", "red_ball_bounce.gif", "blue_square_spin.gif");
		// The PNG must not appear, so the grid's set of names shows that non-GIF files are
		// filtered out.
		new File(dir, "not_a_gif.png").createNewFile();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Device.settle(2000);

		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		Set<String> names = new HashSet<>();
		for (int i = 0; i < grid.getCount(); i++) {
			Cursor c = (Cursor) grid.getItemAtPosition(i);
			// Each grid item is a cursor row; its _data column holds the file path, reduced here
			// to the name.
			names.add(new File(c.getString(c.getColumnIndexOrThrow("_data"))).getName());
		}
		// Compared as sets, so grid order does not matter.
		assertEquals(Set.of("red_ball_bounce.gif", "blue_square_spin.gif"), names);
		assertNotNull(activity.findViewById(R.id.toolbar));
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adView_placeholder)).getChildCount());
	}
}
