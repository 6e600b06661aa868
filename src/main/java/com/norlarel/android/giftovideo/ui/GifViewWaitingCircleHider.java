/*
 * Captures the fragment and a view at construction; run looks up the waiting circle by id in that
 * view and sets it GONE, so running it again just repeats the hide.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

import com.norlarel.android.giftovideo.R;

/**
 * Hides the waiting circle in the given view. It runs through runOnUiThread so the view is changed
 * on the UI thread. Layouts without the circle are skipped.
 */
class GifViewWaitingCircleHider implements Runnable {

    final GifViewFragment fragment;
    final View view;

    GifViewWaitingCircleHider(GifViewFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        if (view.findViewById(R.id.waitingCircle) != null)
            view.findViewById(R.id.waitingCircle).setVisibility(View.GONE);
    }
}
