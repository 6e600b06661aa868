/*
 * Stand-in for the Android support library's ActionBarDrawerToggle under its obfuscated name r:
 * the drawer callbacks go to the obfuscated hooks, whose default bodies run the toggle's own.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Stand-in for the Android support library's ActionBarDrawerToggle under its obfuscated name r:
 * the drawer callbacks go to the obfuscated hooks, whose default bodies run the toggle's own.
 */
public class r extends ActionBarDrawerToggle {

    public r(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a(drawerView);
    }

    /** onDrawerOpened(View). */
    public void a(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        b(drawerView);
    }

    /** onDrawerClosed(View). */
    public void b(View drawerView) {
        super.onDrawerClosed(drawerView);
    }
}
