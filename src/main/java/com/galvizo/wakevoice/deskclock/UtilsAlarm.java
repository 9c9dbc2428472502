/*
 * Fills the date and next-alarm text views under a given root view. The next alarm comes from the
 * system's alarm clock record, which Alarms.schedule sets through setAlarmClock.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.galvizo.wakevoice.R;

import java.util.Calendar;

/**
 * Date and next-alarm helpers of the alarm screens.
 */
public class UtilsAlarm {

    /**
     * API 21 is where setAlarmClock and getNextAlarmClock exist.
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Shows today's date in root's R.id.date, with the long form as its description. */
    public static void updateDate(String dateFormat, String dateFormatForAccessibility,
            View root) {
        TextView date = (TextView) root.findViewById(R.id.date);
        Calendar now = Calendar.getInstance();
        // Both strings come from one Calendar, so the visible text and the description name the
        // same day even at midnight.
        date.setText(DateFormat.format(dateFormat, now));
        date.setContentDescription(DateFormat.format(dateFormatForAccessibility, now));
    }

    /** Shows the next scheduled alarm in root's R.id.nextAlarm, or hides it when none is set. */
    public static void refreshAlarm(Context context, View root) {
        TextView nextAlarm = (TextView) root.findViewById(R.id.nextAlarm);
        // Before API 21 there is no system record, so the text is always hidden. The record can
        // belong to any app's alarm clock, not only this one.
        AlarmManager.AlarmClockInfo next = isLollipopOrLater() ? ((AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock() : null;
        if (next == null) {
            nextAlarm.setVisibility(View.GONE);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(next.getTriggerTime());
            // E.g. a trigger on Tuesday at 07:05 shows "Tue 7:05 AM" in 12-hour mode.
            nextAlarm.setText(DateFormat.format("EEE ", c) + Alarms.formatTime(context, c));
            nextAlarm.setVisibility(View.VISIBLE);
        }
    }
}
