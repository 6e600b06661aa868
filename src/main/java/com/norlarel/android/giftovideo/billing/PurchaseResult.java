/*
 * Holds the product id of a purchase the store confirmed as owned.
 */
package com.norlarel.android.giftovideo.billing;

/**
 * A completed purchase.
 */
public class PurchaseResult {
    private final String sku;

    public PurchaseResult(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
