/*
 * Stand-in for the Android support library's AppCompat activity (obfuscated name e): a
 * FragmentActivity whose support action bar is the framework one set from a Toolbar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the Android support library's AppCompat activity (obfuscated name e): a
 * FragmentActivity whose support action bar is the framework one set from a Toolbar.
 */
public class e extends FragmentActivity {

    /** setSupportActionBar(Toolbar). */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar(): null while the activity has no action bar. */
    public ActionBar g() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
