package com.norlarel.android.giftovideo.ui;

import com.google.android.gms.ads.AdListener;

/**
 * Attached anew in onPageThreshold for each ad request.
 */
class AdCloseListener extends AdListener {
    private final GifBinWebFragment fragment;

    AdCloseListener(GifBinWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        fragment.showInterstitialAd();
    }
}
