/*
 * Stand-in for the Android support library's MenuItemCompat: reads a menu item's action provider
 * from the framework MenuItem.
 */
package android.support.v4.view;

import android.view.ActionProvider;
import android.view.MenuItem;

/**
 * Stand-in for the Android support library's MenuItemCompat: reads a menu item's action provider
 * from the framework MenuItem.
 */
public class MenuItemCompat {

    public static ActionProvider getActionProvider(MenuItem item) {
        return item.getActionProvider();
    }
}
