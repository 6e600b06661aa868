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

    /** supportInvalidateOptionsMenu(). */
    public void d() {
        invalidateOptionsMenu();
    }
}
