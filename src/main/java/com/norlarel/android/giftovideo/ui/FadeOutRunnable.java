/*
 * Final step of the fade-out: FadeOutTask posts this runnable, and running it calls fadeOut on the
 * dialog fragment.
 */
package com.norlarel.android.giftovideo.ui;

class FadeOutRunnable implements Runnable {
    final FadeOutTask task;

    FadeOutRunnable(FadeOutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs through the owner's handler, keeping view work on that looper's thread.
        this.task.owner.fadeOut();
    }
}
