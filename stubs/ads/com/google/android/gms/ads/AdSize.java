/*
 * Stand-in for Google Mobile Ads' banner size.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner size. The code reads only the smart banner: full width, 50dp high.
 */
public final class AdSize {
    /**
     * Always 50dp high here; the SDK's smart banner height depends on the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
