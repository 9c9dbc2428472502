/*
 * Sends the user from the expired-version dialog to the store listing for this package, built from
 * the context's package name, and then closes the alarm list.
 */
package com.galvizo.wakevoice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the expired-version dialog: opens the app's store page, where the toast asks the user to
 * reinstall, and closes the alarm list.
 */
public class ExpiredDialogOkListener implements DialogInterface.OnClickListener {
    private final AlarmClock clock;
    private final Context clockContext;

    public ExpiredDialogOkListener(AlarmClock clock, Context clockContext) {
        this.clock = clock;
        this.clockContext = clockContext;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            clockContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + clockContext.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // With no app that handles market: links, a toast says the store is unavailable
            // instead.
            clock.showToast(clock.getString(R.string.notification_market_unavailable));
        }
        // Runs after either branch, so the alarm list closes whether or not the store opened.
        clock.finish();
    }
}
