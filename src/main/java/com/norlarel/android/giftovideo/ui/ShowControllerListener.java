/*
 * Tap handler that loadGif sets on the GIF view; it shows the MediaController that loadGif creates
 * just before.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

class ShowControllerListener implements View.OnClickListener {

    final GifViewFragment fragment;

    ShowControllerListener(GifViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.controller.show();
    }
}
