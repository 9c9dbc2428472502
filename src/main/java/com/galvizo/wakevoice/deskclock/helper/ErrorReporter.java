/*
 * Installs itself once as the process-wide uncaught-exception handler. Each crash is written to a
 * timestamped .stacktrace file in the files folder, then passed to the previous handler, so the
 * usual crash handling still runs. Later, checkErrorAndSendMail joins the stored files into one
 * mail intent, and deleteError removes them. bIsThereAnyErrorFile uses the folder set by init and
 * reports none before init has run.
 */
package com.galvizo.wakevoice.deskclock.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galvizo.wakevoice.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

/**
 * Records uncaught crashes as report files in the app's files folder; on a later launch the
 * reports can be mailed to the support address and deleted.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static final String SUFFIX = ".stacktrace";
	private static ErrorReporter instance;

	private File folder;
	private Thread.UncaughtExceptionHandler previousHandler;

	/**
	 * synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	/** Remembers where reports go and becomes the default handler for uncaught exceptions. */
	public void init(Context context) {
		folder = context.getFilesDir();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Stops a second init from chaining this handler to itself, which would call it again on
		// every crash.
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		String report = "Date: " + new Date() + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + "\nThread: " + thread.getName() + "\n\n" + trace;
		// The millisecond timestamp keeps reports apart, and the suffix is what errorFiles looks
		// for. A write failure is dropped, so the crash still reaches the previous handler.
		try (FileWriter out = new FileWriter(new File(folder, "crash-" + System.currentTimeMillis() + SUFFIX))) {
			out.write(report);
		} catch (IOException ignored) {
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, e);
		}
	}

	public boolean bIsThereAnyErrorFile() {
		return errorFiles(folder).length > 0;
	}

	/** Opens a mail to the support address holding every stored report. */
	public void checkErrorAndSendMail(Context context) {
		StringBuilder reports = new StringBuilder();
		// Unreadable files are skipped; if none can be read, no mail opens.
		for (File file : errorFiles(context.getFilesDir())) {
			try {
				reports.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).append("\n\n");
			} catch (IOException ignored) {
			}
		}
		if (reports.length() == 0) {
			return;
		}
		Intent mail = new Intent(Intent.ACTION_SEND);
		mail.setType("message/rfc822");
		mail.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.mail_support) });
		mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_bug_titre));
		mail.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.mail_bug) + reports);
		// A chooser lets the user pick the mail app; the files stay until deleteError runs.
		context.startActivity(Intent.createChooser(mail, context.getString(R.string.title_window_bug_mail)));
	}

	public void deleteError(Context context) {
		for (File file : errorFiles(context.getFilesDir())) {
			file.delete();
		}
	}

	private static File[] errorFiles(File dir) {
		// Returns an empty array for a null folder or a failed listing, so callers can loop
		// without null checks.
		File[] files = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(SUFFIX));
		return files == null ? new File[0] : files;
	}
}
