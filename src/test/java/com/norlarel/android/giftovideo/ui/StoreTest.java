/*
 * Checks the in-app store screen for an unpaid product and for an owned premium product, with the
 * purchase flow supplied by InAppStore and PurchaseActivity. openStore starts the store from the
 * drawer as a request for a result, and each test then rebuilds store rows straight from the list
 * adapter to read their state. The unpaid test hands the store's result back to the main screen by
 * hand. The owned test marks the product owned before the main screen starts, so the ad banner and
 * the watermark unlock are already decided at start-up.
 */
package com.norlarel.android.giftovideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppStore;
import com.android.vending.billing.PurchaseActivity;
import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.ads.AdsManager;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Sets the static AdsManager flag to true before every test, so a test does not depend on the
	 * value an earlier test in the same JVM left behind.
	 */
	@Before
	public void newProcess() {
		ReflectionHelpers.setStaticField(AdsManager.class, "purchaseCheckPending", true);
	}

	private static StoreActivity openStore(MainActivity main) throws Exception {
		main.findViewById(R.id.drawer_shopping).performClick();
		// The drawer item must start the store for a result, with 1100 as the request code; the
		// unpaid test later passes that same code to onActivityResult.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1100, started.requestCode);
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, started.intent).setup().get();
		Device.settle(500);
		return store;
	}

	/** The store lists the product; buying answers unpaid; Back reports no reload. */
	@Test
	public void buyingAnswersUnpaidAndBackReturns() throws Exception {
		Device.install("Pictures", "red_ball_bounce.gif");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.settle(1000);
		StoreActivity store = openStore(main);
		// Calling getView with no recycled view and no parent builds a fresh row from the
		// adapter's current data.
		View row = ((ListView) store.findViewById(R.id.storeListView)).getAdapter().getView(0, null, null);
		// The expected title includes a trailing space, exactly as the adapter shows it.
		assertEquals("Premium ", ((TextView) row.findViewById(R.id.storeRowTitle)).getText().toString());
		Button buy = (Button) row.findViewById(R.id.storeRowBuyButton);
		Device.screenshot(store, new File("target/store.png"));

		buy.performClick();
		ShadowActivity.IntentForResult flow = shadowOf(store).getNextStartedActivityForResult();
		Activity pay = Robolectric.buildActivity(PurchaseActivity.class, flow.intent).setup().get();
		// The purchase activity's result is handed to the store by hand, with the request code the
		// store used, because Robolectric does not deliver results.
		store.onActivityResult(flow.requestCode, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// The row is rebuilt after the result so it shows what the store recorded; the bought
		// label stays hidden because the purchase answered unpaid.
		row = ((ListView) store.findViewById(R.id.storeListView)).getAdapter().getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.storeRowBoughtText).getVisibility());
		assertFalse(new AdsManager(store).isPremium());

		store.onBackPressed();
		Intent result = shadowOf(store).getResultIntent();
		// The default given here is true, so the check passes only when the store put reload_app
		// as false explicitly.
		assertFalse(result.getBooleanExtra("reload_app", true));
		main.onActivityResult(1100, shadowOf(store).getResultCode(), result);
		assertFalse(main.isFinishing());
		// Without premium, the banner placeholder keeps exactly one child.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.adView_placeholder)).getChildCount());
	}

	/** A product the store reports owned shows as bought, unlocks premium and removes the banner. */
	@Test
	public void ownedProductUnlocksPremium() throws Exception {
		// The product is marked owned before MainActivity is built, so ownership is already known
		// when the main screen sets up its ads at start-up.
		InAppStore.markOwned(RuntimeEnvironment.getApplication(), "giftovideo_premium");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.settle(1000);
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView_placeholder)).getChildCount());
		assertTrue(new AdsManager(main).isWatermarkUnlocked());
		StoreActivity store = openStore(main);
		View row = ((ListView) store.findViewById(R.id.storeListView)).getAdapter().getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.storeRowBoughtText).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.storeRowBuyButton).getVisibility());
	}
}
