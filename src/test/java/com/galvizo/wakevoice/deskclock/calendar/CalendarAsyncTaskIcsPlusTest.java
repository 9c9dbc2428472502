/*
 * Checks that the calendar download tasks broadcast today's events, using a ContentProvider
 * registered under the calendar authority in place of the real one. The provider answers a
 * "calendars" query with a single row. Any other query is read as a time window and gets the
 * EVENTS that overlap it, and every cursor it creates is recorded so the test can check that each
 * one was closed. broadcastOf registers a receiver for one action, runs the task on the thread
 * pool, waits for it and then drains the main looper so the broadcast is delivered. The horoscope
 * and news tests reuse broadcastOf.
 */
package com.galvizo.wakevoice.deskclock.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.galvizo.wakevoice.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarAsyncTaskIcsPlusTest {

    /** Calendar provider of the test: one calendar, and instances overlapping the asked begin/end window. */
    public static class Instances extends ContentProvider {
        /**
         * query casts begin and end to Long, so they must be boxed longs, while allDay is the
         * String "0" or "1". The list is static and shared, so setUp clears it before each test.
         */
        public static final List<Object[]> EVENTS = new ArrayList<>(); // title, begin, end, allDay
        /**
         * Lets a test assert that the task closed every cursor it was given.
         */
        public static final List<Cursor> CURSORS = new ArrayList<>(); // every cursor handed out

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            CURSORS.add(cursor);
            List<String> path = uri.getPathSegments();
            // addRow needs exactly as many values as the projection has columns, so this branch
            // works only when the calendars query asks for three columns.
            if (path.get(0).equals("calendars")) {
                cursor.addRow(new Object[] {"1", "Home", "1"});
                return cursor;
            }
            // Every non-calendars URI is taken as an instances query: its third and fourth path
            // segments are the window bounds in milliseconds, and a non-numeric segment throws
            // NumberFormatException.
            long from = Long.parseLong(path.get(2)), to = Long.parseLong(path.get(3));
            for (Object[] e : EVENTS) {
                // The overlap test is inclusive at both ends. For a window of [100, 200], an event
                // of [200, 300] is kept and one of [201, 300] is dropped.
                if ((Long) e[1] <= to && (Long) e[2] >= from) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Each asked column is filled by name: title, then begin or dtstart from
                        // the start, dtend from the end, allDay from the flag. Any other column
                        // gets null.
                        row[i] = projection[i].equals("title") ? e[0] : projection[i].equals("begin") || projection[i].equals("dtstart") ? e[1]
                                : projection[i].equals("dtend") ? e[2] : projection[i].equals("allDay") ? e[3] : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Instances.EVENTS.clear();
        Instances.CURSORS.clear();
        // Binds this provider to the calendar authority, so queries the tasks make through the
        // resolver land in query above.
        Robolectric.setupContentProvider(Instances.class, "com.android.calendar");
        // Forces the 24-hour setting, because the assertion on date_event_1 formats the expected
        // time with "HH:mm".
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    /** Runs an info page's download task as the page does; returns its broadcast of action, or null. */
    public static Intent broadcastOf(String action, AsyncTask<Intent, String, Intent> task) throws Exception {
        // A one-element array lets the anonymous receiver store the intent. It stays null when
        // nothing with this action is sent.
        final Intent[] got = new Intent[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter(action));
        // An empty Intent is passed as the task's single parameter.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Intent());
        // get only waits for the background result. Anything the task posts to the main thread,
        // including delivery to the receiver, runs only once the main looper is idled on the next
        // line.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    private Intent run() throws Exception {
        Intent got = broadcastOf("calendar_ui_data", new CalendarAsyncTaskIcsPlus(app));
        assertNotNull(got);
        return got;
    }

    @Test
    public void todaysEventsAreSentWithTheirTimeOrTheWholeDayLabel() throws Exception {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        long now = System.currentTimeMillis(), tomorrow = midnight.getTimeInMillis();
        // Placing the meeting halfway between now and the next midnight keeps it inside today at
        // any hour the test runs. For example, a run at 22:00 puts it at 23:00.
        long meeting = now + (tomorrow - now) / 2;
        Instances.EVENTS.add(new Object[] {"Meeting", meeting, meeting + 60000, "0"});
        // Spans exactly the 24 hours that end at the next midnight, flagged as all-day, so it
        // counts as today's second event.
        Instances.EVENTS.add(new Object[] {"Holiday", tomorrow - 86400000L, tomorrow, "1"});
        // Starts one hour after the next midnight, outside today's window, which is why nb_events
        // is 2 rather than 3.
        Instances.EVENTS.add(new Object[] {"Tomorrow", tomorrow + 3600000L, tomorrow + 7200000L, "0"});

        Intent intent = run();

        assertEquals(2, intent.getIntExtra("nb_events", -1));
        assertEquals("Meeting", intent.getStringExtra("event_1"));
        assertFalse(intent.getBooleanExtra("all_day_event_1", true));
        assertEquals(new SimpleDateFormat("HH:mm").format(meeting), intent.getStringExtra("date_event_1"));
        assertEquals("Holiday", intent.getStringExtra("event_2"));
        assertTrue(intent.getBooleanExtra("all_day_event_2", false));
        assertEquals(app.getString(R.string.tts_whole_day_calendar_event), intent.getStringExtra("date_event_2"));

        Intent older = broadcastOf("calendar_ui_data", new CalendarAsyncTask(app)); // the task before Android 4.0
        assertEquals(2, older.getIntExtra("nb_events", -1));
        assertEquals(intent.getStringExtra("date_event_1"), older.getStringExtra("date_event_1"));
        // Counts the cursors handed out to both tasks together, three in all, and each one must
        // have been closed.
        assertEquals(3, Instances.CURSORS.size());
        for (Cursor cursor : Instances.CURSORS) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void noEventTodayIsSentAsZeroEvents() throws Exception {
        // With EVENTS empty the task still broadcasts, since run asserts non-null, and reports
        // zero events.
        assertEquals(0, run().getIntExtra("nb_events", -1));
    }
}
