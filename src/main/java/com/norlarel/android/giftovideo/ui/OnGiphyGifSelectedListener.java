package com.norlarel.android.giftovideo.ui;

import android.os.Bundle;

/**
 * Told when a Giphy GIF that is already downloaded is tapped.
 */
public interface OnGiphyGifSelectedListener {

	/**
	 *
	 * @param bundle "basePath" and "filename" of the file on disk
	 */
	void onGiphyGifSelected(Bundle bundle);
}
