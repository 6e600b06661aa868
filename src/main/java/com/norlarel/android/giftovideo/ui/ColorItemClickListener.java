/*
 * Applies the tapped swatch's colour to the GIF preview background and saves it in settings.
 * Swatches after the first two also show the preview-only warning unless the user has turned it
 * off.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;
import android.widget.AdapterView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {

    final ScalingFragment scalingFragment;
    final int[] colors;

    ColorItemClickListener(ScalingFragment scalingFragment, int[] colors) {
        this.scalingFragment = scalingFragment;
        this.colors = colors;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int color = colors[position];
        scalingFragment.gifView.setBackgroundColor(color);
        scalingFragment.settings.setScalingBgColor(color);

        if (!scalingFragment.settings.isScalingPreviewInfoHidden()
                && position > 1) {

            scalingFragment.showPreviewWarning();
        }
    }
}
