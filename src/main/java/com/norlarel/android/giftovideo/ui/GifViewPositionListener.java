/*
 * Passes every position callback unchanged to the fragment's progressBar; nothing is scaled or
 * posted, so the call runs on the player's callback thread.
 */
package com.norlarel.android.giftovideo.ui;

import de.haraldhenning.gif.PositionListener;

/**
 * Copies the gif playback position onto the progress bar, whose maximum is the gif duration.
 */
class GifViewPositionListener implements PositionListener {

    final GifViewFragment fragment;

    GifViewPositionListener(GifViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositionChanged(int pos) {
        fragment.progressBar.setProgress(pos);
    }
}
