/*
 * Runnable posted from onCreateView to hide the initial swipe-refresh spinner after 3000 ms.
 */
package com.norlarel.android.giftovideo.ui;

class ViewRefreshStopper implements Runnable {
    final GiphyFragment owner;

    ViewRefreshStopper(GiphyFragment giphyFragment) {
        owner = giphyFragment;
    }

    @Override
    public void run() {
        owner.swipeRefresh.setRefreshing(false);
    }
}
