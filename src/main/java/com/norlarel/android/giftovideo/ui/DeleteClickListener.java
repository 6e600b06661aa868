/*
 * Positive-button handler for GifListFragment's delete dialog. It deletes the file and, only on
 * success, rescans its path and restarts the fragment's loader 0 to refresh the grid.
 */
package com.norlarel.android.giftovideo.ui;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;

import java.io.File;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final GifListFragment fragment;
    final File file;

    DeleteClickListener(GifListFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // remove file
        if (file.delete()) {
            // If the delete fails, both the rescan and the reload are skipped.
            MediaScannerConnection.scanFile(fragment.getActivity(),
                    new String[]{file.getAbsolutePath()}, null,
                    new ScanCompletedListener(this));
            // reload gif list
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }
}
