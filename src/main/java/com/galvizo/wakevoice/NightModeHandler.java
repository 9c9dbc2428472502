/*
 * Bound to the main looper, so NightMode's updates run on the UI thread whichever thread created
 * the handler. Messages other than the two codes are ignored.
 */
package com.galvizo.wakevoice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The night clock's messages: 8192 shows the date again, 8193 moves the clock block. */
public class NightModeHandler extends Handler {
    /** NightMode's clockTickMessage and saverMoveMessage. */
    private static final int CLOCK_TICK = 1 << 13, SAVER_MOVE = CLOCK_TICK + 1;

    private final NightMode nm;

    public NightModeHandler(NightMode nm) {
        super(Looper.getMainLooper());
        this.nm = nm;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CLOCK_TICK) {
            nm.updateDate();
        } else if (msg.what == SAVER_MOVE) {
            nm.resetSaverPosition();
        }
    }
}
