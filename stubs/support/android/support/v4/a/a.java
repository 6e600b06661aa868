/*
 * Stand-in for the Android support library's AsyncTaskLoader (obfuscated name a).
 */
package android.support.v4.a;

import android.content.Context;

/**
 * Stand-in for the Android support library's AsyncTaskLoader (obfuscated name a). The framework
 * AsyncTaskLoader at the root of the chain does the work; its background load and cancel callbacks
 * go to the obfuscated hooks.
 */
public abstract class a<D> extends n<D> {

    public a(Context context) {
        super(context);
    }

    @Override
    public D loadInBackground() {
        return d();
    }

    /** loadInBackground: runs on a worker thread and returns the result to deliver. */
    public abstract D d();

    @Override
    public void onCanceled(D data) {
        a(data);
    }

    /** onCanceled: receives the result of a load that was cancelled. */
    public void a(D data) {
        super.onCanceled(data);
    }
}
