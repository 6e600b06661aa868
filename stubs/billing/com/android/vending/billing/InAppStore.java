/*
 * Stand-in for the device's in-app store (the store app's billing service).
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's in-app store (the store app's billing service). It lists the products
 * of its catalogue that it is asked for, owns nothing and answers every purchase unpaid (see
 * PurchaseActivity). Only a test's own call to markOwned makes it report a product owned.
 */
public final class InAppStore {
    /** Intent extra of the product id, in the purchase request and in its answer. */
    public static final String EXTRA_SKU = "sku";

    /** Product id, title, description and price of each product the store sells. */
    private static final String[][] CATALOGUE = {
            {"giftovideo_premium", "Premium (In-app store)",
                    "No ads, your own watermark and every scaling option", "1.99 \u20ac"}};

    private static final String PREFS_NAME = "in_app_store";

    private InAppStore() {
    }

    /**
     * The catalogue entries of the asked ids, in the order asked; ids not sold are left out.
     */
    public static List<Product> getProducts(List<String> skus) {
        List<Product> products = new ArrayList<>();
        for (String sku : skus) {
            for (String[] row : CATALOGUE) {
                if (row[0].equals(sku)) {
                    products.add(new Product(row[0], row[1], row[2], row[3]));
                }
            }
        }
        return products;
    }

    public static boolean isOwned(Context context, String sku) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(sku, false);
    }

    /**
     * For tests only: the store reports sku owned from now on, as if it had been paid for.
     */
    public static void markOwned(Context context, String sku) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(sku, true).commit();
    }

    /**
     * The store's purchase screen for sku, to be started for a result.
     */
    public static Intent getBuyIntent(Context context, String sku) {
        return new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku);
    }

    /**
     * A product as the store lists it; the price is a display string.
     */
    public static final class Product {
        private final String sku;
        private final String title;
        private final String description;
        private final String price;

        Product(String sku, String title, String description, String price) {
            this.sku = sku;
            this.title = title;
            this.description = description;
            this.price = price;
        }

        public String getSku() {
            return sku;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }
    }
}
