/*
 * Reads and writes alarm rows through the content resolver and keeps a single pending AlarmManager
 * broadcast for whatever rings next. Every change (add, save, enable, snooze) ends in
 * setNextAlert. It rescans all rows plus the one snooze stored in SharedPreferences, and replaces
 * the pending broadcast. Ring times come from AlarmStore.calculateAlarmTime, using the alarm's
 * hour, minutes and days.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;

import com.galvizo.wakevoice.AlarmStore;
import com.galvizo.wakevoice.deskclock.provider.AlarmProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The newer generation's alarm store and scheduler: rows in AlarmProvider, the next enabled
 * alarm (or a saved snooze) scheduled with AlarmManager for AlarmReceiver.
 */
public class Alarms {

    /** Action of the scheduled broadcast. */
    private static final String ALARM_ALERT_ACTION = "com.galvizo.wakevoice.deskclock.ALARM_ALERT";
    /** The alarm id (int), as the alert screen and AlarmReceiver read it. */
    public static final String ALARM_ID = "intent.extra.alarm";

    /**
     * Table URI; single rows are addressed by appending the id.
     */
    static final Uri CONTENT_URI = AlarmProvider.uri(AlarmProvider.DESKCLOCK_ALARMS);

    public static Alarm getAlarm(ContentResolver cr, int id) {
        // Returns null when the row is missing or no cursor comes back; only the first row is
        // read.
        Cursor c = cr.query(ContentUris.withAppendedId(CONTENT_URI, id), null, null, null, null);
        Alarm alarm = null;
        if (c != null) {
            if (c.moveToFirst()) {
                alarm = new Alarm(c);
            }
            c.close();
        }
        return alarm;
    }

    public static List<Alarm> getAllAlarms(ContentResolver cr) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        // Sorted by time of day, which is not the same as ring order once days of the week apply.
        Cursor c = cr.query(CONTENT_URI, null, null, null, "hour, minutes");
        if (c != null) {
            while (c.moveToNext()) {
                alarms.add(new Alarm(c));
            }
            c.close();
        }
        return alarms;
    }

    /** Stores a new alarm, sets its id and returns the time it will next ring. */
    public static long addAlarm(Context context, Alarm alarm) {
        Uri row = context.getContentResolver().insert(CONTENT_URI, alarm.toValues());
        // parseId takes the new row id from the URI the insert returns.
        alarm.id = (int) ContentUris.parseId(row);
        setNextAlert(context);
        return calculateAlarm(alarm);
    }

    /** Saves a changed alarm (a snooze of it is dropped) and returns the time it will next ring. */
    public static long setAlarm(Context context, Alarm alarm) {
        context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, alarm.id),
                alarm.toValues(), null, null);
        // The snooze is dropped before rescheduling, so setNextAlert cannot pick an old snooze
        // time of an alarm that was just changed.
        disableSnoozeAlert(context, alarm.id);
        setNextAlert(context);
        return calculateAlarm(alarm);
    }

    public static void enableAlarm(Context context, int id, boolean enabled) {
        // Does nothing when no row has the id.
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        if (alarm != null) {
            alarm.enabled = enabled;
            setAlarm(context, alarm);
        }
    }

    public static long calculateAlarm(Alarm alarm) {
        // Absolute epoch millis of the next ring, computed even for a disabled alarm, since only
        // hour, minutes and days are used.
        return AlarmStore.calculateAlarmTime(alarm.hour, alarm.minutes, alarm.daysOfWeek)
                .getTimeInMillis();
    }

    /**
     * One private preference file that holds at most one snooze: its alarm id and its epoch time.
     */
    private static SharedPreferences snoozePrefs(Context context) {
        return context.getSharedPreferences("alarm_snooze", Context.MODE_PRIVATE);
    }

    /** Saves a snooze of alarm id ringing at time; id -1 or a time of -1 clears it. */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        // A new snooze overwrites any earlier one, since both keys hold a single value.
        if (id == -1 || time < 0) {
            snoozePrefs(context).edit().remove("snooze_id").remove("snooze_time").apply();
        } else {
            snoozePrefs(context).edit().putInt("snooze_id", id).putLong("snooze_time", time)
                    .apply();
        }
        // Runs in both branches, so clearing a snooze moves the schedule back to the next regular
        // alarm.
        setNextAlert(context);
    }

    /** Clears the saved snooze if it belongs to alarm id (no rescheduling). */
    static void disableSnoozeAlert(Context context, int id) {
        // A snooze of another alarm stays; this does not reschedule, and callers such as setAlarm
        // do that afterwards.
        if (snoozePrefs(context).getInt("snooze_id", -1) == id) {
            snoozePrefs(context).edit().remove("snooze_id").remove("snooze_time").apply();
        }
    }

    /** Schedules whichever rings first: the saved snooze or an enabled alarm; else nothing. */
    public static void setNextAlert(Context context) {
        Alarm next = null;
        long time = -1;
        // Starts from the stored snooze, if any. E.g. a snooze of alarm 3 at 07:10 stays ahead of
        // enabled alarm 5 at 07:30, but alarm 5 at 07:05 replaces it. The snoozed alarm counts
        // even when disabled, because only the loop checks enabled. If its row is gone, next stays
        // null and the first enabled alarm is taken.
        int snoozeId = snoozePrefs(context).getInt("snooze_id", -1);
        if (snoozeId != -1) {
            next = getAlarm(context.getContentResolver(), snoozeId);
            time = snoozePrefs(context).getLong("snooze_time", -1);
        }
        for (Alarm alarm : getAllAlarms(context.getContentResolver())) {
            long t = calculateAlarm(alarm);
            // Strict less-than: on equal times the earlier candidate wins, meaning the snooze or
            // the alarm earlier in hour/minute order.
            if (alarm.enabled && (next == null || t < time)) {
                next = alarm;
                time = t;
            }
        }
        // Action and receiver class are the same on every call, and extras take no part in
        // PendingIntent matching, so each call replaces the pending broadcast instead of adding
        // one.
        Intent intent = new Intent(ALARM_ALERT_ACTION).setClass(context, AlarmReceiver.class);
        if (next != null) {
            intent.putExtra(ALARM_ID, next.id);
        }
        // -1 when nothing qualifies, which cancels the pending broadcast.
        schedule(context, intent, next == null ? -1 : time);
    }

    /** Sets the one AlarmManager alarm of this broadcast target to time; -1 cancels it. */
    public static void schedule(Context context, Intent intent, long time) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with UPDATE_CURRENT reuses the matching PendingIntent and swaps in the
        // new alarm id extra.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (time < 0) {
            am.cancel(operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAlarmClock fires at the exact time even in idle modes, and publishes it as the
            // system's next alarm clock, which UtilsAlarm.refreshAlarm reads back.
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), operation);
        } else {
            // Before API 21 this is an RTC wakeup alarm; on API 19 and 20 the system may deliver
            // it inexactly.
            am.set(AlarmManager.RTC_WAKEUP, time, operation);
        }
    }

    public static boolean get24HourMode(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static String formatTime(Context context, Calendar c) {
        // Fixed patterns with no locale reordering: 19:05 becomes "19:05" or "7:05 PM".
        return DateFormat.format(get24HourMode(context) ? "HH:mm" : "h:mm aa", c).toString();
    }
}
