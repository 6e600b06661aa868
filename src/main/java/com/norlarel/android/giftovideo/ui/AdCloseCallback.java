package com.norlarel.android.giftovideo.ui;

import com.google.android.gms.ads.AdListener;

/**
 * Registered in onPageThreshold. Its callback asks the fragment to show the interstitial.
 */
class AdCloseCallback extends AdListener {
    final GiphyFragment owner;

    AdCloseCallback(GiphyFragment giphyFragment) {
        owner = giphyFragment;
    }

    @Override
    public void onAdLoaded() {
        owner.showInterstitialAd();
    }
}
