package com.galvizo.wakevoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the horoscope warning: goes on to the horoscope settings (sign choice).
 */
class HoroscopeWarningOkListener implements DialogInterface.OnClickListener {
    private final HoroscopeWarning activity;

    HoroscopeWarningOkListener(HoroscopeWarning activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.setData(Uri.parse("preferences://settingsMorningDataHoroscope"));
        // CLEAR_TOP brings back a SettingsActivity already in the task and drops the activities
        // above it, instead of stacking a second settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
