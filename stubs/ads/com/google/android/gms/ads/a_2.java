/*
 * Stand-in for Google Mobile Ads' AdListener under its obfuscated name.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener under its obfuscated name.
 */
public abstract class a_2 extends AdListener {
}
