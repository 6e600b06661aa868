package com.norlarel.android.giftovideo.ui;

import android.os.Bundle;

/**
 * Listener for state restoration
 */
public interface SavedStateListener {

	/**
	 *
	 * @param savedInstanceState State bundle
	 */
	void restoreState(Bundle savedInstanceState);
}
