/*
 * Stand-in for the Android support library's Fragment, built on the framework
 * android.app.Fragment.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Stand-in for the Android support library's Fragment, built on the framework android.app.Fragment,
 * whose lifecycle, menu and activity methods it inherits; its host is always a FragmentActivity.
 */
public class Fragment extends android.app.Fragment {

    /** The support LoaderManager over this fragment's framework one (a stateless wrapper). */
    @Override
    public LoaderManager getLoaderManager() {
        // Each call builds a new wrapper, unlike the support Fragment, which keeps and returns one
        // LoaderManager.
        return new LoaderManager(super.getLoaderManager());
    }

    /** The fragment's layout inflater. */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return getLayoutInflater();
    }
}
