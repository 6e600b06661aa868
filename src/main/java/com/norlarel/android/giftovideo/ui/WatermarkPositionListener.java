/*
 * Listens for playback positions and writes each one, in milliseconds, unchanged into the
 * fragment's progressBar; no thread switch happens, so it runs on the player's callback thread.
 */
package com.norlarel.android.giftovideo.ui;

import de.haraldhenning.gif.PlaybackPositionListener;

/**
 * Moves the fragment's progress bar along with GIF playback, in the same unit as the duration used
 * as max.
 */
class WatermarkPositionListener implements PlaybackPositionListener {
	final WatermarkFragment fragment;

	WatermarkPositionListener(WatermarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositionChanged(int timeInMilliSeconds) {
        fragment.progressBar.setProgress(timeInMilliSeconds);
    }
}
