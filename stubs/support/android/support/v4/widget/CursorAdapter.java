/*
 * Stand-in for the Android support library's CursorAdapter: the framework CursorAdapter.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/**
 * Stand-in for the Android support library's CursorAdapter: the framework CursorAdapter.
 */
public abstract class CursorAdapter extends android.widget.CursorAdapter {

    public CursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }
}
