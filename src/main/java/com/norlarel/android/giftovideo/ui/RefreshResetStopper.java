/*
 * Runnable posted by onRefresh to turn off the swipe-refresh spinner after 3000 ms.
 */
package com.norlarel.android.giftovideo.ui;

class RefreshResetStopper implements Runnable {
    final GiphyFragment owner;

    RefreshResetStopper(GiphyFragment giphyFragment) {
        owner = giphyFragment;
    }

    @Override
    public void run() {
        owner.swipeRefresh.setRefreshing(false);
    }
}
