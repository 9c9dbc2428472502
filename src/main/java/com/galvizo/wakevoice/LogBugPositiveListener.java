/*
 * Sending comes before deleting on the same ErrorReporter; in the other order there would be
 * nothing left to send.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

import com.galvizo.wakevoice.deskclock.helper.ErrorReporter;

/** OK of the bug-report prompt: e-mails the recorded crash reports, then drops them. */
public class LogBugPositiveListener implements DialogInterface.OnClickListener {
    private final AlarmClock clock;

    public LogBugPositiveListener(AlarmClock clock) {
        this.clock = clock;
    }

    public void onClick(DialogInterface dialog, int which) {
        ErrorReporter.getInstance().checkErrorAndSendMail(clock);
        ErrorReporter.getInstance().deleteError(clock);
    }
}
