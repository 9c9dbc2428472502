/*
 * Static start-up hooks: initialize(Context) reloads the shared AppSettings snapshot from storage,
 * and the two forms without arguments do nothing.
 */
package com.galvizo.wakevoice;

import android.content.Context;

/**
 * Start-up chores of the older screens: loads the shared settings that a screen's summaries read.
 */
public class AppInitializer {
    public static void initialize(Context context) {
        // getInstance keeps the first context it is given; load then replaces it with the
        // application context.
        AppSettings.getInstance(context).load(context);
    }

    /** Nothing to prepare before the alarm sound is copied. */
    public static void initialize() {
    }

    /** Nothing to prepare before a voice-search install. */
    public static void ensureInitialized() {
    }
}
