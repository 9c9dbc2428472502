/*
 * Drives the full-screen alarm screen end to end. setUp calls StandIns.start(), writes the
 * preferences the screen reads, including a 10-minute snooze, and makes English speakable;
 * tearDown calls StandIns.stop(). ring stores an alarm and fires the first scheduled AlarmManager
 * entry. It checks that AlarmKlaxon and the screen were started, and builds the screen from that
 * same intent. The tests cover snoozing by button and by voice, stopping by voice, the text spoken
 * after stop, the step-by-step lamp fade and the remote key presses.
 */
package com.galvizo.wakevoice.deskclock;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.alarms.AlarmEndActivityTest;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.philips.lighting.model.PHLight;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import standin.FreeboxStandIn;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AlarmAlertFullScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records what Alarms schedules, so tests read trigger times from it and fire
     * entries by hand instead of waiting.
     */
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // The "10" snooze duration is the ten minutes assertSnoozedAndClosed expects.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref16_ville_meteo", "Paris")
                .putString("SETTINGS_LANGAGE", "en").putString("pref34_rss_server", "0").putString("pref_snooze_duration", "10")
                .putString("pref_pause_ddl_display", "2000").commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** Stores an enabled alarm, fires its scheduled intent and opens the screen the receiver starts. */
    private AlarmAlertFullScreen ring(boolean speech, boolean voice) {
        Alarm alarm = new Alarm();
        alarm.customMessage = "Drink some water";
        alarm.speechSynthesis = speech;
        alarm.voiceRecognition = voice;
        Alarms.addAlarm(app, alarm);
        // fireAlarm delivers the scheduled intent as if its time had come. The idle lets the
        // receiver run and record the started service and activity.
        alarmManager.fireAlarm(alarmManager.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService and getNextStartedActivity consume what they return, so each call
        // sees the next recorded intent.
        assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
        // The screen intent must carry the id that Alarms.addAlarm gave the alarm; -1 means the
        // extra is missing.
        assertEquals(alarm.id, alert.getIntExtra("intent.extra.alarm", -1));
        return Robolectric.buildActivity(AlarmAlertFullScreen.class, alert).setup().get();
    }

    private void assertSnoozedAndClosed(Activity screen, long before) {
        long at = alarmManager.getScheduledAlarms().get(0).triggerAtTime;
        // The first scheduled entry must now be the snooze. With the 10-minute preference it must
        // fall within 5000 ms of before + 600000 ms.
        assertTrue(Math.abs(at - before - 10 * 60000) < 5000);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification text is built from that same trigger time, so any difference in how the
        // time is formatted fails here.
        assertEquals(app.getString(R.string.alarm_alert_snooze_until, Alarms.formatTime(app, c)), shadowOf(n).getContentText());
        assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Hue lamps 1 and 3 and the Freebox on, over Wi-Fi. */
    private void hueAndFreeboxOn() {
        // Only lamps "1" and "3" are selected, so in the stop test the second light in the cache
        // must stay untouched.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_philips_hue", true)
                .putStringSet("pref_hue_selected_lamps", new HashSet<>(Arrays.asList("1", "3")))
                .putString("pref_hue_lights_interval", "100").putString("pref_hue_time_interval", "2")
                .putBoolean("pref_freebox_revolution", true).putString("pref_freebox_keycode", "52718364")
                .putBoolean("pref_freebox_tv", true).commit();
        // A last connected bridge address is stored under HueSharedPrefs; the tests then expect
        // PHHueSDK to have a selected bridge.
        app.getSharedPreferences("HueSharedPrefs", 0).edit().putString("LastConnectedIP", "192.0.2.10").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void snoozeSavesTheSnoozeNotifiesAndCloses() {
        hueAndFreeboxOn();
        AlarmAlertFullScreen screen = ring(false, false);
        PHLight lamp = PHHueSDK.create().getSelectedBridge().getResourceCache().getAllLights().get(0);
        // The lamp is switched on before snoozing so the last assertion can show that snoozing
        // left it alone.
        lamp.getLastKnownLightState().setOn(true);
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.alarm_snooze).performClick();
        assertSnoozedAndClosed(screen, before);
        assertTrue(lamp.getLastKnownLightState().isOn()); // the lights wait for the dismiss
    }

    @Test
    public void stopSpeaksTheMorningTextOfTheChosenTopics() throws Exception {
        // These choices decide which topics are spoken. The assertions below expect the message
        // and the weather sentences and no news headline.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref23_type_voice_weather", "0")
                .putStringSet("pref_vocal_options", new HashSet<>(Arrays.asList("1"))).commit();
        AlarmAlertFullScreen screen = ring(true, false);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        View root = screen.getWindow().getDecorView();
        // Waiting until the temperature and the news list are filled makes sure the fetched data
        // is on screen before stop, so the spoken text can include it.
        AlarmEndActivityTest.await(() -> AlarmEndActivityTest.text(root, R.id.temperature).length() > 0
                && ((ListView) root.findViewById(R.id.newsList)).getCount() > 0);

        screen.findViewById(R.id.stop_alerts).performClick();
        assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Two seconds of simulated time let the delayed speech reach the engine after the klaxon
        // has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        String spoken = engine.getLastSpokenText();
        // Only the first five characters of the long formatted time are compared against the start
        // of the spoken text.
        assertTrue(spoken, spoken.startsWith(AlarmUtils.getLongFormattedTimeAndDate(app, Calendar.getInstance()).substring(0, 5)));
        assertTrue(spoken, spoken.contains(". Drink some water. . It is 6 degrees in Paris... It is cloudy..."));
        assertFalse(spoken, spoken.contains("City council"));
    }

    private void say(AlarmAlertFullScreen screen, String words) {
        // Four seconds of simulated time let the screen launch the recognizer. The answer holds
        // two candidates, so the keyword is found even though it is not the first, "hmm".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Intent listen = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        shadowOf(screen).receiveResult(listen, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hmm", words))));
    }

    @Test
    public void spokenStopWordStopsAndSnoozeWordSnoozes() {
        AlarmAlertFullScreen first = ring(false, true);
        say(first, "please stop");
        assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A spoken stop silences the klaxon and makes the stop button unclickable, but the screen
        // stays open until a dismiss broadcast arrives.
        assertFalse(first.findViewById(R.id.stop_alerts).isClickable());
        assertFalse(first.isFinishing());
        app.sendBroadcast(new Intent("com.galvizo.wakevoice.ALARM_DISMISS"));
        shadowOf(Looper.getMainLooper()).idle();
        // Broadcasting the dismiss after the spoken stop must not stop the service a second time.
        assertNull(shadowOf(app).getNextStoppedService()); // a dismissed alarm is not dismissed again

        // A second alarm and screen are used for the spoken snooze, so the snooze check starts
        // from a new schedule entry.
        AlarmAlertFullScreen second = ring(false, true);
        long before = System.currentTimeMillis();
        say(second, "snooze");
        assertSnoozedAndClosed(second, before);
    }

    @Test
    public void stopLightsTheHueLampsStepByStepAndSwitchesTheFreeboxOn() throws Exception {
        hueAndFreeboxOn();
        AlarmAlertFullScreen screen = ring(false, false);
        List<PHLight> lamps = PHHueSDK.create().getSelectedBridge().getResourceCache().getAllLights();
        lamps.get(0).getLastKnownLightState().setOn(true);

        screen.findViewById(R.id.stop_alerts).performClick();
        // The stop click switches the first lamp off at once; the fade then runs on the main
        // looper.
        assertFalse(lamps.get(0).getLastKnownLightState().isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1 s the first lamp is at brightness 100 and the third is on. Two seconds later the
        // third is at 200, and two seconds after that the first reaches 200. The unselected second
        // lamp never gets a brightness.
        assertEquals(Integer.valueOf(100), lamps.get(0).getLastKnownLightState().getBrightness());
        assertTrue(lamps.get(2).getLastKnownLightState().isOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Integer.valueOf(200), lamps.get(2).getLastKnownLightState().getBrightness());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Integer.valueOf(200), lamps.get(0).getLastKnownLightState().getBrightness());
        assertNull(lamps.get(1).getLastKnownLightState().getBrightness());

        // The key presses are recorded off the main looper, so await polls for them. The first key
        // arrives alone, and the second only after four more seconds of simulated time, giving the
        // order power then ok.
        AlarmEndActivityTest.await(() -> FreeboxStandIn.pressed().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        AlarmEndActivityTest.await(() -> FreeboxStandIn.pressed().size() == 2);
        assertEquals(Arrays.asList("power", "ok"), FreeboxStandIn.pressed());
    }
}
