/*
 * Runs the night screen with a stored alarm and checks what it shows and how it reacts. It shows
 * the time, date and next alarm in the colour stored as hex, and it updates the next-alarm line
 * when alarms change while it is open. Each touch steps the stored brightness level, and the clock
 * block stops moving once the screen is destroyed. Idling the looper is what lets posted updates
 * run before each assertion.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A single ACTION_DOWN at (50, 50) counts as a touch; no matching up event is sent.
     */
    private static void touch(NightMode nm) {
        long now = SystemClock.uptimeMillis();
        nm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
    }

    /**
     * Returns the stored brightness level as a String, or null when none is stored.
     */
    private String brightness() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("pref_brightness", null);
    }

    @Test
    public void showsTimeDateAndNextAlarmAsItChangesInTheChosenColourAndTouchCyclesTheBrightness() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref38_screen_saver_color", "ff8800").commit();
        Alarm alarm = new Alarm();
        alarm.hour = 7;
        alarm.minute = 30;
        alarm.oneShot = true;
        // insert returns the alarm's trigger time in milliseconds, and the expected next-alarm
        // text is formatted from it.
        long next = AlarmStore.insert(app, alarm);

        ActivityController<NightMode> controller = Robolectric.buildActivity(NightMode.class).setup();
        NightMode nm = controller.get();

        TextView time = (TextView) nm.findViewById(R.id.timeDisplay);
        TextView date = (TextView) nm.findViewById(R.id.jour);
        TextView nextAlarm = (TextView) nm.findViewById(R.id.nextAlarm);
        // The hour has one or two digits and anything may follow the minutes, so both 24-hour and
        // AM/PM clocks match.
        assertTrue(time.getText().toString().matches("\\d{1,2}:\\d\\d.*"));
        assertEquals(DateFormat.format("EEEE, MMMM d", new Date()).toString(), date.getText().toString());
        assertEquals(View.VISIBLE, nextAlarm.getVisibility());
        // The expected format follows the device's 24-hour setting.
        assertEquals(app.getString(R.string.next_alarm) + " " + DateFormat.format(
                DateFormat.is24HourFormat(app) ? "E HH:mm" : "E h:mm aa", next), nextAlarm.getText().toString());
        assertEquals(0xFFFF8800, date.getCurrentTextColor());
        assertEquals(0xFFFF8800, nextAlarm.getCurrentTextColor());

        // while it is open, the line follows the alarms: another one is added, the first is switched off
        Alarm evening = new Alarm();
        evening.hour = 19;
        evening.minute = 45;
        evening.oneShot = true;
        long later = AlarmStore.insert(app, evening);
        AlarmStore.setEnabled(app, alarm.alarmId, false);
        // Idling the main looper lets the screen react to the alarm changes before the line is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.next_alarm) + " " + DateFormat.format(
                DateFormat.is24HourFormat(app) ? "E HH:mm" : "E h:mm aa", later), nextAlarm.getText().toString());

        // the stored level 1 goes to 2 (5 %), and 8 wraps to 1 (1 %)
        touch(nm);
        assertEquals("2", brightness());
        assertEquals(0.05f, nm.getWindow().getAttributes().screenBrightness, 0.0001f);
        // The touch after this write gives 1, which shows that the screen reads the stored level
        // on each touch rather than keeping its own count.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_brightness", "8").commit();
        touch(nm);
        assertEquals("1", brightness());
        assertEquals(0.01f, nm.getWindow().getAttributes().screenBrightness, 0.0001f);

        // once closed, the clock block is no longer moved
        View saver = nm.findViewById(R.id.saver_view);
        // Holding on to the LayoutParams object lets assertSame prove the block was not laid out
        // again after destroy, even after two minutes of queued tasks have run.
        ViewGroup.LayoutParams placed = saver.getLayoutParams();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertSame(placed, saver.getLayoutParams());
    }
}
