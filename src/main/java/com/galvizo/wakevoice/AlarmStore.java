/*
 * Keeps alarms as provider rows and keeps one AlarmManager alarm pending for the earliest moment
 * anything should ring. Every write (insert, update, setEnabled, duplicate, delete, saving a
 * snooze) ends in setNextAlert. setNextAlert rereads all rows plus the snooze saved in private
 * preferences, then schedules the winner with the alarm marshalled into the intent. An alarm
 * counts as on when its oneshot column is 1, and only then does alarmtime hold a time.
 */
package com.galvizo.wakevoice;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.galvizo.wakevoice.deskclock.Alarms;
import com.galvizo.wakevoice.deskclock.provider.AlarmProvider;

import java.util.Calendar;

/**
 * The older generation's alarm store and scheduler: rows in AlarmProvider.ROOT_ALARMS, the next
 * alarm that is on (column oneshot, see SetAlarm) or a saved snooze scheduled with AlarmManager
 * for the root AlarmReceiver, which reads the alarm from "intent.extra.alarm_raw".
 */
public final class AlarmStore {

    static final Uri CONTENT_URI = AlarmProvider.uri(AlarmProvider.ROOT_ALARMS);

    /** In the order Alarm(Cursor) reads them. */
    static final String[] COLUMNS = {"_id", "hour", "minute", "daysofweek", "alarmtime",
            "oneshot", "enabled", "label", "alert", "vibrate", "snoozed", "weekdays", "repeating",
            "notification", "keepawake", "weekend"};

    private AlarmStore() {
    }

    public static Cursor getCursor(ContentResolver cr) {
        // Sorted by hour, then minute, so the list shows alarms in time-of-day order; the caller
        // owns the returned cursor and must close it.
        return cr.query(CONTENT_URI, COLUMNS, null, null, "hour, minute");
    }

    /**
     * Returns null when the provider gives no cursor or has no row with this id; a cursor it does
     * get is closed before returning.
     */
    public static Alarm find(ContentResolver cr, int id) {
        Cursor c = cr.query(ContentUris.withAppendedId(CONTENT_URI, id), COLUMNS, null, null,
                null);
        Alarm alarm = null;
        if (c != null) {
            if (c.moveToFirst()) {
                alarm = new Alarm(c);
            }
            c.close();
        }
        return alarm;
    }

    /**
     * Maps every field except _id, so the same values serve inserts and updates; an alarm that is
     * off stores alarmtime 0.
     */
    private static ContentValues values(Alarm alarm) {
        ContentValues v = new ContentValues();
        v.put("hour", alarm.hour);
        v.put("minute", alarm.minute);
        v.put("daysofweek", alarm.daysOfWeek.getCoded());
        v.put("alarmtime", alarm.oneShot ? timeOf(alarm) : 0);
        v.put("oneshot", alarm.oneShot ? 1 : 0);
        v.put("enabled", alarm.enabled ? 1 : 0);
        v.put("label", alarm.label);
        // A silent alarm or one without a tone is stored as the text silent, never as null.
        v.put("alert", alarm.silent || alarm.alarmTone == null ? "silent"
                : alarm.alarmTone.toString());
        v.put("vibrate", alarm.vibrate ? 1 : 0);
        v.put("snoozed", alarm.snoozed ? 1 : 0);
        v.put("weekdays", alarm.enabledOnWeekdays ? 1 : 0);
        v.put("repeating", alarm.repeating ? 1 : 0);
        v.put("notification", alarm.showNotification ? 1 : 0);
        v.put("keepawake", alarm.keepAwake ? 1 : 0);
        v.put("weekend", alarm.enabledOnWeekend ? 1 : 0);
        return v;
    }

    /**
     * Computes the next ring time from now rather than reading the stored alarmtime, so the answer
     * moves forward as time passes.
     */
    private static long timeOf(Alarm alarm) {
        return calculateAlarmTime(alarm.hour, alarm.minute, alarm.daysOfWeek).getTimeInMillis();
    }

    /** Stores a new alarm, sets its alarmId and returns the time it will ring. */
    public static long insert(Context context, Alarm alarm) {
        // The new id is the last path segment of the returned uri, and it is written into the
        // caller's alarm object.
        Uri row = context.getContentResolver().insert(CONTENT_URI, values(alarm));
        alarm.alarmId = (int) ContentUris.parseId(row);
        setNextAlert(context);
        return timeOf(alarm);
    }

    /** Saves a changed alarm (a snooze of it is dropped) and returns the time it will ring. */
    public static long update(Context context, Alarm alarm) {
        context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI,
                alarm.alarmId), values(alarm), null, null);
        // Dropping this alarm's snooze before rescheduling stops a snooze made under the old
        // settings from ringing after the edit.
        disableSnoozeAlert(context, alarm.alarmId);
        setNextAlert(context);
        return timeOf(alarm);
    }

    /** Turns the alarm's on/off switch (column oneshot). */
    public static void setEnabled(Context context, int id, boolean on) {
        Alarm alarm = find(context.getContentResolver(), id);
        if (alarm != null) {
            // Only the on/off flag changes; update then recomputes alarmtime and reschedules.
            alarm.oneShot = on;
            update(context, alarm);
        }
    }

    /**
     * Same as setEnabled, for callers that use this name.
     */
    public static void enableAlarm(Context context, int id, boolean on) {
        setEnabled(context, id, on);
    }

    /**
     * insert gives the copy a new row and overwrites the loaded alarm's alarmId with it; an
     * unknown id does nothing.
     */
    public static void duplicate(Context context, int id) {
        Alarm alarm = find(context.getContentResolver(), id);
        if (alarm != null) {
            insert(context, alarm);
        }
    }

    public static void delete(Context context, int id) {
        context.getContentResolver().delete(ContentUris.withAppendedId(CONTENT_URI, id), null,
                null);
        // The deleted alarm's snooze is dropped too, so no saved snooze points at a row that is
        // gone.
        disableSnoozeAlert(context, id);
        setNextAlert(context);
    }

    /** Turns every alarm off and cancels what is scheduled. */
    public static void cancelAll(Context context) {
        // The update has no selection, so it turns off every row in one write. Saving id -1 then
        // clears the snooze and calls setNextAlert, which finds nothing and passes -1 to
        // Alarms.schedule.
        ContentValues off = new ContentValues();
        off.put("oneshot", 0);
        off.put("alarmtime", 0);
        context.getContentResolver().update(CONTENT_URI, off, null, null);
        saveSnoozeAlert(context, -1, -1L);
    }

    public static String formatTime(Context context, Calendar c) {
        return Alarms.formatTime(context, c);
    }

    /** The next time at hour:minute on one of the days (any day when none is set). */
    public static Calendar calculateAlarmTime(int hour, int minute, DaysOfWeek daysOfWeek) {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A time equal to now also counts as passed, so the result always lies ahead of now.
        // Example: it is Wednesday 08:00 and the alarm is 07:30 on Monday and Friday. Today's
        // 07:30 has passed, so c becomes Thursday 07:30 (index 3), getNextAlarm returns 1, and the
        // result is Friday 07:30.
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            // Calendar.add on DAY_OF_WEEK moves the date forward by that many days, across the end
            // of the week.
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }

    public static CharSequence describe(Context context, int hour, int minute,
            DaysOfWeek daysOfWeek) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        String days = daysOfWeek.toSummary(context, false);
        // For a one-shot alarm the summary is empty, so only the time is returned, with no
        // trailing space.
        return days.length() == 0 ? formatTime(context, c) : formatTime(context, c) + " " + days;
    }

    private static SharedPreferences snoozePrefs(Context context) {
        // Private file that holds at most one snooze: an alarm id and the time it rings.
        return context.getSharedPreferences("alarm_snooze", Context.MODE_PRIVATE);
    }

    /** Saves a snooze of alarm id ringing at time; id -1 or a time of -1 clears it. */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        if (id == -1 || time < 0) {
            snoozePrefs(context).edit().remove("root_snooze_id").remove("root_snooze_time")
                    .apply();
        } else {
            snoozePrefs(context).edit().putInt("root_snooze_id", id)
                    .putLong("root_snooze_time", time).apply();
        }
        // Every call reschedules, so a new snooze takes effect at once, and a cleared one gives
        // way to the next alarm that is on.
        setNextAlert(context);
    }

    /** Clears the saved snooze if it belongs to alarm id (no rescheduling). */
    public static void disableSnoozeAlert(Context context, int id) {
        // With no snooze saved, the default -1 matches only an id of -1.
        if (snoozePrefs(context).getInt("root_snooze_id", -1) == id) {
            snoozePrefs(context).edit().remove("root_snooze_id").remove("root_snooze_time")
                    .apply();
        }
    }

    /** Schedules whichever rings first: the saved snooze or an alarm that is on; else nothing. */
    public static void setNextAlert(Context context) {
        Alarm next = null;
        // A snoozed alarm takes part with its saved snooze time, not its regular time.
        int snoozeId = snoozePrefs(context).getInt("root_snooze_id", -1);
        if (snoozeId != -1) {
            next = find(context.getContentResolver(), snoozeId);
            // If the snoozed row no longer exists, the snooze is ignored for this round but stays
            // saved.
            if (next != null) {
                next.timeInMillis = snoozePrefs(context).getLong("root_snooze_time", -1);
            }
        }
        Cursor c = getCursor(context.getContentResolver());
        while (c.moveToNext()) {
            Alarm alarm = new Alarm(c);
            // Each row's time is recomputed from now, so the stored alarmtime column plays no part
            // in the choice.
            alarm.timeInMillis = timeOf(alarm);
            // Only rows that are on and strictly earlier replace the current choice, so on a tie
            // the snooze wins. Example: a snooze saved for 07:10 today beats an alarm set for
            // 07:00 tomorrow.
            if (alarm.oneShot && (next == null || alarm.timeInMillis < next.timeInMillis)) {
                next = alarm;
            }
        }
        c.close();
        Intent intent = new Intent("com.galvizo.wakevoice.ALARM_ALERT")
                .setClass(context, AlarmReceiver.class);
        if (next != null) {
            // The chosen alarm travels as raw parcel bytes under intent.extra.alarm_raw; when
            // nothing is chosen the intent carries no alarm.
            Parcel out = Parcel.obtain();
            next.writeToParcel(out, 0);
            intent.putExtra("intent.extra.alarm_raw", out.marshall());
            out.recycle();
        }
        // -1 is passed when no alarm is on and no snooze is saved.
        Alarms.schedule(context, intent, next == null ? -1 : next.timeInMillis);
    }
}
