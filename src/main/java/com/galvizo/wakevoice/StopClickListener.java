/*
 * Forwards a tap on the alert screen's Stop button to AlarmAlertFullScreen, calling dismissAlarm
 * with false.
 */
package com.galvizo.wakevoice;

import android.view.View;

/** The alert screen's Stop button. */
public class StopClickListener implements View.OnClickListener {
    private final AlarmAlertFullScreen act;

    public StopClickListener(AlarmAlertFullScreen act) {
        this.act = act;
    }

    public void onClick(View v) {
        act.dismissAlarm(false);
    }
}
