/*
 * Checks AppSettings, which turns the default SharedPreferences into typed public fields. Values
 * written the way the settings screens write them are read back by load, and reset restores the
 * defaults. A language detected from a display name is stored through setLanguageMode and read
 * again by init. Each test fetches the instance with getInstance and prepares the state it reads
 * before asserting.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsScreensValuesAreReadBackAndResetRestoresDefaults() {
        // as the settings screens' list, text and check-box preferences store them: numbers as Strings
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref2_langue", "de").putString("pref_snooze_duration", "10")
                .putString("pref16_ville_meteo", "Paris").putString("pref_radio", "1")
                .putString("pref_radio_perso", "http://radio.example/live").putString("pref38_screen_saver_color", "ff0000")
                .putString("pref_sensor_proximity", "2").putBoolean("pref_launch_dock_mode", true)
                .putString("pref_stop_keyword_3", "old").commit();
        AppSettings settings = AppSettings.getInstance(app);
        // load must follow the commit above, because the fields are copied from the stored
        // preferences when load runs, not when the fields are read.
        settings.load(app);

        assertEquals("de", settings.language);
        assertEquals(10, settings.snoozeDuration);
        assertEquals("Paris", settings.weatherCity);
        assertEquals("1", settings.radio);
        assertEquals("http://radio.example/live", settings.radioUri);
        // The six-digit hex "ff0000" gains a full alpha byte, giving the opaque colour 0xFFFF0000.
        assertEquals(0xFFFF0000, settings.textColor);
        assertEquals(2, settings.lightSensorMode);
        assertTrue(settings.dockMode);
        // pref_stop_keyword_3 lands in stopWord4, one number higher than its key.
        assertEquals("old", settings.stopWord4);

        settings.reset();

        assertEquals("en", settings.language);
        assertEquals(5, settings.snoozeDuration);
        assertEquals(app.getString(R.string.pref_ville_meteo_default), settings.weatherCity);
        assertEquals("", settings.radio);
        assertEquals(0xFFFFFFFF, settings.textColor);
        assertEquals(false, settings.dockMode);
        assertEquals("stop", settings.stopWord);
        assertEquals("", settings.stopWord4);
    }

    @Test
    public void detectedLanguageIsSavedAndBritishModeKept() {
        AppSettings settings = AppSettings.getInstance(app);
        settings.init(app);

        // detectLanguage returns just the two-letter code, yet after setLanguageMode(0) and a
        // second init the language reads en_GB, so the United Kingdom region of the detected name
        // is what gets saved.
        assertEquals("en", settings.detectLanguage("English (United Kingdom)"));
        settings.setLanguageMode(0);
        settings.init(app);

        assertTrue(settings.languageChosen && settings.languageReady);
        assertEquals("en_GB", settings.language);
        // A French name yields fr, and setLanguageMode(0) puts it into language at once, without
        // another init.
        assertEquals("fr", settings.detectLanguage("français (France)"));
        settings.setLanguageMode(0);
        assertEquals("fr", settings.language);
    }
}
