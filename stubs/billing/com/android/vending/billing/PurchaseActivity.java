/*
 * Stand-in for the store's purchase screen.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the store's purchase screen. It takes no payment: it answers at once, RESULT_OK
 * for a product the store already owns (only after a test's markOwned), RESULT_CANCELED for any
 * other. The answer carries the product id in InAppStore.EXTRA_SKU.
 */
public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(InAppStore.EXTRA_SKU);
        boolean owned = sku != null && InAppStore.isOwned(this, sku);
        setResult(owned ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(InAppStore.EXTRA_SKU, sku));
        finish();
    }
}
