/*
 * Finishes only the HoroscopeWarning activity and changes no setting, so the activity beneath it
 * is shown as it was.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

/**
 * Cancel of the horoscope warning: closes it, back to the screen that opened it.
 */
class HoroscopeWarningCancelListener implements DialogInterface.OnClickListener {
    private final HoroscopeWarning activity;

    HoroscopeWarningCancelListener(HoroscopeWarning activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
