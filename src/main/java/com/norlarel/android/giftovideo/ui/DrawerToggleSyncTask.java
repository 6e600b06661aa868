/*
 * Runnable that syncs MainActivity's drawer toggle with the drawer's state. drawerToggle is read
 * when the runnable runs, so the field must be set by then.
 */
package com.norlarel.android.giftovideo.ui;

/**
 * Wraps the drawer toggle's syncState() call so it can be posted and run later.
 */
class DrawerToggleSyncTask implements Runnable {

    final MainActivity mainActivity;

    DrawerToggleSyncTask(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run()
    {
        mainActivity.drawerToggle.syncState();
    }
}
