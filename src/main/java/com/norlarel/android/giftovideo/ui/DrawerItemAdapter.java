package com.norlarel.android.giftovideo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlarel.android.giftovideo.R;

/**
 * Rows for one drawer section, with icons looked up in fragment.sectionIcons under the category
 * set by setCategory.
 */
class DrawerItemAdapter extends ArrayAdapter {

    final NavigationDrawerFragment fragment;
    private final Context context;
    private String labels[];
    private String category;

    public DrawerItemAdapter(NavigationDrawerFragment fragment, Context context, String labels[]) {
        super(context, R.layout.row_nav_drawer, labels);
        this.fragment = fragment;
        this.labels = labels;
        this.context = context;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public android.view.View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view is not reused.
        View row = inflater.inflate(R.layout.row_nav_drawer, parent, false);
        ImageView iconView = (ImageView) row.findViewById(R.id.drawer_item_image);
        TextView labelView = (TextView) row.findViewById(R.id.drawer_item_text);
        // setCategory must name a key in sectionIcons before rows are drawn. Its icon array needs
        // an entry for every label, or the lookup goes out of bounds.
        int icons[] = (int[]) fragment.sectionIcons.get(category);
        iconView.setImageResource(icons[position]);
        labelView.setText((CharSequence) getItem(position));
        return row;
    }
}
