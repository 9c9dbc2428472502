/*
 * Restores the editor from loadedAlarm, then makes storage match it.
 */
package com.galvizo.wakevoice;

import android.view.View;
import android.widget.Button;

/**
 * The editor's Revert button: puts back the alarm as it was opened. A new alarm saved since is
 * deleted again; a stored one is saved with its old values.
 */
public class RevertClickListener implements View.OnClickListener {
    private final SetAlarm act;
    private final Button revert;

    public RevertClickListener(SetAlarm act, Button revert) {
        this.act = act;
        this.revert = revert;
    }

    public void onClick(View v) {
        // Taken before loadAlarm runs, so the id saved during editing is still known; a new alarm
        // (loaded id -1) that was saved as 5 has 5 deleted.
        int savedId = act.alarmId;
        act.loadAlarm(act.loadedAlarm);
        if (act.loadedAlarm.alarmId == -1) {
            if (savedId != -1) {
                AlarmStore.delete(act, savedId);
            }
        } else {
            act.saveAlarm();
        }
        // Disabled because the editor now matches the alarm as it was opened.
        revert.setEnabled(false);
    }
}
