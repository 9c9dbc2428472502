/*
 * A single shared instance that forwards to deskclock's ErrorReporter: attach starts it with a
 * context, and shouldShowDialog asks whether an error file is waiting.
 */
package com.galvizo.wakevoice;

import android.content.Context;

import com.galvizo.wakevoice.deskclock.helper.ErrorReporter;

/**
 * The older screens' name for the crash recorder: the work is done by deskclock's ErrorReporter.
 */
public class BugReporter {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final BugReporter instance = new BugReporter();

    public static BugReporter getInstance() {
        return instance;
    }

    /** Starts recording crashes of this app. */
    public void attach(Context context) {
        ErrorReporter.getInstance().init(context);
    }

    /** True when a crash has been recorded since the reports were last sent or deleted. */
    public boolean shouldShowDialog() {
        return ErrorReporter.getInstance().bIsThereAnyErrorFile();
    }
}
