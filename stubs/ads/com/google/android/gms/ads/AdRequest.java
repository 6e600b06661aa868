/*
 * Stand-in for Google Mobile Ads' ad request.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request. It carries nothing, since no ad is ever fetched.
 */
public final class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        /**
         * The device id is ignored here, unlike the SDK's builder, which makes that device get
         * test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
