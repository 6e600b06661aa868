/*
 * Handles a tap on a grid cell by reading the tapped video's id and file path from its cursor row,
 * recording the id as the owner's selection, passing the cell's holder to the adapter's
 * deselectOthers and reporting the video to the owner.
 */
package com.norlarel.android.giftovideo.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.norlarel.android.giftovideo.lazyloading.VideoViewHolder;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final VideoListFragment owner;

    VideoItemClickListener(VideoListFragment outer) {
        this.owner = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // The adapter's items must be cursors already moved to the tapped row.
        long id1 = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

        owner.selectedId = id1;

        // The row's tag must be a VideoViewHolder.
        VideoViewHolder holder = (VideoViewHolder) view.getTag();
        owner.adapter.deselectOthers(holder);

        owner.notifyVideoSelected(id1, dataPath);
    }
}
