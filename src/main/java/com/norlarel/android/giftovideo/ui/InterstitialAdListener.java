/*
 * Shows the fragment's interstitial ad as soon as it finishes loading; loadInterstitialAd attaches
 * this listener after requesting the ad.
 */
package com.norlarel.android.giftovideo.ui;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

    final GifConvertFragment owner;

    InterstitialAdListener(GifConvertFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onAdLoaded() {
        if(this.owner.interstitialAd.isLoaded()) {
            this.owner.interstitialAd.show();
        }

    }
}
