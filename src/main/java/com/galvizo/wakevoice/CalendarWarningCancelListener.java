/*
 * Dialog button handler that finishes the warning activity, which returns the user to the screen
 * underneath it.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

/**
 * Cancel of the calendar warning: closes it, back to the screen that opened it.
 */
class CalendarWarningCancelListener implements DialogInterface.OnClickListener {
    private final CalendarWarning activity;

    CalendarWarningCancelListener(CalendarWarning activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
