package com.galvizo.wakevoice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings of the older screens: a snapshot of the default SharedPreferences, under the same keys
 * and defaults as deskclock.PrefManager (numbers stored as Strings), so both generations share one
 * set of settings. init, load and initialize all re-read the snapshot; setters write and re-read.
 */
public class AppSettings {
    private static AppSettings instance;

    private static final String[] STOP_KEYS = {"pref30_voice_keyword_stop", "pref_stop_keyword_1",
            "pref_stop_keyword_2", "pref_stop_keyword_3", "pref_stop_keyword_4", "pref_stop_keyword_5",
            "pref_stop_keyword_6", "pref_stop_keyword_7", "pref_stop_keyword_8"};
    private static final String[] SNOOZE_KEYS = {"pref31_voice_keyword_snooze", "pref_snooze_keyword_1",
            "pref_snooze_keyword_2", "pref_snooze_keyword_3", "pref_snooze_keyword_4", "pref_snooze_keyword_5",
            "pref_snooze_keyword_6", "pref_snooze_keyword_7", "pref_snooze_keyword_8"};
    /** Every key read below, removed by reset. */
    private static final String[] KEYS = {"pref2_langue", "pref12_first_launch", "pref_update_50", "pref_retry",
            "pref_launch_dock_mode", "pref38_screen_saver_color", "pref_brightness", "pref_signes_astro_choices",
            "pref_snooze_duration", "pref16_ville_meteo", "pref34_rss_server", "pref35_rss_server_perso",
            "pref_radio", "pref_radio_perso", "pref_active_radio", "pref21_pause_tts", "pref_progressive_volume",
            "pref26_time_before_voice_reco", "pref25_volume_alarm", "pref_sensor_proximity", "pref22_weather_unit",
            "pref23_type_voice_weather", "pref29_voice_keywords", "pref36_snooze_perso",
            "pref18_quit_alarm_interface"};

    /** The context of the last load, used by the setters. */
    private Context context;
    private SharedPreferences prefs;

    public String language, locale, weatherCity, rssServer, rssServerPerso, radio, radioPerso, selectedRadio,
            radioUri, snoozeMessage;
    /** No settings screen chooses a voice: stays empty. */
    public String selectedVoice = "";
    public String stopWord, stopWord2, stopWord3, stopWord4, stopWord5, stopWord6, stopWord7, stopWord8, stopWord9;
    public String snoozeWord, snoozeWord2, snoozeWord3, snoozeWord4, snoozeWord5, snoozeWord6, snoozeWord7,
            snoozeWord8, snoozeWord9;
    /** licensed is the licence screen's "check again" flag (pref_retry); blocked is set in memory only. */
    public boolean languageChosen, languageReady, licensed, blocked, dockMode, radioEnabled, progressiveVolume,
            customWords, speechEnabled;
    public int textColor, brightness, horoscopeDays, snoozeDuration, volumeRampDelay, alarmVolume, lightSensorMode,
            temperatureUnitIndex, voiceStyle;
    public long speechDelay;

    private AppSettings(Context context) {
        this.context = context;
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public void init(Context context) {
        load(context);
    }

    public void initialize(Context context) {
        load(context);
    }

    public void load(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        language = locale = prefs.getString("pref2_langue", "en");
        languageChosen = prefs.getBoolean("pref12_first_launch", false);
        languageReady = prefs.getBoolean("pref_update_50", false);
        licensed = prefs.getBoolean("pref_retry", false);
        dockMode = prefs.getBoolean("pref_launch_dock_mode", false);
        textColor = 0xFF000000 | Integer.parseInt(prefs.getString("pref38_screen_saver_color", "ffffff"), 16);
        brightness = number("pref_brightness", "1");
        horoscopeDays = number("pref_signes_astro_choices", "1");
        snoozeDuration = number("pref_snooze_duration", "5");
        weatherCity = prefs.getString("pref16_ville_meteo", context.getString(R.string.pref_ville_meteo_default));
        rssServer = prefs.getString("pref34_rss_server", "0");
        rssServerPerso = prefs.getString("pref35_rss_server_perso", "http://");
        radio = selectedRadio = prefs.getString("pref_radio", "");
        radioPerso = radioUri = prefs.getString("pref_radio_perso", "http://");
        radioEnabled = prefs.getBoolean("pref_active_radio", false);
        speechDelay = Long.parseLong(prefs.getString("pref21_pause_tts", "0"));
        progressiveVolume = prefs.getBoolean("pref_progressive_volume", false);
        volumeRampDelay = number("pref26_time_before_voice_reco", "5000");
        alarmVolume = number("pref25_volume_alarm", "6");
        lightSensorMode = number("pref_sensor_proximity", "0");
        temperatureUnitIndex = number("pref22_weather_unit", "0");
        voiceStyle = number("pref23_type_voice_weather", "1");
        customWords = prefs.getBoolean("pref29_voice_keywords", false);
        snoozeMessage = prefs.getString("pref36_snooze_perso", context.getString(R.string.pref_snooze_perso_default));
        speechEnabled = prefs.getBoolean("pref18_quit_alarm_interface", false);
        String[] stop = words(STOP_KEYS, "stop");
        stopWord = stop[0]; stopWord2 = stop[1]; stopWord3 = stop[2]; stopWord4 = stop[3]; stopWord5 = stop[4];
        stopWord6 = stop[5]; stopWord7 = stop[6]; stopWord8 = stop[7]; stopWord9 = stop[8];
        String[] snooze = words(SNOOZE_KEYS, "snooze");
        snoozeWord = snooze[0]; snoozeWord2 = snooze[1]; snoozeWord3 = snooze[2]; snoozeWord4 = snooze[3];
        snoozeWord5 = snooze[4]; snoozeWord6 = snooze[5]; snoozeWord7 = snooze[6]; snoozeWord8 = snooze[7];
        snoozeWord9 = snooze[8];
    }

    private int number(String key, String def) {
        return Integer.parseInt(prefs.getString(key, def));
    }

    private String[] words(String[] keys, String first) {
        String[] words = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            words[i] = prefs.getString(keys[i], i == 0 ? first : "");
        }
        return words;
    }

    private void put(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        load(context);
    }

    /** Removes every setting read here (the keywords too), so each field is back at its default. */
    public void reset() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (String[] keys : new String[][] {KEYS, STOP_KEYS, SNOOZE_KEYS}) {
            for (String key : keys) {
                editor.remove(key);
            }
        }
        editor.commit();
        load(context);
    }

    /**
     * Maps a locale display name to the app's language code (as PrefManager.firstLaunch), saves it
     * and marks the language as chosen.
     */
    public String detectLanguage(String displayName) {
        String name = displayName.toLowerCase();
        String code = "en";
        if (name.contains("france") || name.contains("french")) code = "fr";
        else if (name.contains("italia")) code = "it";
        else if (name.startsWith("espa")) code = "es";
        else if (name.contains("deutsch")) code = "de";
        else if (name.contains("greece") || name.contains("greek") || name.contains(context.getString(R.string.grec))) code = "el";
        else if (name.contains("sverige") || name.contains("svenska")) code = "sv";
        else if (name.contains("finland") || name.contains("suomi") || name.contains("suomalainen")) code = "fi";
        else if (name.contains(context.getString(R.string.ukrainien_1)) || name.contains(context.getString(R.string.ukrainien_2))
                || name.contains(context.getString(R.string.ukraine))) code = "uk";
        else if (name.contains("portu") || name.contains("braz")) code = "pt";
        else if (name.contains("polski") || name.contains("poland")) code = "pl";
        else if (name.contains("russi")) code = "ru";
        else if (name.contains("sloven")) code = "sk";
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref12_first_launch", true)
                .putBoolean("pref_update_50", true).putString("pref2_langue", code).commit();
        load(context);
        return code;
    }

    /** English only: mode 0 is British English ("en_GB"), mode 1 plain "en". */
    public void setLanguageMode(int mode) {
        if (language.startsWith("en")) {
            put("pref2_langue", mode == 0 ? "en_GB" : "en");
        }
    }

    public void setBrightness(int level) {
        put("pref_brightness", String.valueOf(level));
    }

    /** Saves the chosen horoscope signs (bit set). */
    public void save(int signs) {
        put("pref_signes_astro_choices", String.valueOf(signs));
    }

    /** Empties the extra stop words; the first one is always set again after this. */
    public void clearStopKeywords() {
        clear(STOP_KEYS);
    }

    public void clearSnoozeKeywords() {
        clear(SNOOZE_KEYS);
    }

    private void clear(String[] keys) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int i = 1; i < keys.length; i++) {
            editor.putString(keys[i], "");
        }
        editor.commit();
        load(context);
    }

    public void setStopKeyword(String word) { put(STOP_KEYS[0], word); }
    public void setStopKeyword2(String word) { put(STOP_KEYS[1], word); }
    public void setStopKeyword3(String word) { put(STOP_KEYS[2], word); }
    public void setStopKeyword4(String word) { put(STOP_KEYS[3], word); }
    public void setStopKeyword5(String word) { put(STOP_KEYS[4], word); }
    public void setStopKeyword6(String word) { put(STOP_KEYS[5], word); }
    public void setStopKeyword7(String word) { put(STOP_KEYS[6], word); }
    public void setStopKeyword8(String word) { put(STOP_KEYS[7], word); }
    public void setStopKeyword9(String word) { put(STOP_KEYS[8], word); }

    public void setSnoozeKeyword(String word) { put(SNOOZE_KEYS[0], word); }
    public void setSnoozeKeyword2(String word) { put(SNOOZE_KEYS[1], word); }
    public void setSnoozeKeyword3(String word) { put(SNOOZE_KEYS[2], word); }
    public void setSnoozeKeyword4(String word) { put(SNOOZE_KEYS[3], word); }
    public void setSnoozeKeyword5(String word) { put(SNOOZE_KEYS[4], word); }
    public void setSnoozeKeyword6(String word) { put(SNOOZE_KEYS[5], word); }
    public void setSnoozeKeyword7(String word) { put(SNOOZE_KEYS[6], word); }
    public void setSnoozeKeyword8(String word) { put(SNOOZE_KEYS[7], word); }
    public void setSnoozeKeyword9(String word) { put(SNOOZE_KEYS[8], word); }
}
