/*
 * Thin wrappers that send verbose, info and what-a-terrible-failure messages to android.util.Log
 * under the single tag LOGTAG.
 */
package com.galvizo.wakevoice.deskclock;

/**
 * Tagged logging for the alarm classes.
 */
public class Log {
    public static final String LOGTAG = "WakeVoice";

    public static void v(String message) {
        android.util.Log.v(LOGTAG, message);
    }

    public static void i(String message) {
        android.util.Log.i(LOGTAG, message);
    }

    public static void wtf(String message) {
        android.util.Log.wtf(LOGTAG, message);
    }
}
