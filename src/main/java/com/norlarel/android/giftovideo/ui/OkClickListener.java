/*
 * Saves the selector's current path as the download directory when directoryType is 0, or as the
 * output directory when it is 1, then closes the selector. Other types save nothing.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final DirectorySelectorActivity activity;

	OkClickListener(DirectorySelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (activity.directoryType) {
			case 0:
				activity.storagePaths.setDownloadDirectory(activity.currentPath);
				break;
			case 1:
				activity.storagePaths.setOutputDirectory(activity.currentPath);
				break;
			default:
				break;
		}
        activity.finish();
    }
}
