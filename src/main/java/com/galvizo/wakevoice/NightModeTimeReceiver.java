/*
 * Reacts the same way to every broadcast it receives, whatever the action: NightMode redraws the
 * time first, then the date.
 */
package com.galvizo.wakevoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The night clock's time, date and midnight broadcasts: the time and the date are shown again. */
public class NightModeTimeReceiver extends BroadcastReceiver {
    private final NightMode nm;

    public NightModeTimeReceiver(NightMode nm) {
        this.nm = nm;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        nm.updateTime();
        nm.updateDate();
    }
}
