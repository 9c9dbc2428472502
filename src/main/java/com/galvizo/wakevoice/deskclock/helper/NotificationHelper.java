/*
 * Keeps a static application context for posting toasts from any thread; until getInstance has run
 * once, Notification does nothing.
 */
package com.galvizo.wakevoice.deskclock.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages to the user as toasts. getInstance keeps the application context of the
 * latest caller, so Notification can be called statically from anywhere afterwards.
 */
public class NotificationHelper {

	private static NotificationHelper instance;
	private static Context context;

	public static NotificationHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		// The application context outlives any activity passed in, so holding it statically keeps
		// no screen alive.
		context = ctx.getApplicationContext();
		return instance;
	}

	/** Shows the text as a long toast, posted to the main thread (callers run on other threads too). */
	public static void Notification(final String text) {
		// Read once, so the runnable uses the same context even if getInstance swaps it meanwhile.
		final Context ctx = context;
		if (ctx == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
