package com.galvizo.wakevoice.analytics;

import android.content.Context;

/**
 * Analytics wrapper of the older screens. The analytics service can't be had: nothing is recorded
 * or sent.
 */
public class Tracker {
    public static void start(Context context) {
    }

    public static void stop() {
    }

    public static void startSession(Context context) {
    }

    public static void endSession() {
    }

    /** The recorder the screens call as Tracker.Analytics. */
    public static class Analytics {
        public static void trackPage(String page) {
        }

        public static void setCustomVar(int slot, String name, String value, int scope) {
        }
    }
}
