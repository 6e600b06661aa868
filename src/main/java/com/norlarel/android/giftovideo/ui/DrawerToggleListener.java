/*
 * On opening the navigation drawer it first hides the GIF fragment's controller, but only when
 * that fragment exists, and then lets the base toggle do its own update. After that it records the
 * first opening, both in memory and in preferences. Closing only delegates to the base toggle.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.norlarel.android.giftovideo.R;

/**
 * Drawer toggle that also hides the GIF view's media controller and records that the user has
 * learned the drawer.
 */
class DrawerToggleListener extends ActionBarDrawerToggle {

    final MainActivity mainActivity;

    DrawerToggleListener(MainActivity mainActivity,  Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription)
    {
        super(activity, drawerLayout, openDescription, closeDescription);

        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        int id = drawerView.getId();

        super.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        switch(drawerView.getId())
        {
            case R.id.navigation_drawer:
                if(mainActivity.gifViewFragment != null)
                    mainActivity.gifViewFragment.hideController();
                break;

            default:
                break;
        }

        super.onDrawerOpened(drawerView);

        // The in-memory flag is checked first, so preferences are written only while it is still
        // false.
        if(!mainActivity.drawerLearned)
        {
            mainActivity.drawerLearned = true;
            // commit() writes synchronously, so the disk write happens on the thread that
            // delivered the drawer callback.
            PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).edit().putBoolean("navigation_drawer_learned", true).commit();
        }
    }
}
