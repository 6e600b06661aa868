/*
 * Stand-in for Google Mobile Ads' ad request.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request. It carries nothing, since no ad is ever fetched.
 * The Builder answers to its real names and to the obfuscated b (addTestDevice) and a (build).
 */
public final class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }

        public Builder b(String deviceId) {
            return addTestDevice(deviceId);
        }

        public AdRequest a() {
            return build();
        }
    }
}
