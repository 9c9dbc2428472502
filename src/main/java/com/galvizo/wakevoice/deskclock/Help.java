/*
 * An activity with no screen of its own builds a plain-text support report and hands it to an
 * email chooser in a single pass of onCreate, then closes itself. The report covers the app
 * version and package, the device model, the Android version, the languages, many stored
 * preferences and every stored alarm. getSettingRealValue turns a stored preference value into its
 * display label using a pair of string-array resources. booleanToString and getRingToneTitle read
 * the mContext field, which onCreate sets before any other work. Keywords, alarm labels, custom
 * messages and the Freebox keycode appear only as character counts, while fields such as the
 * weather city and the custom radio and RSS entries are printed as stored.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.horoscope.HoroscopeSignesPersistance;
import com.galvizo.wakevoice.deskclock.utils.AppUtils;
import com.galvizo.wakevoice.deskclock.utils.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Everything happens inside onCreate, and no layout is ever set, so the user only sees the chooser
 * that this activity opens.
 */
public class Help extends Activity
{
	public void onCreate(Bundle icicle)
	{	
		super.onCreate(icicle);

		// Must be assigned before the preference reads and helper calls below, because
		// booleanToString and getRingToneTitle read mContext rather than this.
		mContext = this;

		// These start empty so that the report still prints "Version: " and "Package name: " lines
		// if the package lookup fails.
		String sVersionName = "";
		String sApplicationId = "";

		// Version de l'application
		try
		{
    		PackageManager manager = getPackageManager();
    		// Any exception from the lookup is swallowed by the empty catch below, so the two
    		// strings keep their empty defaults.
    		PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
    		sVersionName = info.versionName;
    		sApplicationId = info.packageName;	
		}
		catch (Exception ex) {}
		
		//##############################
		// General
		//##############################

		// Model
		String sModel = Build.MODEL;
	
		// Version Android
		String sOSVersion = Build.VERSION.RELEASE;
		
		// Phone Language (Android)
		String sLocale = Locale.getDefault().getDisplayLanguage();
		
		// Application Language
		String sApplicationLanguage = Utils.getApplicationLangage(mContext);
		
		// The weather city is read as a raw string and printed verbatim in the Weather section.
		String sVille = Utils.getStringPreference(mContext, "pref16_ville_meteo");		
		boolean bAutoriserUpdateVille = Utils.getBooleanPreference(mContext, "pref_update_weather_city");		
		// This launch counter is printed later as "Lch: N times".
		int nLaunchNumber = Utils.getIntegerPreference(mContext, "SETTINGS_APP_LAUNCH_NUMBER");		
				
		//##############################
		// Radio
		//##############################		
		
		String sRadio = Utils.getStringPreference(mContext, "pref_radio");
		// Unlike the keywords, the custom radio entry is not reduced to a length and appears in
		// the report as stored.
		String sRadioPerso = Utils.getStringPreference(mContext, "pref_radio_perso");
		
		//##############################
		// Divers
		//##############################		
		
		boolean bRetrogradation = Utils.getBooleanPreference(mContext, "pref18_quit_alarm_interface");
		
		// Type meteo vocale
		int nTypeMeteoVocal = Utils.getIntPreferenceFromStringPreference(mContext, "pref23_type_voice_weather");
		
	    // Unite meteo
		int nUniteMeteo = Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit");
		
		// Unite vent
		int nUniteVent = Utils.getIntPreferenceFromStringPreference(mContext, "settings_wind_unit");
				
		// Volume alarme
		int nVolumeAlarme = Utils.getIntPreferenceFromStringPreference(mContext, "pref25_volume_alarm");
		
		// Volume TTS
		int nVolumeTTS = Utils.getIntPreferenceFromStringPreference(mContext, "pref41_volume_tts");
		
		// Ignorer le son d'alarme
	    boolean bAutoriserSonAlarme = Utils.getBooleanPreference(mContext, "pref_skip_alarm_sound");

		// Activer radio
	    boolean bActiveRadio = Utils.getBooleanPreference(mContext, "pref_active_radio");
	    
	    // Temps avant d'ecouter
		int nTempsAvantReco = Utils.getIntPreferenceFromStringPreference(mContext, "pref26_time_before_voice_reco");
				
		// Utiliser les mots cles
	    boolean bUtiliserMotsCles = Utils.getBooleanPreference(mContext, "pref29_voice_keywords");

	    // Mot cle 1 (seule la longueur est rapportee)
	    String sMotCle1 = new StringBuilder(String.valueOf(Utils.getStringPreference(mContext, "pref_stop_keyword_1").length())).append(" caracter(s)").toString();
			
	    // Mot cle 2 (seule la longueur est rapportee)
	    String sMotCle2 = new StringBuilder(String.valueOf(Utils.getStringPreference(mContext, "pref_snooze_keyword_1").length())).append(" caracter(s)").toString();
			
	    // Message de snooze perso
		String sSnoozePerso = new StringBuilder(String.valueOf(Utils.getStringPreference(mContext, "pref36_snooze_perso").length())).append(" caracter(s)").toString();
		
		// Timeout pour les alarmes
		int nTimeoutAlarme = Utils.getIntPreferenceFromStringPreference(mContext, "pref33_alarm_timeout");
		
		// Themes
		int nTheme = Utils.getIntPreferenceFromStringPreference(mContext, "pref_theme");
						
		// RSS
		String sRSS = Utils.getStringPreference(mContext, "pref34_rss_server");
		// The custom RSS server is also printed as stored, next to the label resolved for sRSS.
		String sRSSPerso = Utils.getStringPreference(mContext, "pref35_rss_server_perso");
		
		// Couleur horloge
		String sCouleurHorloge = Utils.getStringPreference(mContext, "pref38_screen_saver_color");
		
		// Police
		String sPoliceHorloge = Utils.getStringPreference(mContext, "pref_font_night_mode");
		
		// When the stored font name is empty, the report falls back to showing "Classic".
		if(TextUtils.isEmpty(sPoliceHorloge))
			sPoliceHorloge += "Classic";
		
		// Launch dock mode
		boolean bLaunchDockMode = Utils.getBooleanPreference(mContext, "pref_launch_dock_mode");
	    
		// Volume progressif
		boolean bFullVolume = Utils.getBooleanPreference(mContext, "pref_progressive_volume");
		
		// Volume reco vocale
		int nVolumeRecoVocale = Utils.getIntPreferenceFromStringPreference(mContext, "pref27_volume_reco_vocale");			

		// Luminosite
		int nLuminosite = Utils.getIntPreferenceFromStringPreference(mContext, "pref_brightness");			

		// Verrouillage arriere
		boolean bVerrouillageArriere = Utils.getBooleanPreference(mContext, "pref_auto_lock_back");
		
		// Options vocales
		Set<String> setOptionsVocales = Utils.getStringSetPreference(mContext, "pref_vocal_options", new HashSet<String>(Arrays.asList("1", "2", "3", "4")));
		// All four flags start false and are set only by the loop below. If the preference was
		// never saved, the default set {"1","2","3","4"} turns all four on.
		boolean bMeteoActivee = false;
		boolean bNewsActivee = false;
		boolean bCalendarActive = false;
		boolean bHoroscopeActive = false;
		// The set is copied to an array before iterating. Its order does not matter, because each
		// code only sets its own flag.
		String[] tOptionsVocales = setOptionsVocales.toArray(new String[0]);
		
		// Codes other than "1" to "4" match no branch and are ignored. A set cannot hold
		// duplicates, so each flag is set at most once.
		for(String sOption : tOptionsVocales)
		{
			// Matching ignores case, but the codes are digits, so this behaves like a plain
			// equals.
			if(sOption.equalsIgnoreCase("1"))
				bMeteoActivee = true;
			else if(sOption.equalsIgnoreCase("2"))
				bNewsActivee = true;
			else if(sOption.equalsIgnoreCase("3"))
				bCalendarActive = true;
			else if(sOption.equalsIgnoreCase("4"))
				bHoroscopeActive = true;
		}
		
		// Decalage entre TTS et affichage des donnees
		int valuePauseDataDisplay = Utils.getIntPreferenceFromStringPreference(mContext, "pref_pause_ddl_display");
		
		// Temps controle sensor proximity
		int nValeurSensorProximity = Utils.getIntPreferenceFromStringPreference(mContext, "pref_sensor_proximity");
		
		// Choix sonnerie/musique
		int nChoixSonnerieMusique = Utils.getIntPreferenceFromStringPreference(mContext, "pref_ringtone_music_choice");
		
		// Comportement touches
		int nComportementTouches = Utils.getIntPreferenceFromStringPreference(mContext, "pref24_keys_behavior");
		
		//##############
		// HUE
		//##############
		
		boolean bPhilipsHue = Utils.getBooleanPreference(mContext, "pref_philips_hue");
		// Both Hue values are printed later with different suffixes: nDureeLumiere gets " sec" and
		// nPauseAugmentationLumiere is printed bare.
		int nDureeLumiere = Utils.getIntPreferenceFromStringPreference(mContext, "pref_hue_time_interval");
		int nPauseAugmentationLumiere = Utils.getIntPreferenceFromStringPreference(mContext, "pref_hue_lights_interval");
		
		//##############
		// Freebox
		//##############
		
		boolean bFreeboxRevolution = Utils.getBooleanPreference(mContext, "pref_freebox_revolution");
		// Only the keycode's length is kept. For example, a four-character code is reported as "4
		// caracter(s)".
		String sCodePin = new StringBuilder(String.valueOf(Utils.getStringPreference(mContext, "pref_freebox_keycode").length())).append(" caracter(s)").toString();
		boolean bFreeboxAfficherTV = Utils.getBooleanPreference(mContext, "pref_freebox_tv");
		boolean bFreeboxAfficherRadio = Utils.getBooleanPreference(mContext, "pref_freebox_radio");
		
		// Recuperation des lampes utilisees
		Set<String> ensembleLampes = AppUtils.getHueSelectedLampsSetting(mContext);
		// The lamp identifiers are never printed. Only tabLampes.length goes into the report.
		String[] tabLampes = ensembleLampes.toArray(new String[0]);
		
		//#########
		// Horoscope
		//#########
		String sAstroSigns = new HoroscopeSignesPersistance.SignesAstro(Utils.getIntPreferenceFromStringPreference(mContext, "pref_signes_astro_choices")).toString(mContext, true);
		
		//##############
		// Tab Alarmes
		//##############
		String sAlarmlist = "";
		
		// Hide alarm icon
		boolean bHideAlarmIcon = Utils.getBooleanPreference(mContext, "settings_hide_alarm_icon");
		
		// Alarms.getAllAlarms reads the stored alarms through this resolver.
		ContentResolver resolvmain = getContentResolver();
		
		List<Alarm> alarmslist = Alarms.getAllAlarms(resolvmain);
		
		// With no alarms, the section is a single sentence with no "Alarms:" heading.
		if(alarmslist.isEmpty())
			sAlarmlist += "No existing alarm.";
		else
		{
			// Each alarm below adds a dashed separator followed by a fixed set of lines.
			sAlarmlist += renderSubtitle("Alarms") + "\n"; 
			
			for(Alarm alarme : alarmslist)
			{				
				int nHeure = alarme.hour;
				int nMinutes = alarme.minutes;
				Alarm.DaysOfWeek joursSemaine = alarme.daysOfWeek;
				boolean bEnabled = alarme.enabled;
				
				// Label & Custom message are reported by length only
				String sLabel = "";
				
				// A null label leaves sLabel empty, which prints "empty value". A non-null but
				// empty label still yields "0 caracter(s)" and takes the other branch.
				if (alarme.label != null)
					sLabel += new StringBuilder(String.valueOf(alarme.label.length())).append(" caracter(s)").toString();
				
				String sCustomMessage = "";
				
				// The same rule applies to the custom message: null gives "empty value", while ""
				// gives "0 caracter(s)".
				if (alarme.customMessage != null)
					sCustomMessage += new StringBuilder(String.valueOf(alarme.customMessage.length())).append(" caracter(s)").toString();
				
				boolean bVoiceRecognition = alarme.voiceRecognition;
				boolean bSpeechSynthesis = alarme.speechSynthesis;
				boolean bVibrate = alarme.vibrate;				
				
				sAlarmlist += "----------------------------------" + "\n";
				if(TextUtils.isEmpty(sLabel))
					sAlarmlist += "Name (value hidden): empty value" + "\n";
				else
					sAlarmlist += "Name (value hidden): " + sLabel + "\n";
				// Hours and minutes are zero-padded to two digits. For example, hour 7 and minute
				// 5 become "07:05".
				sAlarmlist += "Time: " + String.format("%02d", nHeure) + ":" + String.format("%02d", nMinutes) + "\n";
				// The second argument chooses the rendering that DaysOfWeek.toString offers for a
				// true flag. The activity serves as the Context.
				sAlarmlist += "Days: " + joursSemaine.toString(Help.this, true) + "\n";
				sAlarmlist += "Enabled: " + booleanToString(bEnabled) + "\n";
				
				if(TextUtils.isEmpty(sCustomMessage))
					sAlarmlist += "Custom message: empty value" + "\n";
				else
					sAlarmlist += "Custom message (value hidden): " + sCustomMessage + "\n";
				
				sAlarmlist += "Speech recognition: " + booleanToString(bVoiceRecognition) + "\n";
				sAlarmlist += "Speech synthesis: " + booleanToString(bSpeechSynthesis) + "\n";
				sAlarmlist += "Vibrate: " + booleanToString(bVibrate) + "\n";
				// The alert Uri is resolved to a readable title. Resolution failures give
				// "Unreadable title", and a null Ringtone gives "Default!".
				sAlarmlist += "Ringtone: " + getRingToneTitle(alarme.alert) + "\n";				
			}
		}
		
		// Resultat
		String rapport = "\n\n\n\n\n----------------------------------------------" + "\n";
		// Each section heading is just the name followed by a colon, via renderSubtitle.
		rapport += renderSubtitle("General") + "\n";
		
		// General
		rapport += "Version: " + sVersionName + "\n";
		rapport += "Package name: " + sApplicationId + "\n";
		rapport += "Device model: " + sModel + "\n";
		rapport += "Android version: " + sOSVersion + "\n";
		rapport += "Phone language: " + sLocale + "\n";
		rapport += "WakeVoice language: " + sApplicationLanguage + "\n";
		rapport += "Lch: " + nLaunchNumber + " times" + "\n";

		// Meteo
		rapport += "\n" + renderSubtitle("Weather") + "\n";
		rapport += "Weather city: " + sVille + "\n";
		rapport += "Automatically update weather city: " + booleanToString(bAutoriserUpdateVille) + "\n";
		// Each stored index is turned back into a string so that getSettingRealValue can match it
		// against the entry-values array. The line shows the label with the raw index in
		// parentheses, e.g. "label (2)".
		rapport += "Voice weather type: " + getSettingRealValue(R.array.entries_type_voice_weather, R.array.entryvalues_type_voice_weather_preference, String.valueOf(nTypeMeteoVocal)) + " (" + nTypeMeteoVocal + ")" + "\n";
		rapport += "Weather unit: " + getSettingRealValue(R.array.entries_weather_unit, R.array.entryvalues_weather_unit, String.valueOf(nUniteMeteo)) + " (" + nUniteMeteo + ")" +  "\n";
		rapport += "Wind unit: " + getSettingRealValue(R.array.entries_wind_unit, R.array.entryvalues_wind_unit, String.valueOf(nUniteVent)) + " (" + nUniteVent + ")" + "\n";
		
		// Synthese vocale
		rapport += "\n" + renderSubtitle("Speech synthesis") + "\n";
		rapport += "Vocal weather: " + booleanToString(bMeteoActivee) + "\n";
		rapport += "Vocal news: " + booleanToString(bNewsActivee) + "\n";
		rapport += "Vocal calendar: " + booleanToString(bCalendarActive) + "\n";
		rapport += "Vocal horoscope: " + booleanToString(bHoroscopeActive) + "\n";
		rapport += "Snooze custom message (value hidden): " + sSnoozePerso + "\n";
		// This offset is printed as an integer number of milliseconds.
		rapport += "TTS & data time offset: " + Integer.toString(valuePauseDataDisplay) +"ms" + "\n";
		
		// Reco vocale
		rapport += "\n" + renderSubtitle("Speech recognition") + "\n";
		// The value is labelled in milliseconds, with no conversion applied.
		rapport += "Time before speech recognition: " + nTempsAvantReco + "ms" +"\n";
		rapport += "Use speech recognition keywords: " + booleanToString(bUtiliserMotsCles) + "\n";
		rapport += "Stop keyword (value hidden): " +  sMotCle1 + "\n";
		rapport += "Snooze keyword (value hidden): " + sMotCle2 + "\n";
		
		// Radio
		rapport += "\n" + renderSubtitle("Radio") + "\n";
		rapport += "Radio enabled: " + booleanToString(bActiveRadio) + "\n";
		rapport += "Radio feed: " + sRadio + "\n";
		rapport += "My radio: " + sRadioPerso + "\n";
		
		// RSS
		rapport += "\n" + renderSubtitle("RSS") + "\n";
		// The RSS preference is already a string, so it is passed to getSettingRealValue directly
		// rather than through String.valueOf.
		rapport += "RSS feed: " + getSettingRealValue(R.array.entries_rss_server, R.array.entryvalues_rss_server, sRSS) + " (" + sRSS + ")" + "\n";
		rapport += "My RSS feed: " + sRSSPerso + "\n";
		
		// Volume
		rapport += "\n" + renderSubtitle("Volumes") + "\n";
		rapport += "Progressive volume: " + booleanToString(bFullVolume) + "\n";
		rapport += "Alarm volume: " + getSettingRealValue(R.array.entries_volume_alarm, R.array.entryvalues_volume_alarm_preference, String.valueOf(nVolumeAlarme)) + " (" + nVolumeAlarme + ")" + "\n";
		rapport += "TTS and radio volumes: " + getSettingRealValue(R.array.entries_volume_tts, R.array.entryvalues_volume_tts_preference, String.valueOf(nVolumeTTS)) + " (" + nVolumeTTS + ")" + "\n";
		rapport += "Volume during voice recognition: " + getSettingRealValue(R.array.entries_volume_reco_vocale, R.array.entryvalues_volume_reco_vocale_preference, String.valueOf(nVolumeRecoVocale)) + " (" + nVolumeRecoVocale + ")" + "\n";
		
		// Divers
		rapport += "\n" + renderSubtitle("Miscellaneous") + "\n";
		rapport += "Horoscope signs: " + sAstroSigns + "\n";
		rapport += "Launch dock mode on start: " + booleanToString(bLaunchDockMode) + "\n";
		rapport += "Hide alarm icon: " + booleanToString(bHideAlarmIcon) + "\n";
		rapport += "Keys behavior: " + getSettingRealValue(R.array.entries_keys_behavior, R.array.entryvalues_keys_behavior_preference, String.valueOf(nComportementTouches)) + " (" + nComportementTouches + ")" +  "\n";
		rapport += "Proximity sensor: " + getSettingRealValue(R.array.entries_keys_behavior, R.array.entryvalues_keys_behavior_preference, String.valueOf(nValeurSensorProximity)) + " (" + nValeurSensorProximity + ")" + "\n";
		rapport += "Default ringtone/music choice: " + nChoixSonnerieMusique + "\n";
		// The raw brightness preference index is printed over a fixed denominator of 8, not a
		// measured brightness.
		rapport += "Brightness index (not value): " + nLuminosite + "/8" + "\n";
		rapport += "Skip alarm sound: " + booleanToString(bAutoriserSonAlarme) + "\n";
		rapport += "Quit alarm interface: " + booleanToString(bRetrogradation) + "\n";
		rapport += "Screen lock back: " + booleanToString(bVerrouillageArriere) + "\n";
		// The alarm timeout is printed in minutes as stored, with no conversion.
		rapport += "Alarm timeout: " + nTimeoutAlarme + " minutes" + "\n";
		rapport += "Theme index: " + getSettingRealValue(R.array.entries_themes_preference, R.array.entryvalues_themes_preference, String.valueOf(nTheme)) + " (" + nTheme + ")" + "\n";
		// The colour preference is also a raw string, looked up against its own entries and
		// entry-values arrays.
		rapport += "Screensaver color: " + getSettingRealValue(R.array.entries_screen_saver_color, R.array.entryvalue_screen_saver_color, sCouleurHorloge) + " (" + sCouleurHorloge + ")" + "\n";
		rapport += "Screensaver font: " + sPoliceHorloge + "\n";
		
		// Laboratory
		rapport += "\n" + renderSubtitle("Laboratory") + "\n";
		rapport += "Lab Hue enabled: " + booleanToString(bPhilipsHue) + "\n";
		// Only the number of selected lamps is reported.
		rapport += "Hue lamps count (active): " + tabLampes.length + "\n";
		rapport += "Hue lights increase interval: " + nPauseAugmentationLumiere + "\n";
		rapport += "Hue time increase interval: " + nDureeLumiere + " sec" + "\n";
		rapport += "Lab Freebox enabled: " + booleanToString(bFreeboxRevolution) + "\n";
		rapport += "Freebox keycode (value hidden): " + sCodePin +  "\n";
		rapport += "Freebox TV: " + booleanToString(bFreeboxAfficherTV) + "\n";
		rapport += "Freebox Radio: " + booleanToString(bFreeboxAfficherRadio) + "\n";
		
		rapport += "\n";
		// The alarm section built earlier is appended after all the preference sections, followed
		// by two blank lines.
		rapport += sAlarmlist;
		rapport += "\n\n";
		
		// ACTION_SEND with the MIME type message/rfc822 limits the chooser to apps that handle
		// email-style messages.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822"); 
		// EXTRA_EMAIL expects an array of addresses, here holding the single support address
		// resource.
		i.putExtra(Intent.EXTRA_EMAIL, new String[]  { getString(R.string.mail_support)});
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_bug_titre));
		// The body is the mail_bug string resource followed directly by the report. The report
		// begins with blank lines and a dashed rule to separate the two.
		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_bug) + rapport);
		// Wrapping the intent in createChooser makes Android show the app picker, even when a
		// default mail app has been set.
		startActivity(Intent.createChooser(i, getString(R.string.title_window_bug_mail)));
		
		// The activity finishes as soon as the chooser is started, so it leaves nothing of its own
		// on the back stack.
		finish();
	}

	// Fonctions internes
	
	/**
	 * This function retrieves the real setting value from the string array resources.
	 * To do this, you need to provide the Array id for the entries (string of the interface) and the entry values (used to save).
	 * @param idEntries The Array id for the preference entries
	 * @param idEntryValues The Array id for the preference entry values
	 * @param value The preference value (from getPreference)
	 * @return The setting real value
	 */
	private String getSettingRealValue(int idEntries, int idEntryValues, final String value)
	{
		// Both arrays are loaded on every call. idEntries holds the visible labels and
		// idEntryValues the stored values, at matching positions.
		String[] tableauPourEntries = getResources().getStringArray(idEntries);
		List<String> entries = Arrays.asList(tableauPourEntries);
		
		String[] tableauPourEntryValues = getResources().getStringArray(idEntryValues);
		List<String> entryValues = Arrays.asList(tableauPourEntryValues);
		
		// compteur ends as the index of the first value matching without regard to case. If
		// nothing matches, it equals the number of entry values.
		int compteur = 0;
		for(String sEntryValue : entryValues)
		{
			// The comparison ignores case, so "ABC" matches a stored "abc".
			if(sEntryValue.equalsIgnoreCase(value))
				break;
			
			compteur++;
		}
		
		// If no value matches, compteur is past the end and the fallback text is returned. For
		// example, with values ["0","1","2"], value "1" gives index 1 and entries[1], while "9"
		// gives 3, which fails 3 <= 2. A match past the end of a shorter entries array also takes
		// the fallback.
		if(compteur <= entries.size()-1)
			return entries.get(compteur);
		
		return "Cannot find setting value for " + value;
	}
	
	/**
	 * Appends a colon, so "Radio" becomes "Radio:".
	 */
	private String renderSubtitle(String subTitle)
	{
		return subTitle + ":";
	}

	private String booleanToString(boolean bVal)
	{
		// Returns the localized yes or no string. It reads mContext, so it must only run after
		// onCreate has assigned it.
		return bVal ? mContext.getString(R.string.yes) : mContext.getString(R.string.no); 
	}
	
	private String getRingToneTitle(Uri ringtoneUri)
	{
		// This default is returned when getRingtone or getTitle throws, because the exception is
		// swallowed below.
		String sRingToneTitle = "Unreadable title";

		try
		{
			// RingtoneManager resolves the Uri in the context of this activity. The alarm's alert
			// Uri is passed unchanged.
			Ringtone sonnerie = RingtoneManager.getRingtone(mContext, ringtoneUri);

			// A null Ringtone from the manager is reported as "Default!" instead of raising an
			// exception.
			if(sonnerie == null)
				sRingToneTitle = "Default!";
			else
				sRingToneTitle = sonnerie.getTitle(mContext);
		}
		catch(Exception ex) {}

		return sRingToneTitle;
	}

    // Variables
	private Context mContext;
}
