/*
 * Host activity callback that receives a Bundle with the tapped video's _id, filename and
 * filePath.
 */
package com.norlarel.android.giftovideo.ui;

import android.os.Bundle;

public interface VideoSelectedListener {
    void onVideoSelected(Bundle args);
}
