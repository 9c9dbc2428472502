/*
 * Changes TestWake's views, so it has to run on the UI thread: it shows the message, stops the
 * title-bar spinner and re-enables the check button.
 */
package com.galvizo.wakevoice;

/**
 * Shows the licence check's outcome and lets the user check again.
 */
class ShowMessageRunnable implements Runnable {
    private final TestWake activity;
    private final String message;

    ShowMessageRunnable(TestWake activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.statusText.setText(message);
        activity.setProgressBarIndeterminateVisibility(false);
        activity.checkLicenseButton.setEnabled(true);
    }
}
