package com.norlarel.android.giftovideo.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {

    final NavigationDrawerFragment drawerFragment;

    DrawerItemClickListener(NavigationDrawerFragment navigationdrawerfragment) {
        drawerFragment = navigationdrawerfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Clicking the row that is already selected only calls e(3) on the drawer layout. Any
        // other row goes through selectItem.
        if (i == drawerFragment.selectedPosition) {
            drawerFragment.drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        } else {
            drawerFragment.selectItem(i);
            return;
        }
    }
}
