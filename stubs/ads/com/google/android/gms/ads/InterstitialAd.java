/*
 * Stand-in for Google Mobile Ads' full-screen ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' full-screen ad. It never loads, so its listener is never called
 * and show has nothing to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        // Always false here; the SDK's returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
