package com.norlarel.android.giftovideo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norlarel.android.giftovideo.lazyloading.GiphyObject;

import java.io.File;

/**
 * Implements the behavior of the displayed gif images
 */
class GiphyItemClickListener implements AdapterView.OnItemClickListener {
    final GiphyFragment owner;

    GiphyItemClickListener(GiphyFragment giphyFragment) {
        owner = giphyFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        GiphyObject object = null;
        // Position 0 is the random gif header. Grid items are looked up by the id argument.
        if (position == 0) {
            object = owner.randomGif;
        } else {
            object = (GiphyObject) owner.gifAdapter.getItem((int) id);
        }
        // The header holds no gif until a random fetch has succeeded
        if (object == null) {
            return;
        }

        String gifFileName = object.title + ".gif";
        File outputFile = new File(owner.gifDirectory, gifFileName);
        // A title holding a path separator, e.g. "a/b", yields "b.gif" here. Such a title is never
        // opened from disk and goes to GiphyDownloadTask, which rejects it.
        boolean plainName = new File(gifFileName).getName().equals(gifFileName);

        if (!plainName || !outputFile.exists()) {
            // A file not yet on disk is downloaded first.
            new GiphyDownloadTask(owner, owner.getActivity(), object).execute(object.originalUrl);

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("basePath", owner.gifDirectory);
            bundle.putString("filename", gifFileName);

            //Cancels downloaded notification
            owner.notificationManager.cancel(object.originalUrl.hashCode());

            owner.listener.onGiphyGifSelected(bundle);
        }

    }
}
