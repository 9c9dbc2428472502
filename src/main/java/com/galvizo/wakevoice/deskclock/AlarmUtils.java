/*
 * Builds locale-aware strings by appending an hour/minute skeleton to an optional date skeleton.
 * getBestDateTimePattern then orders and punctuates the fields for the default locale.
 */
package com.galvizo.wakevoice.deskclock;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time and date texts in the user's 12/24-hour mode. They are plain Strings, because the calendar
 * tasks pass them through Intent extras read back with getStringExtra.
 */
public class AlarmUtils {

    /** Time of day, e.g. "7:05 AM" or "07:05". */
    public static String getFormattedTime(Context context, Calendar time) {
        return format(context, time, "");
    }

    /** Weekday, day, month and time of day, e.g. "Monday, January 5, 7:05 AM", for speaking. */
    public static String getLongFormattedTimeAndDate(Context context, Calendar time) {
        return format(context, time, "EEEEMMMMd");
    }

    private static String format(Context context, Calendar time, String dateSkeleton) {
        // E.g. in 12-hour mode the long form asks for "EEEEMMMMdhma". The field order in the
        // output comes from the locale, not from this string.
        String skeleton = dateSkeleton + (DateFormat.is24HourFormat(context) ? "Hm" : "hma");
        return DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton), time).toString();
    }
}
