/*
 * Keeps the fragment and root it was built with; each run hides the circle again, so running it
 * more than once gives the same result.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

import com.norlarel.android.giftovideo.R;

/**
 * Hides the waiting circle when run. The view is looked up at run time, and nothing happens if the
 * root no longer contains it.
 */
class WatermarkWaitingCircleHider implements Runnable {
	final View root;
	final WatermarkFragment fragment;

	WatermarkWaitingCircleHider(WatermarkFragment fragment,
                               final View root) {
        this.fragment = fragment;
        this.root = root;
    }

    @Override
    public void run() {
        if (root.findViewById(R.id.waitingCircle) != null)
            root.findViewById(R.id.waitingCircle).setVisibility(View.GONE);
    }
}
