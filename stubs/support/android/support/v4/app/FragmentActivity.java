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

    private FragmentManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(getFragmentManager());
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

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
