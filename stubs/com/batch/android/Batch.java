package com.batch.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Batch SDK's activity lifecycle hooks. The app never configures Batch (no API
 * key), so there is nothing to start, stop or deliver: each hook does nothing.
 */
public final class Batch {
    private Batch() {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }
}
