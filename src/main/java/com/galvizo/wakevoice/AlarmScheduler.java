/*
 * Answers whether times should be shown in 24-hour form by asking deskclock's Alarms; the private
 * constructor means it is never instantiated.
 */
package com.galvizo.wakevoice;

import android.content.Context;

import com.galvizo.wakevoice.deskclock.Alarms;

/**
 * The 12/24 hour question of the alert screen and night clock; its store members are AlarmStore's.
 */
public final class AlarmScheduler {

    private AlarmScheduler() {
    }

    public static boolean is24HourFormat(Context context) {
        return Alarms.get24HourMode(context);
    }
}
