/*
 * Positive-button handler of the cancel confirmation. It first tells the dialog's
 * ConversionCancelListener that cancelling was confirmed, then dismisses the conversion dialog, so
 * the listener must already be set.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.DialogInterface;

class ConfirmCancelClickListener implements
          DialogInterface.OnClickListener {
	final ConversionDialogFragment conversionDialog;

	ConfirmCancelClickListener(ConversionDialogFragment conversionDialog) {
        this.conversionDialog = conversionDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
          conversionDialog.listener.onCancelConfirmed();
          conversionDialog.dismissDialog();
    }
}
