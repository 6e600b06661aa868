/*
 * Ad callback that shows the fragment's interstitial as soon as an ad reports it has loaded; other
 * ad events keep AdListener's empty defaults.
 */
package com.norlarel.android.giftovideo.ui;

import com.google.android.gms.ads.AdListener;

/**
 * Attached anew in onPageThreshold for each ad request.
 */
class GifBinAdLoadedListener extends AdListener {
    private final GifBinWebFragment fragment;

    GifBinAdLoadedListener(GifBinWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        fragment.showInterstitialAd();
    }
}
