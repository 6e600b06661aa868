/*
 * Runnable for the convert screen that hides its waiting circle. The circle is looked up by id
 * from rootView each time it runs, so no reference to the circle itself is kept.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

import com.norlarel.android.giftovideo.R;

/**
 * Hides R.id.waitingCircle inside rootView. If that view is missing, nothing happens, so running
 * late after a layout change does no harm.
 */
class ConvertWaitingCircleHider implements Runnable {
    final GifConvertFragment fragment;
    final View rootView;

    ConvertWaitingCircleHider(GifConvertFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        if (rootView.findViewById(R.id.waitingCircle) != null) {
            rootView.findViewById(R.id.waitingCircle).setVisibility(View.GONE);
        }
    }
}
