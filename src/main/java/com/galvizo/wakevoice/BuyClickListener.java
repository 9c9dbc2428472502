/*
 * Dialog button handler that starts a view intent for the market page of the app's own package.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Buy button of the unlicensed dialog: opens the app's store page.
 */
class BuyClickListener implements DialogInterface.OnClickListener {
    private final TestWake activity;

    BuyClickListener(TestWake activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package name is appended as the id parameter, so the link always matches the
        // installed package.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://market.android.com/details?id=" + activity.getPackageName())));
    }
}
