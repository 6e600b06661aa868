/*
 * Stand-in for Google Mobile Ads' AdRequest.Builder under its obfuscated name.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest.Builder under its obfuscated name.
 */
public class d_2 extends AdRequest.Builder {
}
