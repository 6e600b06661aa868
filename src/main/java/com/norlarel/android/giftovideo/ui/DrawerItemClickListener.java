package com.norlarel.android.giftovideo.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {

    final NavigationDrawerFragment drawerFragment;

    DrawerItemClickListener(NavigationDrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicking the row that is already selected only closes the drawer. Any
        // other row goes through selectItem.
        if (position == drawerFragment.selectedPosition) {
            drawerFragment.drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        } else {
            drawerFragment.selectItem(position);
            return;
        }
    }
}
