/*
 * Exercises the settings activity, which picks the screen to show from the preferences URI in its
 * intent data, together with the small activities its rows open. The tests cover each screen and
 * link row, the listeners that rewrite summaries and enable dependent rows, and the speech engine
 * test row. They also cover stored recognised keywords, the warning and voice dialogs, and the
 * downloader. Every action goes through a row tap or dialog button followed by idling the main
 * looper, so the change lands before it is read back.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import com.galvizo.wakevoice.deskclock.alarms.AlarmEndActivityTest;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * The screen name becomes the host of a preferences URI, the same form a link row starts a
     * screen with.
     */
    static SettingsActivity open(String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .setData(Uri.parse("preferences://" + screen));
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Taps the row of the preference with this key, as the user does. */
    static Preference tap(SettingsActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                activity.getListView().performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return screen.getPreference(i);
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Picks an entry of the open list dialog. */
    static void pick(int row) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a text into the open text dialog and presses OK. */
    static void type(EditTextPreference preference, String text) {
        preference.getEditText().setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a button of the open dialog. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachUriOpensItsScreenAndTheRowsOpenTheirScreens() {
        String[][] screens = { // screen, a key on it, and for a link row: the screen it opens, its data
                {"settings", "link_settingsVolume", "SettingsActivity", "preferences://settingsVolume"},
                {"settings", "link_Apropos", "Apropos", null},
                {"settingsVolume", "pref_progressive_volume"},
                {"settingsSpeechSynthetizer", "link_SvoxVoices", "SvoxVoices", null},
                {"settingsSpeechRecognition", "pref30_voice_keyword_stop"},
                {"settingsMorningData", "link_settingsMorningDataRadio", "SettingsActivity",
                        "preferences://settingsMorningDataRadio"},
                {"settingsMorningData", "link_CalendarWarning", "CalendarWarning", null},
                {"settingsMorningData", "link_HoroscopeWarning", "HoroscopeWarning", null},
                {"settingsDockNight", "pref_launch_dock_mode"},
                {"settingsMiscellaneous", "pref2_langue"},
                {"settingsMorningDataWeather", "pref16_ville_meteo"},
                {"settingsMorningDataNews", "pref34_rss_server"},
                {"settingsMorningDataHoroscope", "pref_signes_astro_choices"},
                {"settingsMorningDataRadio", "pref_radio"}};
        // Each screen is opened fresh, so a tap on one row never leaves an intent queued for the
        // next row.
        for (String[] row : screens) {
            SettingsActivity activity = open(row[0]);
            assertNotNull(row[0], activity.findPreference(row[1]));
            // Rows with more than two entries are link rows, and a null expected data string means
            // the link names its activity with no URI.
            if (row.length > 2) {
                tap(activity, row[1]);
                Intent started = next(activity);
                assertEquals("com.galvizo.wakevoice." + row[2], started.getComponent().getClassName());
                assertEquals(row[3], started.getDataString());
            }
        }
    }

    @Test
    public void listenersUpdateSummariesAndDependentRows() {
        SettingsActivity misc = open("settingsMiscellaneous");
        // The summary shows the stored number with its unit, 5 by default.
        assertEquals("5 minute(s)", misc.findPreference("pref_snooze_duration").getSummary().toString());
        tap(misc, "pref_snooze_duration");
        // Entry 4 of the list stores "10", and both the summary and the stored String show it.
        pick(4);
        assertEquals("10 minute(s)", misc.findPreference("pref_snooze_duration").getSummary().toString());
        assertEquals("10", prefs.getString("pref_snooze_duration", null));

        assertEquals("En", misc.findPreference("pref2_langue").getSummary().toString());
        // The default locale is saved first because picking a language changes it for the whole
        // JVM; it is put back at once so later checks run in the old locale.
        Locale before = Locale.getDefault();
        tap(misc, "pref2_langue");
        pick(2); // French: the screen restarts in it
        assertEquals("fr", Locale.getDefault().getLanguage());
        Locale.setDefault(before);
        // The screen finishes and restarts itself on the same URI, and a freshly opened screen
        // shows Fr.
        assertTrue(misc.isFinishing());
        assertEquals("preferences://settingsMiscellaneous", next(misc).getDataString());
        assertEquals("Fr", open("settingsMiscellaneous").findPreference("pref2_langue").getSummary().toString());

        SettingsActivity weather = open("settingsMorningDataWeather");
        type((EditTextPreference) tap(weather, "pref16_ville_meteo"), "Lyon");
        assertEquals("Lyon", weather.findPreference("pref16_ville_meteo").getSummary().toString());

        SettingsActivity news = open("settingsMorningDataNews");
        Preference ownFeed = news.findPreference("pref35_rss_server_perso");
        // The own-feed row stays disabled until the feed list holds value 1.
        assertFalse(ownFeed.isEnabled());
        tap(news, "pref34_rss_server");
        pick(1); // own feed
        assertTrue(ownFeed.isEnabled());
        type((EditTextPreference) tap(news, "pref35_rss_server_perso"), "http://feeds.example/rss");
        assertEquals("http://feeds.example/rss", ownFeed.getSummary().toString());
        assertEquals("1", prefs.getString("pref34_rss_server", null));

        SettingsActivity radio = open("settingsMorningDataRadio");
        Preference ownStation = radio.findPreference("pref_radio_perso");
        // The own-station row follows the radio list both ways: entry 1 enables it and entry 0
        // disables it again.
        tap(radio, "pref_radio");
        pick(1); // own station
        assertTrue(ownStation.isEnabled());
        tap(radio, "pref_radio");
        pick(0);
        assertFalse(ownStation.isEnabled());
    }

    @Test
    public void ttsTestSpeaksWhenTheEngineIsReady() {
        // English must be declared available before the screen creates its engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        SettingsActivity activity = open("settingsSpeechSynthetizer");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Before onInit the engine is not ready, so the tap only shows the toast saying speech is
        // impossible.
        tap(activity, "test_tts_preference"); // not ready yet
        assertEquals(app.getString(R.string.notification_tts_impossible), ShadowToast.getTextOfLatestToast());

        // Reporting SUCCESS by hand through the captured listener makes the next tap speak the
        // test phrase.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tap(activity, "test_tts_preference");
        assertEquals(app.getString(R.string.tts_tts_actif), engine.getLastSpokenText());
        assertEquals(app.getString(R.string.notification_tts_actif), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keywordCaptureStoresTheRecognisedWords() {
        prefs.edit().putBoolean("pref29_voice_keywords", true).commit();
        SettingsActivity activity = open("settingsSpeechRecognition");

        tap(activity, "pref30_voice_keyword_stop");
        Intent asked = next(activity);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The results are stored in order: the first becomes the keyword, and the next two fill
        // pref_stop_keyword_1 and pref_stop_keyword_2.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("halt", "hold", "alt"))));
        assertEquals("halt", prefs.getString("pref30_voice_keyword_stop", null));
        assertEquals("hold", prefs.getString("pref_stop_keyword_1", null));
        assertEquals("alt", prefs.getString("pref_stop_keyword_2", null));
        assertEquals(app.getString(R.string.notification_voice_recognition_keyword_recorded) + " halt",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing()); // restarts to show the word

        activity = open("settingsSpeechRecognition");
        tap(activity, "pref31_voice_keyword_snooze");
        // With a single result, the snooze keyword is set and its first extra slot is written as
        // an empty String rather than left absent.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("later"))));
        assertEquals("later", prefs.getString("pref31_voice_keyword_snooze", null));
        assertEquals("", prefs.getString("pref_snooze_keyword_1", null));
    }

    @Test
    public void warningsAndVoicesOpenWhatTheirButtonsSay() {
        CalendarWarning calendar = Robolectric.buildActivity(CalendarWarning.class).setup().get();
        // The warning dialog shows as soon as the activity starts, so the button is pressed
        // without any tap.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("preferences://settingsMorningData", next(calendar).getDataString());
        assertTrue(calendar.isFinishing());

        HoroscopeWarning horoscope = Robolectric.buildActivity(HoroscopeWarning.class).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("preferences://settingsMorningDataHoroscope", next(horoscope).getDataString());
        horoscope = Robolectric.buildActivity(HoroscopeWarning.class).setup().get();
        // The negative button closes the warning and starts nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(horoscope.isFinishing());
        assertEquals(null, next(horoscope));

        SvoxVoices voices = Robolectric.buildActivity(SvoxVoices.class).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.svox.classic", next(voices).getDataString());
        // The voice list has 28 rows, and tapping row 4 opens the store page of one language pack.
        assertEquals(28, voices.getListView().getCount());
        voices.getListView().performItemClick(null, 4, 4);
        assertTrue(next(voices).getDataString().startsWith("market://details?id=com.svox.classic.langpack.fr_fr_fem&"));
    }

    @Test
    public void downloaderFetchesTheVoiceSearchInstallerTheSettingsScreenLooksFor() throws Exception {
        StandIns.start();
        // start and stop are paired in try/finally, so stop runs even when an assertion fails.
        try {
            Downloader downloader = Robolectric.buildActivity(Downloader.class,
                    new Intent(app, Downloader.class).putExtra("version", 7)).setup().get();
            // The downloader finishes itself when it is done, so the test waits on isFinishing
            // before checking the file and the toast.
            AlarmEndActivityTest.await(downloader::isFinishing);
            assertTrue(new File(Environment.getExternalStorageDirectory(), "/wakevoice/voicesearch/voice21.apk").isFile());
            assertEquals(app.getString(R.string.notification_voice_recognizer_downloaded), ShadowToast.getTextOfLatestToast());
        } finally {
            StandIns.stop();
        }
    }
}
