/*
 * Sorts the app's alarm broadcasts by action. "clear_notification" stops the AlarmKlaxon service,
 * "alarm_killed" posts a notice that the alarm was silenced, and "cancel_snooze" clears the stored
 * snooze. Any other action is taken as an alarm firing. A firing alarm arrives as raw Parcel bytes
 * and is rebuilt into an Alarm. If it is recent enough, the receiver wakes the device, opens
 * AlarmAlertFullScreen, updates stored alarm state and starts the alert service. It then posts an
 * ongoing notification, and dismissing that notification comes back here as "clear_notification".
 */
package com.galvizo.wakevoice;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;

import com.galvizo.wakevoice.deskclock.AlarmAlertWakeLock;
import com.galvizo.wakevoice.deskclock.AlarmKlaxon;

import java.text.SimpleDateFormat;

public class AlarmReceiver extends BroadcastReceiver {
  /**
   * Reset from the "test_reveil" extra on every broadcast. A test alarm skips the age check, and
   * the flag is passed on to the full-screen activity.
   */
  private boolean test = false;

  /** A builder of the app's alarm notifications, on the alarm channel from API 26. */
  static Notification.Builder builder(Context context) {
    // Channels only exist from API 26. The channel is created on every call, and the platform
    // keeps a single channel per id rather than adding duplicates.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return new Notification.Builder(context);
    }
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
        new NotificationChannel("alarms", context.getString(R.string.alarm_channel), NotificationManager.IMPORTANCE_HIGH));
    return new Notification.Builder(context, "alarms");
  }

  private NotificationManager getNotificationManager(Context context) {
    return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }
  private void showSilencedNotification(Context context, Alarm alarm, int killedTimeoutMs) {
    NotificationManager nm = getNotificationManager(context);
    // A missing alarm extra posts nothing.
    if (alarm != null) {
      Intent viewAlarm = new Intent(context, SetAlarm.class);
      viewAlarm.putExtra("alarm_id", alarm.alarmId);
      // The alarm id is the request code. PendingIntents that differ only in extras would
      // otherwise be merged, and one alarm could open another's details.
      PendingIntent pendingIntentView = PendingIntent.getActivity(context, alarm.alarmId, viewAlarm, PendingIntent.FLAG_IMMUTABLE);
      final String label = alarm.getLabelOrDefault(context);
      Notification.Builder nb = builder(context).setSmallIcon(R.drawable.stat_notify_alarm).setTicker(label).setWhen(alarm.timeInMillis);
      String displayTime = context.getString(R.string.alarm_alert_alert_silenced, killedTimeoutMs);
      Notification n = nb.setContentTitle(label).setContentText(displayTime).setContentIntent(pendingIntentView).build();
      n.flags |= Notification.FLAG_AUTO_CANCEL;
      // The same id as the ongoing alert notification, so the silenced notice takes its place.
      nm.cancel(alarm.alarmId);
      nm.notify(alarm.alarmId, n);
    }
  }

  @Override 
  public void onReceive(Context context, Intent intent) {
    test = intent.getBooleanExtra("test_reveil", false);
    if ("clear_notification".equals(intent.getAction())) {
      context.stopService(new Intent(context, AlarmKlaxon.class));
    } else if ("alarm_killed".equals(intent.getAction())) {
      final Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
      // -1 when the extra is absent. The value is formatted into the silenced message text.
      final int killedTimeoutMinutes = intent.getIntExtra("alarm_killed_timeout", -1);
      showSilencedNotification(context, alarm, killedTimeoutMinutes);
    } else if ("cancel_snooze".equals(intent.getAction())) {
      AlarmStore.saveSnoozeAlert(context, -1, -1L);
    } else {
      Alarm alarm = null;
      final byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
      if (data != null) {
        final Parcel in = Parcel.obtain();
        in.unmarshall(data, 0, data.length);
        // The Parcel must be rewound after unmarshalling, or CREATOR would start reading at the
        // end of the data.
        in.setDataPosition(0);
        alarm = (Alarm) Alarm.CREATOR.createFromParcel(in);
      }

      if (alarm != null) {
    	final long timeNow = System.currentTimeMillis();
		new SimpleDateFormat("HH:mm:ss.SSS aaa");
        // Alarms older than 30 minutes are ignored unless this is a test
        if (test || timeNow <= alarm.timeInMillis + 1800000L) {
        AlarmAlertWakeLock.acquireWakeLock(context);
        AlarmAlertWakeLock.wakeUpScreen(context);
      	// From Android 12, apps may no longer send this broadcast, so it is sent only on older
      	// versions.
      	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        final KeyguardManager keyguanManager =
            (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguanManager.inKeyguardRestrictedInputMode()) {
        }
        
        final Intent i = new Intent(context, AlarmAlertFullScreen.class);
        i.putExtra("intent.extra.alarm", alarm);
        i.putExtra("test_reveil", test);
        // NEW_TASK is needed to start an activity from a receiver's context. NO_USER_ACTION keeps
        // the activity being covered from treating this as the user leaving it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(i);
        AlarmStore.disableSnoozeAlert(context, alarm.alarmId); 
        // One-shot alarms are disabled once fired; repeating ones schedule the next alert
        if (!alarm.daysOfWeek.isRepeating()) {
          AlarmStore.enableAlarm(context, alarm.alarmId, false);
        } else {
        	AlarmStore.setNextAlert(context);
        }
        // Start the alert service
        final Intent alarmReceiverIntent = new Intent(context, AlarmKlaxon.class);
        alarmReceiverIntent.putExtra("intent.extra.alarm", alarm);
        context.startService(alarmReceiverIntent);

        // Ongoing notification that reopens the full screen alert
        final Intent notify = new Intent(context, AlarmAlertFullScreen.class);
        notify.putExtra("intent.extra.alarm", alarm);
        notify.putExtra("test_reveil", test);
        // Per-alarm request code, so each alarm's notification reopens the screen with its own
        // extras.
        final PendingIntent pendingNotify = PendingIntent.getActivity(context, alarm.alarmId, notify, PendingIntent.FLAG_IMMUTABLE);
        final String label = alarm.getLabelOrDefault(context);
        final Notification n = builder(context).setSmallIcon(R.drawable.stat_notify_alarm).setTicker(label).setWhen(alarm.timeInMillis)
            .setContentTitle(label).setContentText(context.getString(R.string.alarm_notify_text)).setContentIntent(pendingNotify).build();
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.defaults |= Notification.DEFAULT_LIGHTS;
        // Dismissing the notification stops the alert service
        final Intent clearAll = new Intent(context, AlarmReceiver.class);
        clearAll.setAction("clear_notification");
        // The delete intent carries only an action, so one shared request code serves every alarm.
        n.deleteIntent = PendingIntent.getBroadcast(context, 0, clearAll, PendingIntent.FLAG_IMMUTABLE);
        // Posted under the alarm id, so a later silenced notice for the same alarm replaces it.
        getNotificationManager(context).notify(alarm.alarmId, n);
        }
      }
    }
  }
}
