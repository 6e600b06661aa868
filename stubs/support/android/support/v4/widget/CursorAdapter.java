/*
 * Stand-in for the Android support library's CursorAdapter: the framework CursorAdapter plus the
 * obfuscated swapCursor.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/**
 * Stand-in for the Android support library's CursorAdapter: the framework CursorAdapter plus the
 * obfuscated swapCursor.
 */
public abstract class CursorAdapter extends android.widget.CursorAdapter {

    public CursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    /** swapCursor: the old cursor is returned, not closed. */
    public Cursor b(Cursor newCursor) {
        return swapCursor(newCursor);
    }
}
