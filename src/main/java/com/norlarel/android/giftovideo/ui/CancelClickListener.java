/*
 * Closes the directory selector without saving a choice, unlike OkClickListener, which stores the
 * path first.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final DirectorySelectorActivity activity;

	CancelClickListener(DirectorySelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
