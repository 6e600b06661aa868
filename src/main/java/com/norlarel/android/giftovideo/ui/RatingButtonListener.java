/*
 * Switches the grid to rating order by checking the rating toggle and unchecking the others, then
 * restarts loader 0 so fetching starts over.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;

class RatingButtonListener implements View.OnClickListener {
    private final GifBinWebFragment fragment;

    RatingButtonListener(GifBinWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(!fragment.ratingButton.isChecked()) fragment.ratingButton.setChecked(true);
        fragment.dateButton.setChecked(false);
        fragment.viewsButton.setChecked(false);
        // With this prefix, the first page the loader fetches is the path ending
        // thumbs/byrating/1.
        GifBinWebFragment.sortPath = "byrating/";
        fragment.gifAdapter.clear();
        fragment.getLoaderManager().restartLoader(0, null, fragment.loaderCallbacks);
    }
}
