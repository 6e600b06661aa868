/*
 * Joins several section adapters into one list, where each section gives one header row followed
 * by its own rows. Sections keep the order they were added in. A flat position is resolved by
 * walking the sections and subtracting each section's size, which is its count plus one. View type
 * 0 is kept for headers, and each section's own types are shifted past those of the sections
 * before it, so header rows can be told apart and disabled.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.norlarel.android.giftovideo.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class CompositeDrawerAdapter extends BaseAdapter {

    final NavigationDrawerFragment fragment;
    public final ArrayAdapter headerAdapter;
    /**
     * Maps each section name to its adapter; LinkedHashMap keeps insertion order so the jth key
     * matches the jth string in headerAdapter.
     */
    public final Map sections;

    public CompositeDrawerAdapter(NavigationDrawerFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        sections = new LinkedHashMap();
        headerAdapter = new ArrayAdapter(context, R.layout.row_nav_drawer_header);
    }

    /**
     * A name that is already a key adds a second header string but replaces the adapter stored
     * under that key.
     */
    public void addSection(String s, DrawerItemAdapter adapter) {
        headerAdapter.add(s);
        sections.put(s, adapter);
    }

    /**
     * Example: sections with 3 and 2 rows give (1 + 3) + (1 + 2) = 7 rows.
     */
    public int getCount() {
        int i = 0;
        Iterator iterator = sections.values().iterator();
        do {
            if (!iterator.hasNext())
                return i;
            i = i + 1 + ((Adapter) iterator.next()).getCount();
        } while (true);
    }

    /**
     * Starts at 1 for the header type, then adds each section's own type count.
     */
    public int getViewTypeCount() {
        int i = 1;
        Iterator iterator = sections.values().iterator();
        do {
            if (!iterator.hasNext())
                return i;
            i += ((Adapter) iterator.next()).getViewTypeCount();
        } while (true);
    }

    public Object getItem(int i) {
        int j = 0;
        Iterator iterator = sections.keySet().iterator();
        Adapter adapter;
        int k;
        do {
            if (!iterator.hasNext())
                return null;
            Object obj = iterator.next();
            adapter = (Adapter) sections.get(obj);
            k = adapter.getCount() + 1;
            // Position 0 of a section is its header row, whose item is the section name
            if (i == 0)
                return obj;
            // Example with sections of 3 and 2 rows, position 5: the first section has k = 4 and 5
            // is not below it, so i becomes 1; in the second section 1 < 3, so its item 0 is
            // returned. Positions past the end return null.
            if (i < k)
                return adapter.getItem(i - 1);
            i -= k;
            j++;
        } while (true);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Example with two sections of one type each: headers give 0, rows of the first give 1 + their
     * type, rows of the second give 2 + their type. Positions past the end give -1.
     */
    public int getItemViewType(int i) {
        int j = 1;
        int k = 0;
        Iterator iterator = sections.keySet().iterator();
        Adapter adapter;
        int l;
        do {
            if (!iterator.hasNext())
                return -1;
            Object obj = iterator.next();
            adapter = (Adapter) sections.get(obj);
            l = adapter.getCount() + 1;
            if (i == 0)
                return k;
            if (i < l)
                return j + adapter.getItemViewType(i - 1);
            i -= l;
            j += adapter.getViewTypeCount();
        } while (true);
    }

    /**
     * Header rows (type 0) cannot be clicked; a position past the end returns -1 and so counts as
     * enabled.
     */
    public boolean isEnabled(int i) {
        return getItemViewType(i) != 0;
    }

    /**
     * j counts the sections passed, so a header row is drawn from headerAdapter's jth name, which
     * lines up because addSection adds to both in the same order.
     */
    public View getView(int i, View view, ViewGroup viewgroup) {
        int j = 0;
        Iterator iterator = sections.keySet().iterator();
        Adapter adapter;
        int k;
        do {
            if (!iterator.hasNext())
                return null;
            Object obj = iterator.next();
            adapter = (Adapter) sections.get(obj);
            k = adapter.getCount() + 1;
            if (i == 0)
                return headerAdapter.getView(j, view, viewgroup);
            if (i < k)
                return adapter.getView(i - 1, view, viewgroup);
            i -= k;
            j++;
        } while (true);
    }
}
