/*
 * Holds one static Toast shared by every screen: prepare cancels the previous toast before keeping
 * the new one, and releaseAll cancels the toast and forgets it.
 */
package com.galvizo.wakevoice;

import android.widget.Toast;

/**
 * Keeps the last toast shown by the alarm screens so that a new one replaces it and leaving the
 * alarm list cancels it.
 */
public class ResourceReleaser {
    private static Toast toast;

    public static void prepare(Toast next) {
        if (toast != null) {
            toast.cancel();
        }
        toast = next;
    }

    public static void releaseAll() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }
}
