/*
 * The start (not a test): `mvn test -Dtest=StartApp` builds the app and starts MainActivity from
 * its launcher intent under Robolectric, with the MediaStore stand-in registered, the sample GIFs
 * on the emulated device and the web stand-in answering for the app's web sites. It prints what
 * the screen shows and writes target/start.png and, with the drawer open, target/start-drawer.png.
 */
package host;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ui.MainActivity;

import host.web.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.install("Pictures", Device.SAMPLES.list());
		WebStandIn web = WebStandIn.start(Device.SAMPLES);
		web.useAsProxy();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			Device.settle(3000);
			View toolbar = activity.findViewById(R.id.toolbar);
			GridView grid = (GridView) activity.findViewById(R.id.gridView);
			System.out.println("Toolbar: " + Device.texts(toolbar));
			System.out.println("Grid: " + grid.getCount() + " GIFs");
			for (int i = 0; i < grid.getCount(); i++) {
				android.database.Cursor c = (android.database.Cursor) grid.getItemAtPosition(i);
				System.out.println("  " + c.getString(c.getColumnIndexOrThrow("_data")));
			}
			Device.screenshot(activity, new File("target/start.png"));
			((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
			Device.settle(500);
			System.out.println("Drawer: " + Device.texts(activity.findViewById(R.id.navigation_drawer)));
			Device.screenshot(activity, new File("target/start-drawer.png"));
			System.out.println("Screenshots: target/start.png, target/start-drawer.png");
		} finally {
			web.stop();
		}
	}
}
