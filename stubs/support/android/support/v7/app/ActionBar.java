/*
 * Stand-in for the Android support library's ActionBar: a wrapper over the framework ActionBar.
 */
package android.support.v7.app;

/**
 * Stand-in for the Android support library's ActionBar: a wrapper over the framework ActionBar.
 */
public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
