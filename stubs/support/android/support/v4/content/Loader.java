/*
 * Stand-in for the Android support library's Loader, rooted at the framework AsyncTaskLoader so
 * that the framework LoaderManager runs it.
 */
package android.support.v4.content;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Stand-in for the Android support library's Loader, rooted at the framework AsyncTaskLoader so
 * that the framework LoaderManager runs it. Framework callbacks go to the obfuscated hooks the app
 * overrides, whose default bodies run the framework methods; the other obfuscated names are
 * aliases.
 */
public abstract class Loader<D> extends AsyncTaskLoader<D> {

    public Loader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        b(data);
    }

    /** deliverResult. */
    public void b(D data) {
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        g();
    }

    /** onStartLoading. */
    protected void g() {
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        h();
    }

    /** onStopLoading. */
    protected void h() {
        super.onStopLoading();
    }

    @Override
    protected void onReset() {
        i();
    }

    /** onReset. */
    protected void i() {
        super.onReset();
    }

    /** isStarted. */
    public boolean k() {
        return isStarted();
    }

    /** isReset. */
    public boolean m() {
        return isReset();
    }

    /** takeContentChanged. */
    public boolean t() {
        return takeContentChanged();
    }

    /** forceLoad. */
    public void o() {
        forceLoad();
    }

    /** cancelLoad. */
    public boolean b() {
        return cancelLoad();
    }

    /** getContext. */
    public Context j() {
        return getContext();
    }

    /** onContentChanged: reloads if started, otherwise marks the content changed. */
    public void w() {
        onContentChanged();
    }
}
