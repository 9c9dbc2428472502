/*
 * Dialog button handler that opens the settings screen on its morning data page and then closes
 * the warning.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the calendar warning: goes on to the morning data settings.
 */
class CalendarWarningOkListener implements DialogInterface.OnClickListener {
    private final CalendarWarning activity;

    CalendarWarningOkListener(CalendarWarning activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // The preferences uri names the page the settings screen should show.
        intent.setData(Uri.parse("preferences://settingsMorningData"));
        // CLEAR_TOP reuses a settings screen already in the task instead of stacking another on
        // top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Finishing after the start keeps the warning from showing again on back.
        activity.finish();
    }
}
