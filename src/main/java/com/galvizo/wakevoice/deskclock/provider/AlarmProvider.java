/*
 * Serves three tables of one SQLite database through content URIs: the first path segment names
 * the table and an optional second one the row id. query, update and delete turn the id into an
 * _id=? clause placed before any caller selection, with the id bound first among the arguments.
 * insert appends the new row id to the URI. Every change notifies observers of its URI, and query
 * registers its cursor on the URI it was given.
 */
package com.galvizo.wakevoice.deskclock.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's alarm rows, one table per model: "alarms" (root AlarmStore), "deskclock_alarms"
 * (deskclock.Alarms) and "alarm_instances" (AlarmInstance). content://AUTHORITY/table[/id].
 */
public class AlarmProvider extends ContentProvider {

    public static final String AUTHORITY = "com.galvizo.wakevoice.provider";

    /** Root alarms; column order is the one Alarm(Cursor) reads. */
    public static final String ROOT_ALARMS = "alarms";
    public static final String DESKCLOCK_ALARMS = "deskclock_alarms";
    public static final String INSTANCES = "alarm_instances";

    private DatabaseHelper helper;

    public static Uri uri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // onCreate runs only when alarms.db does not exist yet, so changed table statements
            // reach existing installs only through onUpgrade with a higher version.
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // oneshot holds the on/off switch and enabled the speech switch (see SetAlarm).
            db.execSQL("CREATE TABLE " + ROOT_ALARMS + " (_id INTEGER PRIMARY KEY,"
                    + " hour INTEGER, minute INTEGER, daysofweek INTEGER, alarmtime INTEGER,"
                    + " oneshot INTEGER, enabled INTEGER, label TEXT, alert TEXT,"
                    + " vibrate INTEGER, snoozed INTEGER, weekdays INTEGER, repeating INTEGER,"
                    + " notification INTEGER, keepawake INTEGER, weekend INTEGER)");
            // The column names differ from the root table (minutes, not minute), and this table
            // adds the message, recognition and speech columns.
            db.execSQL("CREATE TABLE " + DESKCLOCK_ALARMS + " (_id INTEGER PRIMARY KEY,"
                    + " hour INTEGER, minutes INTEGER, daysofweek INTEGER, enabled INTEGER,"
                    + " vibrate INTEGER, label TEXT, alert TEXT, custom_message TEXT,"
                    + " voice_recognition INTEGER, speech_synthesis INTEGER)");
            db.execSQL("CREATE TABLE " + INSTANCES + " (_id INTEGER PRIMARY KEY,"
                    + " speech_synthesis INTEGER, custom_message TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // A URI with no path segment throws IndexOutOfBoundsException here, and any table name
        // other than the three is rejected before it reaches SQL.
        String table = uri.getPathSegments().get(0);
        if (!ROOT_ALARMS.equals(table) && !DESKCLOCK_ALARMS.equals(table)
                && !INSTANCES.equals(table)) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return table;
    }

    // Adds "_id=?" for a URI that names one row.
    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() > 1
                ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        String[] id = {uri.getPathSegments().get(1)};
        // The id comes first to match the _id=? that where puts first: args {1} on .../alarms/5
        // become {5, 1}.
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(table(uri), projection,
                where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        // The cursor sees notifyChange calls on this URI or any URI below it, so a cursor on a
        // table is told of insert, update and delete on its rows.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLite insert returns -1 on failure; null tells the caller that no row was added, and no
        // notification is sent.
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values,
                where(uri, selection), args(uri, selectionArgs));
        // Notifies even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri),
                where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
