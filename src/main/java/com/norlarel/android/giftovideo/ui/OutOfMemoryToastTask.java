/*
 * A Runnable posted to the UI thread that shows the out-of-memory toast, using the fragment's
 * static application context and the message from its string resource.
 */
package com.norlarel.android.giftovideo.ui;

import android.widget.Toast;

import com.norlarel.android.giftovideo.R;

class OutOfMemoryToastTask implements Runnable {

    final GifConvertFragment owner;

    OutOfMemoryToastTask(GifConvertFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(GifConvertFragment.context, this.owner.getString(R.string.crash_toast_outofmemory), Toast.LENGTH_LONG)
                .show();
    }
}
