package com.norlarel.android.giftovideo.ui;

import android.os.Bundle;

/**
 * A container Activity must implement this interface in order to receive events from this
 * Fragment.
 */
public interface OnDownloadedGifSelectedListener {
    /**
     * The bundle carries "basePath" and "filename" strings naming the file on disk.
     */
    void onDownloadedGifSelected(Bundle bundle);
}
