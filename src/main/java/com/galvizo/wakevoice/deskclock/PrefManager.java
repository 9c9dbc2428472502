/*
 * Keeps the app's settings in the default SharedPreferences and copies them into public fields
 * that other code reads directly. getInstance hands out one shared instance, but that instance has
 * no preferences or editor until instanciationParametres runs, so that call must come before
 * firstLaunch or any setter. instanciationParametres reads every key with its default and parses
 * numeric settings from stored strings. Each setter writes one key, or a group of slots, through
 * one shared Editor and commits at once. The setters do not update the public fields, which keep
 * the values from the last instanciationParametres call until it runs again.
 */
package com.galvizo.wakevoice.deskclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galvizo.wakevoice.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PrefManager {
    /**
     * Lazily created shared instance, guarded by the synchronized getInstance.
     */
    private static PrefManager prefManager;
    /**
     * Stays null until instanciationParametres runs, as does the editor below.
     */
    private SharedPreferences preferencesManager;
    /**
     * One editor reused by every setter; each commit writes only the changes put since the
     * previous commit.
     */
    private SharedPreferences.Editor preferencesManagerEditor;
    private Context mContext;
    /**
     * Snapshot of string settings; pref_count_launches is kept as text and stored back as text by
     * setPrefCountRelaunches.
     */
    public String pref2_langue, pref30_voice_keyword_stop, pref31_voice_keyword_snooze, pref34_rss_server, pref35_rss_server_perso, pref36_snooze_perso, pref16_ville_meteo, pref_radio, pref_radio_perso, pref38_screen_saver_color, pref_font_night_mode, pref_count_launches, pref_freebox_keycode;
    public Set<String> pref_vocal_options, pref_hue_selected_lamps;
    public boolean pref12_first_launch, pref18_quit_alarm_interface, pref_active_radio, pref_launch_dock_mode, pref_update_50, pref_skip_alarm_sound, pref_progressive_volume, pref_voice, pref_retry, pref29_voice_keywords, pref_auto_lock_back, pref_philips_hue, pref_freebox_revolution;
    public long pref21_pause_tts;
    /**
     * Each int here is stored as a string and parsed in instanciationParametres, which is why the
     * setters for these keys write strings.
     */
    public int pref22_weather_unit, pref23_type_voice_weather, pref24_keys_behavior, pref25_volume_alarm, pref26_time_before_voice_reco, pref27_volume_reco_vocale, pref33_alarm_timeout, pref37_screen_saver_time, pref41_volume_tts, pref_snooze_duration, pref_volume_radio, pref_brightness, pref_pause_ddl_display, pref_hue_lights_interval, pref_hue_time_interval, pref_signes_astro_choices, pref_sensor_proximity;
    /**
     * Eight numbered stop keyword slots; an unset slot reads as the empty string, as do the snooze
     * and RSS slots below.
     */
    public String pref_stop_keyword_1, pref_stop_keyword_2, pref_stop_keyword_3, pref_stop_keyword_4, pref_stop_keyword_5, pref_stop_keyword_6, pref_stop_keyword_7, pref_stop_keyword_8;
    public String pref_snooze_keyword_1, pref_snooze_keyword_2, pref_snooze_keyword_3, pref_snooze_keyword_4, pref_snooze_keyword_5, pref_snooze_keyword_6, pref_snooze_keyword_7, pref_snooze_keyword_8;
    public String pref_rss_1, pref_rss_2, pref_rss_3, pref_rss_4, pref_rss_5, pref_rss_6, pref_rss_7, pref_rss_8;

    /**
     * synchronized so that two threads calling at once cannot each build an instance. The context
     * is used only on the first call, and contexts passed later are ignored here.
     */
    public static synchronized PrefManager getInstance(final Context context) {

        if(prefManager == null){
            prefManager = new PrefManager(context);
        }
        return prefManager;
    }

    /**
     * Loads every setting into the public fields and sets up the editor the setters depend on.
     * Call it again to refresh the fields after any setter has written.
     */
    public void instanciationParametres(final Context context) {

        // Replaces the context stored by the constructor; firstLaunch later uses this one to read
        // string resources.
        mContext = context;

        // Default preferences file for the app, the same store a preference screen writes to.
        preferencesManager = PreferenceManager.getDefaultSharedPreferences(mContext);
        preferencesManagerEditor = preferencesManager.edit();

        pref2_langue = preferencesManager.getString("pref2_langue", "en");
        pref30_voice_keyword_stop = preferencesManager.getString("pref30_voice_keyword_stop", "stop");
        pref31_voice_keyword_snooze = preferencesManager.getString("pref31_voice_keyword_snooze", "snooze");
        pref34_rss_server = preferencesManager.getString("pref34_rss_server", "0");
        pref35_rss_server_perso = preferencesManager.getString("pref35_rss_server_perso", "http://");
        // The default comes from a string resource, so it follows the resource set chosen for the
        // device locale; the same applies to the line below.
        pref36_snooze_perso = preferencesManager.getString("pref36_snooze_perso", mContext.getString(R.string.pref_snooze_perso_default));
        pref16_ville_meteo = preferencesManager.getString("pref16_ville_meteo", mContext.getString(R.string.pref_ville_meteo_default));
        pref_radio = preferencesManager.getString("pref_radio", "");
        pref_radio_perso = preferencesManager.getString("pref_radio_perso", "http://");
        pref38_screen_saver_color = preferencesManager.getString("pref38_screen_saver_color", "ffffff");
        pref_font_night_mode = preferencesManager.getString("pref_font_night_mode", "roboto_thin");
        pref_freebox_keycode = preferencesManager.getString("pref_freebox_keycode", "");

        // All booleans default to false except pref_auto_lock_back, which defaults to true.
        pref12_first_launch = preferencesManager.getBoolean("pref12_first_launch", false);
        pref_update_50 = preferencesManager.getBoolean("pref_update_50", false);
        pref_voice = preferencesManager.getBoolean("pref_voice", false);
        pref_retry = preferencesManager.getBoolean("pref_retry", false);
        pref18_quit_alarm_interface = preferencesManager.getBoolean("pref18_quit_alarm_interface", false);
        pref29_voice_keywords = preferencesManager.getBoolean("pref29_voice_keywords", false);
        pref_active_radio = preferencesManager.getBoolean("pref_active_radio", false);
        pref_progressive_volume = preferencesManager.getBoolean("pref_progressive_volume", false);
        pref_launch_dock_mode = preferencesManager.getBoolean("pref_launch_dock_mode", false);
        pref_skip_alarm_sound = preferencesManager.getBoolean("pref_skip_alarm_sound", false);
        pref_auto_lock_back = preferencesManager.getBoolean("pref_auto_lock_back", true);
        pref_philips_hue = preferencesManager.getBoolean("pref_philips_hue", false);
        pref_freebox_revolution = preferencesManager.getBoolean("pref_freebox_revolution", false);

        // Read as a string and parsed as a long. A stored value such as "abc" would throw
        // NumberFormatException here and stop loading the fields that follow.
        pref21_pause_tts = Long.parseLong(preferencesManager.getString("pref21_pause_tts", "0"));
        // Each int setting is read with getString, so it must be stored as a string; for example
        // "5000" becomes 5000, and a non-numeric value throws as on the line above.
        pref22_weather_unit = Integer.parseInt(preferencesManager.getString("pref22_weather_unit", "0"));
        pref23_type_voice_weather = Integer.parseInt(preferencesManager.getString("pref23_type_voice_weather", "1"));
        pref24_keys_behavior = Integer.parseInt(preferencesManager.getString("pref24_keys_behavior", "0"));
        pref25_volume_alarm = Integer.parseInt(preferencesManager.getString("pref25_volume_alarm", "6"));
        pref26_time_before_voice_reco = Integer.parseInt(preferencesManager.getString("pref26_time_before_voice_reco", "5000"));
        pref27_volume_reco_vocale = Integer.parseInt(preferencesManager.getString("pref27_volume_reco_vocale", "0"));
        pref33_alarm_timeout = Integer.parseInt(preferencesManager.getString("pref33_alarm_timeout", "20"));
        pref37_screen_saver_time = Integer.parseInt(preferencesManager.getString("pref37_screen_saver_time", "5"));
        pref41_volume_tts = Integer.parseInt(preferencesManager.getString("pref41_volume_tts", "10"));
        pref_snooze_duration = Integer.parseInt(preferencesManager.getString("pref_snooze_duration", "5"));
        pref_signes_astro_choices = Integer.parseInt(preferencesManager.getString("pref_signes_astro_choices", "1"));
        pref_volume_radio = Integer.parseInt(preferencesManager.getString("pref_volume_radio", "8"));
        pref_sensor_proximity = Integer.parseInt(preferencesManager.getString("pref_sensor_proximity", "0"));
        pref_brightness = Integer.parseInt(preferencesManager.getString("pref_brightness", "1"));
        pref_pause_ddl_display = Integer.parseInt(preferencesManager.getString("pref_pause_ddl_display", "4000"));
        pref_hue_lights_interval = Integer.parseInt(preferencesManager.getString("pref_hue_lights_interval", "4"));
        pref_hue_time_interval = Integer.parseInt(preferencesManager.getString("pref_hue_time_interval", "1"));

        // With no stored set, the default has the four entries "1" to "4".
        pref_vocal_options = preferencesManager.getStringSet("pref_vocal_options", new HashSet<>(Arrays.asList("1", "2", "3", "4")));
        // Defaults to an empty set; setPrefHueSelectedLamps builds on this field.
        pref_hue_selected_lamps = preferencesManager.getStringSet("pref_hue_selected_lamps", new HashSet<>());

        // Each slot defaults to "", which matches what the erase methods write, so a cleared slot
        // and a never-set slot look the same.
        pref_stop_keyword_1 = preferencesManager.getString("pref_stop_keyword_1", "");
        pref_stop_keyword_2 = preferencesManager.getString("pref_stop_keyword_2", "");
        pref_stop_keyword_3 = preferencesManager.getString("pref_stop_keyword_3", "");
        pref_stop_keyword_4 = preferencesManager.getString("pref_stop_keyword_4", "");
        pref_stop_keyword_5 = preferencesManager.getString("pref_stop_keyword_5", "");
        pref_stop_keyword_6 = preferencesManager.getString("pref_stop_keyword_6", "");
        pref_stop_keyword_7 = preferencesManager.getString("pref_stop_keyword_7", "");
        pref_stop_keyword_8 = preferencesManager.getString("pref_stop_keyword_8", "");

        pref_snooze_keyword_1 = preferencesManager.getString("pref_snooze_keyword_1", "");
        pref_snooze_keyword_2 = preferencesManager.getString("pref_snooze_keyword_2", "");
        pref_snooze_keyword_3 = preferencesManager.getString("pref_snooze_keyword_3", "");
        pref_snooze_keyword_4 = preferencesManager.getString("pref_snooze_keyword_4", "");
        pref_snooze_keyword_5 = preferencesManager.getString("pref_snooze_keyword_5", "");
        pref_snooze_keyword_6 = preferencesManager.getString("pref_snooze_keyword_6", "");
        pref_snooze_keyword_7 = preferencesManager.getString("pref_snooze_keyword_7", "");
        pref_snooze_keyword_8 = preferencesManager.getString("pref_snooze_keyword_8", "");

        pref_rss_1 = preferencesManager.getString("pref_rss_1", "");
        pref_rss_2 = preferencesManager.getString("pref_rss_2", "");
        pref_rss_3 = preferencesManager.getString("pref_rss_3", "");
        pref_rss_4 = preferencesManager.getString("pref_rss_4", "");
        pref_rss_5 = preferencesManager.getString("pref_rss_5", "");
        pref_rss_6 = preferencesManager.getString("pref_rss_6", "");
        pref_rss_7 = preferencesManager.getString("pref_rss_7", "");
        pref_rss_8 = preferencesManager.getString("pref_rss_8", "");

        pref_count_launches = preferencesManager.getString("pref_count_launches", "0");
    }

    /**
     * Private, so instances only come from getInstance; it stores the context and nothing else.
     */
    private PrefManager(final Context context) {

        mContext = context;
    }

    /**
     * Maps a locale display name to a two-letter language code, stores it, and returns it. Tests
     * run in order and the first match wins. The match is on the lowercased name, so "Deutsch
     * (Österreich)" gives "de".
     */
    public String firstLaunch(String systemLocale) {
        String language;

        // French is tested first. For example, "Français (France)" lowercases to "français
        // (france)", which contains "france" and yields "fr".
        if ( !systemLocale.toLowerCase().contains("france") && !systemLocale.toLowerCase().contains("french") ) {

            if ( systemLocale.toLowerCase().contains("italia") ) {
                language = "it";
            } else if ( systemLocale.toLowerCase().startsWith("espa") ) {
                language = "es";
            } else if ( systemLocale.toLowerCase().contains("deutsch") ) {
                language = "de";
            } else if ( systemLocale.toLowerCase().contains("greece") || systemLocale.toLowerCase().contains("greek") || systemLocale.toLowerCase().contains(mContext.getString(R.string.grec)) ) {
                language = "el";
            } else if ( systemLocale.toLowerCase().contains("sverige") || systemLocale.toLowerCase().contains("svenska") ) {
                language = "sv";
            } else if ( systemLocale.toLowerCase().contains("finland") || systemLocale.toLowerCase().contains("suomi") || systemLocale.toLowerCase().contains("suomalainen") ) {
                language = "fi";
            } else if ( systemLocale.toLowerCase().contains(mContext.getString(R.string.ukrainien_1)) || systemLocale.toLowerCase().contains(mContext.getString(R.string.ukrainien_2)) || systemLocale.toLowerCase().contains(mContext.getString(R.string.ukraine)) ) {
                language = "uk";
            } else if ( systemLocale.toLowerCase().contains("portu") || systemLocale.toLowerCase().contains("braz") ) {
                language = "pt";
            } else if ( systemLocale.toLowerCase().contains("polski") || systemLocale.toLowerCase().contains("poland") ) {
                language = "pl";
            } else if ( systemLocale.toLowerCase().contains("russi") || systemLocale.toLowerCase().contains("russia") ) {
                language = "ru";
            } else if ( systemLocale.toLowerCase().contains("sloven") ) {
                language = "sk";
            } else {
                // Any name that matches none of the tests, such as "English (United States)",
                // gives "en".
                language = "en";
            }

        } else {
            language = "fr";
        }

        // Both flags and the language go into a single commit, so all three reach storage
        // together; the public fields keep their old values until instanciationParametres runs
        // again.
        preferencesManagerEditor.putBoolean("pref12_first_launch", true);
        preferencesManagerEditor.putBoolean("pref_update_50", true);
        preferencesManagerEditor.putString("pref2_langue", language);
        preferencesManagerEditor.commit();

        return language;
    }

    public void setTemperatureUnit(final int weatherUnit) {

        // Stored as a string because instanciationParametres reads this key with getString and
        // parses it; a value written with putInt would make getString throw ClassCastException.
        // For example, 1 becomes "1".
        preferencesManagerEditor.putString("pref22_weather_unit", "" + weatherUnit);
        preferencesManagerEditor.commit();
    }

    /**
     * The count arrives already as text and is stored unchanged.
     */
    public void setPrefCountRelaunches(final String count) {

        preferencesManagerEditor.putString("pref_count_launches", count);
        preferencesManagerEditor.commit();
    }

    public void prefVoice() {

        // Only ever sets the flag to true; nothing in this class sets it back to false.
        preferencesManagerEditor.putBoolean("pref_voice", true);
        preferencesManagerEditor.commit();
    }

    /**
     * Stores the checkbox state as given, true or false.
     */
    public void prefRetry(final boolean isChecked) {

        preferencesManagerEditor.putBoolean("pref_retry", isChecked);
        preferencesManagerEditor.commit();
    }

    /**
     * Stores the given city value unchanged, replacing the resource default read in
     * instanciationParametres.
     */
    public void prefSetWeatherCity(final String cityID) {

        preferencesManagerEditor.putString("pref16_ville_meteo", cityID);
        preferencesManagerEditor.commit();
    }

    public void prefSignesAstroChoices(final int choices) {

        // String.valueOf gives the same text as the concatenation used by the other int setters,
        // for example 3 becomes "3".
        preferencesManagerEditor.putString("pref_signes_astro_choices", String.valueOf(choices));
        preferencesManagerEditor.commit();
    }

    /**
     * Stored as text so instanciationParametres can parse it back, for example 2 becomes "2".
     */
    public void setCurrentBrightness(final int brightness) {

        preferencesManagerEditor.putString("pref_brightness", "" + brightness);
        preferencesManagerEditor.commit();
    }

    public void setPrefPhilipsHue(final boolean isChecked) {

        preferencesManagerEditor.putBoolean("pref_philips_hue", isChecked);
        preferencesManagerEditor.commit();
    }

    public void setPrefHueLightsInterval(final String interval) {

        // Only a non-empty, all-digit string within int range is saved; anything else is ignored
        // and the previous value stays. This rejects letters, signs such as "-1" and numbers such
        // as "99999999999" before Integer.parseInt runs in instanciationParametres.
        try {
            Integer.parseInt(interval);
        } catch (NumberFormatException e) {
            return;
        }
        // TextUtils.isDigitsOnly is what rejects "+5", which Integer.parseInt above accepts.
        if (!(null == interval || TextUtils.isEmpty(interval) || interval.isEmpty() || interval.equalsIgnoreCase("") || !TextUtils.isDigitsOnly(interval))) {

            preferencesManagerEditor.putString("pref_hue_lights_interval", interval);
            preferencesManagerEditor.commit();
        }
    }

    /**
     * Follows the same acceptance rule as setPrefHueLightsInterval. For example, "10" is saved,
     * while "+10", " 10" and null return without writing; a null input makes Integer.parseInt
     * throw NumberFormatException and ends the call early.
     */
    public void setPrefHueTimeInterval(final String interval) {

        try {
            Integer.parseInt(interval);
        } catch (NumberFormatException e) {
            return;
        }
        if (!(null == interval || TextUtils.isEmpty(interval) || interval.isEmpty() || interval.equalsIgnoreCase("") || !TextUtils.isDigitsOnly(interval))) {

            preferencesManagerEditor.putString("pref_hue_time_interval", interval);
            preferencesManagerEditor.commit();
        }
    }

    public void setPrefFreeboxRevolution(final boolean isChecked) {

        preferencesManagerEditor.putBoolean("pref_freebox_revolution", isChecked);
        preferencesManagerEditor.commit();
    }

    /**
     * A null or empty code is ignored, so passing "" leaves the stored code in place instead of
     * clearing it. Any other text is stored as given, with no format check.
     */
    public void setPrefFreeboxKeycode(final String freeboxKeyCode) {

        if (!(null == freeboxKeyCode || TextUtils.isEmpty(freeboxKeyCode) || freeboxKeyCode.isEmpty() || freeboxKeyCode.equalsIgnoreCase(""))) {

            preferencesManagerEditor.putString("pref_freebox_keycode", freeboxKeyCode);
            preferencesManagerEditor.commit();
        }
    }

    /**
     * Adds or removes one lamp model in the stored set. It starts from the set loaded by the last
     * instanciationParametres call, not from what earlier calls to this method wrote.
     */
    public void setPrefHueSelectedLamps(final String lampModel, final boolean isChecked) {

        // Works on a copy so that the set obtained from getStringSet is left unmodified, and a new
        // set instance is handed to putStringSet.
        Set<String> mSelectedLamps = new HashSet<>(pref_hue_selected_lamps);

        if (isChecked) {

            // Adding a model already in the set leaves the set unchanged, but it is still written
            // and committed.
            mSelectedLamps.add(lampModel);
            preferencesManagerEditor.putStringSet("pref_hue_selected_lamps", mSelectedLamps);
            preferencesManagerEditor.commit();

        } else {

            // Removing a model that is not in the set has no effect on its contents; the set is
            // still written back.
            mSelectedLamps.remove(lampModel);
            preferencesManagerEditor.putStringSet("pref_hue_selected_lamps", mSelectedLamps);
            preferencesManagerEditor.commit();
        }
    }

    /**
     * Writes the single main stop keyword, a key separate from the eight numbered slots below.
     */
    public void setSTOPVoiceKeyword(final String stopKeyword) {

        preferencesManagerEditor.putString("pref30_voice_keyword_stop", stopKeyword);
        preferencesManagerEditor.commit();
    }

    /**
     * Writes the single main snooze keyword, a key separate from the eight numbered snooze slots.
     */
    public void setSNOOZEVoiceKeyword(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref31_voice_keyword_snooze", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    /**
     * Each numbered setter writes exactly one slot; any string, including "", is stored as given.
     */
    public void setSTOPVoiceKeyword1(final String stopKeyword) {

        preferencesManagerEditor.putString("pref_stop_keyword_1", stopKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSTOPVoiceKeyword2(final String stopKeyword) {

        preferencesManagerEditor.putString("pref_stop_keyword_2", stopKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSTOPVoiceKeyword3(final String stopKeyword) {

        preferencesManagerEditor.putString("pref_stop_keyword_3", stopKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSTOPVoiceKeyword4(final String stopKeyword) {

        preferencesManagerEditor.putString("pref_stop_keyword_4", stopKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSTOPVoiceKeyword5(final String stopKeyword) {

        preferencesManagerEditor.putString("pref_stop_keyword_5", stopKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSTOPVoiceKeyword6(final String stopKeyword) {

        preferencesManagerEditor.putString("pref_stop_keyword_6", stopKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSTOPVoiceKeyword7(final String stopKeyword) {

        preferencesManagerEditor.putString("pref_stop_keyword_7", stopKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSTOPVoiceKeyword8(final String stopKeyword) {

        preferencesManagerEditor.putString("pref_stop_keyword_8", stopKeyword);
        preferencesManagerEditor.commit();
    }

    /**
     * Each numbered snooze setter writes exactly one slot and stores the string as given.
     */
    public void setSNOOZEVoiceKeyword1(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref_snooze_keyword_1", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSNOOZEVoiceKeyword2(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref_snooze_keyword_2", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSNOOZEVoiceKeyword3(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref_snooze_keyword_3", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSNOOZEVoiceKeyword4(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref_snooze_keyword_4", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSNOOZEVoiceKeyword5(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref_snooze_keyword_5", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSNOOZEVoiceKeyword6(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref_snooze_keyword_6", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSNOOZEVoiceKeyword7(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref_snooze_keyword_7", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    public void setSNOOZEVoiceKeyword8(final String snoozeKeyword) {

        preferencesManagerEditor.putString("pref_snooze_keyword_8", snoozeKeyword);
        preferencesManagerEditor.commit();
    }

    /**
     * Blanks all eight stop slots in one commit, so storage never holds a partly cleared set of
     * slots.
     */
    public void eraseSTOPVoiceKeywords() {

        preferencesManagerEditor.putString("pref_stop_keyword_1", "");
        preferencesManagerEditor.putString("pref_stop_keyword_2", "");
        preferencesManagerEditor.putString("pref_stop_keyword_3", "");
        preferencesManagerEditor.putString("pref_stop_keyword_4", "");
        preferencesManagerEditor.putString("pref_stop_keyword_5", "");
        preferencesManagerEditor.putString("pref_stop_keyword_6", "");
        preferencesManagerEditor.putString("pref_stop_keyword_7", "");
        preferencesManagerEditor.putString("pref_stop_keyword_8", "");
        preferencesManagerEditor.commit();
    }

    /**
     * Blanks all eight snooze slots in one commit, in the same way as eraseSTOPVoiceKeywords.
     */
    public void eraseSNOOZEVoiceKeywords() {

        preferencesManagerEditor.putString("pref_snooze_keyword_1", "");
        preferencesManagerEditor.putString("pref_snooze_keyword_2", "");
        preferencesManagerEditor.putString("pref_snooze_keyword_3", "");
        preferencesManagerEditor.putString("pref_snooze_keyword_4", "");
        preferencesManagerEditor.putString("pref_snooze_keyword_5", "");
        preferencesManagerEditor.putString("pref_snooze_keyword_6", "");
        preferencesManagerEditor.putString("pref_snooze_keyword_7", "");
        preferencesManagerEditor.putString("pref_snooze_keyword_8", "");
        preferencesManagerEditor.commit();
    }

    /**
     * Each numbered RSS setter writes one feed slot and stores the string unchanged.
     */
    public void setRSSNews1(final String rssNews) {

        preferencesManagerEditor.putString("pref_rss_1", rssNews);
        preferencesManagerEditor.commit();
    }

    public void setRSSNews2(final String rssNews) {

        preferencesManagerEditor.putString("pref_rss_2", rssNews);
        preferencesManagerEditor.commit();
    }

    public void setRSSNews3(final String rssNews) {

        preferencesManagerEditor.putString("pref_rss_3", rssNews);
        preferencesManagerEditor.commit();
    }

    public void setRSSNews4(final String rssNews) {

        preferencesManagerEditor.putString("pref_rss_4", rssNews);
        preferencesManagerEditor.commit();
    }

    public void setRSSNews5(final String rssNews) {

        preferencesManagerEditor.putString("pref_rss_5", rssNews);
        preferencesManagerEditor.commit();
    }

    public void setRSSNews6(final String rssNews) {

        preferencesManagerEditor.putString("pref_rss_6", rssNews);
        preferencesManagerEditor.commit();
    }

    public void setRSSNews7(final String rssNews) {

        preferencesManagerEditor.putString("pref_rss_7", rssNews);
        preferencesManagerEditor.commit();
    }

    public void setRSSNews8(final String rssNews) {

        preferencesManagerEditor.putString("pref_rss_8", rssNews);
        preferencesManagerEditor.commit();
    }

    /**
     * Blanks all eight feed slots with a single commit; the blank value matches the default read
     * for each slot.
     */
    public void eraseRSSNews() {

        preferencesManagerEditor.putString("pref_rss_1", "");
        preferencesManagerEditor.putString("pref_rss_2", "");
        preferencesManagerEditor.putString("pref_rss_3", "");
        preferencesManagerEditor.putString("pref_rss_4", "");
        preferencesManagerEditor.putString("pref_rss_5", "");
        preferencesManagerEditor.putString("pref_rss_6", "");
        preferencesManagerEditor.putString("pref_rss_7", "");
        preferencesManagerEditor.putString("pref_rss_8", "");
        preferencesManagerEditor.commit();
    }
}
