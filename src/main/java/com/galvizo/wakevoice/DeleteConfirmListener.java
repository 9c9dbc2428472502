/*
 * Completes the delete flow that DeleteClickListener starts: the alarm with the editor's current
 * id is removed from AlarmStore, and only then does the editor close.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

/** OK of the editor's delete confirmation: deletes the alarm and closes the editor. */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final SetAlarm act;

    public DeleteConfirmListener(SetAlarm act) {
        this.act = act;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlarmStore.delete(act.context, act.alarmId);
        act.finish();
    }
}
