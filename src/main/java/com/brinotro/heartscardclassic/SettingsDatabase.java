/*
 * Keeps named text settings in one SQLite table of name and value pairs, reached through an
 * SQLiteOpenHelper built in the constructor. The helper creates the table the first time the file
 * is opened. open stores a writable database in the database field, which putSetting and
 * getSetting both use, so open has to come first or both calls meet a null field. Because name is
 * the table's primary key and writes replace on conflict, each name holds at most one value.
 */
package com.brinotro.heartscardclassic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Named text settings kept in an SQLite table. open must come before putSetting or getSetting.
 */
public class SettingsDatabase {
    private static final String DATABASE_NAME = "settings.db";
    /**
     * Passed to the helper, which calls onUpgrade instead of onCreate when an existing file
     * carries a lower version.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SETTINGS = "settings";

    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public SettingsDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The primary key on name is what makes CONFLICT_REPLACE in putSetting swap the
                // old row for the new one instead of adding a second row.
                db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (name TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        // The first call creates settings.db and runs onCreate. Later calls return the database
        // the helper already opened.
        database = helper.getWritableDatabase();
    }

    public void close() {
        // This also closes the database held in the field, so open must run again before any
        // further put or get.
        helper.close();
    }

    /**
     * A setting already stored under the name is replaced.
     */
    public void putSetting(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // Writing "currentgame" as "first" and then "second" removes the first row on the key
        // conflict and inserts the second, leaving one row that holds "second".
        database.insertWithOnConflict(TABLE_SETTINGS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null when nothing is stored under the name.
     */
    public String getSetting(String name) {
        // The name is bound to the ? placeholder as an argument, so it never becomes part of the
        // SQL text. Only the value column is fetched.
        Cursor cursor = database.query(TABLE_SETTINGS, new String[]{"value"}, "name = ?", new String[]{name},
                null, null, null);
        String value = null;
        // moveToFirst returns false on an empty result, so value stays null. The primary key
        // allows at most one matching row.
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        // The cursor is closed on both paths before the value is returned.
        cursor.close();
        return value;
    }
}
