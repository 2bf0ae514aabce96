/*
 * Exposes the dialog and report tables through the ContentResolver. The URI path picks the table
 * through the static matcher, and each call passes its selection and values straight to the shared
 * AbnormalDatabase. Paths other than the two table names throw IllegalArgumentException from
 * table().
 */
package com.oplus.abnormalmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the dialog and report tables of abnormal.db under ProviderUris.AUTHORITY.
 */
public class AbnormalProvider extends ContentProvider {
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes 1 and 2 are translated back to table names in table(), so a new table needs an
        // entry here and a case there.
        MATCHER.addURI(ProviderUris.AUTHORITY, AbnormalDatabase.TABLE_DIALOG, 1);
        MATCHER.addURI(ProviderUris.AUTHORITY, AbnormalDatabase.TABLE_REPORT, 2);
    }

    private AbnormalDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = AbnormalDatabase.getInstance(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case 1:
                return AbnormalDatabase.TABLE_DIALOG;
            case 2:
                return AbnormalDatabase.TABLE_REPORT;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Grouping and having are not supported; both are passed as null.
        return mDatabase.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every path is served as a directory type, e.g. "vnd.android.cursor.dir/dialog".
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDatabase.getWritableDatabase().insert(table(uri), null, values);
        // SQLite's insert returns -1 on failure, which becomes null. Otherwise the row id is
        // appended to the URI, e.g. .../report/7.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDatabase.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
