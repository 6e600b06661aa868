/*
 * Listens to the fade-out animation started by SeekBarDialogFragment.fadeOut and closes that
 * dialog when the animation ends; start and repeat events do nothing.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {
    final SeekBarDialogFragment owner;

    /**
     * Holds the dialog fragment whose tracking flag and dismiss are used.
     */
    FadeAnimationListener(SeekBarDialogFragment seekbarDialogFragment) {
        this.owner = seekbarDialogFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // owner.dismiss() runs only if no touch began during the fade.
        if (!owner.tracking) {
            owner.dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
