/*
 * Routes the alert screen's broadcast actions to that screen's own methods. Snooze and dismiss go
 * to those methods, the end of the announcement starts the radio, and the end of the final speech
 * closes the screen. A kill notice counts only for the alarm the screen is showing, and unknown
 * actions are ignored.
 */
package com.galvizo.wakevoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alert screen's broadcasts: snooze and dismiss requests, the ringing service's time-out of
 * this alarm (the silenced notice stays), and the ends of its speech (the radio after the
 * announcement, or the end of the screen).
 */
public class AlarmStopReceiver extends BroadcastReceiver {
    private final AlarmAlertFullScreen act;

    public AlarmStopReceiver(AlarmAlertFullScreen act) {
        this.act = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galvizo.wakevoice.ALARM_SNOOZE".equals(action)) {
            act.snoozeAlarm();
        } else if ("com.galvizo.wakevoice.ALARM_DISMISS".equals(action)) {
            act.dismissAlarm(false);
        } else if ("key_utterance_activate_radio".equals(action)) {
            act.startRadioPlayback();
        } else if ("key_utterance_end_morning_tts".equals(action)
                || "key_utterance_snooze_perso_message".equals(action)) {
            act.finish();
        } else if ("alarm_killed".equals(action)) {
            // The extras may be missing; a null value or one that is not an Alarm fails the check
            // below, so such a notice is ignored.
            Object killed = intent.getExtras() == null ? null : intent.getExtras().get("intent.extra.alarm");
            if (killed instanceof Alarm && act.currentAlarm != null
                    && ((Alarm) killed).alarmId == act.currentAlarm.alarmId) {
                // true is passed only for the kill notice; a user's dismiss passes false.
                act.dismissAlarm(true);
            }
        }
    }
}
