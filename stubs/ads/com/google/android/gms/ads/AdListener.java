/*
 * Stand-in for Google Mobile Ads' ad event listener.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad event listener. Since the stand-in ads never load, it is
 * never called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
