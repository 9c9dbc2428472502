/*
 * Robolectric tests of the alarm alert screen. Each test stores an alarm, starts the ringing
 * service and then the screen with the alarm as an extra, and completes the text-to-speech setup
 * by hand. It then clicks or feeds results and checks the stopped service, the spoken text,
 * toasts, notifications and the next alarm clock. The helpers must run in this order: store, then
 * start, then idle the main looper so that posted work has run before each check.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvizo.wakevoice.deskclock.AlarmKlaxon;
import com.galvizo.wakevoice.deskclock.alarms.AlarmEndActivityTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The alert screen started directly (its expiry check runs when it is destroyed). */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertFullScreenTest {
    /**
     * A single application context; alarms, preferences, services and the shadows are all reached
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs everything queued on the main looper now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stored alarm; speech is kept in enabled and listen in snoozed, as SetAlarm stores them. */
    private Alarm store(boolean speech, boolean listen, String label) {
        Alarm alarm = new Alarm();
        // With oneShot true the alarm is on; with enabledOnWeekdays false the weather switch stays
        // off unless a test turns it on.
        alarm.oneShot = true;
        alarm.enabled = speech;
        alarm.snoozed = listen;
        alarm.enabledOnWeekdays = false;
        alarm.label = label;
        // Later lookups and the notification id all use the alarmId that the alarm carries after
        // this insert.
        AlarmStore.insert(app, alarm);
        return alarm;
    }

    private AlarmAlertFullScreen start(Alarm alarm) {
        // The service is created before the screen, so that a later stop is recorded as a stopped
        // service.
        Robolectric.buildService(AlarmKlaxon.class).create(); // the ringing service is up
        // English is marked as available before the screen builds its speech engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        AlarmAlertFullScreen act = Robolectric.buildActivity(AlarmAlertFullScreen.class,
                new Intent(app, AlarmAlertFullScreen.class).putExtra("intent.extra.alarm", alarm)).setup().get();
        // The test calls the engine's init callback with SUCCESS itself, which lets the screen go
        // on to speak.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return act;
    }

    private static String spoken() {
        // Only the last utterance is kept, so each check has to follow the action that caused the
        // speech.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private void assertRingStopped() {
        // Each call consumes one stopped-service record, so one call checks one stop.
        assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tabsShowAndStopEndsTheRingAndAnnouncesTimeLabelAndWeather() throws Exception {
        // The weather city preference; the spoken weather is expected to name this city.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref16_ville_meteo", "Paris").commit();
        Alarm alarm = store(true, false, "Dentist");
        alarm.enabledOnWeekdays = true; // the weather switch
        // StandIns runs only while the screen loads. The wait ends when the temperature view has
        // text, and the finally block stops StandIns even if the wait fails.
        StandIns.start();
        AlarmAlertFullScreen act;
        try {
            act = start(alarm);
            View root = act.getWindow().getDecorView();
            AlarmEndActivityTest.await(() -> AlarmEndActivityTest.text(root, R.id.temperature).length() > 0);
        } finally {
            StandIns.stop();
        }
        // The first child of the indicator holds the tab views; the fourth of them must read as
        // the horoscope tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.indicatorAlarm)).getChildAt(0);
        assertEquals(4, ((ViewPager) act.findViewById(R.id.pagerAlarm)).getAdapter().getCount());
        assertEquals(app.getString(R.string.title_screen_preferences_horoscope),
                ((TextView) tabs.getChildAt(3)).getText().toString());

        // The time format matches the clock setting: a 24-hour clock gives 07:05, a 12-hour clock
        // gives 7:05 AM.
        String format = DateFormat.is24HourFormat(app) ? "kk:mm" : "h:mm aa";
        // The time is read both before and after the click, so the check passes even if the minute
        // turns over between them, for example 8:59 or 9:00.
        String before = DateFormat.format(format, Calendar.getInstance()).toString();
        act.findViewById(R.id.stop_alerts).performClick();
        idle();
        assertRingStopped();
        String after = DateFormat.format(format, Calendar.getInstance()).toString();
        // The spoken text must contain the time, three dots, the label and a full stop; the
        // message argument prints the whole utterance if the check fails.
        assertTrue(spoken(), spoken().contains(before + "... Dentist.") || spoken().contains(after + "... Dentist."));
        // The pattern needs 6 degrees Celsius, then any words without a full stop, then in Paris
        // followed by a full stop and a space.
        assertTrue(spoken(), spoken().matches(".* 6 degrees Celsius [^.]*in Paris\\. .*"));
    }

    @Test
    public void snoozeRingsAgainAfterTheSnoozeDuration() {
        // A 10 minute snooze is 600000 ms, the offset checked further down.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_snooze_duration", "10")
                .putString("pref_sensor_proximity", "1").commit(); // covering the light sensor snoozes
        // Speech and listening are both off, so nothing keeps the screen open after the snooze.
        Alarm alarm = store(false, false, "Nap");
        AlarmAlertFullScreen act = start(alarm);
        // The lower bound is taken before the click and the upper bound after it, so the trigger
        // must lie exactly 600000 ms after some moment inside that window.
        long before = System.currentTimeMillis();

        act.findViewById(R.id.alarm_snooze).performClick();
        idle();
        assertRingStopped();
        // The snooze is read back as the next alarm clock that the platform holds.
        long at = ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock().getTriggerTime();
        assertTrue(at >= before + 600000 && at <= System.currentTimeMillis() + 600000);
        assertEquals(app.getString(R.string.alarm_alert_snooze_set, 10), ShadowToast.getTextOfLatestToast());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(alarm.alarmId);
        assertEquals(app.getString(R.string.alarm_notify_snooze_label, "Nap"), shadowOf(n).getContentTitle().toString());
        assertTrue(act.isFinishing()); // nothing to say without speech

        // A zero light reading after the snooze acts like covering the sensor; it must not cause a
        // second stop.
        act.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
                .setValues(new float[] {0f}).build());
        assertNull(shadowOf(app).getNextStoppedService()); // a snoozed alarm is not snoozed again
    }

    @Test
    public void spokenStopWordEndsTheAlarmAfterAnUnknownWordAndADeletedAlarmHasNoSnooze() {
        // Registers an activity for the recognize-speech action, so the screen finds a recognizer
        // it can start.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        // Speech is off and listening is on, through the snoozed field, and the alarm has no
        // label.
        Alarm alarm = store(false, true, null);
        AlarmStore.delete(app, alarm.alarmId); // deleted while it rings: no snooze
        AlarmAlertFullScreen act = start(alarm);
        // The alarm was deleted before the screen started, so its snooze button is disabled.
        assertFalse(act.findViewById(R.id.alarm_snooze).isEnabled());

        // Moving the clock forward by this delay lets the screen start listening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // pref26_time_before_voice_reco
        // Listening is an activity started for a result, and the test answers it with the
        // recognized words.
        Intent listen = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        shadowOf(act).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("rain"))));
        idle();
        // An unknown word gives a toast of the message, the word and a trailing dash, and the text
        // is compared in full.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.notification_mot_non_reconnu) + " rain - "));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // it listens again
        listen = shadowOf(act).getNextStartedActivityForResult().intent;
        // The word stop ends the alarm, so the ring service stops and the end-of-alerts toast is
        // shown.
        shadowOf(act).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("stop"))));
        idle();
        assertRingStopped();
        assertEquals(app.getString(R.string.notification_fin_alertes), ShadowToast.getTextOfLatestToast());
    }
}
