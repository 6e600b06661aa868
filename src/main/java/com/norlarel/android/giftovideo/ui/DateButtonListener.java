/*
 * Makes date order the active sort by checking the date toggle and unchecking the others, then
 * reloads the grid through loader 0.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

class DateButtonListener implements View.OnClickListener {
    private final GifBinWebFragment fragment;

    DateButtonListener(GifBinWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.dateButton.isChecked())
            fragment.dateButton.setChecked(true);
        fragment.ratingButton.setChecked(false);
        fragment.viewsButton.setChecked(false);
        // An empty sortPath leaves only the page number after the thumbs or search segment of the
        // loader's URL.
        GifBinWebFragment.sortPath = "";
        fragment.gifAdapter.clear();
        fragment.getLoaderManager().restartLoader(0, null, fragment.loaderCallbacks);
    }
}
