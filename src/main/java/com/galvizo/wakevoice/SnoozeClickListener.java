/*
 * Forwards a tap on the alert screen's Snooze button to the AlarmAlertFullScreen it was built
 * with, which snoozes the alarm.
 */
package com.galvizo.wakevoice;

import android.view.View;

/** The alert screen's Snooze button. */
public class SnoozeClickListener implements View.OnClickListener {
    private final AlarmAlertFullScreen act;

    public SnoozeClickListener(AlarmAlertFullScreen act) {
        this.act = act;
    }

    public void onClick(View v) {
        act.snoozeAlarm();
    }
}
