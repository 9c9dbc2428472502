/*
 * Checks alarm scheduling and firing under Robolectric by reading the shadow AlarmManager for what
 * is pending. Alarms built at the current minute count as already passed, so each one is expected
 * tomorrow at that minute. The first test runs one snooze scenario against both the deskclock
 * Alarms and the AlarmStore classes one package up. The second test fires an alarm and follows it
 * through the ringing service, the notification, the one-shot disable and the snooze-cancel
 * broadcast.
 */
package com.galvizo.wakevoice.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvizo.wakevoice.AlarmStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmManager =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /** A one-shot alarm at the current minute, which has passed: it rings tomorrow. */
    private Alarm oneShotNow() {
        Alarm alarm = new Alarm();
        // A zero day mask means no repeat day, so the alarm is one-shot.
        alarm.daysOfWeek = new Alarm.DaysOfWeek(0);
        return alarm;
    }

    /**
     * Takes today's date at hour:minute, zeroes the seconds and milliseconds, and moves it one day
     * ahead. Called at 10:15:30 with 10 and 15, it gives tomorrow 10:15:00.000, which is when a
     * one-shot alarm whose minute has begun is expected.
     */
    private static long tomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    private ScheduledAlarm scheduled() {
        List<ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        // Fails unless exactly one alarm is pending, across all receivers.
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    /** The time of the one alarm scheduled for the receiver class named receiver. */
    private long scheduledFor(String receiver) {
        // -1 stays the result when no pending alarm targets the receiver.
        long time = -1;
        for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // Matches on the class named by the component of the intent wrapped in the
            // PendingIntent.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver)) {
                // A second match would find time already set, so duplicates fail here.
                assertEquals(-1, time);
                time = alarm.triggerAtTime;
            }
        }
        return time;
    }

    @Test
    public void anAlarmDueBeforeASnoozeRingsFirstInBothGenerations() {
        Alarm early = oneShotNow();
        Alarms.addAlarm(context, early);
        Alarm snoozed = oneShotNow();
        Alarms.addAlarm(context, snoozed);
        long earlyTime = tomorrowAt(early.hour, early.minutes);
        // The snooze lands 420000 ms (seven minutes) after the early alarm, so the early alarm
        // must stay the next wake-up.
        Alarms.saveSnoozeAlert(context, snoozed.id, earlyTime + 420000L);
        assertEquals(earlyTime, scheduledFor(AlarmReceiver.class.getName()));
        // Going through scheduled() also proves the snooze left only one pending entry, and that
        // entry carries the early alarm's id.
        assertEquals(early.id, shadowOf(scheduled().operation).getSavedIntent()
                .getIntExtra("intent.extra.alarm", -1));

        com.galvizo.wakevoice.Alarm rootEarly = new com.galvizo.wakevoice.Alarm();
        rootEarly.oneShot = true;
        AlarmStore.insert(context, rootEarly);
        com.galvizo.wakevoice.Alarm rootSnoozed = new com.galvizo.wakevoice.Alarm();
        rootSnoozed.oneShot = true;
        AlarmStore.insert(context, rootSnoozed);
        // Same snooze offset in the other store. Both receivers now have entries, so the lookup
        // filters by receiver class instead of calling scheduled().
        AlarmStore.saveSnoozeAlert(context, rootSnoozed.alarmId, earlyTime + 420000L);
        assertEquals(tomorrowAt(rootEarly.hour, rootEarly.minute),
                scheduledFor(com.galvizo.wakevoice.AlarmReceiver.class.getName()));
    }

    @Test
    public void firedAlarmRingsPostsItsNotificationAndTurnsOffWhenOneShot() {
        Alarm alarm = oneShotNow();
        alarm.label = "Gym";
        Alarms.addAlarm(context, alarm);
        // Firing only sends the PendingIntent; idling the main looper lets AlarmReceiver handle it
        // before the checks.
        alarmManager.fireAlarm(scheduled());
        shadowOf(Looper.getMainLooper()).idle();

        Intent ring = shadowOf(context).getNextStartedService();
        assertEquals(AlarmKlaxon.class.getName(), ring.getComponent().getClassName());
        assertEquals(alarm.id, ring.getIntExtra("intent.extra.alarm", -1));
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(alarm.id);
        assertEquals("alarms", n.getChannelId());
        assertEquals("Gym", shadowOf(n).getContentTitle());
        // The second action's PendingIntent must be immutable and carry the dismiss action.
        assertTrue(shadowOf(n.actions[1].actionIntent).isImmutable());
        assertEquals("com.galvizo.wakevoice.ALARM_DISMISS",
                shadowOf(n.actions[1].actionIntent).getSavedIntent().getAction());
        // A one-shot alarm is switched off after ringing and leaves nothing pending.
        assertFalse(Alarms.getAlarm(context.getContentResolver(), alarm.id).enabled);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());

        // The snooze notice's cancel button (AlarmAlertFullScreen.saveSnooze) drops the snooze.
        Alarms.saveSnoozeAlert(context, alarm.id, System.currentTimeMillis() + 300000L);
        // A snooze 300000 ms (five minutes) ahead schedules exactly one entry for the cancel to
        // remove.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).setAction("cancel_snooze")
                .putExtra("intent.extra.alarm", alarm.id));
        shadowOf(Looper.getMainLooper()).idle();
        // After the broadcast, both the pending snooze and the notification under the alarm id are
        // gone.
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertNull(shadowOf(nm).getNotification(alarm.id));
    }
}
