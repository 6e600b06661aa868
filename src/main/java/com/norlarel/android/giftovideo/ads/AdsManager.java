/*
 * Answers which paid features are unlocked, from the owned product ids that BillingHelper saves in
 * its preferences file. Every unlock getter returns the same premium flag. That flag is read once
 * in the constructor and again in onPurchasesChecked. The pending flag is static and shared by all
 * instances, so only the first check in a process clears it.
 */
package com.norlarel.android.giftovideo.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlarel.android.giftovideo.billing.BillingHelper;

import java.util.Collections;

/**
 * Tells what the owned products unlock, from the ids BillingHelper saved at its last check with
 * the store. Premium unlocks everything. The state is read when constructed, so it does not change
 * during a screen's life, and again by onPurchasesChecked.
 */
public class AdsManager {
    /** True until the store was asked in this process, so each cold start asks again. */
    private static boolean purchaseCheckPending = true;

    private final SharedPreferences prefs;
    /**
     * Snapshot of ownership; a store answer saved later reaches this instance only through
     * onPurchasesChecked.
     */
    private boolean premium;

    public AdsManager(Context context) {
        prefs = context.getSharedPreferences(BillingHelper.PREFS_NAME, Context.MODE_PRIVATE);
        premium = ownsPremium();
    }

    private boolean ownsPremium() {
        // An absent key reads as the empty set, so nothing is unlocked before the first store
        // check.
        return prefs.getStringSet(BillingHelper.KEY_OWNED, Collections.<String>emptySet())
                .contains(BillingHelper.PREMIUM_SKU);
    }

    public boolean isPurchaseCheckPending() {
        return purchaseCheckPending;
    }

    /**
     * Marks the check done for this process and takes up its result.
     */
    public void onPurchasesChecked() {
        purchaseCheckPending = false;
        premium = ownsPremium();
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isAdFree() {
        return premium;
    }

    public boolean isAdsDisabled() {
        return premium;
    }

    public boolean isWatermarkUnlocked() {
        return premium;
    }

    public boolean isScalingUnlocked() {
        return premium;
    }
}
