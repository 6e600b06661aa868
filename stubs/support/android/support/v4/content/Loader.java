/*
 * Stand-in for the Android support library's Loader, rooted at the framework AsyncTaskLoader so
 * that the framework LoaderManager runs it.
 */
package android.support.v4.content;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Stand-in for the Android support library's Loader, rooted at the framework AsyncTaskLoader so
 * that the framework LoaderManager runs it; the framework class does all the work.
 */
public abstract class Loader<D> extends AsyncTaskLoader<D> {

    public Loader(Context context) {
        super(context);
    }
}
