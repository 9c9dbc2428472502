/*
 * Bound to one SettingsActivity instance: any broadcast it receives makes that activity restart,
 * whatever the intent's action or extras.
 */
package com.galvizo.wakevoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the settings screen once the easter-egg answer to a recorded keyword has been spoken.
 */
class EasterEggReceiver extends BroadcastReceiver {
    private final SettingsActivity activity;

    EasterEggReceiver(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.restartActivity();
    }
}
