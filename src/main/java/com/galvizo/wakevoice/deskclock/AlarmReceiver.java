/*
 * Handles the broadcast that Alarms.schedule sets for the next alert, and the cancel action of the
 * snooze notice. On an alert it looks up the alarm from the id extra and holds a wake lock. It
 * clears any snooze of that alarm, then moves the schedule on: a repeating alarm is rescheduled,
 * and a one-shot alarm is disabled. Only after that does it start the ringing service and the
 * full-screen alert, and post an ongoing notification keyed by the alarm id.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galvizo.wakevoice.R;

/**
 * Fires the alarm Alarms scheduled: rings it (AlarmKlaxon), shows the alert screen
 * (AlarmAlertFullScreen), posts its notification and schedules the next one. "cancel_snooze"
 * (the snooze notice's button) drops the snooze.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Channel id for the notification on API 26 and later; the channel is created with this id
     * before every post.
     */
    static final String CHANNEL_ID = "alarms";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the extra is missing.
        int id = intent.getIntExtra(Alarms.ALARM_ID, -1);
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cancel action only clears the stored snooze and the notification under this id;
        // saveSnoozeAlert with -1 also reschedules the next alert.
        if ("cancel_snooze".equals(intent.getAction())) {
            Alarms.saveSnoozeAlert(context, id, -1);
            nm.cancel(id);
            return;
        }
        Alarm alarm = Alarms.getAlarm(context.getContentResolver(), id);
        // A deleted alarm can still have a pending broadcast; then nothing rings and the schedule
        // is rebuilt from the remaining rows.
        if (alarm == null) {
            Alarms.setNextAlert(context);
            return;
        }
        // Taken before the ringing service and alert screen start, so the device does not sleep
        // between this broadcast returning and them running.
        AlarmAlertWakeLock.acquireWakeLock(context);
        // A snooze of it is done; a one-shot alarm turns off once fired.
        Alarms.disableSnoozeAlert(context, id);
        // Both branches leave the next alert scheduled, because enableAlarm goes through setAlarm,
        // which calls setNextAlert.
        if (alarm.daysOfWeek.isRepeating()) {
            Alarms.setNextAlert(context);
        } else {
            Alarms.enableAlarm(context, id, false);
        }
        context.startService(new Intent(context, AlarmKlaxon.class).putExtra(Alarms.ALARM_ID, id));
        // NEW_TASK is needed to start an activity from a receiver's context; NO_USER_ACTION marks
        // the launch as not caused by the user.
        context.startActivity(new Intent(context, AlarmAlertFullScreen.class)
                .putExtra(Alarms.ALARM_ID, id).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION));

        Notification.Builder n;
        // Builders before API 26 take no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alarm_channel), NotificationManager.IMPORTANCE_HIGH));
            n = new Notification.Builder(context, CHANNEL_ID);
        } else {
            n = new Notification.Builder(context);
        }
        // Snooze and dismiss reach the alert screen's receiver.
        n.setSmallIcon(R.drawable.stat_notify_alarm)
                .setContentTitle(alarm.getLabelOrDefault(context))
                .setContentText(context.getString(R.string.alarm_notify_text))
                .setOngoing(true)
                .addAction(0, context.getString(R.string.alarm_alert_snooze_text),
                        screenAction(context, id, "com.galvizo.wakevoice.ALARM_SNOOZE"))
                .addAction(0, context.getString(R.string.alarm_alert_dismiss_text),
                        screenAction(context, id, "com.galvizo.wakevoice.ALARM_DISMISS"));
        // Keyed by the alarm id, the same key that nm.cancel(id) uses in the cancel branch.
        nm.notify(id, n.build());
    }

    /**
     * A broadcast limited to this app's package. The alarm id is the request code, so the same
     * action for two alarms gives two separate PendingIntents. UPDATE_CURRENT refreshes an
     * existing one, and IMMUTABLE stops receivers from filling in the intent.
     */
    private static PendingIntent screenAction(Context context, int id, String action) {
        return PendingIntent.getBroadcast(context, id,
                new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
