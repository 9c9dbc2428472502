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
import android.net.Uri;
import android.os.Looper;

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
        alarm.daysOfWeek = new Alarm.DaysOfWeek(0);
        return alarm;
    }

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
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    @Test
    public void savedAlarmReadsBackAndIsScheduledForItsNextDay() {
        // The only repeat day is three days from now, at 06:30.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        Alarm alarm = new Alarm();
        alarm.hour = 6;
        alarm.minutes = 30;
        alarm.daysOfWeek = new Alarm.DaysOfWeek(1 << ((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        alarm.label = "Work";
        alarm.customMessage = "Good morning";
        alarm.voiceRecognition = false;
        alarm.vibrate = false;
        alarm.alert = Uri.parse("content://media/internal/audio/media/7");
        long time = Alarms.addAlarm(context, alarm);

        Alarm read = Alarms.getAlarm(context.getContentResolver(), alarm.id);
        assertEquals(6, read.hour);
        assertEquals(30, read.minutes);
        assertEquals(alarm.daysOfWeek.getCoded(), read.daysOfWeek.getCoded());
        assertTrue(read.enabled);
        assertEquals("Work", read.label);
        assertEquals("Good morning", read.customMessage);
        assertFalse(read.voiceRecognition);
        assertTrue(read.speechSynthesis);
        assertFalse(read.vibrate);
        assertEquals(alarm.alert, read.alert);
        assertEquals(1, Alarms.getAllAlarms(context.getContentResolver()).size());

        ScheduledAlarm next = scheduled();
        assertEquals(tomorrowAt(6, 30) + 2 * 86400000L, next.triggerAtTime);
        assertEquals(time, next.triggerAtTime);
        Intent fire = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fire.getComponent().getClassName());
        assertEquals(alarm.id, fire.getIntExtra("intent.extra.alarm", -1));
    }

    @Test
    public void snoozeWinsUntilClearedAndDisablingReschedules() {
        Alarm first = oneShotNow();
        Alarms.addAlarm(context, first);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        Alarm later = new Alarm();
        later.daysOfWeek = new Alarm.DaysOfWeek(1 << ((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Alarms.addAlarm(context, later);
        long firstTime = tomorrowAt(first.hour, first.minutes);
        assertEquals(firstTime, scheduled().triggerAtTime);

        long snooze = firstTime + 7200000L;
        Alarms.saveSnoozeAlert(context, later.id, snooze);
        assertEquals(snooze, scheduled().triggerAtTime);
        assertEquals(later.id, shadowOf(scheduled().operation).getSavedIntent()
                .getIntExtra("intent.extra.alarm", -1));
        Alarms.saveSnoozeAlert(context, later.id, -1);
        assertEquals(firstTime, scheduled().triggerAtTime);

        Alarms.enableAlarm(context, first.id, false);
        assertEquals(Alarms.calculateAlarm(later), scheduled().triggerAtTime);
        Alarms.enableAlarm(context, later.id, false);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmRingsPostsItsNotificationAndTurnsOffWhenOneShot() {
        Alarm alarm = oneShotNow();
        alarm.label = "Gym";
        Alarms.addAlarm(context, alarm);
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
        assertTrue(shadowOf(n.actions[1].actionIntent).isImmutable());
        assertEquals("com.galvizo.wakevoice.ALARM_DISMISS",
                shadowOf(n.actions[1].actionIntent).getSavedIntent().getAction());
        assertFalse(Alarms.getAlarm(context.getContentResolver(), alarm.id).enabled);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());

        // The snooze notice's cancel button (AlarmAlertFullScreen.saveSnooze) drops the snooze.
        Alarms.saveSnoozeAlert(context, alarm.id, System.currentTimeMillis() + 300000L);
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).setAction("cancel_snooze")
                .putExtra("intent.extra.alarm", alarm.id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertNull(shadowOf(nm).getNotification(alarm.id));
    }
}
