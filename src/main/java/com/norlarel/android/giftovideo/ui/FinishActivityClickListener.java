package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the given activity whichever dialog button index is clicked.
 */
class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final MainActivity mainActivity;

    FinishActivityClickListener(MainActivity mainactivity, Activity activity1) {
        mainActivity = mainactivity;
        activity = activity1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
