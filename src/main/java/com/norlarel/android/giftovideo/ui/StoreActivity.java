/*
 * Lists store products and starts a BillingHelper purchase when a row is tapped. Listings and
 * results arrive through the PurchaseListener callbacks, which refill the adapter or mark the
 * bought SKU. On back, or a touch outside the window, the activity returns reload_app: true if the
 * last purchase result was the premium SKU. MainActivity uses that value to restart itself.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.billing.BillingHelper;
import com.norlarel.android.giftovideo.billing.PurchaseListener;
import com.norlarel.android.giftovideo.billing.PurchaseResult;
import com.norlarel.android.giftovideo.billing.StoreItem;

import java.util.List;

public class StoreActivity extends Activity implements AdapterView.OnItemClickListener, PurchaseListener {
	/**
	 * Static like instance, so the static setWaitingIndicator and the callbacks reach the current
	 * screen; each onCreate replaces both.
	 */
	private static StoreAdapter storeAdapter;
	private static boolean debugLogging = false;
	private BillingHelper billingHelper;
	private boolean premiumPurchased=false;
	private static Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		instance = this;
		ListView listView = (ListView)findViewById(R.id.storeListView);
		listView.setOnItemClickListener(this);
		storeAdapter = new StoreAdapter(this, this);
		listView.setAdapter(storeAdapter);
        billingHelper = BillingHelper.getInstance(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        String TAG = "StoreActivity";
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Without the helper, the result is returned without reaching super.
        if (billingHelper == null) return;

        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    public void startPurchase(String sku) {
        Log.d("StoreActivity", "startPurchaseProcess " +sku);
        billingHelper.launchPurchase(this, sku);
    }

    @Override
    public void onPurchasesLoaded(List purchases) {
        if (storeAdapter != null) {
            storeAdapter.clear();
            storeAdapter.addItems(purchases);
            storeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWaitingChanged(boolean waiting) {
        setWaitingIndicator(waiting);
    }

    @Override
    public void onPurchaseResult(PurchaseResult result) {
        // Exact match on the premium SKU; a later result for another SKU sets it back to false.
        premiumPurchased = result.getSku().equals("giftovideo_premium") ;

        if (storeAdapter != null) {
            storeAdapter.markPurchased(result.getSku());
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires each adapter row to be a StoreItem; its product's SKU starts the
		// purchase.
		StoreItem item = (StoreItem)storeAdapter.getItem(position);

		startPurchase(item.getProduct().getSku());
	}
	
	@Override
	public void onBackPressed() {
        sendResult();
		super.onBackPressed();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			// The result is set before finish so MainActivity's request 1100 receives it.
			sendResult();
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	private void sendResult() {
        Intent intent = new Intent();
        intent.putExtra("reload_app", premiumPurchased);
        // Inside a parent activity the result must be set on the parent to reach the caller.
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            getParent().setResult(Activity.RESULT_OK, intent);
        }
	}

	private static void setWaitingIndicator(boolean show) {
        if (debugLogging) Log.d("StoreActivity", "setWaitingIndicator " + (show ? "SHOW" : "HIDE"));

		// Uses the latest instance; does nothing when there is none or its layout has no progress
		// bar.
		if (instance != null && instance.findViewById(R.id.progressBar) != null) {
			instance.findViewById(R.id.progressBar).setVisibility(
					show ? View.VISIBLE : View.GONE);
		}
	}
}
