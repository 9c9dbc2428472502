/*
 * Robolectric tests of the alarm broadcast receiver. A stored one-shot alarm is scheduled with the
 * alarm manager, and the test either fires it or runs the ringing service past its time-out. The
 * tests then check the started screen and service, the notifications, the stored on switch, the
 * snooze preference and what is scheduled next. Each step idles the main looper before checking,
 * because the receiver's work is posted.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvizo.wakevoice.deskclock.AlarmKlaxon;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Alarm storeOneShot(String label) {
        Alarm alarm = new Alarm();
        alarm.oneShot = true;
        // The coded day set is 0, so the alarm does not repeat.
        alarm.daysOfWeek = new DaysOfWeek(0);
        alarm.label = label;
        // The insert schedules the alarm, which is why the next test can peek at it and fire it.
        AlarmStore.insert(app, alarm);
        return alarm;
    }

    @Test
    public void scheduledAlarmStartsTheAlertScreenAndTheRingAndPostsTheNotification() {
        Alarm alarm = storeOneShot("Train");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the earliest scheduled alarm, which is this alarm's pending broadcast.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // The alert screen is started first and the ringing service next, both carrying this
        // alarm.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), screen.getComponent().getClassName());
        assertEquals(alarm.alarmId, ((Alarm) screen.getParcelableExtra("intent.extra.alarm")).alarmId);
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals(AlarmKlaxon.class.getName(), ring.getComponent().getClassName());
        Notification n = shadowOf(nm).getNotification(alarm.alarmId);
        assertEquals("Train", shadowOf(n).getContentTitle().toString());
        assertEquals(app.getString(R.string.alarm_notify_text), shadowOf(n).getContentText().toString());
        // The notification's channel must exist, because newer platforms drop posts that have no
        // channel.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // a one-shot alarm is off once it has rung
        assertFalse(AlarmStore.find(app.getContentResolver(), alarm.alarmId).oneShot);
    }

    @Test
    public void ringTimeOutPostsTheSilencedNotificationAndCancelSnoozeClearsTheSnooze() {
        Alarm alarm = storeOneShot(null);
        // Only the copy placed in the service intent carries this time; the stored row keeps its
        // own.
        alarm.timeInMillis = System.currentTimeMillis();
        // the ringing service's time-out broadcast reaches the receiver
        Robolectric.buildService(AlarmKlaxon.class,
                new Intent(app, AlarmKlaxon.class).putExtra("intent.extra.alarm", alarm)).create().startCommand(0, 1);
        // 21 minutes passes the 20 minute ring limit that the silenced text reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        Notification n = shadowOf(nm).getNotification(alarm.alarmId);
        // A null label falls back to the default label string in the notification title.
        assertEquals(app.getString(R.string.default_label), shadowOf(n).getContentTitle().toString());
        assertEquals(app.getString(R.string.alarm_alert_alert_silenced, 20), shadowOf(n).getContentText().toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // A snooze saved 10 minutes ahead becomes the next scheduled alarm.
        long snooze = System.currentTimeMillis() + 600000;
        AlarmStore.saveSnoozeAlert(app, alarm.alarmId, snooze);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(snooze, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The cancel_snooze action clears the stored snooze id, which is then read back with -1 as
        // the default for a missing value.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction("cancel_snooze"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, app.getSharedPreferences("alarm_snooze", Context.MODE_PRIVATE).getInt("root_snooze_id", -1));
        // the alarm's own time is scheduled again
        assertEquals(AlarmStore.calculateAlarmTime(alarm.hour, alarm.minute, alarm.daysOfWeek).getTimeInMillis(),
                alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }
}
