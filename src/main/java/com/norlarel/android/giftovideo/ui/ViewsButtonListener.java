/*
 * Switches the grid to view-count order by checking the views toggle and unchecking the others,
 * then reloads through loader 0.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

class ViewsButtonListener implements View.OnClickListener {
    private final GifBinWebFragment fragment;

    ViewsButtonListener(GifBinWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A click on a checked ToggleButton unchecks it before this runs, so it is set back to
        // keep one sort selected.
        if(!fragment.viewsButton.isChecked()) fragment.viewsButton.setChecked(true);
        fragment.dateButton.setChecked(false);
        fragment.ratingButton.setChecked(false);
        GifBinWebFragment.sortPath = "byviews/";
        fragment.gifAdapter.clear();
        fragment.getLoaderManager().restartLoader(0, null, fragment.loaderCallbacks);
    }
}
