/*
 * Links the ad SDK's load callback to the fragment: once the interstitial has loaded, onAdLoaded
 * calls showInterstitialAd, so showing waits for loading to finish.
 */
package com.norlarel.android.giftovideo.ui;

import com.google.android.gms.ads.AdListener;

/**
 * Registered in onPageThreshold. Its callback asks the fragment to show the interstitial.
 */
class GiphyAdLoadedListener extends AdListener {
    final GiphyFragment owner;

    GiphyAdLoadedListener(GiphyFragment giphyFragment) {
        owner = giphyFragment;
    }

    @Override
    public void onAdLoaded() {
        owner.showInterstitialAd();
    }
}
