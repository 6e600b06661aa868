/*
 * Pairs a store product with the owned flag that BillingHelper computed when it listed the
 * products.
 */
package com.norlarel.android.giftovideo.billing;

import com.android.vending.billing.InAppStore;

/**
 * A product as the store lists it, and whether the user owns it.
 */
public class StoreItem {
    private final InAppStore.Product product;
    private boolean purchased;

    public StoreItem(InAppStore.Product product, boolean purchased) {
        this.product = product;
        this.purchased = purchased;
    }

    public InAppStore.Product getProduct() {
        return product;
    }

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * Only this setter changes the flag after construction; a later store check does not update
     * existing items.
     */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
