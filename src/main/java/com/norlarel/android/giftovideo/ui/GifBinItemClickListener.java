/*
 * Handles taps on the web GIF list. It derives a local file name from the item's URL and stores it
 * on the fragment. If basePath has no such file, it starts a GifBinDownloadTask; otherwise it
 * clears that URL's notification and passes basePath and filename to the fragment's eventListener.
 */
package com.norlarel.android.giftovideo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norlarel.android.giftovideo.R;
import com.norlarel.android.giftovideo.lazyloading.GbwItem;

import java.io.File;

class GifBinItemClickListener implements AdapterView.OnItemClickListener {
    private final GifBinWebFragment fragment;

    GifBinItemClickListener(GifBinWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        GbwItem gifBinItem = (GbwItem) fragment.gifAdapter.getItem(position);
        // The local name is the text after the first "_" that follows the last "/", e.g.
        // ".../123_cat.gif" gives "cat.gif". With no "_" the start index is 0, and getName keeps
        // the last path segment.
        final int lastIndex = gifBinItem.getUrl().lastIndexOf("/");
        final int startIndex = gifBinItem.getUrl().indexOf("_", lastIndex) + 1;
        final String filename = new File(gifBinItem.getUrl().substring(startIndex)).getName();
        // This must be set before the task below is built, since the task's constructor copies
        // fragment.fileName.
        fragment.fileName = filename;
        File file = new File(fragment.basePath, filename);
        // A file with that name in basePath is the only sign of an earlier download.
        if (!file.exists()) {
            // Start download
            Toast.makeText(fragment.getActivity(), R.string.app_alert_download_started, Toast.LENGTH_SHORT).show();
            // Simply execute the asynctask
            new GifBinDownloadTask(fragment, fragment.context).execute(gifBinItem.getUrl());
        } else {
            Bundle bundle = new Bundle();
            // These are the same keys as in the bundle the download task builds for its
            // notification.
            bundle.putString("basePath", fragment.basePath);
            bundle.putString("filename", fragment.fileName);
            // This is the same id the download task uses for this URL's notification, so both must
            // keep deriving it from the URL hashCode.
            fragment.notificationManager.cancel(gifBinItem.getUrl().hashCode());
            fragment.eventListener.onDownloadedGifSelected(bundle);
        }
    }
}
