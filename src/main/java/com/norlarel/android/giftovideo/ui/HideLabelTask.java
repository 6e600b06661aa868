package com.norlarel.android.giftovideo.ui;

import java.util.TimerTask;

class HideLabelTask extends TimerTask {
    final SeekBarDialogFragment owner;

    HideLabelTask(SeekBarDialogFragment host) {
        super();
        this.owner = host;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so the fade is posted to the owner's handler.
        owner.handler.post(new HideLabelRunnable(this));
    }
}
