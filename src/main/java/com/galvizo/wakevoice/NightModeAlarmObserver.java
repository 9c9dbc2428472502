/*
 * As a content observer, it calls NightMode.updateNextAlarm on every change notification, on the
 * handler's thread, whatever selfChange says.
 */
package com.galvizo.wakevoice;

import android.database.ContentObserver;
import android.os.Handler;

/** Shows the night clock's next alarm again when it changes. */
public class NightModeAlarmObserver extends ContentObserver {
    private final NightMode nm;

    public NightModeAlarmObserver(NightMode nm, Handler handler) {
        super(handler);
        this.nm = nm;
    }

    @Override
    public void onChange(boolean selfChange) {
        nm.updateNextAlarm();
    }
}
