/*
 * Lists store products, one row per StoreItem, each showing a title, a description and either a
 * price button that starts a purchase or a bought label. Items are added in bulk by addItems, and
 * markPurchased flags a product by SKU and refreshes the list.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.billing.StoreItem;

import java.util.List;

public class StoreAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;
    final StoreActivity activity;

    public StoreAdapter(StoreActivity storeActivity, Context context) {
        super(context, R.layout.row_store);
        this.activity = storeActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItems(List list) {
        this.addAll(list);
    }

    /**
     * Only the first item whose product SKU equals the given string is flagged, and no match
     * leaves the list unchanged; each item checked must have a non-null product.
     */
    public void markPurchased(String item) {
        for (int i = 0; i < this.getCount(); i++) {
            StoreItem storeItem = (StoreItem) this.getItem(i);
            if (storeItem.getProduct().getSku().equals(item)) {
                storeItem.setPurchased(true);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreItem storeItem = (StoreItem) this.getItem(position);
        // Each call inflates a new row, so a click listener from a recycled view never carries
        // over.
        View rowView = inflater.inflate(R.layout.row_store, parent, false);
        TextView title = (TextView) rowView.findViewById(R.id.storeRowTitle);
        TextView text = (TextView) rowView.findViewById(R.id.storeRowText);
        TextView buyText = (TextView) rowView.findViewById(R.id.storeRowBuyText);
        Button buyButton = (Button) rowView.findViewById(R.id.storeRowBuyButton);
        TextView boughtText = (TextView) rowView.findViewById(R.id.storeRowBoughtText);

        // An item without a product shows the layout's default texts.
        if (storeItem.getProduct() != null) {
            String productTitle = storeItem.getProduct().getTitle();
            String productDescription = storeItem.getProduct().getDescription();

            // Text from the first "(" onward is cut, so "Pro pack (App)" becomes "Pro pack " with
            // the trailing space kept.
            if (productTitle.contains("(")) {
                productTitle = productTitle.substring(0, productTitle.indexOf("("));
            }
            title.setText(productTitle);
            text.setText(productDescription);

            // Purchased items hide the buy text and button and show the bought label instead.
            if (storeItem.isPurchased()) {
                buyText.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                boughtText.setVisibility(View.VISIBLE);
            } else {
                buyButton.setText(storeItem.getProduct().getPrice());
                buyButton.setOnClickListener(new BuyClickListener(this, storeItem));
            }
        }
        return rowView;
    }
}
