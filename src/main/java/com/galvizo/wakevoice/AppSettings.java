/*
 * A process-wide singleton whose public fields mirror deskclock PrefManager's values. load copies
 * each value, some into two fields at once. Every setter writes through PrefManager or the default
 * preferences and then calls load, so the fields match what is stored when a setter returns. reset
 * removes the stored keys and reloads.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvizo.wakevoice.deskclock.PrefManager;

/**
 * Settings of the older screens: a snapshot of deskclock.PrefManager's values under the older
 * screens' names, so both generations share one set of settings. init, load and initialize all
 * re-read the snapshot; setters write through PrefManager and re-read.
 */
public class AppSettings {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AppSettings instance;

    /** Every key read below but the numbered keywords, removed by reset. */
    private static final String[] KEYS = {"pref2_langue", "pref12_first_launch", "pref_update_50", "pref_retry",
            "pref_launch_dock_mode", "pref38_screen_saver_color", "pref_brightness", "pref_signes_astro_choices",
            "pref_snooze_duration", "pref16_ville_meteo", "pref34_rss_server", "pref35_rss_server_perso",
            "pref_radio", "pref_radio_perso", "pref_active_radio", "pref21_pause_tts", "pref_progressive_volume",
            "pref26_time_before_voice_reco", "pref25_volume_alarm", "pref_sensor_proximity", "pref22_weather_unit",
            "pref23_type_voice_weather", "pref29_voice_keywords", "pref36_snooze_perso",
            "pref18_quit_alarm_interface", "pref30_voice_keyword_stop", "pref31_voice_keyword_snooze"};

    /** The context of the last load, used by the setters. */
    private Context context;
    /**
     * Kept from the last load, so the setters write through the same PrefManager that load read.
     */
    private PrefManager prefs;

    /**
     * language and locale, radio and selectedRadio, and radioPerso and radioUri each hold copies
     * of a single setting (see load).
     */
    public String language, locale, weatherCity, rssServer, rssServerPerso, radio, radioPerso, selectedRadio,
            radioUri, snoozeMessage;
    /** No settings screen chooses a voice: stays empty. */
    public String selectedVoice = "";
    /**
     * stopWord is the main stop keyword; stopWord2 to stopWord9 hold PrefManager's extra keywords
     * 1 to 8, and the snooze words follow the same pattern.
     */
    public String stopWord, stopWord2, stopWord3, stopWord4, stopWord5, stopWord6, stopWord7, stopWord8, stopWord9;
    public String snoozeWord, snoozeWord2, snoozeWord3, snoozeWord4, snoozeWord5, snoozeWord6, snoozeWord7,
            snoozeWord8, snoozeWord9;
    /** licensed is the licence screen's "check again" flag (pref_retry); blocked is set in memory only. */
    public boolean languageChosen, languageReady, licensed, blocked, dockMode, radioEnabled, progressiveVolume,
            customWords, speechEnabled;
    /**
     * textColor is an opaque ARGB value built from a hex RGB setting.
     */
    public int textColor, brightness, horoscopeSigns, snoozeDuration, volumeRampDelay, alarmVolume, lightSensorMode,
            temperatureUnitIndex, voiceStyle;
    public long speechDelay;

    private AppSettings(Context context) {
        this.context = context;
    }

    /**
     * synchronized so two threads cannot create two instances; later calls ignore their context.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /**
     * Another name for load.
     */
    public void init(Context context) {
        load(context);
    }

    /**
     * Another name for load.
     */
    public void initialize(Context context) {
        load(context);
    }

    public void load(Context context) {
        // The application context is kept instead of a screen's, and the given context is used
        // when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PrefManager p = prefs = PrefManager.getInstance(this.context);
        p.instanciationParametres(this.context);
        language = locale = p.pref2_langue;
        languageChosen = p.pref12_first_launch;
        languageReady = p.pref_update_50;
        licensed = p.pref_retry;
        dockMode = p.pref_launch_dock_mode;
        // ORing with 0xFF000000 forces full alpha. Example: 00FF00 parses to 0x0000FF00 and
        // becomes 0xFF00FF00, opaque green. A value that is not hex makes parseInt throw
        // NumberFormatException.
        textColor = 0xFF000000 | Integer.parseInt(p.pref38_screen_saver_color, 16);
        brightness = p.pref_brightness;
        horoscopeSigns = p.pref_signes_astro_choices;
        snoozeDuration = p.pref_snooze_duration;
        weatherCity = p.pref16_ville_meteo;
        rssServer = p.pref34_rss_server;
        rssServerPerso = p.pref35_rss_server_perso;
        radio = selectedRadio = p.pref_radio;
        radioPerso = radioUri = p.pref_radio_perso;
        radioEnabled = p.pref_active_radio;
        speechDelay = p.pref21_pause_tts;
        progressiveVolume = p.pref_progressive_volume;
        volumeRampDelay = p.pref26_time_before_voice_reco;
        alarmVolume = p.pref25_volume_alarm;
        lightSensorMode = p.pref_sensor_proximity;
        temperatureUnitIndex = p.pref22_weather_unit;
        voiceStyle = p.pref23_type_voice_weather;
        customWords = p.pref29_voice_keywords;
        snoozeMessage = p.pref36_snooze_perso;
        speechEnabled = p.pref18_quit_alarm_interface;
        stopWord = p.pref30_voice_keyword_stop; stopWord2 = p.pref_stop_keyword_1; stopWord3 = p.pref_stop_keyword_2;
        stopWord4 = p.pref_stop_keyword_3; stopWord5 = p.pref_stop_keyword_4; stopWord6 = p.pref_stop_keyword_5;
        stopWord7 = p.pref_stop_keyword_6; stopWord8 = p.pref_stop_keyword_7; stopWord9 = p.pref_stop_keyword_8;
        snoozeWord = p.pref31_voice_keyword_snooze; snoozeWord2 = p.pref_snooze_keyword_1;
        snoozeWord3 = p.pref_snooze_keyword_2; snoozeWord4 = p.pref_snooze_keyword_3;
        snoozeWord5 = p.pref_snooze_keyword_4; snoozeWord6 = p.pref_snooze_keyword_5;
        snoozeWord7 = p.pref_snooze_keyword_6; snoozeWord8 = p.pref_snooze_keyword_7;
        snoozeWord9 = p.pref_snooze_keyword_8;
    }

    /** Removes every setting read here (the keywords too), so each field is back at its default. */
    public void reset() {
        // Edits the default shared preferences, the same store setLanguageMode writes; commit is
        // synchronous, so the load below sees the removals.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (String key : KEYS) {
            editor.remove(key);
        }
        // The numbered keywords 1 to 8 are not in KEYS, so their keys are built here.
        for (int i = 1; i <= 8; i++) {
            editor.remove("pref_stop_keyword_" + i).remove("pref_snooze_keyword_" + i);
        }
        editor.commit();
        load(context);
    }

    /** Saves the app's language code for a locale display name and marks the language as chosen. */
    public String detectLanguage(String displayName) {
        String code = prefs.firstLaunch(displayName);
        // The reload makes language show the code that was just saved.
        load(context);
        return code;
    }

    /** English only: mode 0 is British English ("en_GB"), mode 1 plain "en". */
    public void setLanguageMode(int mode) {
        // Any other language leaves the setting untouched. Example: language en_GB with mode 1
        // stores en, while language fr does nothing for any mode.
        if (language.startsWith("en")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("pref2_langue", mode == 0 ? "en_GB" : "en").commit();
            load(context);
        }
    }

    /**
     * Each setter below writes one value through PrefManager and reloads, so the public fields
     * show the new value at once.
     */
    public void setBrightness(int level) { prefs.setCurrentBrightness(level); load(context); }

    /** Saves the chosen horoscope signs (bit set). */
    public void save(int signs) { prefs.prefSignesAstroChoices(signs); load(context); }

    /** Empties the extra stop words; the first one is always set again after this. */
    public void clearStopKeywords() { prefs.eraseSTOPVoiceKeywords(); load(context); }
    public void clearSnoozeKeywords() { prefs.eraseSNOOZEVoiceKeywords(); load(context); }

    /**
     * setStopKeyword2 to 9 write PrefManager's keywords 1 to 8, one lower than the field number,
     * matching the copies in load.
     */
    public void setStopKeyword(String word) { prefs.setSTOPVoiceKeyword(word); load(context); }
    public void setStopKeyword2(String word) { prefs.setSTOPVoiceKeyword1(word); load(context); }
    public void setStopKeyword3(String word) { prefs.setSTOPVoiceKeyword2(word); load(context); }
    public void setStopKeyword4(String word) { prefs.setSTOPVoiceKeyword3(word); load(context); }
    public void setStopKeyword5(String word) { prefs.setSTOPVoiceKeyword4(word); load(context); }
    public void setStopKeyword6(String word) { prefs.setSTOPVoiceKeyword5(word); load(context); }
    public void setStopKeyword7(String word) { prefs.setSTOPVoiceKeyword6(word); load(context); }
    public void setStopKeyword8(String word) { prefs.setSTOPVoiceKeyword7(word); load(context); }
    public void setStopKeyword9(String word) { prefs.setSTOPVoiceKeyword8(word); load(context); }

    /**
     * Same numbering as the stop keywords: setSnoozeKeyword2 writes PrefManager's keyword 1.
     */
    public void setSnoozeKeyword(String word) { prefs.setSNOOZEVoiceKeyword(word); load(context); }
    public void setSnoozeKeyword2(String word) { prefs.setSNOOZEVoiceKeyword1(word); load(context); }
    public void setSnoozeKeyword3(String word) { prefs.setSNOOZEVoiceKeyword2(word); load(context); }
    public void setSnoozeKeyword4(String word) { prefs.setSNOOZEVoiceKeyword3(word); load(context); }
    public void setSnoozeKeyword5(String word) { prefs.setSNOOZEVoiceKeyword4(word); load(context); }
    public void setSnoozeKeyword6(String word) { prefs.setSNOOZEVoiceKeyword5(word); load(context); }
    public void setSnoozeKeyword7(String word) { prefs.setSNOOZEVoiceKeyword6(word); load(context); }
    public void setSnoozeKeyword8(String word) { prefs.setSNOOZEVoiceKeyword7(word); load(context); }
    public void setSnoozeKeyword9(String word) { prefs.setSNOOZEVoiceKeyword8(word); load(context); }
}
