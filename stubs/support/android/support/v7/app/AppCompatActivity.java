/*
 * Stand-in for the Android support library's AppCompatActivity: a
 * FragmentActivity whose support action bar is the framework one set from a Toolbar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the Android support library's AppCompatActivity: a
 * FragmentActivity whose support action bar is the framework one set from a Toolbar.
 */
public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** Null while the activity has no action bar. */
    public ActionBar getSupportActionBar() {
        // A new wrapper each call, where the support class keeps one ActionBar.
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
