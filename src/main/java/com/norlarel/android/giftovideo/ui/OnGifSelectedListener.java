/*
 * Host activity callbacks that receive a Bundle describing a selected or opened gif.
 */
package com.norlarel.android.giftovideo.ui;

import android.os.Bundle;

/**
 * Callback interface for activity.
 */
public interface OnGifSelectedListener {
    void onGifSelected(Bundle args);
    void onGifOpened(Bundle args);
}
