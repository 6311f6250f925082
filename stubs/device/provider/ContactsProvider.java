/*
 * Stand-in for the device's Contacts provider (authority "com.android.contacts"), which
 * Robolectric lacks; for tests and runs only. Raw contacts (display_name, deleted flag) and their
 * data rows (mimetype, data1) live in SQLite; raw_contact_entities joins the two as the device does.
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

    private static final String ENTITIES = "(SELECT raw_contacts._id AS _id, data.mimetype AS mimetype, data.data1 AS data1"
            + " FROM raw_contacts LEFT JOIN data ON data.raw_contact_id = raw_contacts._id)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT, data1 TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        switch (uri.getPathSegments().get(0)) {
            case "raw_contacts":
                return "raw_contacts";
            case "data":
                return "data";
            case "raw_contact_entities":
                return ENTITIES;
            default:
                throw new IllegalArgumentException("Contacts stand-in: unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting always throws in this stub, whereas the device's Contacts provider supports
        // deletes.
        throw new UnsupportedOperationException("Contacts stand-in: query, insert and update only");
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri here, while the device's Contacts provider returns a MIME type for
        // the uris it knows.
        return null;
    }
}
