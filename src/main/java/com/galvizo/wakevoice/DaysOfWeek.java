/*
 * A mutable bit set of weekdays. set and getChecked edit and read single days, toSummary turns the
 * set into display text, and getNextAlarm counts days forward from a calendar date. getCoded gives
 * the int that AlarmStore writes to the daysofweek column.
 */
package com.galvizo.wakevoice;

import android.content.Context;

import java.util.Calendar;

/**
 * The repeat days of an alarm, stored in one integer: bit 0 is Monday ... bit 6 is Sunday.
 * 0 means a one-shot alarm, 0x7f every day.
 */
public class DaysOfWeek {

    /**
     * String ids indexed the same way as the bits, Monday at 0.
     */
    private static final int[] DAY_NAMES = {R.string.jour_lundi, R.string.jour_mardi,
            R.string.jour_mercredi, R.string.jour_jeudi, R.string.jour_vendredi,
            R.string.jour_samedi, R.string.jour_dimanche};

    private int days;

    public DaysOfWeek(int coded) {
        days = coded;
    }

    public int getCoded() {
        return days;
    }

    public boolean isRepeating() {
        return days != 0;
    }

    public void copyFrom(DaysOfWeek other) {
        days = other.days;
    }

    /** Turns the day at index (0 = Monday) on or off. */
    public void set(int index, boolean on) {
        if (on) {
            // Example: index 2 (Wednesday) turns on bit 0x04, and turning it off clears only that
            // bit.
            days |= (1 << index);
        } else {
            days &= ~(1 << index);
        }
    }

    /** Seven entries, Monday first. */
    public boolean[] getChecked() {
        boolean[] checked = new boolean[7];
        for (int i = 0; i < 7; i++) {
            checked[i] = (days & (1 << i)) != 0;
        }
        return checked;
    }

    /** The days as "Mon, Tue", "every day", or the never text (empty unless showNever). */
    public String toSummary(Context context, boolean showNever) {
        if (days == 0) {
            return showNever ? context.getString(R.string.never) : "";
        }
        if (days == 0x7f) {
            return context.getString(R.string.every_day);
        }
        StringBuilder summary = new StringBuilder();
        // Example: days 0x05 gives Monday, the day_concat separator, then Wednesday.
        for (int i = 0; i < 7; i++) {
            if ((days & (1 << i)) != 0) {
                if (summary.length() > 0) {
                    summary.append(context.getText(R.string.day_concat));
                }
                summary.append(context.getString(DAY_NAMES[i]));
            }
        }
        return summary.toString();
    }

    /** Days to add to c's day to reach the next set day (0 if c's day is set, -1 if none is). */
    public int getNextAlarm(Calendar c) {
        if (days == 0) {
            return -1;
        }
        // Calendar counts Sunday = 1 ... Saturday = 7; Monday becomes index 0.
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int add = 0;
        // Example: on a Saturday, today is 5. With only Monday set, add tries 0 (Saturday) and 1
        // (Sunday), then stops at 2, which is Monday.
        while ((days & (1 << ((today + add) % 7))) == 0) {
            add++;
        }
        return add;
    }
}
