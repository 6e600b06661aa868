/*
 * Stand-in for Google Mobile Ads' InterstitialAd under its obfuscated name: a(String) is
 * setAdUnitId, a(AdRequest) loadAd and a(a_2) setAdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd under its obfuscated name: a(String) is
 * setAdUnitId, a(AdRequest) loadAd and a(a_2) setAdListener.
 */
public class g extends InterstitialAd {

    public g(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    public void a(a_2 listener) {
        setAdListener(listener);
    }
}
