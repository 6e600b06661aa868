/*
 * Stand-in for the Android support library's Loader under its obfuscated name n; the behaviour is
 * in android.support.v4.content.Loader.
 */
package android.support.v4.a;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * Stand-in for the Android support library's Loader under its obfuscated name n; the behaviour is
 * in android.support.v4.content.Loader.
 */
public abstract class n<D> extends Loader<D> {

    public n(Context context) {
        super(context);
    }
}
