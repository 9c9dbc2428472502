/*
 * Finishes the TestWake activity from its dialog button; neither the dialog nor the button index
 * is looked at.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

/**
 * Quit button of the unlicensed dialog: closes the licence screen.
 */
class QuitClickListener implements DialogInterface.OnClickListener {
    private final TestWake activity;

    QuitClickListener(TestWake activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
