/*
 * Declining asks the shared ErrorReporter to delete the reports it holds, with the alarm list as
 * context; nothing is sent.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

import com.galvizo.wakevoice.deskclock.helper.ErrorReporter;

/** Cancel of the bug-report prompt: drops the recorded crash reports. */
public class LogBugNegativeListener implements DialogInterface.OnClickListener {
    private final AlarmClock clock;

    public LogBugNegativeListener(AlarmClock clock) {
        this.clock = clock;
    }

    public void onClick(DialogInterface dialog, int which) {
        ErrorReporter.getInstance().deleteError(clock);
    }
}
