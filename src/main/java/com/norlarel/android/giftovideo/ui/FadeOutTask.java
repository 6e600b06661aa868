/*
 * Timer task for the seek-bar dialog's fade-out. It touches no views itself and only hands a
 * FadeOutRunnable to the fragment's handler.
 */
package com.norlarel.android.giftovideo.ui;

import java.util.TimerTask;

class FadeOutTask extends TimerTask {
    final SeekBarDialogFragment owner;

    FadeOutTask(SeekBarDialogFragment host) {
        super();
        this.owner = host;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so the fade is posted to the owner's handler.
        owner.handler.post(new FadeOutRunnable(this));
    }
}
