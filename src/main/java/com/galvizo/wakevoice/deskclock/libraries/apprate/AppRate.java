/*
 * A per-activity helper: with and delay set it up, and checkAndShow counts the launch and, when
 * due, posts showBar to the current thread's looper. The launch count and the clicked flag live in
 * app_rate_prefs and survive restarts. The close button changes neither, so the bar returns at the
 * next due count.
 */
package com.galvizo.wakevoice.deskclock.libraries.apprate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvizo.wakevoice.R;

/**
 * A discreet bar at the bottom of the screen asking the user to rate the app. checkAndShow counts
 * the launches ("count" in app_rate_prefs) and shows the bar, after the delay, at the counts the
 * exponential retry policy gives: the 5th launch, then the 10th, 20th, 40th... Tapping its
 * text opens the app's store page and the bar never comes back ("clicked"); its close button only
 * hides it.
 */
public class AppRate {
	private static final String PREFS = "app_rate_prefs";
	private static final int INITIAL_LAUNCH_COUNT = 5;

	private final Activity activity;
	private final SharedPreferences settings;
	private int delay;

	private AppRate(Activity activity) {
		this.activity = activity;
		settings = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}

	public static AppRate with(Activity activity) {
		return new AppRate(activity);
	}

	/** Milliseconds between checkAndShow and the bar. */
	public AppRate delay(int delay) {
		this.delay = delay;
		return this;
	}

	public void checkAndShow() {
		// Once the store link has been tapped, launches are no longer counted.
		if (settings.getBoolean("clicked", false)) {
			return;
		}
		// Stored before the check, so the first call makes the count 1.
		int count = settings.getInt("count", 0) + 1;
		settings.edit().putInt("count", count).apply();
		if (isShowingCount(count)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The activity may have closed during the delay; the bar is then skipped.
					if (!activity.isFinishing()) {
						showBar();
					}
				}
			}, delay);
		}
	}

	private static boolean isShowingCount(int count) {
		// Only multiples of 5, starting at 5; e.g. 12 fails here.
		if (count < INITIAL_LAUNCH_COUNT || count % INITIAL_LAUNCH_COUNT != 0) {
			return false;
		}
		int times = count / INITIAL_LAUNCH_COUNT;
		// times is a power of two exactly when clearing its lowest set bit leaves zero. Count 20
		// gives times 4, and 4 & 3 = 0, so the bar shows; count 15 gives times 3, and 3 & 2 = 2,
		// so it does not.
		return (times & (times - 1)) == 0; // RetryPolicy.EXPONENTIAL
	}

	private void showBar() {
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Inflated against content for its layout params but not attached; addView below places it
		// at the bottom.
		final View bar = activity.getLayoutInflater().inflate(R.layout.app_rate, content, false);
		TextView text = (TextView) bar.findViewById(R.id.text);
		// AppRateTheme.DARK
		bar.setBackgroundColor(Color.argb(220, 0, 0, 0));
		text.setTextColor(Color.WHITE);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settings.edit().putBoolean("clicked", true).apply();
				content.removeView(bar);
				// The clicked flag is already set, so even without a store app the bar is not
				// offered again.
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activity.getPackageName())));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, R.string.notification_market_not_installed, Toast.LENGTH_LONG).show();
				}
			}
		});
		bar.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.removeView(bar);
			}
		});
		content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
