/*
 * Holds one alarm in memory and converts it to and from its database row. The Cursor constructor
 * reads every column by name, and toValues writes the same columns back except _id, which stays
 * the row key. Flags are stored as 1 or 0, and the alert column holds either a URI string or
 * "silent". The no-argument constructor makes an unsaved alarm at the current hour and minute.
 */
package com.galvizo.wakevoice.deskclock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.galvizo.wakevoice.R;

import java.util.Calendar;

/**
 * One alarm of the newer generation, a row of AlarmProvider.DESKCLOCK_ALARMS (see Alarms).
 */
public final class Alarm {

    /** Repeat days, Monday first; the same 7-bit set as the root DaysOfWeek. */
    public static final class DaysOfWeek extends com.galvizo.wakevoice.DaysOfWeek {
        /**
         * The coded int is handed unchanged to the root DaysOfWeek; 0, which a new alarm uses, has
         * no day set.
         */
        public DaysOfWeek(int coded) {
            super(coded);
        }

        /**
         * Delegates to toSummary, passing showNever through unchanged.
         */
        public String toString(Context context, boolean showNever) {
            return toSummary(context, showNever);
        }
    }

    /**
     * -1 until the alarm is stored; alarms read from a cursor carry their row's _id.
     */
    public int id;
    /**
     * Hour of day from 0 to 23, as Calendar.HOUR_OF_DAY gives it.
     */
    public int hour;
    public int minutes;
    public boolean enabled;
    public DaysOfWeek daysOfWeek;
    public String label;
    public String customMessage;
    public boolean voiceRecognition;
    public boolean speechSynthesis;
    public boolean vibrate;
    /** The ringtone; null for a silent alarm. */
    public Uri alert;

    /** A new alarm at the current time, every setting on, not stored yet (id -1). */
    public Alarm() {
        Calendar c = Calendar.getInstance();
        id = -1;
        hour = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
        enabled = true;
        daysOfWeek = new DaysOfWeek(0);
        label = "";
        customMessage = "";
        voiceRecognition = true;
        speechSynthesis = true;
        vibrate = true;
        // A new alarm starts with the system default alarm tone, not silent.
        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    /**
     * The cursor must be positioned on a row, and every named column must exist, or
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    Alarm(Cursor c) {
        id = c.getInt(c.getColumnIndexOrThrow("_id"));
        hour = c.getInt(c.getColumnIndexOrThrow("hour"));
        minutes = c.getInt(c.getColumnIndexOrThrow("minutes"));
        daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow("daysofweek")));
        // Only the value 1 reads as true; any other integer reads as false.
        enabled = c.getInt(c.getColumnIndexOrThrow("enabled")) == 1;
        vibrate = c.getInt(c.getColumnIndexOrThrow("vibrate")) == 1;
        label = c.getString(c.getColumnIndexOrThrow("label"));
        customMessage = c.getString(c.getColumnIndexOrThrow("custom_message"));
        voiceRecognition = c.getInt(c.getColumnIndexOrThrow("voice_recognition")) == 1;
        speechSynthesis = c.getInt(c.getColumnIndexOrThrow("speech_synthesis")) == 1;
        // "silent" marks a silent alarm; an empty tone falls back to the default alarm tone.
        String tone = c.getString(c.getColumnIndexOrThrow("alert"));
        // "silent" leaves alert null. Null or "" gives the default alarm URI, and any other text
        // is parsed as a URI.
        if (!"silent".equals(tone)) {
            alert = tone == null || tone.length() == 0
                    ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(tone);
        }
    }

    /**
     * Mirrors the Cursor constructor column by column, so saving and reading back keeps every
     * field but id. A null alert is written as "silent", which reads back as null.
     */
    ContentValues toValues() {
        ContentValues v = new ContentValues();
        v.put("hour", hour);
        v.put("minutes", minutes);
        v.put("daysofweek", daysOfWeek.getCoded());
        v.put("enabled", enabled ? 1 : 0);
        v.put("vibrate", vibrate ? 1 : 0);
        v.put("label", label);
        v.put("custom_message", customMessage);
        v.put("voice_recognition", voiceRecognition ? 1 : 0);
        v.put("speech_synthesis", speechSynthesis ? 1 : 0);
        v.put("alert", alert == null ? "silent" : alert.toString());
        return v;
    }

    public String getLabelOrDefault(Context context) {
        // A null label and an empty label both fall back to the default_label string.
        if (label == null || label.length() == 0) {
            return context.getString(R.string.default_label);
        }
        return label;
    }

    @Override
    public String toString() {
        // Debug text only; minutes are not zero-padded, so 7:05 prints as 7:5.
        return "Alarm{id=" + id + ", " + hour + ":" + minutes + ", days="
                + daysOfWeek.getCoded() + ", enabled=" + enabled + "}";
    }
}
