/*
 * Stand-in for the Android support library's AsyncTaskLoader.
 */
package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library's AsyncTaskLoader. The framework AsyncTaskLoader at the
 * root of the chain does the work.
 */
public abstract class AsyncTaskLoader<D> extends Loader<D> {

    public AsyncTaskLoader(Context context) {
        super(context);
    }
}
