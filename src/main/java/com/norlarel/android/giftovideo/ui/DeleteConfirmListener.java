/*
 * Handles the confirm button of a delete dialog by removing the file and refreshing the media
 * index and the video list.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final VideoListFragment owner;
    final File file;

    DeleteConfirmListener(VideoListFragment outer, File current) {
        this.owner = outer;
        this.file = current;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the delete fails, nothing else happens.
        if (file.delete()) {

            MediaScannerConnection.scanFile(owner.getActivity(),
                    new String[]{file.getAbsolutePath()}, null,
                    new ScanCompletedListener(this));
            // Restarting loader 0 with the owner as callbacks runs its query again, so the deleted
            // video leaves the grid.
            owner.getLoaderManager().restartLoader(0, null, owner);
        }
    }
}
