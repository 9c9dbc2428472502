/*
 * Builds one alarm list row per cursor row. Rows are inflated once and then rebound as the list
 * scrolls. Each bind reads an Alarm at the cursor's current position, fills the row's text views
 * with its time, repeat days and label, and connects the check box to the list screen's
 * setAlarmEnabled.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The alarm list's rows, one per alarm of the cursor (kept up to date as the alarms change): the
 * time, the repeat days, the custom message and a check box that turns the alarm on or off.
 */
public class AlarmListAdapter extends CursorAdapter {
    private final AlarmClock clock;

    @SuppressWarnings("deprecation")
    public AlarmListAdapter(Context context, AlarmClock clock, Cursor cursor) {
        // Passing true makes CursorAdapter requery when the content changes, so rows follow the
        // store's writes.
        super(context, cursor, true);
        this.clock = clock;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.alarm_clock_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final Alarm alarm = new Alarm(cursor);
        // Only hour and minute are set on today's calendar, since only the time of day is
        // formatted.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minute);
        ((TextView) view.findViewById(R.id.alarm_time)).setText(AlarmStore.formatTime(context, c));
        ((TextView) view.findViewById(R.id.alarm_days)).setText(alarm.daysOfWeek.toSummary(context, false));
        ((TextView) view.findViewById(R.id.alarm_label)).setText(alarm.label);
        CheckBox onOff = (CheckBox) view.findViewById(R.id.alarm_on);
        // The on/off state is the column oneshot (see SetAlarm.saveAlarm).
        onOff.setChecked(alarm.oneShot);
        // The listener is set again on every bind, because a reused row would otherwise still
        // switch the alarm it showed before.
        onOff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clock.setAlarmEnabled(((CheckBox) v).isChecked(), alarm);
            }
        });
    }
}
