// Stand-in for the plugin framework's host provider (outside code that can't be had): a
// ContentProvider that answers under the host authority its subclass names; a query gives one row
// with that authority, and it stores nothing.
package com.oplus.navi.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public abstract class HostContentProviderApi30 extends ContentProvider {
    public abstract String getHostAuthority();

    public abstract String getHostAuthorityApi30();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"authority"});
        cursor.addRow(new Object[]{getHostAuthorityApi30()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/" + getHostAuthority();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
