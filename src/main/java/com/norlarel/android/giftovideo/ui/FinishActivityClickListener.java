/*
 * Dialog button handler that calls finish() on the activity it was given, whichever button was
 * pressed, since which is never checked.
 */
package com.norlarel.android.giftovideo.ui;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final MainActivity mainActivity;

    FinishActivityClickListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
