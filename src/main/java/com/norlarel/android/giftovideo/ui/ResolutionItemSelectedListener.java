/*
 * Handles the resolution spinner by writing the choice into settings, which loadGif reads back on
 * the next load. The last entry switches on Instagram mode, and any other entry turns it off and
 * stores a scaling factor.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

class ResolutionItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final ScalingFragment scalingFragment;

    ResolutionItemSelectedListener(ScalingFragment scalingFragment)
    {
        this.scalingFragment = scalingFragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        int width;
        int height;

        if (position == scalingFragment.instagramIndex) {

            scalingFragment.gifView.setScaleType(scalingFragment.settings.getScalingScaleType());
            scalingFragment.settings.setInstagramCompatibility(true);

            scalingFragment.setChildrenEnabled(true, scalingFragment.scalingLayout);
            scalingFragment.boxLayout.setFillParent();

        } else {
            scalingFragment.gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // gifDrawable is set here because the spinner only gets entries after loadGif has
            // created the drawable.
            width = scalingFragment.gifDrawable.getIntrinsicWidth();
            height = scalingFragment.gifDrawable.getIntrinsicHeight();

            scalingFragment.settings.setInstagramCompatibility(false);
            scalingFragment.setChildrenEnabled(false, scalingFragment.scalingLayout);
            scalingFragment.boxLayout.setAspectRatio(width, height);

            // Each resolution step halves the size, so the factor is 2^position
            int factor = Double.valueOf(Math.pow(2, position)).intValue();
            // Example: position 2 stores factor 4, and loadGif maps it back with
            // Integer.numberOfTrailingZeros(4) = 2. The Instagram branch leaves the stored factor
            // unchanged.
            scalingFragment.settings.setScalingFactor(factor);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
