/*
 * Stand-in for the Android support library's FragmentActivity: a framework Activity whose support
 * FragmentManager wraps the framework one.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's FragmentActivity: a framework Activity whose support
 * FragmentManager wraps the framework one.
 */
public class FragmentActivity extends Activity {

    private u fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        return f();
    }

    /** getSupportFragmentManager(). */
    public u f() {
        if (fragmentManager == null) {
            fragmentManager = new u(getFragmentManager());
        }
        return fragmentManager;
    }

    /** Back pops the fragment back stack first, as the support FragmentActivity does. */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    /** supportInvalidateOptionsMenu(). */
    public void d() {
        invalidateOptionsMenu();
    }
}
