/*
 * A Runnable holding the owning fragment and a view; each run does a fresh findViewById on that
 * view, so it acts on whatever waitingCircle the view holds at that moment.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

import com.norlarel.android.giftovideo.R;

/**
 * Hides the waiting circle inside the given view.
 */
class ScalingWaitingCircleHider implements Runnable {
    final ScalingFragment owner;
    final View view;

    ScalingWaitingCircleHider(ScalingFragment outer, View view) {
        this.owner = outer;
        this.view = view;
    }

    @Override
    public void run() {
        // Layouts without a waitingCircle child are left untouched.
        if (view.findViewById(R.id.waitingCircle) != null) {
            view.findViewById(R.id.waitingCircle).setVisibility(View.GONE);
        }
    }
}
