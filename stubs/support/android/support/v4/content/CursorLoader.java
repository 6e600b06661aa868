/*
 * Stand-in for the Android support library's CursorLoader under its real name; the work is in the
 * obfuscated-name class android.support.v4.a.g.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the Android support library's CursorLoader under its real name; the work is in the
 * obfuscated-name class android.support.v4.a.g.
 */
public class CursorLoader extends android.support.v4.a.g {

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
