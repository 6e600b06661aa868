/*
 * Fills a list with color swatches, one row per item, where each row's colorLayout background is
 * set to the color value at that position.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.norlarel.android.giftovideo.R;

import java.util.List;

class ColorSelectorAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    final ScalingFragment owner;

    public ColorSelectorAdapter(ScalingFragment outer, Context context, List objects) {
        super(context, R.layout.row_color_selector, objects);
        this.owner = outer;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no row is reused.
        View colorSelectorView = inflater.inflate(R.layout.row_color_selector, parent, false);

        LinearLayout colorLayout = (LinearLayout) colorSelectorView.findViewById(R.id.colorLayout);
        // Items must be Integer color values; any other type throws ClassCastException here.
        Integer item = (Integer) this.getItem(position);
        colorLayout.setBackgroundColor(item);

        return colorSelectorView;
    }
}
