package com.norlarel.android.giftovideo.ui;

import android.content.DialogInterface;

/**
 * OK only closes the preview notice, because the checkbox choice is already stored.
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final WatermarkFragment fragment;

	DismissDialogClickListener(WatermarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
