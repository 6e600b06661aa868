/*
 * Stand-in for the Android support library's SearchView: the framework SearchView, taking a
 * support query listener that gets the submitted queries (text changes are left to the view).
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Android support library's SearchView: the framework SearchView, taking a
 * support query listener that gets the submitted queries (text changes are left to the view).
 */
public class SearchView extends android.widget.SearchView {

    /** The support query listener; only the submit callback is needed. */
    public interface OnQueryTextListener {

        /** True if the listener handled the query. */
        boolean onQueryTextSubmit(String query);
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(listener == null ? null : new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            // Text changes never reach the caller, unlike the support listener, which also has
            // onQueryTextChange.
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
}
