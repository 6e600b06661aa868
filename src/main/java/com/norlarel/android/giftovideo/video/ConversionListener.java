package com.norlarel.android.giftovideo.video;

import android.content.Intent;

/**
 * Called on the handler's thread, not the worker thread.
 */
public interface ConversionListener {
    void onConversionStart();

    /**
     * progress is always 1, meaning one more gif frame.
     */
    void onProgress(int progress);

    void showOptions(Intent shareIntent, Intent shareGalleryIntent, Intent viewIntent);

    /**
     * Called instead of showOptions when the conversion failed and no video came out.
     */
    void onConversionFailed();
}
