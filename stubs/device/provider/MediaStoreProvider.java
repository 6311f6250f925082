/*
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks; for
 * tests and runs only. Images, video and audio rows live in one SQLite table, told apart by the
 * uri's kind segment: content://media/external/{images|video|audio}/media.
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL,"
                + " _data TEXT, mime_type TEXT, title TEXT)");
        return true;
    }

    private static String kind(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] args = {kind(uri)};
        if (selectionArgs != null) {
            args = DatabaseUtils.appendSelectionArgs(args, selectionArgs);
        }
        return db.query("files", projection, DatabaseUtils.concatenateWhere("kind = ?", selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("kind", kind(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates, like deletes below, always throw in this stub, whereas the platform MediaStore
        // accepts both for media rows.
        throw new UnsupportedOperationException("MediaStore stand-in: query and insert only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("MediaStore stand-in: query and insert only");
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri here, unlike the platform MediaStore, which reports MIME types for
        // its media uris.
        return null;
    }
}
