package com.norlarel.android.giftovideo.billing;

import java.util.List;

/**
 * Receives BillingHelper's results on the main thread.
 */
public interface PurchaseListener {

    /**
     * Every product the store lists, each a StoreItem; empty when the store lists none.
     */
    void onPurchasesLoaded(List<StoreItem> items);

    /**
     * True while the store is being asked, false once it answered.
     */
    void onWaitingChanged(boolean waiting);

    /**
     * Only for a purchase the store confirmed as owned; it is already saved for AdsManager.
     */
    void onPurchaseResult(PurchaseResult result);
}
