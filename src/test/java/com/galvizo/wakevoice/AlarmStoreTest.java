package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmManager =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private ScheduledAlarm scheduled() {
        List<ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    /** The alarm as the root AlarmReceiver reads it from the scheduled broadcast. */
    private static Alarm firedAlarm(ScheduledAlarm scheduled) {
        Intent intent = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals("com.galvizo.wakevoice.AlarmReceiver", intent.getComponent().getClassName());
        assertEquals("com.galvizo.wakevoice.ALARM_ALERT", intent.getAction());
        byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        Parcel in = Parcel.obtain();
        in.unmarshall(data, 0, data.length);
        in.setDataPosition(0);
        return Alarm.CREATOR.createFromParcel(in);
    }

    /** An alarm that is on, at the current minute (passed), on the day three days from now. */
    private static Alarm onInThreeDays() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        Alarm alarm = new Alarm();
        alarm.oneShot = true;
        alarm.daysOfWeek = new DaysOfWeek(1 << ((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return alarm;
    }

    private static long inDays(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    @Test
    public void savedAlarmReadsBackInCursorOrderAndIsScheduledAsRawParcel() {
        Alarm alarm = onInThreeDays();
        alarm.hour = 7;
        alarm.minute = 15;
        alarm.enabled = true;
        alarm.label = "Wake up";
        alarm.alarmTone = Uri.parse("content://media/internal/audio/media/3");
        alarm.vibrate = true;
        alarm.snoozed = true;
        alarm.enabledOnWeekdays = false;
        alarm.repeating = true;
        alarm.showNotification = false;
        alarm.keepAwake = true;
        alarm.enabledOnWeekend = false;
        long time = AlarmStore.insert(context, alarm);
        assertTrue(alarm.alarmId > 0);
        assertEquals(inDays(3, 7, 15), time);

        Cursor c = AlarmStore.getCursor(context.getContentResolver());
        assertTrue(c.moveToFirst());
        Alarm read = new Alarm(c);
        c.close();
        assertEquals(alarm.alarmId, read.alarmId);
        assertEquals(7, read.hour);
        assertEquals(15, read.minute);
        assertEquals(alarm.daysOfWeek.getCoded(), read.daysOfWeek.getCoded());
        assertEquals(time, read.timeInMillis);
        assertTrue(read.oneShot);
        assertTrue(read.enabled);
        assertEquals("Wake up", read.label);
        assertEquals(alarm.alarmTone, read.alarmTone);
        assertFalse(read.silent);
        assertTrue(read.vibrate && read.snoozed && read.repeating && read.keepAwake);
        assertFalse(read.enabledOnWeekdays || read.showNotification || read.enabledOnWeekend);

        ScheduledAlarm next = scheduled();
        assertEquals(time, next.triggerAtTime);
        Alarm fired = firedAlarm(next);
        assertEquals(alarm.alarmId, fired.alarmId);
        assertEquals(time, fired.timeInMillis);
        assertEquals("Wake up", fired.label);
    }

    @Test
    public void snoozeWinsUntilClearedAndSwitchingOffOrDeletingReschedules() {
        Alarm first = onInThreeDays();
        AlarmStore.insert(context, first);
        Alarm silent = onInThreeDays();
        silent.daysOfWeek = new DaysOfWeek(0);
        silent.alarmTone = null;
        AlarmStore.insert(context, silent);
        long tomorrow = inDays(1, silent.hour, silent.minute);
        assertEquals(tomorrow, scheduled().triggerAtTime);
        assertTrue(AlarmStore.find(context.getContentResolver(), silent.alarmId).silent);

        long snooze = inDays(5, 0, 0);
        AlarmStore.saveSnoozeAlert(context, first.alarmId, snooze);
        assertEquals(snooze, scheduled().triggerAtTime);
        assertEquals(snooze, firedAlarm(scheduled()).timeInMillis);
        AlarmStore.disableSnoozeAlert(context, first.alarmId);
        AlarmStore.setEnabled(context, silent.alarmId, false);
        assertEquals(first.alarmId, firedAlarm(scheduled()).alarmId);

        AlarmStore.duplicate(context, first.alarmId);
        AlarmStore.delete(context, first.alarmId);
        assertNull(AlarmStore.find(context.getContentResolver(), first.alarmId));
        assertTrue(firedAlarm(scheduled()).alarmId > silent.alarmId);

        AlarmStore.cancelAll(context);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }
}
