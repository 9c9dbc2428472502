/*
 * Keeps page views and custom variables in static memory. A static running flag decides whether
 * page views are kept: start and startSession set it, and stop and endSession clear it. Nothing
 * leaves the process.
 */
package com.galvizo.wakevoice.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics wrapper of the older screens. The analytics service can't be had: page views and
 * custom variables are only recorded in memory while a session is open; nothing is sent.
 */
public class Tracker {
    /**
     * One flag shared by all callers; page views are dropped while it is false.
     */
    private static boolean running;

    public static void start(Context context) {
        running = true;
    }

    public static void stop() {
        running = false;
    }

    public static void startSession(Context context) {
        start(context);
    }

    public static void endSession() {
        stop();
    }

    /** The recorder the screens call as Tracker.Analytics. */
    public static class Analytics {
        /** Pages viewed while a session was open, oldest first. */
        public static final List<String> pages = new ArrayList<String>();
        /** Custom variables by slot (1..6), as "name=value". */
        public static final String[] customVars = new String[7];

        public static void trackPage(String page) {
            // Pages tracked while no session is open are not recorded.
            if (running) {
                pages.add(page);
            }
        }

        public static void setCustomVar(int slot, String name, String value, int scope) {
            // Slot 0 and slots above 6 are ignored, and running is not checked here. Example: slot
            // 2, name "lang", value "fr" stores "lang=fr".
            if (slot > 0 && slot < customVars.length) {
                customVars[slot] = name + "=" + value;
            }
        }
    }
}
