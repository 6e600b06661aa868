package com.norlarel.android.giftovideo.ui;

import android.view.View;
import android.widget.AdapterView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {

    final ScalingFragment scalingFragment;
    final int[] colors;

    ColorItemClickListener(ScalingFragment gifscalingfragment, int[] ai) {
        scalingFragment = gifscalingfragment;
        colors = ai;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Colours must be in the same order as the rows built from the same array.
        int j = colors[i];
        scalingFragment.gifView.setBackgroundColor(j);
        scalingFragment.settings.setScalingBgColor(j);

        // Only positions 0 and 1 skip the preview warning. Any later colour shows it unless the
        // warning is hidden.
        if (!scalingFragment.settings.isScalingPreviewInfoHidden()
                && i > 1) {

            scalingFragment.showPreviewWarning();
        }
    }
}
