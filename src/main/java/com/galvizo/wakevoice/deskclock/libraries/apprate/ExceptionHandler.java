package com.galvizo.wakevoice.deskclock.libraries.apprate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handles exceptions and writes to the shared preferences when a crash occurs.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final SharedPreferences settings;
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	/**
	 * Constructor
	 *
	 * @param pDefaultExceptionHandler
	 *            The default exception handler.
	 * @param context
	 *            The context used to access the shared preferences.
	 */
	public ExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler, Context context) {
		settings = context.getSharedPreferences("app_rate_prefs", Context.MODE_PRIVATE);
		defaultExceptionHandler = pDefaultExceptionHandler;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// commit() writes synchronously, so the timestamp is stored before the process goes down.
		settings.edit().putLong("last_crash", System.currentTimeMillis()).commit();
		// Hands over to the previous handler so normal crash handling still runs; it must not be
		// null.
		defaultExceptionHandler.uncaughtException(t, e);
	}
}
