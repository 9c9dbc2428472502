/*
 * Opens the store listing of the fixed com.svox.classic package. If no app handles market: links,
 * the caught ActivityNotFoundException becomes a message shown through SvoxVoices instead.
 */
package com.galvizo.wakevoice;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the voice-pack dialog: opens the store page of the SVOX engine the packs need.
 */
class MarketDialogClickListener implements DialogInterface.OnClickListener {
    private final SvoxVoices activity;

    MarketDialogClickListener(SvoxVoices activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.svox.classic")));
        } catch (ActivityNotFoundException e) {
            activity.showMessage(activity.getString(R.string.notification_market_unavailable));
        }
    }
}
