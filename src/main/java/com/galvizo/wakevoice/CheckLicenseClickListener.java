/*
 * Button click handler that runs the licence screen's checkLicense on every press, whichever view
 * was clicked.
 */
package com.galvizo.wakevoice;

import android.view.View;

/**
 * "Check" button of the licence screen: asks the licensing service again.
 */
class CheckLicenseClickListener implements View.OnClickListener {
    private final TestWake activity;

    CheckLicenseClickListener(TestWake activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkLicense();
    }
}
