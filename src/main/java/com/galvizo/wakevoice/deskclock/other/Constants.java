/*
 * Shared string and int keys used across the app: intent actions and extras that carry widget
 * data, bundle keys, settings-screen data strings, dialog types and tags, preference keys grouped
 * by settings screen, share MIME types and locale codes. Every member is a compile-time constant,
 * so its value is inlined into each class that uses it and a change only takes effect where those
 * classes are recompiled. The twelve sign ints run from 1 for Aries to 12 for Pisces in zodiac
 * order, with no gaps. Changing a preference key string leaves values stored under the old key
 * unread.
 */
package com.galvizo.wakevoice.deskclock.other;

/**
 * Constants
 */
public class Constants {

    // Intents
    public static final String ALARM_TEST_MODE = "alarm_test_mode";
    // Signes astrologiques //
    // Bélier
    public static final int SIGN_ARIES = 1;
    // Taureau
    public static final int SIGN_TAURUS = 2;
    // Gémeaux
    public static final int SIGN_GEMINI = 3;
    // Cancer
    public static final int SIGN_CANCER = 4;
    // Lion
    public static final int SIGN_LEO = 5;
    // Vierge
    public static final int SIGN_VIRGO = 6;
    // Balance
    public static final int SIGN_LIBRA = 7;
    // Scorpion
    public static final int SIGN_SCORPIO = 8;
    // Sagittaire
    public static final int SIGN_SAGITTARIUS = 9;
    // Capricorne
    public static final int SIGN_CAPRICORN = 10;
    // Verseau
    public static final int SIGN_AQUARIUS = 11;
    // Poisson
    public static final int SIGN_PISCES = 12;
    // Depart des widgets / horoscope / news / touches / freebox
    public static final String EXTRA_NEWS_TITLE_PREFIX = "news_title_";
    /**
     * NewsAsyncTask appends a 1-based item index to this and to EXTRA_NEWS_TITLE_PREFIX, giving
     * for example "news_link_2" for the second feed item.
     */
    public static final String EXTRA_NEWS_LINK_PREFIX = "news_link_";
    /**
     * Holds the item count, which is also the highest index used with the two prefixes.
     */
    public static final String EXTRA_NEWS_NB = "nb_news";
    /**
     * Action of the intent NewsAsyncTask broadcasts when fetching the built-in feed throws.
     */
    public static final String NEWS_RELAUNCH = "news_relaunch";
    /**
     * Action of the intent that carries the parsed news titles and links.
     */
    public static final String NEWS_UI_DATA = "news_ui_data";
    /**
     * Action names for the other data types use the same lower-case "_ui_data" pattern as
     * NEWS_UI_DATA.
     */
    public static final String HOROSCOPE_UI_DATA = "horoscope_ui_data";
    public static final String CALENDAR_UI_DATA = "calendar_ui_data";
    public static final String WEATHER_UI_DATA = "weather_ui_data";
    public static final String WEATHER_RELAUNCH = "weather_relaunch";
    // Bundle constantes
    public static final String BUNDLE_NEWS_DATA_DOWNLOADED = "BUNDLE_NEWS_DATA_DOWNLOADED";
    /**
     * Each bundle key's value equals its own constant name, so a key seen in a saved Bundle reads
     * the same as the constant.
     */
    public static final String BUNDLE_NEWS_TITLES = "BUNDLE_NEWS_TITLES";
    public static final String BUNDLE_HOROSCOPE_DATA_DOWNLOADED = "BUNDLE_HOROSCOPE_DATA_DOWNLOADED";
    public static final String BUNDLE_HOROSCOPE_ANNOUNCE = "BUNDLE_HOROSCOPE_ANNOUNCE";
    public static final String BUNDLE_CALENDAR_DATA_DOWNLOADED = "BUNDLE_CALENDAR_DATA_DOWNLOADED";
    public static final String BUNDLE_CALENDAR_EVENTS = "BUNDLE_CALENDAR_EVENTS";
    public static final String BUNDLE_WEATHER_DATA_DOWNLOADED = "BUNDLE_WEATHER_DATA_DOWNLOADED";
    public static final String BUNDLE_WEATHER_CITY = "BUNDLE_WEATHER_CITY";
    public static final String BUNDLE_WEATHER_ICON = "BUNDLE_WEATHER_ICON";
    public static final String BUNDLE_WEATHER_TYPE = "BUNDLE_WEATHER_TYPE";
    public static final String BUNDLE_WEATHER_TEMPERATURE = "BUNDLE_WEATHER_TEMPERATURE";
    /**
     * The four page identifiers are distinct strings, so they can be told apart when used as keys
     * or compared with equals.
     */
    public static final String VIEWPAGER_NEWS_ID = "News";
    public static final String VIEWPAGER_WEATHER_ID = "Weather";
    public static final String VIEWPAGER_CALENDAR_ID = "Calendar";
    public static final String VIEWPAGER_HOROSCOPE_ID = "Horoscope";
    // Autres constantes //
    // Brightness max
    public static final int BRIGHTNESS_MAX = 254;
    // Saturation max
    public static final int SATURATION_MAX = 254;
    // Pause inserted in TTS text
    public static final String PAUSE_TEXT_DURING_TTS = "... ";
    // TTS
    public static final String TTS_NEWS_TEXT_SEPARATOR = "#SEP#A#RATOR#";
    // URL
    public static final String DATA_SETTINGS_GENERAL = "preferences://settings";
    public static final String DATA_SETTINGS_VOLUME = "preferences://settingsVolume";
    public static final String DATA_SETTINGS_MORNING_DATA = "preferences://settingsMorningData";
    public static final String DATA_SETTINGS_SPEECH_SYNTHETIZER = "preferences://settingsSpeechSynthetizer";
    public static final String DATA_SETTINGS_SPEECH_RECOGNITION = "preferences://settingsSpeechRecognition";
    public static final String DATA_SETTINGS_DOCK_NIGHT = "preferences://settingsDockNight";
    public static final String DATA_SETTINGS_MISCELLANEOUS = "preferences://settingsMiscellaneous";
    public static final String DATA_SETTINGS_MORNING_DATA_RADIO = "preferences://settingsMorningDataRadio";
    public static final String DATA_SETTINGS_MORNING_DATA_WEATHER = "preferences://settingsMorningDataWeather";
    public static final String DATA_SETTINGS_MORNING_DATA_NEWS = "preferences://settingsMorningDataNews";
    public static final String DATA_SETTINGS_MORNING_DATA_HOROSCOPE = "preferences://settingsMorningDataHoroscope";
    // Custom alarms Dialogs
    public static final String TYPE_LABEL = "TYPE_LABEL";
    /**
     * TYPE_LABEL and TYPE_CUSTOM_MESSAGE, like the DIALOG_TYPE values, are equal to their own
     * constant names.
     */
    public static final String TYPE_CUSTOM_MESSAGE = "TYPE_CUSTOM_MESSAGE";
    public static final String ARG_DIALOG_TYPE = "ARG_DIALOG_TYPE";
    /**
     * The five DIALOG_TYPE values are all distinct, so an equals chain or switch on them can't mix
     * up two dialogs.
     */
    public static final String DIALOG_TYPE_STATS = "DIALOG_TYPE_STATS";
    public static final String DIALOG_TYPE_RATE = "DIALOG_TYPE_RATE";
    public static final String DIALOG_TYPE_SHARE_ERRORS = "DIALOG_TYPE_SHARE_ERRORS";
    public static final String DIALOG_TYPE_SHARE_APP = "DIALOG_TYPE_SHARE_APP";
    public static final String DIALOG_TYPE_BATCH_UNLOCK = "DIALOG_TYPE_BATCH_UNLOCK";
    // Preferences
    // Général
    public static final String SETTINGS_HIDE_ALARM_ICON = "settings_hide_alarm_icon";
    /**
     * Preference keys follow no single naming scheme: some are lower case with a pref prefix and
     * sometimes a number, others are upper case; only the stored string matters, not the constant
     * name.
     */
    public static final String SETTINGS_NOTIFICATION_CODES = "settings_notification_codes";
    public static final String SETTINGS_WIND_UNIT = "settings_wind_unit";
    public static final String SETTINGS_AUTO_LOCK_BACK = "pref_auto_lock_back";
    public static final String SETTINGS_BRIGHTNESS = "pref_brightness";
    public static final String SETTINGS_QUIT_ALARM_INTERFACE = "pref18_quit_alarm_interface";
    public static final String SETTINGS_THEME = "pref_theme";
    public static final String SETTINGS_LAUNCH_DOCK_MODE = "pref_launch_dock_mode";
    /**
     * Upper case and equal to its own name, unlike the neighbouring pref_ keys.
     */
    public static final String SETTINGS_LANGAGE = "SETTINGS_LANGAGE";
    public static final String SETTINGS_SKIP_ALARM_SOUND = "pref_skip_alarm_sound";
    public static final String SETTINGS_SNOOZE_CUSTOM_MESSAGE = "pref36_snooze_perso";
    public static final String SETTINGS_SNOOZE_DURATION = "pref_snooze_duration";
    public static final String SETTINGS_ALARM_TIMEOUT = "pref33_alarm_timeout";
    // Volume
    public static final String SETTINGS_VOLUME_ALARM = "pref25_volume_alarm";
    /**
     * The volume keys are independent entries; none is derived from another.
     */
    public static final String SETTINGS_VOLUME_DURING_VOICE_RECOGNITION = "pref27_volume_reco_vocale";
    public static final String SETTINGS_VOLUME_TTS_AND_RADIO = "pref41_volume_tts";
    public static final String SETTINGS_PROGRESSIVE_VOLUME = "pref_progressive_volume";
    // Données du matin
    public static final String SETTINGS_WEATHER_CITY = "pref16_ville_meteo";
    public static final String SETTINGS_WEATHER_UNIT = "pref22_weather_unit";
    public static final String SETTINGS_VOCAL_OPTIONS = "pref_vocal_options";
    public static final String SETTINGS_VOICE_WEATHER_TYPE = "pref23_type_voice_weather";
    /**
     * NewsAsyncTask reads this as a string: "0" selects the built-in localized feed, "1" the
     * custom feed in SETTINGS_RSS_OWN_FEED, and any other value is used directly as a feed URL.
     */
    public static final String SETTINGS_RSS_FEED = "pref34_rss_server";
    public static final String SETTINGS_RSS_OWN_FEED = "pref35_rss_server_perso";
    public static final String SETTINGS_ASTROLOGICAL_SIGNS = "pref_signes_astro_choices";
    public static final String SETTINGS_UPDATE_WEATHER_CITY = "pref_update_weather_city";
    // Radio
    public static final String SETTINGS_RADIO = "pref_radio";
    /**
     * The radio group mixes pref_ keys with and without a setting name after the prefix; each
     * value is distinct from every other key in this class.
     */
    public static final String SETTINGS_RADIO_ENABLED = "pref_active_radio";
    public static final String SETTINGS_RADIO_OWN = "pref_radio_perso";
    public static final String SETTINGS_FREEBOX_RADIO = "pref_freebox_radio";
    public static final String SETTINGS_FREEBOX_TV = "pref_freebox_tv";
    public static final String SETTINGS_FREEBOX_REVOLUTION = "pref_freebox_revolution";
    public static final String SETTINGS_FREEBOX_KEYCODE = "pref_freebox_keycode";
    // Reconnaissance vocale
    public static final String SETTINGS_VOICE_KEYWORDS_ENABLED = "pref29_voice_keywords";
    /**
     * SETTINGS_TTS_DATA_TIME_OFFSET is grouped here although its stored key reads differently from
     * its constant name; the value is what gets read and written.
     */
    public static final String SETTINGS_TTS_DATA_TIME_OFFSET = "pref_pause_ddl_display";
    public static final String SETTINGS_TIME_BEFORE_VOICE_RECOGNITION = "pref26_time_before_voice_reco";
    /**
     * The keyword keys come in two sets of eight, suffixed 1 to 8 in both the constant name and
     * the stored value.
     */
    public static final String SETTINGS_SNOOZE_KEYWORD_1 = "pref_snooze_keyword_1";
    public static final String SETTINGS_SNOOZE_KEYWORD_2 = "pref_snooze_keyword_2";
    public static final String SETTINGS_SNOOZE_KEYWORD_3 = "pref_snooze_keyword_3";
    public static final String SETTINGS_SNOOZE_KEYWORD_4 = "pref_snooze_keyword_4";
    public static final String SETTINGS_SNOOZE_KEYWORD_5 = "pref_snooze_keyword_5";
    public static final String SETTINGS_SNOOZE_KEYWORD_6 = "pref_snooze_keyword_6";
    public static final String SETTINGS_SNOOZE_KEYWORD_7 = "pref_snooze_keyword_7";
    public static final String SETTINGS_SNOOZE_KEYWORD_8 = "pref_snooze_keyword_8";
    public static final String SETTINGS_STOP_KEYWORD_1 = "pref_stop_keyword_1";
    public static final String SETTINGS_STOP_KEYWORD_2 = "pref_stop_keyword_2";
    public static final String SETTINGS_STOP_KEYWORD_3 = "pref_stop_keyword_3";
    public static final String SETTINGS_STOP_KEYWORD_4 = "pref_stop_keyword_4";
    public static final String SETTINGS_STOP_KEYWORD_5 = "pref_stop_keyword_5";
    public static final String SETTINGS_STOP_KEYWORD_6 = "pref_stop_keyword_6";
    public static final String SETTINGS_STOP_KEYWORD_7 = "pref_stop_keyword_7";
    public static final String SETTINGS_STOP_KEYWORD_8 = "pref_stop_keyword_8";
    // Dock/Nuit
    public static final String SETTINGS_SCREEN_SAVER_FONT = "pref_font_night_mode";
    /**
     * The two dock and night keys differ in form: one carries a number after pref, the other does
     * not.
     */
    public static final String SETTINGS_SCREEN_SAVER_COLOR = "pref38_screen_saver_color";
    // Divers
    public static final String SETTINGS_KEYS_BEHAVIOR = "pref24_keys_behavior";
    /**
     * Keys for miscellaneous settings; all are lower case and start with pref.
     */
    public static final String SETTINGS_PHILIPS_HUE = "pref_philips_hue";
    public static final String SETTINGS_HUE_TIME_INTERVAL = "pref_hue_time_interval";
    public static final String SETTINGS_HUE_LIGHTS_INTERVAL = "pref_hue_lights_interval";
    public static final String SETTINGS_SENSOR_PROXIMITY = "pref_sensor_proximity";
    public static final String SETTINGS_RINGTONE_MUSIC_CHOICE = "pref_ringtone_music_choice";
    // Partage
    public final static String SHARE_TYPE_TEXT_PLAIN = "text/plain";
    /**
     * Standard MIME type strings for plain text and JPEG images.
     */
    public final static String SHARE_TYPE_IMAGE_JPEG = "image/jpeg";
    // ADS
    public static final String SETTINGS_IS_ALLOWED_TO_DISPLAY_AD = "SETTINGS_IS_ALLOWED_TO_DISPLAY_AD";
    /**
     * Ad-related keys are upper case and equal to their own constant names, like SETTINGS_LANGAGE.
     */
    public static final String SETTINGS_APP_LAUNCH_NUMBER = "SETTINGS_APP_LAUNCH_NUMBER";
    public static final String SETTINGS_IS_ON_AD_SCREEN = "SETTINGS_IS_ON_AD_SCREEN";
    public static final String SETTINGS_INTERSTICIAL_VIEW_NUMBER = "SETTINGS_INTERSTICIAL_VIEW_NUMBER";
    public static final String SETTINGS_EXPLICIT_SIGN_OUT_KEY = "SETTINGS_EXPLICIT_SIGN_OUT_KEY";
    // Dialog tags
    public static final String RATE_DIALOG_TAG = "rate_dialog";
    /**
     * Tag values are lower case, so none of them equals any DIALOG_TYPE string.
     */
    public static final String STATS_DIALOG_TAG = "stats_dialog";
    public static final String BATCH_UNLOCK_DIALOG_TAG = "batch_unlock_dialog_tag";
    public static final String SHARE_APP_DIALOG_TAG = "share_app_dialog";
    public static final String SHARE_ERRORS_DIALOG_TAG = "share_errors_dialog_tag";
    // Locales
    public static final String LOCALE_FR = "fr";
    /**
     * Most values are two-letter language codes; LOCALE_EN_GB, LOCALE_ZH_TW and LOCALE_ZH_CN add
     * an underscore and a region, so an exact equals only matches a locale string written in that
     * same form.
     */
    public static final String LOCALE_EN = "en";
    public static final String LOCALE_EN_GB = "en_GB";
    public static final String LOCALE_DE = "de";
    public static final String LOCALE_IT = "it";
    public static final String LOCALE_ES = "es";
    public static final String LOCALE_PT = "pt";
    public static final String LOCALE_PL = "pl";
    public static final String LOCALE_SV = "sv";
    public static final String LOCALE_SK = "sk";
    public static final String LOCALE_HI = "hi";
    public static final String LOCALE_KO = "ko";
    public static final String LOCALE_ZH_TW = "zh_TW";
    public static final String LOCALE_ZH_CN = "zh_CN";
    public static final String LOCALE_JA = "ja";
    /**
     * NewsAsyncTask gives a dedicated feed to only ten of these codes, fr, it, es, de, el, sv, uk,
     * pt, pl and ru; every other code, en included, gets the default feed.
     */
    public static final String LOCALE_RU = "ru";
    /**
     * "uk" is the ISO 639-1 language code for Ukrainian, not a region code.
     */
    public static final String LOCALE_UK = "uk";
    public static final String LOCALE_FI = "fi";
    /**
     * "el" is the ISO 639-1 language code for Greek.
     */
    public static final String LOCALE_EL = "el";
    // ID ADMIN
    public static final String ADMIN_IMEI_ID = "000000000000000";
}
