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
 * Rows for one drawer section, with icons looked up in fragment.sectionItems under the category
 * set by setCategory.
 */
class DrawerItemAdapter extends ArrayAdapter {

    final NavigationDrawerFragment fragment;
    private final Context context;
    private String labels[];
    private String category;

    public DrawerItemAdapter(NavigationDrawerFragment fragment, Context context1, String as[]) {
        super(context1, R.layout.row_nav_drawer, as);
        this.fragment = fragment;
        labels = as;
        context = context1;
    }

    public void setCategory(String s) {
        category = s;
    }

    @Override
    public android.view.View getView(int i, View view, ViewGroup viewgroup) {
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view is not reused.
        View view1 = layoutinflater.inflate(R.layout.row_nav_drawer, viewgroup, false);
        ImageView imageview = (ImageView) view1.findViewById(R.id.drawer_item_image);
        TextView textview = (TextView) view1.findViewById(R.id.drawer_item_text);
        // setCategory must name a key in sectionItems before rows are drawn. Its icon array needs
        // an entry for every label, or the lookup goes out of bounds.
        int aint[] = (int[]) fragment.sectionItems.get(category);
        imageview.setImageResource(aint[i]);
        textview.setText((CharSequence) getItem(i));
        return view1;
    }
}
