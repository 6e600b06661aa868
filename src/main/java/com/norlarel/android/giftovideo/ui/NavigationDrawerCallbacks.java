package com.norlarel.android.giftovideo.ui;

/**
 * Implemented by the drawer's host to react to item selection and to the shop button.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     *
     * @param position
     */
    void onPositionSelected(int position);

    /**
     * Called when the drawer's shop button is pressed
     */
    void onStoreSelected();
}
