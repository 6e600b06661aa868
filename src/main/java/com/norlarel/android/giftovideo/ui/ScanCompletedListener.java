/*
 * Acts as both the scanner callback and the Runnable it posts. onScanCompleted logs the path and
 * uri, then posts this same object to the main looper, where run restarts the list loader. Both
 * constructors take the fragment from a delete listener and use it twice: as the Fragment whose
 * LoaderManager is used, and as the callbacks that rebuild the cursor.
 */
package com.norlarel.android.giftovideo.ui;

import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;

/**
 * Reloads a media list once the scan after a delete has finished, so the deleted file is
 * really gone from the MediaStore query. The reload runs on the UI thread, and only while
 * the list fragment is still attached.
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener, Runnable {
    final Fragment fragment;
    final LoaderManager.LoaderCallbacks<Cursor> callbacks;

    ScanCompletedListener(DeleteClickListener owner) {
        this.fragment = owner.fragment;
        this.callbacks = owner.fragment;
    }

    ScanCompletedListener(DeleteConfirmListener owner) {
        this.fragment = owner.owner;
        this.callbacks = owner.owner;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("ScanCompletedListener", "Scanned " + path + " -> " + uri);
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        // Loader id 0 is the one the list fragments load their cursor with.
        if (fragment.getActivity() != null) {
            fragment.getLoaderManager().restartLoader(0, null, callbacks);
        }
    }
}
