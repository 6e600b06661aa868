/*
 * Gives the GIFBin screen its base path, which is the download directory setting under another
 * name.
 */
package com.norlarel.android.giftovideo.common;

import android.content.Context;

/**
 * Settings as the GIFBin screen reads them: its base path is the shared download directory.
 */
public class AppPreferences extends SettingsStore {

	public AppPreferences(Context context) {
		super(context);
	}

	/** Folder that GIFBin downloads are saved to. */
	public String getBasePath() {
		return getDownloadDirectory();
	}
}
