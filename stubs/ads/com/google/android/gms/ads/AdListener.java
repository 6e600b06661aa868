/*
 * Stand-in for Google Mobile Ads' ad event listener.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad event listener. a is the obfuscated onAdLoaded. Since the
 * stand-in ads never load, neither is called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void a() {
    }
}
