/*
 * Bridges the alarm list's confirmation dialog to AlarmStore: the list creates it with the chosen
 * alarm's id, and OK deletes that alarm using the list as context.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

/** OK of the alarm list's delete confirmation: deletes the alarm. */
public class DeleteAlarmListener implements DialogInterface.OnClickListener {
    private final AlarmClock clock;
    private final int alarmId;

    public DeleteAlarmListener(AlarmClock clock, int alarmId) {
        this.clock = clock;
        this.alarmId = alarmId;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlarmStore.delete(clock, alarmId);
    }
}
