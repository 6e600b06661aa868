/*
 * Stand-in for the device's MediaStore (authority "media"): lists the image and video files found
 * under the external storage directory, rescanned on every call, so new and deleted files show.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's MediaStore (authority "media"): lists the image and video files found
 * under the external storage directory, rescanned on every call, so new and deleted files show.
 * Rows live in an in-memory SQLite table, so selections, arguments and sort orders are answered
 * for real and each path keeps its _id. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGES = 1, IMAGE_ID = 2, VIDEOS = 3, VIDEO_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/media/#", IMAGE_ID);
        MATCHER.addURI("media", "external/video/media", VIDEOS);
        MATCHER.addURI("media", "external/video/media/#", VIDEO_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " title TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
                + " _size INTEGER, width INTEGER, height INTEGER)");
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type=1");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type=3");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            return null;
        }
        boolean changed;
        Cursor cursor;
        synchronized (this) {
            // Storage is rescanned on every query, so files written straight to storage show at
            // once, while the real MediaStore lists only files its media scanner has indexed.
            changed = rescan();
            cursor = db.query(match <= IMAGE_ID ? "images" : "video", projection,
                    itemSelection(match, uri, selection), itemArgs(match, uri, selectionArgs),
                    null, null, sortOrder);
            cursor.getCount();
        }
        if (changed) {
            notifyBoth();
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Deletes the matching files and their rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            return 0;
        }
        int count = 0;
        synchronized (this) {
            rescan();
            try (Cursor c = db.query(match <= IMAGE_ID ? "images" : "video",
                    new String[]{"_id", "_data"}, itemSelection(match, uri, selection),
                    itemArgs(match, uri, selectionArgs), null, null, null)) {
                while (c.moveToNext()) {
                    new File(c.getString(1)).delete();
                    count += db.delete("files", "_id=?", new String[]{c.getString(0)});
                }
            }
        }
        if (count > 0) {
            notifyBoth();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == IMAGES || match == VIDEOS) {
            return match == IMAGES ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.dir/video";
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Always throws, so no row can be added through the resolver, unlike the real MediaStore,
        // which accepts inserts to its image and video URIs; here a row appears only when a file
        // is written under external storage and the next query or delete rescans.
        throw new UnsupportedOperationException("files are added by writing them to storage");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws, unlike the real MediaStore, which updates rows; here a row's date, size
        // and bounds change only when its file changes on storage.
        throw new UnsupportedOperationException("rows follow the files");
    }

    private static String itemSelection(int match, Uri uri, String selection) {
        return match == IMAGE_ID || match == VIDEO_ID
                ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
    }

    private static String[] itemArgs(int match, Uri uri, String[] selectionArgs) {
        if (match != IMAGE_ID && match != VIDEO_ID) {
            return selectionArgs;
        }
        String[] id = {uri.getLastPathSegment()};
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    private void notifyBoth() {
        getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    /**
     * Brings the table in line with the files on storage: new files get a new _id, changed ones
     * are updated, missing ones dropped. Returns whether anything changed.
     */
    private boolean rescan() {
        Map<String, Long[]> known = new HashMap<>();
        try (Cursor c = db.query("files", new String[]{"_data", "_id", "date_modified", "_size"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                known.put(c.getString(0), new Long[]{c.getLong(1), c.getLong(2), c.getLong(3)});
            }
        }
        boolean changed = scan(Environment.getExternalStorageDirectory(), known);
        for (Long[] gone : known.values()) {
            db.delete("files", "_id=?", new String[]{String.valueOf(gone[0])});
            changed = true;
        }
        return changed;
    }

    /**
     * Walks dir recursively; every media file seen is removed from known.
     */
    private boolean scan(File dir, Map<String, Long[]> known) {
        File[] files = dir.listFiles();
        boolean changed = false;
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                changed |= scan(file, known);
                continue;
            }
            String name = file.getName();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            boolean image = mime != null && mime.startsWith("image/");
            if (!image && (mime == null || !mime.startsWith("video/"))) {
                continue;
            }
            Long[] row = known.remove(file.getAbsolutePath());
            long modified = file.lastModified() / 1000;
            if (row != null && row[1] == modified && row[2] == file.length()) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("date_modified", modified);
            values.put("_size", file.length());
            if (image) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                values.put("width", bounds.outWidth);
                values.put("height", bounds.outHeight);
            }
            if (row != null) {
                db.update("files", values, "_id=?", new String[]{String.valueOf(row[0])});
            } else {
                values.put("_data", file.getAbsolutePath());
                values.put("_display_name", name);
                values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                values.put("mime_type", mime);
                values.put("media_type", image ? 1 : 3);
                values.put("bucket_display_name", dir.getName());
                values.put("date_added", System.currentTimeMillis() / 1000);
                db.insert("files", null, values);
            }
            changed = true;
        }
        return changed;
    }
}
