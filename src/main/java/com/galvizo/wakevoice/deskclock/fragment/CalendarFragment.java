/*
 * Shows the device's calendar events as a list and sends a spoken summary of them to the host
 * activity. onResume registers a receiver for "calendar_ui_data" broadcasts and starts a
 * background calendar task with a UtilsAlarm intent; onPause unregisters the receiver. When a
 * matching broadcast arrives, calendarRefreshingUI reads numbered extras from it, fills the
 * ListView through CalendarAdapter, builds the TTS text and passes a Bundle to the host through
 * OnBundlePassListener.
 */
package com.galvizo.wakevoice.deskclock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.UtilsAlarm;
import com.galvizo.wakevoice.deskclock.calendar.CalendarAsyncTask;
import com.galvizo.wakevoice.deskclock.calendar.CalendarAsyncTaskIcsPlus;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarFragment extends Fragment {

	private ListView calendarList;
	/**
	 * Keys of each row's HashMap; CalendarAdapter.getView reads HOUR and TITLE back from every
	 * row.
	 */
	private static final String TITLE = "TITLE";
	private static final String HOUR = "HOUR";
	private static final String AGENDA = "AGENDA";

	/**
	 * Set on each refresh: true when an intent was handled, false when calendarRefreshingUI got
	 * null; sent to the host as BUNDLE_CALENDAR_DATA_DOWNLOADED.
	 */
	protected boolean recuperationCalendar;
	protected String calendar_events;
	protected String calendar_events_tts;

	private View currentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentView = inflater
				.inflate(R.layout.calendar_alarm, container, false);
		calendarList = (ListView) currentView.findViewById(R.id.calendarList);
		return currentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered before the task starts, and again on every resume, because
		// onPause unregisters it.
		getActivity().registerReceiver(mReceiver,
				new IntentFilter("calendar_ui_data"));
		checkIfCalendarNeeded();
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; it is swallowed so pausing never fails on that.
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	/*
	 * Gestion UI Calendrier
	 */
	protected void checkIfCalendarNeeded() {
		calendarThread();
	}

	protected void calendarThread() {
		Intent getCalendarIntent = new Intent(getActivity(), UtilsAlarm.class);

		// Devices before Ice Cream Sandwich use CalendarAsyncTask, later ones
		// CalendarAsyncTaskIcsPlus, with the same UtilsAlarm intent. The older task starts with
		// execute(), which API levels before 11 have; the newer one runs on the shared thread pool.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			CalendarAsyncTask calendarAsyncTask = new CalendarAsyncTask(
					getActivity());
			calendarAsyncTask.execute(getCalendarIntent);
		} else {
			CalendarAsyncTaskIcsPlus calendarAsyncTaskIcsPlus = new CalendarAsyncTaskIcsPlus(
					getActivity());
			calendarAsyncTaskIcsPlus.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, getCalendarIntent);
		}
	}

	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("calendar_ui_data")) {
				calendarRefreshingUI(intent);
			}
		}
	};

	protected void calendarRefreshingUI(Intent data) {
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_TITLE", "Calendar");

		// The receiver always passes its intent, so the null branch is reached only by a direct
		// call with null, which reports no data and an empty event text.
		if (data != null) {
			recuperationCalendar = true;

			calendar_events = "";
			calendar_events_tts = "";

			// Data to populate listView
			int nb_events;
			// A missing "nb_events" extra yields -1. The list is then left unchanged and the
			// bundle carries no BUNDLE_CALENDAR_EVENTS key, though DATA_DOWNLOADED is still true.
			nb_events = data.getIntExtra("nb_events", -1);
			if (nb_events != -1) {
				ArrayList<HashMap<String, String>> listOfEvents = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> eventsData = new HashMap<String, String>();

				// With zero events the list holds one row that has a TITLE and no HOUR.
				if (nb_events == 0) {
					calendar_events_tts = getString(R.string.tts_no_calendar_event);

					eventsData.put(TITLE,
							getString(R.string.tts_no_calendar_event));

					listOfEvents.add(eventsData);
				} else {
					calendar_events_tts = getString(R.string.tts_begin_calendar_event)
							+ " ";

					// Extras are numbered from 1. With nb_events = 2 the loop reads event_1,
					// date_event_1 and all_day_event_1, then event_2, date_event_2 and
					// all_day_event_2.
					for (int i = 1; i <= nb_events; i++) {
						HashMap<String, String> eventData = new HashMap<String, String>();

						// Each event adds "<title> <announce-time word> <date>. " to the TTS text,
						// whether or not it is all-day.
						calendar_events_tts += data
								.getStringExtra("event_" + i)
								+ " "
								+ getString(R.string.calendar_tts_announce_time)
								+ " "
								+ data.getStringExtra("date_event_" + i)
								+ ". ";
						// A missing all-day flag counts as all-day, so the row shows the
						// calendar_journee label instead of date_event_i.
						if (data.getBooleanExtra("all_day_event_" + i, true)) {
							calendar_events += getString(R.string.calendar_journee)
									+ " - "
									+ data.getStringExtra("event_" + i) + "\n";
							eventData.put(HOUR,
									getString(R.string.calendar_journee));
						} else {
							calendar_events += data
									.getStringExtra("date_event_" + i)
									+ " - "
									+ data.getStringExtra("event_" + i) + "\n";
							eventData.put(HOUR,
									data.getStringExtra("date_event_" + i));
						}
						eventData.put(TITLE, data.getStringExtra("event_" + i));

						listOfEvents.add(eventData);
					}
				}

				// Each refresh builds a new adapter, so the rows replace the previous list instead
				// of adding to it.
				CalendarAdapter adapter = new CalendarAdapter(getActivity(),
						listOfEvents);
				calendarList.setAdapter(adapter);

				bundle.putString("BUNDLE_CALENDAR_EVENTS",
						calendar_events_tts);
			}

		} else {
			recuperationCalendar = false;
			bundle.putString("BUNDLE_CALENDAR_EVENTS", "");
		}
		bundle.putBoolean("BUNDLE_CALENDAR_DATA_DOWNLOADED",
				recuperationCalendar);
		passBundleToActivity(bundle);
	}

	/**
	 * The host must be an OnBundlePassListener, or this cast throws ClassCastException.
	 */
	private void passBundleToActivity(Bundle data) {
		((OnBundlePassListener) getActivity()).onBundlePass(data);
	}

	/**
	 * Binds each row map to a calendar_alarm_item view; getItem and getItemId both return the
	 * position, not the map.
	 */
	public class CalendarAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> mEvents;
		private LayoutInflater inflater = null;

		public CalendarAdapter(Context context,
				ArrayList<HashMap<String, String>> events) {
			mEvents = events;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mEvents.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// A recycled convertView is reused as is; only a new row gets inflated.
			if (convertView == null) {
				view = inflater.inflate(R.layout.calendar_alarm_item, null);
			}

			TextView hourView = (TextView) view.findViewById(R.id.hour);
			hourView.setText(mEvents.get(position).get(HOUR));

			TextView titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(mEvents.get(position).get(TITLE));

			return view;
		}
	}
}
