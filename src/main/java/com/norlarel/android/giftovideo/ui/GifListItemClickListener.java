/*
 * Handles taps on the local GIF list in two steps. It reads the row's id and path, records the id
 * on the fragment and its adapter, and clears the other cells. The tapped holder's selected flag
 * then picks between opening the GIF and selecting it with a live preview.
 */
package com.norlarel.android.giftovideo.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.lazyloading.GifListViewHolder;

import de.haraldhenning.gif.GifDrawable;

import java.io.IOException;

/**
 * Listener object for the GIF list
 */
class GifListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Changes the fragment's selection state and adapter directly.
     */
    final GifListFragment fragment;

    GifListItemClickListener(GifListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long arg3) {

        // The item at this position is the adapter's cursor, moved to that row.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        // Stored before branching, so rows the adapter binds later highlight this GIF whichever
        // branch runs.
        fragment.selectedId = id;
        fragment.gifAdapter.setSelectedId(fragment.selectedId);

        // The cast needs the row view's tag to be a GifListViewHolder.
        GifListViewHolder holder = (GifListViewHolder) v.getTag();
        // Clear other selection
        fragment.gifAdapter.clearOtherSelections(holder);
        // A tap on a cell that is already selected opens the gif. The first tap selects it, sets
        // up share and play, highlights it and starts the animation.
        if (holder.selected) {
            fragment.openGif(id, filePath);

        } else {
            // share and listener
            fragment.setupShareAndPlay(filePath);

            fragment.selectGif(id, filePath);

            // mark view as selected
            holder.container.setBackgroundResource(R.drawable.selected_shape);
            // Set after the highlight, so the next tap on this cell opens the GIF.
            holder.selected = true;

            // start animation
            try {
                // Animation errors are only logged, and the cell stays selected.
                holder.gifDrawable = new GifDrawable(filePath);
                holder.gifView.setImageDrawable(holder.gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
