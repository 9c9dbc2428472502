/*
 * Drives the DeskClock activity under Robolectric through first launch, the two pager pages, alarm
 * editing, dock mode, the server notification and the weather city lookup. Tests share the default
 * SharedPreferences and the shadow AlarmManager, and seed preferences or alarms before calling
 * launch(). Each click is followed by idle() so work posted to the main looper runs before the
 * assertions. Tests that need network replies wrap the launch in StandIns.start() and stop(), and
 * background work is waited on with AlarmEndActivityTest.await.
 */
package com.galvizo.wakevoice.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.WizardActivity;
import com.galvizo.wakevoice.deskclock.alarms.AlarmEndActivityTest;
import com.galvizo.wakevoice.deskclock.libraries.materialtabs.MaterialTabHost;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DeskClockTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final ShadowAlarmManager alarmManager =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private static void idle() {
        // Runs everything posted to the main looper, such as fragment transactions and dialog
        // callbacks triggered by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DeskClock launch() {
        // setup() takes the activity through create, start and resume; the looper is drained
        // afterwards.
        DeskClock activity = Robolectric.buildActivity(DeskClock.class).setup().get();
        idle();
        return activity;
    }

    private void notFirstLaunch() {
        // Stored before launch() so the activity does not see a first launch, which the first test
        // shows writes defaults and starts the wizard.
        prefs.edit().putInt("SETTINGS_APP_LAUNCH_NUMBER", 1).commit();
    }

    private static Fragment page(DeskClock activity, int position) {
        // Pages are found by the tag FragmentPagerAdapter gives them, "android:switcher:" plus the
        // pager id and the position: position 0 holds the alarm list and position 1 the clock.
        return activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private static String time(Context context, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Uses the app's own formatter, so expectations follow its 12- or 24-hour format instead
        // of a fixed string.
        return Alarms.formatTime(context, c);
    }

    @Test
    public void firstLaunchWritesDefaultsOpensWizardAndTabsSwitchPages() {
        DeskClock activity = launch();
        // With nothing stored, the first launch writes the defaults these reads expect.
        assertEquals("5", prefs.getString("pref_snooze_duration", null));
        assertEquals(true, prefs.getBoolean("pref_auto_lock_back", false));
        // English outside the United Kingdom: Fahrenheit and mph
        assertEquals("1", prefs.getString("pref22_weather_unit", null));
        assertEquals("1", prefs.getString("settings_wind_unit", null));
        // The wizard is started at its first step, passed as the "etape" extra.
        Intent wizard = shadowOf(activity).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals(1, wizard.getIntExtra("etape", -1));

        MaterialTabHost tabs = (MaterialTabHost) activity.findViewById(R.id.materialTabHost);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Two tabs, one per pager page. Clicking a tab moves the pager and moving the pager
        // selects the tab; both directions are checked below.
        assertEquals(2, tabs.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(activity, 0) instanceof AlarmClock);
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(activity, 1) instanceof ClockFragment);
        pager.setCurrentItem(0);
        idle();
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(!tabs.getChildAt(1).isSelected());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void firstLaunchInTheUnitedKingdomKeepsCelsius() {
        launch();
        // With the en-rGB qualifier, the same first launch stores "0" for both unit preferences
        // instead of "1".
        assertEquals("0", prefs.getString("pref22_weather_unit", null));
        assertEquals("0", prefs.getString("settings_wind_unit", null));
    }

    @Test
    public void alarmAddedThroughTheDialogsAndSwitchedOffAndOn() {
        notFirstLaunch();
        DeskClock activity = launch();
        View list = page(activity, 0).getView();
        // The add button opens a TimePickerDialog; its positive button creates the alarm at the
        // picked time.
        list.findViewById(R.id.add_alarm).performClick();
        idle();
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(7, 30);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ListView alarms = (ListView) list.findViewById(R.id.alarms_list);
        assertEquals(1, alarms.getAdapter().getCount());
        // The row view is built fresh from the adapter, so it reflects the adapter's data at this
        // moment.
        View row = alarms.getAdapter().getView(0, null, alarms);
        assertEquals(time(activity, 7, 30), ((TextView) row.findViewById(R.id.digitalClock)).getText().toString());
        // The label and custom-message fields each open an AlertDialog whose view is an EditText;
        // the text typed there is saved when the positive button is pressed.
        for (int field : new int[] { R.id.label, R.id.custom_message }) {
            row.findViewById(field).performClick();
            idle();
            AlertDialog labelDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(labelDialog).getView()).setText(field == R.id.label ? "Work" : "Good morning, up you get");
            labelDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        Alarm alarm = Alarms.getAllAlarms(context.getContentResolver()).get(0);
        assertEquals(7, alarm.hour);
        assertEquals(30, alarm.minutes);
        assertEquals("Work", alarm.label);
        assertEquals("Good morning, up you get", alarm.customMessage);
        // The row is rebuilt because the earlier one predates the label change.
        row = alarms.getAdapter().getView(0, null, alarms);
        assertEquals("Work", ((TextView) row.findViewById(R.id.label)).getText().toString());
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        // The single pending alarm fires at the time calculateAlarm derives for the stored alarm.
        assertEquals(Alarms.calculateAlarm(alarm), alarmManager.getScheduledAlarms().get(0).triggerAtTime);

        // The switch acts at once: off disables the stored alarm and removes its pending entry,
        // and on schedules it again.
        row.findViewById(R.id.onoff).performClick();
        assertEquals(false, Alarms.getAlarm(context.getContentResolver(), alarm.id).enabled);
        assertEquals(0, alarmManager.getScheduledAlarms().size());
        row.findViewById(R.id.onoff).performClick();
        assertEquals(1, alarmManager.getScheduledAlarms().size());
    }

    @Test
    public void dockModeOpensOnTheClockWithTimeAndNextAlarm() {
        notFirstLaunch();
        // With dock mode on, launch opens on the clock page and selects its tab.
        prefs.edit().putBoolean("pref_launch_dock_mode", true).commit();
        Alarm alarm = new Alarm();
        alarm.hour = 7;
        alarm.minutes = 30;
        Alarms.addAlarm(context, alarm);
        DeskClock activity = launch();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(((MaterialTabHost) activity.findViewById(R.id.materialTabHost)).getChildAt(1).isSelected());
        View clock = page(activity, 1).getView();
        // The clock page shows the current time in the app's format.
        assertEquals(Alarms.formatTime(activity, Calendar.getInstance()),
                ((TextView) clock.findViewById(R.id.timeDisplay)).getText().toString());
        TextView next = (TextView) clock.findViewById(R.id.nextAlarm);
        assertEquals(View.VISIBLE, next.getVisibility());
        // The next-alarm line must end with the alarm's formatted time, whatever text comes before
        // it.
        assertTrue(next.getText().toString().endsWith(time(activity, 7, 30)));
    }

    @Test
    public void serverMessageNotifiedOnceInTheAppLanguage() throws Exception {
        String french = null;
        // Takes the first line not starting with "#" and keeps its third "#"-separated field, the
        // French text the notification must carry.
        for (String line : Files.readAllLines(StandIns.data("notification.txt").toPath())) {
            if (!line.startsWith("#")) {
                french = line.split("#")[2];
                break;
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        StandIns.start();
        try {
            notFirstLaunch();
            // French is set as the app language before launch, so the message must be picked in
            // that language.
            prefs.edit().putString("SETTINGS_LANGAGE", "fr").commit();
            launch();
            // The message comes from a background fetch, so the test polls until one notification
            // is posted.
            AlarmEndActivityTest.await(() -> notifications.size() == 1);
            Notification n = notifications.getAllNotifications().get(0);
            assertEquals(french, n.extras.getString(Notification.EXTRA_TEXT));
            // Sending the content intent starts PendingNotificationActivity, which shows the same
            // text as the first child of its content view.
            n.contentIntent.send();
            Intent opened = shadowOf(context).getNextStartedActivity();
            assertEquals(PendingNotificationActivity.class.getName(), opened.getComponent().getClassName());
            PendingNotificationActivity shown = Robolectric.buildActivity(PendingNotificationActivity.class, opened)
                    .setup().get();
            assertEquals(french, ((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0))
                    .getText().toString());

            // the next launch fetches the same code: nothing more is shown
            manager.cancelAll();
            // The private field holds the launched activity's fetch thread. Joining it for up to
            // 10 s and then draining the looper lets the second fetch finish before the count.
            Field worker = DeskClock.class.getDeclaredField("getPendingNotification");
            worker.setAccessible(true);
            ((Thread) worker.get(launch())).join(10000);
            idle();
            assertEquals(0, notifications.size());
        } finally {
            // Stopped in finally, so a failed assertion still stops StandIns.
            StandIns.stop();
        }
    }

    /** The Geocoder answers the address set here for any place. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static so a test can set the answer before launch creates the Geocoder; the same list is
         * returned whatever coordinates are asked.
         */
        static List<Address> addresses;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so the app's lookup path runs.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void firstLaunchStoresTheCityOfTheLastLocation() throws Exception {
        // A last known GPS fix stamped with the current time, for the first launch to geocode. The
        // coordinates do not matter because CityGeocoder ignores them.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.76);
        location.setLongitude(4.84);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.FRANCE);
        address.setLocality("Lyon");
        CityGeocoder.addresses = Arrays.asList(address);
        launch();
        // The city is stored from the geocoded locality asynchronously, so the test polls the
        // preference.
        AlarmEndActivityTest.await(() -> "Lyon".equals(prefs.getString("pref16_ville_meteo", null)));
    }
}
