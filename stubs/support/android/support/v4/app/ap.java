/*
 * Stand-in for the Android support library's LoaderCallbacks under its obfuscated name ap.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.n;
import android.support.v4.content.Loader;

/**
 * Stand-in for the Android support library's LoaderCallbacks under its obfuscated name ap. It is a
 * LoaderManager.LoaderCallbacks whose real-name methods go to the obfuscated ones.
 */
public interface ap<D> extends LoaderManager.LoaderCallbacks<D> {

    /** onCreateLoader. */
    n<D> a(int id, Bundle args);

    /** onLoadFinished. */
    void a(n<D> loader, D data);

    /** onLoaderReset. */
    void a(n<D> loader);

    @Override
    default Loader<D> onCreateLoader(int id, Bundle args) {
        return a(id, args);
    }

    @Override
    default void onLoadFinished(Loader<D> loader, D data) {
        a((n<D>) loader, data);
    }

    @Override
    default void onLoaderReset(Loader<D> loader) {
        a((n<D>) loader);
    }
}
