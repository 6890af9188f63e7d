/*
 * Base for test content providers that only answer queries. getType, insert, delete and update are
 * no-ops returning null or 0, and subclasses must still supply onCreate and query.
 */
package com.valdarex.model.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A test content provider that only answers queries: the app's code reads from it and writes nothing. */
public abstract class QueryOnlyProvider extends ContentProvider {

    @Override
    public String getType(Uri uri) {
        // A null type means no MIME type is reported for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A null uri means no row was inserted; delete and update below report 0 affected rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
