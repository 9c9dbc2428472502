/*
 * Acts on the licence check's result through TestWake: on success it starts the alarm list, on
 * refusal it shows the message and dialog 0, and on error it reports the code.
 */
package com.galvizo.wakevoice;

import com.galvizo.wakevoice.deskclock.play.LicenseCheckerCallback;

/**
 * Outcome of the licence check: a licence goes on to the alarm list (marked "suite" 17, the mark it
 * accepts); a refusal shows the unlicensed dialog; an error is shown in the status text.
 */
class TestWakeLicenseCallback implements LicenseCheckerCallback {
    private final TestWake activity;

    TestWakeLicenseCallback(TestWake activity) {
        this.activity = activity;
    }

    @Override
    public void allow() {
        // Each callback does nothing once the activity is finishing, so a late result can neither
        // start a screen nor open a dialog on a closing activity.
        if (activity.isFinishing()) {
            return;
        }
        // The extra goes into TestWake's own alarmIntent just before it is started, and TestWake
        // then closes.
        activity.alarmIntent.putExtra("suite", 17);
        activity.startActivity(activity.alarmIntent);
        activity.finish();
    }

    @Override
    public void dontAllow() {
        if (activity.isFinishing()) {
            return;
        }
        activity.showMessage(activity.getString(R.string.dont_allow));
        activity.showDialog(0);
    }

    @Override
    public void applicationError(ApplicationErrorCode errorCode) {
        if (activity.isFinishing()) {
            return;
        }
        activity.showMessage(String.format(activity.getString(R.string.application_error), errorCode));
    }
}
