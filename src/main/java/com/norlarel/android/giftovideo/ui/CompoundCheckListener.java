/*
 * Saves a checkbox's state to the owning ScalingFragment's settings; checked stores the scaling
 * preview info as hidden.
 */
package com.norlarel.android.giftovideo.ui;

import android.widget.CompoundButton;

class CompoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ScalingFragment owner;

    CompoundCheckListener(ScalingFragment outer) {
        this.owner = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.settings.setScalingPreviewInfoHidden(isChecked);
    }
}
