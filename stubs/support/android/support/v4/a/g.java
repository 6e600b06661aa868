/*
 * Stand-in for the Android support library's CursorLoader (obfuscated name g): queries the
 * ContentResolver in the background, reloads when the cursor's content changes, and closes each
 * cursor once it is replaced, cancelled or the loader is reset.
 */
package android.support.v4.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the Android support library's CursorLoader (obfuscated name g): queries the
 * ContentResolver in the background, reloads when the cursor's content changes, and closes each
 * cursor once it is replaced, cancelled or the loader is reset.
 */
public class g extends a<Cursor> {

    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;
    private Cursor cursor;

    public g(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public Cursor d() {
        Cursor result = j().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (result != null) {
            // Fills the window here, off the main thread.
            result.getCount();
            result.registerContentObserver(observer);
        }
        return result;
    }

    @Override
    public void b(Cursor data) {
        if (m()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (k()) {
            super.b(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void g() {
        if (cursor != null) {
            b(cursor);
        }
        if (t() || cursor == null) {
            o();
        }
    }

    @Override
    protected void h() {
        b();
    }

    @Override
    public void a(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void i() {
        super.i();
        h();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
