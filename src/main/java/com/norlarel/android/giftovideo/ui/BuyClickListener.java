/*
 * Starts a purchase when a store row's buy button is clicked, passing the product SKU of that
 * row's item to the adapter's activity.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

import com.norlarel.android.giftovideo.billing.StoreItem;

class BuyClickListener implements View.OnClickListener {
    final StoreAdapter adapter;
    final StoreItem item;

    BuyClickListener(StoreAdapter outer, StoreItem item) {
        this.adapter = outer;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startPurchase(item.getProduct().getSku());
    }
}
