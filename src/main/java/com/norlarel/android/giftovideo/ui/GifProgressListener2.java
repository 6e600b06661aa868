package com.norlarel.android.giftovideo.ui;

import de.haraldhenning.gif.PlaybackPositionListener;

/**
 * Moves the fragment's progress bar along with GIF playback, in the same unit as the duration used
 * as max.
 */
class GifProgressListener2 implements PlaybackPositionListener {
	final WatermarkFragment fragment;

	GifProgressListener2(WatermarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositionChanged(int timeInMilliSeconds) {
        fragment.progressBar.setProgress(timeInMilliSeconds);
    }
}
