/*
 * Writes the checkbox state to the watermark fragment's preferences on every change, so unticking
 * before closing brings the warning back.
 */
package com.norlarel.android.giftovideo.ui;

import android.widget.CompoundButton;

class SkipPreviewCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WatermarkFragment fragment;

	SkipPreviewCheckListener(WatermarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.preferences.setWatermarkPreviewInfoHidden(isChecked);
    }
}
