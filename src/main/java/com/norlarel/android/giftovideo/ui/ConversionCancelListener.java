/*
 * Callback the conversion dialog fires once the user confirms cancelling.
 */
package com.norlarel.android.giftovideo.ui;

public interface ConversionCancelListener {
	void onCancelConfirmed();
}
