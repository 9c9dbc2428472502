/*
 * Builds the same "calendar_ui_data" broadcast as CalendarAsyncTask, with the same event_N,
 * all_day_event_N, date_event_N and nb_events extras. It reads instances through the
 * CalendarContract constants in a single query across calendars. The window runs from now to
 * 23:59:59 today, and rows come in the provider's default order. A failure is logged and yields a
 * null result, which onPostExecute passes to sendBroadcast.
 */
package com.galvizo.wakevoice.deskclock.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.util.Log;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.AlarmUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class CalendarAsyncTaskIcsPlus extends AsyncTask<Intent, String, Intent> {


	// Columns to retrieve from Calendar provider
	private static final String[] COLS = new String[] {
	    CalendarContract.Events.TITLE,
	    CalendarContract.Instances.BEGIN,
	    CalendarContract.Events.DTEND,
	    CalendarContract.Events.ALL_DAY,
		CalendarContract.Events.RDATE,
		CalendarContract.Events.RRULE,
		CalendarContract.Events.EVENT_LOCATION
	};	
	// End of columns configuration

	private Context mContext;

	public CalendarAsyncTaskIcsPlus(Context context) {
		this.mContext = context;

	}

	@Override
	protected Intent doInBackground(Intent... params) {

		ContentResolver cr = mContext.getContentResolver();

		Intent uiUpdate = null;
		Set<String> calendarIds = new HashSet<String>();

		
		try {
		long now = new Date().getTime();
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.HOUR_OF_DAY, 23);
		endCalendar.set(Calendar.MINUTE, 59);
		endCalendar.set(Calendar.SECOND, 59);
		Calendar beginCalendar = Calendar.getInstance();
		beginCalendar.set(Calendar.HOUR_OF_DAY, 00);
		beginCalendar.set(Calendar.MINUTE, 00);
		beginCalendar.set(Calendar.SECOND, 00);				
		Calendar endCalendarforAll = Calendar.getInstance();
		endCalendarforAll.setTimeZone(TimeZone.getTimeZone("GMT"));		
		endCalendarforAll.add(Calendar.DAY_OF_MONTH, 1);
		endCalendarforAll.set(Calendar.HOUR_OF_DAY, 00);
		endCalendarforAll.set(Calendar.MINUTE, 00);
		endCalendarforAll.set(Calendar.SECOND, 01);		

		 // Construct the query with the desired date range.
	    Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
	    // Begin and end millis are appended as path segments, which is how the Instances URI
	    // receives its time range; for example, a run at 09:00 covers 09:00 to 23:59:59.
	    ContentUris.appendId(builder, now);
	    ContentUris.appendId(builder, endCalendar.getTimeInMillis());
	
	    // No selection or arguments are given, so the rows are not filtered by calendar.
	    Cursor cursor = cr.query(builder.build(),COLS,
	     null, null, null);
	   
		 uiUpdate = new Intent("calendar_ui_data");

		 		// Fetching instances
				int nb_events = 0;

					while (cursor.moveToNext()) {
						nb_events++;
						// Columns are read by their position in COLS: 0 is the title, 1 this
						// occurrence's start and 3 the all-day flag, so reordering COLS changes
						// what is read.
						final String title = cursor.getString(0);
						final Date begin = new Date(cursor.getLong(1));
						// The all-day value is compared as text; anything other than "0" counts as
						// all day.
						final Boolean allDay = !cursor.getString(3).equals("0");
						final String rdate = cursor.getString(4);
						final String rrule = cursor.getString(5);
						final String location = cursor.getString(6);
						// Keys are numbered from 1 in cursor order: the third row gives event_3,
						// and nb_events ends equal to the row count.
						uiUpdate.putExtra("event_" + nb_events, title);
						uiUpdate.putExtra("all_day_event_" + nb_events, allDay);
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(cursor.getLong(1));
						CharSequence dateString = AlarmUtils.getFormattedTime(mContext, c);
						// Timed events get their start time formatted by AlarmUtils; all-day
						// events get a fixed resource string instead.
						if(!allDay)
							uiUpdate.putExtra("date_event_" + nb_events, dateString);
						else
							uiUpdate.putExtra("date_event_" + nb_events, mContext.getString(R.string.tts_whole_day_calendar_event));
			}
				cursor.close();
				uiUpdate.putExtra("nb_events", nb_events);
		} catch (Exception e) {
			// Logs the exception text under the tag "DEBUG" and nulls the result, so the extras
			// collected so far are dropped.
			Log.d("DEBUG", ""+e);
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
	
}
