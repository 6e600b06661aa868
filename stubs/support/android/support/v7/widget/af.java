/*
 * Stand-in for the Android support library's SearchView.OnQueryTextListener under its obfuscated
 * name af; only the submit callback is needed.
 */
package android.support.v7.widget;

/**
 * Stand-in for the Android support library's SearchView.OnQueryTextListener under its obfuscated
 * name af; only the submit callback is needed.
 */
public interface af {

    /** onQueryTextSubmit: true if the listener handled the query. */
    boolean a(String query);
}
