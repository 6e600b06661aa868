/*
 * Asks the in-app store which products exist and which are owned, writes the owned ids to the
 * preferences file AdsManager reads, and runs purchase flows. getInstance reports waiting, then
 * posts loadPurchases to the main looper. So the listener hears onWaitingChanged(true) at once,
 * and the product list only after the current message finishes. A purchase starts in
 * launchPurchase and ends in handleActivityResult, which asks the store again before reporting
 * success.
 */
package com.norlarel.android.giftovideo.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Talks to the in-app store for one activity, which must be a PurchaseListener: lists the
 * products, saves the ids the store reports owned (read by AdsManager) and runs purchases.
 */
public class BillingHelper {
    /** The upgrade that unlocks everything; the only product the app sells. */
    public static final String PREMIUM_SKU = "giftovideo_premium";
    /** Preferences file and string-set key of the owned product ids. */
    public static final String PREFS_NAME = "billing";
    public static final String KEY_OWNED = "owned_skus";

    private static final List<String> PRODUCT_IDS = Arrays.asList(PREMIUM_SKU);
    /** Request code of the store's purchase screen; the app uses 200, 1000 and 1100. */
    private static final int PURCHASE_REQUEST = 7301;

    private final Activity activity;
    private final PurchaseListener listener;

    private BillingHelper(Activity activity) {
        this.activity = activity;
        // The activity is cast here, so passing one that is not a PurchaseListener throws
        // ClassCastException.
        this.listener = (PurchaseListener) activity;
    }

    /**
     * Returns a helper bound to activity and asks the store for the products and the owned ones.
     * The answer comes later on the main thread: onWaitingChanged(false), then onPurchasesLoaded.
     */
    public static BillingHelper getInstance(Activity activity) {
        BillingHelper helper = new BillingHelper(activity);
        helper.listener.onWaitingChanged(true);
        new Handler(Looper.getMainLooper()).post(helper::loadPurchases);
        return helper;
    }

    private void loadPurchases() {
        // Owned ids are saved before the list is built, so they are stored even when the store
        // lists no products.
        Set<String> owned = saveOwned();
        List<StoreItem> items = new ArrayList<>();
        for (InAppStore.Product product : InAppStore.getProducts(PRODUCT_IDS)) {
            items.add(new StoreItem(product, owned.contains(product.getSku())));
        }
        listener.onWaitingChanged(false);
        listener.onPurchasesLoaded(items);
    }

    /**
     * Replaces the saved ids with those the store reports owned now, so only its word unlocks.
     */
    private Set<String> saveOwned() {
        Set<String> owned = new HashSet<>();
        for (String sku : PRODUCT_IDS) {
            if (InAppStore.isOwned(activity, sku)) {
                owned.add(sku);
            }
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so an AdsManager built right after this call reads the new
        // set. An empty set is written too, which relocks everything.
        prefs.edit().putStringSet(KEY_OWNED, owned).commit();
        return owned;
    }

    /**
     * Opens the store's purchase screen; its answer must reach handleActivityResult.
     */
    public void launchPurchase(Activity caller, String sku) {
        // The result arrives at the caller's onActivityResult, which must pass it on to
        // handleActivityResult with its request code unchanged.
        caller.startActivityForResult(InAppStore.getBuyIntent(caller, sku), PURCHASE_REQUEST);
    }

    /**
     * True for the purchase screen's request code. onPurchaseResult follows only when the
     * screen answered OK and the store now reports the product owned.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST) {
            return false;
        }
        // A missing result intent or sku extra yields no callback, but the request code is still
        // claimed by returning true.
        String sku = data == null ? null : data.getStringExtra(InAppStore.EXTRA_SKU);
        if (resultCode == Activity.RESULT_OK && sku != null && saveOwned().contains(sku)) {
            listener.onPurchaseResult(new PurchaseResult(sku));
        }
        return true;
    }
}
