/*
 * Stand-in for the suggestions provider, which belongs to another app on the device and can't be
 * had here. It keeps the rule rows and threshold rows that Suggestions' CONTENT_URIs address in
 * SQLite, and inserts, deletes and reads them back.
 */
package com.motorola.blur.provider.suggestions;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Each URI must equal one of the two CONTENT_URIs exactly, because table() maps only those and
 * throws for any other, including one with an id appended; update always throws, and getType
 * always returns null.
 */
public class SuggestionsProvider extends ContentProvider {
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "suggestions.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE config (_id INTEGER PRIMARY KEY, suggestion_mimetype TEXT, "
                        + "rule_mimetype TEXT, rule_score INTEGER)");
                db.execSQL("CREATE TABLE thresholds (_id INTEGER PRIMARY KEY, suggestion_mimetype TEXT, "
                        + "threshold INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        if (Suggestions.SuggestionConfig.CONTENT_URI.equals(uri)) {
            return "config";
        }
        if (Suggestions.SuggestionThresholds.CONTENT_URI.equals(uri)) {
            return "thresholds";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app only inserts and deletes");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public void shutdown() {
        mHelper.close();
    }
}
