/*
 * Gathers the calendar events left today in the background and broadcasts them as a
 * "calendar_ui_data" intent. doInBackground first collects the calendar ids, then queries
 * instances from now to 23:59:59 today for each id. It stores the events as event_N,
 * all_day_event_N and date_event_N extras, numbered from 1 across all calendars, plus an nb_events
 * total. Any exception makes the result null, and onPostExecute sends whatever result it receives.
 */
package com.galvizo.wakevoice.deskclock.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.AlarmUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class CalendarAsyncTask extends AsyncTask<Intent, String, Intent> {

	private static Uri CALENDAR_CALENDARS_URI = Uri
			.parse("content://calendar/calendars");
	private static Uri CALENDAR_CALENDARS_URI_8_PLUS = Uri
			.parse("content://com.android.calendar/calendars");
	private static Uri CALENDAR_INSTANCES_URI = Uri
			.parse("content://calendar/instances/when");
	private static Uri CALENDAR_INSTANCES_URI_8_PLUS = Uri
			.parse("content://com.android.calendar/instances/when");

	private Context mContext;

	public CalendarAsyncTask(Context context) {
		this.mContext = context;

	}

	@Override
	protected Intent doInBackground(Intent... params) {

		ContentResolver cr = mContext.getContentResolver();

		Intent uiUpdate = null;

		try {
			// Run query
			Cursor cursor = cr.query(getCalendarCalendarsUri(), new String[] {
					"_id", "displayName", "selected" }, /* selectedWhere */null,
					/* selectedWhereArgs */null, /* sortOrder */null);

			// A set, so a calendar id listed twice is queried only once.
			HashSet<String> ids = new HashSet<String>();
			uiUpdate = new Intent("calendar_ui_data");

			while (cursor.moveToNext()) {
				String calendar_id = cursor.getString(0);
				String displayName = cursor.getString(1);
				ids.add(calendar_id);
			}
			cursor.close();

			// Fetching instances
			int nb_events = 0;
			// nb_events is not reset per calendar. For example, calendars with 2 and 1 events give
			// keys event_1 to event_3 and an nb_events of 3.
			for (String calendar_id : ids) {

				Uri.Builder builder = getCalendarInstancesUri().buildUpon();

				// The window is rebuilt for each calendar, from the current moment to 23:59:59
				// today, and is appended as begin and end millis to the instances URI.
				long now = new Date().getTime();
				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, 23);
				today.set(Calendar.MINUTE, 59);
				today.set(Calendar.SECOND, 59);

				ContentUris.appendId(builder, now);
				ContentUris.appendId(builder, today.getTimeInMillis());

				Cursor eventCursor = cr
						.query(builder.build(), new String[] { "title", "begin",
								"allDay" }, "Calendars._id=?",
								new String[] { calendar_id }, "startDay ASC, startMinute ASC");

				while (eventCursor.moveToNext()) {
					nb_events++;
					final String title = eventCursor.getString(0);
					final Date begin = new Date(eventCursor.getLong(1));
					// The all-day column is read as text; any value other than "0" counts as all
					// day.
					final Boolean allDay = !eventCursor.getString(2).equals("0");
					uiUpdate.putExtra("event_" + nb_events, title);
					uiUpdate.putExtra("all_day_event_" + nb_events, allDay);
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(eventCursor.getLong(1));
					CharSequence dateString = AlarmUtils.getFormattedTime(mContext, c);
					// Timed events get their start time formatted by AlarmUtils; all-day events
					// get a fixed resource string instead.
					if(!allDay)
						uiUpdate.putExtra("date_event_" + nb_events, dateString);
					else
						uiUpdate.putExtra("date_event_" + nb_events, mContext.getString(R.string.tts_whole_day_calendar_event));
				}
				eventCursor.close();
			}

			uiUpdate.putExtra("nb_events", nb_events);

		} catch (Exception e) {
			// Any exception, including a failed query, discards the extras collected so far.
			uiUpdate = null;
		}

		return uiUpdate;
	}

	@Override
	protected void onPostExecute(Intent result) {
		super.onPostExecute(result);

		try {
			// result is null after a failure; a NullPointerException from this send is caught and
			// ignored.
			mContext.sendBroadcast(result);
		} catch (NullPointerException e) {

		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	private Uri getCalendarCalendarsUri() {
		// The SDK string is parsed as a number: API 7 and lower use the older calendar authority,
		// and 8 and up use com.android.calendar.
		return (Integer.parseInt(Build.VERSION.SDK) <= 7) ? CALENDAR_CALENDARS_URI
				: CALENDAR_CALENDARS_URI_8_PLUS;
	}

	private Uri getCalendarInstancesUri() {
		return (Integer.parseInt(Build.VERSION.SDK) <= 7) ? CALENDAR_INSTANCES_URI
				: CALENDAR_INSTANCES_URI_8_PLUS;
	}
}
