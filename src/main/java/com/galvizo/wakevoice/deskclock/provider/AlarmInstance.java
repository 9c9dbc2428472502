/*
 * Reads and deletes instance rows through a ContentResolver, using each row's own URI under
 * AlarmProvider. getInstance copies the first row's _id, speech_synthesis and custom_message
 * columns into a new object. Only the integer 1 counts as speech on, and the method closes the
 * cursor itself.
 */
package com.galvizo.wakevoice.deskclock.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

/**
 * One firing of an alarm, a row of AlarmProvider.INSTANCES, named by its URI getUri(mId). It
 * keeps what the end screen speaks: the alarm's speech switch and custom message.
 */
public final class AlarmInstance {

    public static final Uri CONTENT_URI = AlarmProvider.uri(AlarmProvider.INSTANCES);

    public long mId;
    public boolean mSpeechSynthesis;
    public String mCustomMessage;

    public static Uri getUri(long instanceId) {
        return ContentUris.withAppendedId(CONTENT_URI, instanceId);
    }

    /** The instance id in uri, -1 without one. */
    public static long getId(Uri uri) {
        // parseId gives -1 when the URI has no path segment, and throws NumberFormatException when
        // the last segment isn't a number.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /** The instance with this id, or null. */
    public static AlarmInstance getInstance(ContentResolver cr, long instanceId) {
        Cursor c = cr.query(getUri(instanceId), null, null, null, null);
        AlarmInstance instance = null;
        if (c != null) {
            if (c.moveToFirst()) {
                instance = new AlarmInstance();
                instance.mId = c.getLong(c.getColumnIndexOrThrow("_id"));
                instance.mSpeechSynthesis =
                        c.getInt(c.getColumnIndexOrThrow("speech_synthesis")) == 1;
                instance.mCustomMessage = c.getString(c.getColumnIndexOrThrow("custom_message"));
            }
            c.close();
        }
        return instance;
    }

    public static boolean deleteInstance(ContentResolver cr, long instanceId) {
        // True only when at least one row was removed; an id with no row gives false.
        return cr.delete(getUri(instanceId), null, null) > 0;
    }
}
