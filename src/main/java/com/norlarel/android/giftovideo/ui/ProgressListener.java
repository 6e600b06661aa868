/*
 * Callback through which the seek bar dialog reports its seek type and converted progress value.
 */
package com.norlarel.android.giftovideo.ui;

public interface ProgressListener {
    void onProgress(int type, int progress);
}
