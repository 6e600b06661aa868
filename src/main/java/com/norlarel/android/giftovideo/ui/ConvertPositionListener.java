/*
 * Forwards each playback position the GIF player reports to the convert fragment's progressBar, so
 * the bar tracks playback of the loaded GIF.
 */
package com.norlarel.android.giftovideo.ui;

class ConvertPositionListener implements de.haraldhenning.gif.PlaybackProgressListener {

    final GifConvertFragment owner;

    ConvertPositionListener(GifConvertFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPlaybackProgress(int position) {
        // Position is within the range set from getDuration() in onGifLoaded.
        this.owner.progressBar.setProgress(position);
    }
}
