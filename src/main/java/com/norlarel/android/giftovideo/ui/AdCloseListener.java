package com.norlarel.android.giftovideo.ui;

import com.google.android.gms.ads.a_2;

/**
 * Attached anew in onPageThreshold for each ad request.
 */
class AdCloseListener extends a_2 {
    private final GifBinWebFragment fragment;

    AdCloseListener(GifBinWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.showInterstitialAd();
    }
}
