/*
 * A Handler bound to the main thread's looper, so whatever is posted to it runs on the UI thread,
 * whichever thread posts it.
 */
package com.galvizo.wakevoice;

import android.os.Handler;
import android.os.Looper;

/** The alert screen's handler: runs its volume and recognition callbacks on the main thread. */
public class AlarmHandler extends Handler {
    public AlarmHandler(AlarmAlertFullScreen act) {
        super(Looper.getMainLooper());
    }
}
