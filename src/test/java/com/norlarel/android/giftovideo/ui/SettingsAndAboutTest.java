/*
 * Drives the settings, folder chooser, about and changelog screens under Robolectric, building
 * each screen by hand from the intent the previous screen recorded instead of navigating for real.
 * The settings test runs from the main screen to settings to the directory chooser. It then reads
 * the chosen folder back two ways: through SettingsStore, and through a newly built settings
 * screen, so the check is on the stored value and not on views. The cancel test compares the
 * download folder before and after the chooser, and the about test follows links to an e-mail
 * chooser and to the changelog.
 */
package com.norlarel.android.giftovideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.common.SettingsStore;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

	/** Settings from the drawer; confirm on exit off lets Back leave; a folder chosen is stored. */
	@Test
	public void settingsChangeExitAndOutputFolder() throws Exception {
		Device.install("Pictures", "red_ball_bounce.gif");
		// The folder must exist before the chooser opens so that it is listed among the children
		// of external storage.
		File chosen = new File(Environment.getExternalStorageDirectory(), "Clips");
		chosen.mkdirs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.settle(1000);
		main.findViewById(R.id.drawer_settings).performClick();
		// Robolectric does not launch the next activity itself, so the intent recorded by the
		// drawer click is taken and used to build the settings screen.
		Intent started = shadowOf(main).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
		Device.screenshot(settings, new File("target/settings.png"));
		CheckBox confirm = (CheckBox) settings.findViewById(R.id.settings_confirm_exit);
		// Confirm on exit starts on, so the single click below turns it off; that is what lets
		// Back at the end close the main screen without a dialog.
		assertTrue(confirm.isChecked());
		confirm.performClick();

		settings.findViewById(R.id.settings_output_row).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		// The output row asks for directory type 1, while the cancel test below opens the chooser
		// with 0 for the download folder.
		assertEquals(1, pick.getIntExtra("directory_type", -1));
		DirectorySelectorActivity selector = Robolectric.buildActivity(DirectorySelectorActivity.class, pick).setup().get();
		ListView list = (ListView) selector.findViewById(R.id.directory_list);
		list.performItemClick(null, 0, 0); // ".." up to external storage
		Device.screenshot(selector, new File("target/folders.png"));
		// The test does not assume where Clips sits in the listing: every row whose text is Clips
		// is clicked, which selects it once when there is one such folder.
		for (int i = 0; i < list.getCount(); i++) {
			if ("Clips".equals(((FileSystemItem) list.getItemAtPosition(i)).text)) {
				list.performItemClick(null, i, i);
			}
		}
		selector.findViewById(R.id.directory_ok).performClick();
		assertTrue(selector.isFinishing());
		// The value is read back from storage through the main activity's context, so it must have
		// been persisted and not only held by the chooser.
		assertEquals(chosen.getAbsolutePath(), new SettingsStore(main).getOutputDirectory());
		// This settings screen is built with no intent, so the path it shows must come from
		// storage and not from state kept by the first settings screen.
		assertEquals(chosen.getAbsolutePath(), ((TextView) Robolectric.buildActivity(SettingsActivity.class)
				.setup().get().findViewById(R.id.settings_output_path)).getText().toString());

		main.onBackPressed();
		// Passes when no alert dialog was ever created or the latest one is not showing; either
		// way Back did not ask to confirm.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(main.isFinishing());
	}

	/** Cancel in the folder chooser keeps the stored folder. */
	@Test
	public void folderCancelKeepsStoredFolder() {
		// The settings screen is built only to get a context, and the value read here is whatever
		// the store holds before the chooser runs.
		String before = new SettingsStore(Robolectric.setupActivity(SettingsActivity.class)).getDownloadDirectory();
		DirectorySelectorActivity selector = Robolectric.buildActivity(DirectorySelectorActivity.class,
				new Intent().putExtra("directory_type", 0)).setup().get();
		((ListView) selector.findViewById(R.id.directory_list)).performItemClick(null, 0, 0);
		// After the chooser moves up a level, Cancel must finish without writing, so the download
		// folder read again equals the one read at the start.
		selector.findViewById(R.id.directory_cancel).performClick();
		assertTrue(selector.isFinishing());
		assertEquals(before, new SettingsStore(selector).getDownloadDirectory());
	}

	/** About shows name and version; feedback opens the e-mail chooser; changelog shows its text. */
	@Test
	public void aboutFeedbackAndChangelog() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.drawer_info).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Device.screenshot(about, new File("target/about.png"));
		assertEquals("GIF to Video 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		about.findViewById(R.id.about_feedback).performClick();
		// The feedback button starts a chooser that wraps the mail intent, so the mail intent is
		// taken out of EXTRA_INTENT.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the first recipient is checked against the developer address resource.
		assertEquals(about.getString(R.string.app_developer_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		about.findViewById(R.id.about_changelog).performClick();
		ChangelogActivity log = Robolectric.buildActivity(ChangelogActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
		Device.screenshot(log, new File("target/changelog.png"));
		// All texts under the decor view are searched, so the check does not depend on which view
		// holds the changelog; the screen must also stay open.
		assertTrue(Device.texts(log.getWindow().getDecorView()).contains(log.getString(R.string.changelog_text)));
		assertFalse(log.isFinishing());
	}
}
