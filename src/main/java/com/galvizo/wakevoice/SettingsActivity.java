/*
 * Shows one of several preference screens, chosen in onCreate by exact match on the launching
 * intent's data URI, and connects each screen's preferences to listener objects that are given
 * this activity. Voice recognition requests go out through startActivityForResult.
 * onActivityResult saves up to nine recognized phrases as stop or snooze keywords, checks each
 * phrase for easter-egg words, and then reopens the same screen through restartActivity. A
 * text-to-speech wrapper exists only when the static warm-up succeeded; it serves the test
 * preference and the easter-egg replies, and onDestroy shuts it down along with the receiver
 * registered in onCreate.
 */
package com.galvizo.wakevoice;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.Locale;

public class SettingsActivity extends SherlockPreferenceActivity  {
	// *****************************************************************************************************************
	// * DECLARATIONS PUBLIQUES
	// *****************************************************************************************************************
	
	Context activityContext;
	
	// *****************************************************************************************************************
	// * DECLARATIONS PRIVEES
	// *****************************************************************************************************************
	
	// Class Object	
	private AppSettings voicePreferences;
	/**
	 * Screen one level up: AlarmClock for the root settings screen and this class for every
	 * sub-screen; each onCreate branch sets it.
	 */
	private Class parentActivityClass;
	/**
	 * Built once in onCreate and reused; launchVoiceRecognizerInstall adds a "version" extra to it
	 * before starting it.
	 */
	private Intent downloadIntent;
	
	// View Object
	private WrapTTS wrapTts;
	/**
	 * Static, so the static block computes it once per class load and every instance shares it;
	 * while it is false, wrapTts stays null.
	 */
	private static boolean ttsLoaded = false;
	/**
	 * Assigned only on the speech synthetizer screen; on other screens it stays null, so the
	 * identity check in onPreferenceTreeClick never matches there.
	 */
	private Preference testTtsPreference;

	// Conteneurs d'informations	
	private String parentPreferenceUrl;
	
	// Translation objects
	private Preference languagePreference;
	
	// Others objects	
	private SensorManager sensorManager;
	/**
	 * These three are assigned only in the branch for their own screen and are null on every other
	 * screen.
	 */
	private Preference rssServerPreference;
	private Preference snoozeDurationPreference;
	private Preference weatherCityPreference;
	/**
	 * Read once when the instance is built; the four APK files below are resolved under
	 * wakevoice/voicesearch inside this directory.
	 */
	private File externalStorageDir = Environment.getExternalStorageDirectory();
    /**
     * Used for appVersion 7; voice201 serves 6, voice15 serves 3 and voice16 serves 4 in
     * launchVoiceRecognizerInstall.
     */
    private File voice21Apk = new File(externalStorageDir,"/wakevoice/voicesearch/voice21.apk");
    private File voice201Apk = new File(externalStorageDir,"/wakevoice/voicesearch/voice201.apk");
    private File voice15Apk = new File(externalStorageDir,"/wakevoice/voicesearch/voice15.apk");
    private File voice16Apk = new File(externalStorageDir,"/wakevoice/voicesearch/voice16.apk");
    /**
     * One bundle is reused for every install request, and each putInt overwrites the previous
     * "version" value.
     */
    private Bundle installExtras = new Bundle();
	/**
	 * Set by handleEasterEgg when a phrase matches, so at most one reply is spoken per recognition
	 * batch; onActivityResult reads it to skip the restart and then clears it.
	 */
	private boolean easterEggTriggered = false;
	
	/**
	 * Created with the field initializers, registered in onCreate and unregistered in onDestroy;
	 * its filter action is the same string handleEasterEgg passes as the utterance id.
	 */
	private BroadcastReceiver easterEggReceiver = new EasterEggReceiver(this);
    
	static {
		// Any Throwable from warmUp, including linkage errors, leaves ttsLoaded false, so the rest
		// of the class runs without a speech engine.
		try {
			WrapTTS.warmUp();
			ttsLoaded = true;
		} catch (Throwable t) {
			ttsLoaded = false;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        
	       	activityContext = this;
	       	// Runs before the settings singleton is fetched and before any screen reads values
	       	// from it.
	       	AppInitializer.initialize(this);
	       	voicePreferences = AppSettings.getInstance(this);
	       	
	        // Must stay paired with the unregister in onDestroy, because unregistering a receiver
	        // that was never registered throws.
	        registerReceiver(easterEggReceiver, new IntentFilter("key_utterance_keyword_easter_eggs"));	
	       
	        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			
	        downloadIntent = new Intent(SettingsActivity.this, Downloader.class);
	              
	        easterEggTriggered = false;
	        

	        // Each instance opens its own engine when the library loaded; the speech synthetizer
	        // branch below replaces it.
	        if (ttsLoaded) {
	        	wrapTts = new WrapTTS(SettingsActivity.this);
			}

			
			// getData must be non-null, because every screen is picked by exact string comparison
			// on the URI; a URI that matches nothing adds no preferences but still reaches the
			// cache color hint at the end.
			if (getIntent().getData().toString().equals("preferences://settings")) {
	        	addPreferencesFromResource(R.xml.settings);
	        	// Root screen: its parent is the alarm activity, and it has no parent preference
	        	// URI.
	        	parentActivityClass = AlarmClock.class;
	        	parentPreferenceUrl = "";
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsVolume")) {
	        	addPreferencesFromResource(R.xml.settings_volume);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settings";
	        	
	        	final CheckBoxPreference prefProgressiveVolume = (CheckBoxPreference) findPreference("pref_progressive_volume");
	        	prefProgressiveVolume.setOnPreferenceChangeListener(new ProgressiveVolumeChangeListener(this));
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsSpeechSynthetizer")) {
	        	addPreferencesFromResource(R.xml.settings_speech_synthetizer);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settings";
	        	
	        	testTtsPreference = findPreference("test_tts_preference");
	        					
				// The test entry stays enabled either way, since onPreferenceTreeClick speaks a
				// test phrase when the engine loaded and opens a market search when it did not;
				// only the summary differs.
				if (ttsLoaded) {
					testTtsPreference.setEnabled(true);
					testTtsPreference.setSummary(this.getString(R.string.summary_preferences_test_tts_available));
					// The engine opened a few lines above is shut down before its replacement is
					// created, so only one open instance remains for this screen.
					wrapTts.shutdown(); // the engine opened above
					wrapTts = new WrapTTS(SettingsActivity.this);
				}
				else {
					testTtsPreference.setEnabled(true);
					testTtsPreference.setSummary(this.getString(R.string.summary_preferences_test_tts_unavailable));
				}	        	
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsSpeechRecognition")) {
	        	addPreferencesFromResource(R.xml.settings_speech_recognition);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settings";
	        	
	            final Preference testSpeechRecognizerPreference = (Preference) findPreference("test_voice_recognizer_preference");
	            testSpeechRecognizerPreference.setOnPreferenceClickListener(new VoiceTestClickListener(this));
	        	
	            
	        	final CheckBoxPreference prefVoiceKeyword = (CheckBoxPreference) findPreference("pref29_voice_keywords");
	        	prefVoiceKeyword.setOnPreferenceChangeListener(new VoiceKeywordsChangeListener(this));

	            // Listener au clic du preference pref30_voice_keyword_stop
	            final Preference stopKeywordsPreference = (Preference) findPreference("pref30_voice_keyword_stop");
	            stopKeywordsPreference.setOnPreferenceClickListener(new StopKeywordClickListener(this));
	        	
	            // Listener au clic du preference pref31_voice_keyword_snooze
	            final Preference snoozeKeywordsPreference = (Preference) findPreference("pref31_voice_keyword_snooze");
	            snoozeKeywordsPreference.setOnPreferenceClickListener(new SnoozeKeywordClickListener(this));  
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsMorningData")) {
	        	addPreferencesFromResource(R.xml.settings_morning_data);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settings";

	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsDockNight")) {
	        	addPreferencesFromResource(R.xml.settings_dock_night);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settings";
	        	
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsMiscellaneous")) {
	        	addPreferencesFromResource(R.xml.settings_miscellaneous);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settings";
	        	
		    	// *********************************************************************************
		    	// * Gestion du capteur de proximité
		    	// *********************************************************************************
	            final Preference sensorProximityPreference = (Preference) findPreference("pref_sensor_proximity");  	        	
	        	// getDefaultSensor returns null when the device has no proximity sensor, so the
	        	// option is disabled rather than left selectable.
	        	if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null) {
	        		// Le téléphone ne possède pas de capteur de proximité
	        		sensorProximityPreference.setEnabled(false);
	        	}
	        	
	        	// *********************************************************************************
	        	// * Paramètre de durée de l'action "Snooze"
	        	// *********************************************************************************       		        	
	        	snoozeDurationPreference = (Preference) findPreference("pref_snooze_duration");  
	        	// Applique un listener sur la valeur du snooze
	        	snoozeDurationPreference.setOnPreferenceChangeListener(new SnoozeDurationChangeListener(this));
	        	// Définit la valeur sélectionnée
	        	snoozeDurationPreference.setSummary(voicePreferences.snoozeDuration + " " + getString(R.string.minutes_two_cases));
	        	
	        	
	        	// *********************************************************************************
	        	// * Paramètre de la langue
	        	// *********************************************************************************       		        	
	        	// Applique le listener de modification de langue sur le préférence
	            languagePreference = (Preference) findPreference("pref2_langue");  
	            // Applique un listener sur la valeur de la langue
	            languagePreference.setOnPreferenceChangeListener(new LanguageChangeListener(this));
	        	// Met en forme la valeur sélectionnée
	        	languagePreference.setSummary(capitalize(voicePreferences.language));
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsMorningDataWeather")) {
	        	addPreferencesFromResource(R.xml.settings_morning_data_weather);
	        	parentActivityClass = SettingsActivity.class;
	        	// Morning-data sub-screens point up to settingsMorningData rather than to the root
	        	// screen.
	        	parentPreferenceUrl = "preferences://settingsMorningData";

	        	// *********************************************************************************
	        	// * Paramètre de la ville pour la météo
	        	// *********************************************************************************       		        	
	        	weatherCityPreference = (EditTextPreference) findPreference("pref16_ville_meteo");  
	            // Applique un listener sur la valeur de la ville
	            weatherCityPreference.setOnPreferenceChangeListener(new WeatherCityChangeListener(this));
	        	// Définit la valeur sélectionnée
	            weatherCityPreference.setSummary(voicePreferences.weatherCity);
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsMorningDataNews")) {
	        	addPreferencesFromResource(R.xml.settings_morning_data_news);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settingsMorningData";
	        	
		    	// *********************************************************************************
		    	// * Gestion de l'adresse RSS personnalisée
		    	// *********************************************************************************
	            final EditTextPreference rssServerPersoPreference = (EditTextPreference) findPreference("pref35_rss_server_perso");  
	            rssServerPersoPreference.setOnPreferenceChangeListener(new RssServerPersoChangeListener(this));
	            rssServerPersoPreference.setSummary(voicePreferences.rssServerPerso);

	            // Teste si le serveur RSS perso est autorisé
	            try {
		            // The custom RSS field is editable only when rssServer is exactly "1"; any
		            // other value disables it, and so does a null rssServer, which is caught as a
		            // NullPointerException.
		            if (voicePreferences.rssServer.equals("1")) {
		            	rssServerPersoPreference.setEnabled(true);	
		            }
		            else { 
		            	rssServerPersoPreference.setEnabled(false);	
		            }	
	            } catch (NullPointerException e) {
	            	rssServerPersoPreference.setEnabled(false);	
	            }
		            
	            
		    	// *********************************************************************************
		    	// * Gestion de l'adresse RSS à lire	
		    	// *********************************************************************************
	            rssServerPreference = (Preference) findPreference("pref34_rss_server");  
	    		// Applique le listener de L'adresse RSS de base
	            rssServerPreference.setOnPreferenceChangeListener(new RssServerChangeListener(this, rssServerPersoPreference));
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsMorningDataHoroscope")) {
	        	addPreferencesFromResource(R.xml.settings_morning_data_horoscope);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settingsMorningData";
	        	
	        }
	        else if (getIntent().getData().toString().equals("preferences://settingsMorningDataRadio")) {
	        	addPreferencesFromResource(R.xml.settings_morning_data_radio);
	        	parentActivityClass = SettingsActivity.class;
	        	parentPreferenceUrl = "preferences://settingsMorningData";
	        	
		    	// *********************************************************************************
		    	// * Gestion de l'URI de la radio personnalisée
		    	// *********************************************************************************
	            final EditTextPreference radioPersoPreference = (EditTextPreference) findPreference("pref_radio_perso");
	            radioPersoPreference.setOnPreferenceChangeListener(new RadioPersoChangeListener(this));
	            radioPersoPreference.setSummary(voicePreferences.radioPerso);

	            // Teste si l'URI de la radio perso est autorisé
	            try {
		            // The same rule as for RSS applies: the custom radio field is enabled only
		            // when radio equals "1", and a null value disables it.
		            if (voicePreferences.radio.equals("1")) {
		            	radioPersoPreference.setEnabled(true);	
		            }
		            else { 
		            	radioPersoPreference.setEnabled(false);	
		            }	
	            } catch (NullPointerException e) {
	            	radioPersoPreference.setEnabled(false);	
	            }
		            
	            
		    	// *********************************************************************************
		    	// * Gestion de l'URI de la radio à lire	
		    	// *********************************************************************************
	            final Preference radioPreference = (Preference) findPreference("pref_radio");  
	            radioPreference.setOnPreferenceChangeListener(new RadioChangeListener(this, radioPersoPreference));

	        }
	     
	        // A transparent cache color hint stops the list from painting a solid color behind its
	        // rows while scrolling; this line runs for every screen.
	        this.getListView().setCacheColorHint(0x00000000);

	}

	@Override
	public void onDestroy() {
		// wrapTts is null when the library did not load; the engine is stopped before shutdown so
		// that any speech in progress ends first.
		if (wrapTts != null) {
			wrapTts.stop();
			wrapTts.shutdown();
		}

		unregisterReceiver(easterEggReceiver);
		super.onDestroy();

	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
    		// The action-bar home button, enabled in onCreate, behaves like Back and returns to
    		// whichever screen opened this one.
    		case android.R.id.home:
                // L'utilisateur a sélectionné le bouton Haut de page
    			this.onBackPressed();
    			return true;
    		default:
                return super.onOptionsItemSelected(item);
        }
        
    }
    
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Identity comparison: testTtsPreference is set only on the speech synthetizer screen, so
		// clicks on any other screen go straight to super.
		if (preference == testTtsPreference) {
	        if (ttsLoaded) {
				// When isReady reports false, the user gets a failure toast instead of silence.
				if (wrapTts.isReady())
				{
					// Affiche une phrase de test
					String message = this.getString(R.string.tts_tts_actif);
					wrapTts.speak(message);	
					showToast(getString(R.string.notification_tts_actif));
				
				}
				else 
				{
					showToast(getString(R.string.notification_tts_impossible));
				}
	        }
	        else {
	        	// Without a speech library, the click opens a market search; on a device with no
	        	// app for market URIs the ActivityNotFoundException becomes a toast.
	        	try {
			        Intent i = new Intent(Intent.ACTION_VIEW, 
			                Uri.parse("market://search?q=speechsynthesis data installer"));
			        startActivity(i); 
	        	} catch (ActivityNotFoundException anfe) {

	        		showToast(getString(R.string.notification_market_unavailable));
	        	
	        	}        	
	        }
		}
		// Always delegates, so the framework's normal click handling still runs after the test.
		return super.onPreferenceTreeClick(preferenceScreen,preference);
	}
   
	/**
	 * Always shows the no-library toast first, then branches on the SDK string. Levels 1, 2 and 5
	 * get two more toasts only. Levels 3, 4, 6 and 7 go to launchVoiceRecognizerInstall with that
	 * number. Any other level opens the market page for the voice search package, with a toast if
	 * no app handles it.
	 */
	final void showVoiceRecognizerStatus() {
        showToast(getString(R.string.notification_voice_recognizer_no_library));
        // Build.VERSION.SDK is a string, so each level is compared as text.
        if (Build.VERSION.SDK.equals("1") || Build.VERSION.SDK.equals("2") || Build.VERSION.SDK.equals("5")) {	
			showToast(getString(R.string.notification_voice_recognizer_no_library_version_available_1));
			showToast(getString(R.string.notification_voice_recognizer_no_library_version_available_2));
			
        }
        else if (Build.VERSION.SDK.equals("3")) {
        	launchVoiceRecognizerInstall(3);
        }
        else if (Build.VERSION.SDK.equals("4")) {
        	launchVoiceRecognizerInstall(4);
        }
        else if (Build.VERSION.SDK.equals("6")) {
        	launchVoiceRecognizerInstall(6);
        }
        else if (Build.VERSION.SDK.equals("7")) {
        	launchVoiceRecognizerInstall(7);
        }
        else {
	    	// Aucune autre version disponible
	    	// Redirige vers le magasin d'applications
	    	try {
		        Intent i = new Intent(Intent.ACTION_VIEW, 
		                Uri.parse("market://search?q=pname:com.google.android.voicesearch"));
		        startActivity(i); 
	    	} catch (ActivityNotFoundException anfe) {
	    		showToast(getString(R.string.notification_market_unavailable));
	    	}

        }

	}
	
	/**
	 * Maps a level to a stored APK: 7 to voice21, 6 to voice201, 4 to voice16 and 3 to voice15;
	 * any other number does nothing. If the file exists, the package installer view opens on it;
	 * otherwise a toast appears and Downloader starts with the level as "version". Example: level
	 * 6 with no voice201.apk starts Downloader with version 6.
	 */
	private void launchVoiceRecognizerInstall(int appVersion){
    	// Only Error is caught, for instance one raised by ensureInitialized; exceptions such as
    	// ActivityNotFoundException are not handled here.
    	try {
    		AppInitializer.ensureInitialized();
	    	
	    	if (appVersion == 7) {
	    	    if (voice21Apk.exists()) {
	    	        Intent intent = new Intent(Intent.ACTION_VIEW);
	    	        // The package-archive MIME type routes the local file to the system package
	    	        // installer.
	    	        intent.setDataAndType(Uri.fromFile(voice21Apk), 
	    	                "application/vnd.android.package-archive");
	    	        startActivity(intent);

	    	    } else {
	    			showToast(getString(R.string.notification_voice_recognizer_launch_install));

	    	        installExtras.putInt("version", appVersion);
	    	        // putExtras merges into the shared downloadIntent, which is reused on every
	    	        // call.
	    	        downloadIntent.putExtras(installExtras);
	    	        startActivity(downloadIntent); 
	    		      	
	    	    }
	    	}
	    	else if (appVersion == 6) {
	    	    if (voice201Apk.exists()) {
	    	        Intent intent = new Intent(Intent.ACTION_VIEW);
	    	        intent.setDataAndType(Uri.fromFile(voice201Apk), 
	    	                "application/vnd.android.package-archive");
	    	        startActivity(intent);

	    	    } else {	    
	    			showToast(getString(R.string.notification_voice_recognizer_launch_install));

	    	        installExtras.putInt("version", appVersion);
	    	        downloadIntent.putExtras(installExtras);
	    	        startActivity(downloadIntent); 
	    		      	
	    	    }
	    	}
	    	else if (appVersion == 4) {
	    	    if (voice16Apk.exists()) {
	    	        Intent intent = new Intent(Intent.ACTION_VIEW);
	    	        intent.setDataAndType(Uri.fromFile(voice16Apk), 
	    	                "application/vnd.android.package-archive");
	    	        startActivity(intent);

	    	    } else {
	    			showToast(getString(R.string.notification_voice_recognizer_launch_install));

	    	        installExtras.putInt("version", appVersion);
	    	        downloadIntent.putExtras(installExtras);
	    	        startActivity(downloadIntent); 
	    		      	
	    	    }
	    	}
	    	else if (appVersion == 3) {
	    	    if (voice15Apk.exists()) {
	    	        Intent intent = new Intent(Intent.ACTION_VIEW);
	    	        intent.setDataAndType(Uri.fromFile(voice15Apk), 
	    	                "application/vnd.android.package-archive");
	    	        startActivity(intent);

	    	    } else {
	    			showToast(getString(R.string.notification_voice_recognizer_launch_install));

	    	        installExtras.putInt("version", appVersion);
	    	        downloadIntent.putExtras(installExtras);
	    	        startActivity(downloadIntent); 
	    		      	
	    	    }
	    	}
    	} catch (Error e) {	
    		showToast(getString(R.string.notification_voice_recognizer_launch_install_failed));
    	}   	
	}
	
    /**
     * onActivityResult matches this request code and reports only success or failure with a toast;
     * the recognized text itself is not read.
     */
    final void startVoiceRecognitionTest() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.title_dialog_voice_recognizer_test));    
        startActivityForResult(intent, 354545135);
    }
    
    final void startStopKeywordRecognition() {
    	// Reloads the settings first so the recognizer uses the language saved now, not the one
    	// read when this activity was created.
    	voicePreferences.load(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, voicePreferences.language);
        // Nine results line up with the nine stop keyword slots that onActivityResult fills.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 9);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.title_dialog_voice_recognizer_stop_keyword));    
        startActivityForResult(intent, 451515616);
    }
    
    /**
     * Sets both the JVM default locale and the resource configuration, then restarts so the
     * current screen reloads its strings in the new language.
     */
    final void setLocale(String langCode) {
        Locale locale = new Locale(langCode);                
        Configuration config = new Configuration();
        Locale.setDefault(locale);
        config.locale = locale;                    
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        restartActivity();
    }   
	
    /**
     * Same as startStopKeywordRecognition, but with its own request code and prompt; its results
     * fill the snooze keyword slots.
     */
    final void startSnoozeKeywordRecognition() {
    	voicePreferences.load(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, voicePreferences.language);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 9);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.title_dialog_voice_recognizer_snooze_keyword));    
        startActivityForResult(intent, 6792344);
    }
    
    /**
     * Speaks at most one reply per batch, because the easterEggTriggered guard blocks later
     * matches until onActivityResult clears it. Short-circuit order means wrapTts is read only
     * when ttsLoaded is true. The first four checks match substrings and the last four need the
     * whole phrase; the first match wins, so "stop for coffee" gets the coffee reply, not the stop
     * one.
     */
    private void handleEasterEgg(String recognizerResult) {
    	if (!easterEggTriggered && ttsLoaded && wrapTts.isReady()) {
	    	if (recognizerResult.contains("ta gueul") || recognizerResult.contains("shut up")) {
	    		easterEggTriggered = true;
	        	String message = this.getString(R.string.tts_easter_egg_keyword_1);
				// The utterance id is the same string that easterEggReceiver's filter was
				// registered with in onCreate.
				wrapTts.speakWithId(message,0L,"key_utterance_keyword_easter_eggs");	    
	    	}
	    	else if (recognizerResult.contains("café") || recognizerResult.contains("coffee")) {
	    		easterEggTriggered = true;
	        	String message = this.getString(R.string.tts_easter_egg_keyword_2);
				wrapTts.speakWithId(message,0L,"key_utterance_keyword_easter_eggs");	    
	    	}
	    	else if (recognizerResult.contains("dormir") || recognizerResult.contains("sleep")) {
	    		easterEggTriggered = true;
	        	String message = this.getString(R.string.tts_easter_egg_keyword_3);
				wrapTts.speakWithId(message,0L,"key_utterance_keyword_easter_eggs");	    
	    	}
	    	else if (recognizerResult.contains("soleil") || recognizerResult.contains("sun")) {
	    		easterEggTriggered = true;
	        	String message = this.getString(R.string.tts_easter_egg_keyword_4);
				wrapTts.speakWithId(message,0L,"key_utterance_keyword_easter_eggs");	    
	    	}
	    	else if (recognizerResult.equals("stop") || recognizerResult.equals("snooze")) {
	    		easterEggTriggered = true;
	        	String message = this.getString(R.string.tts_easter_egg_keyword_5);
				wrapTts.speakWithId(message,0L,"key_utterance_keyword_easter_eggs");	    
	    	}	    	
	    	else if (recognizerResult.equals("troll") || recognizerResult.equals("trololo")) {
	    		easterEggTriggered = true;
	        	String message = this.getString(R.string.tts_easter_egg_keyword_6);
				wrapTts.speakWithId(message,0L,"key_utterance_keyword_easter_eggs");	    
	    	}	    	
	    	else if (recognizerResult.equals("gaston") || recognizerResult.equals("trollgaston")) {
	    		easterEggTriggered = true;
	        	String message = this.getString(R.string.tts_easter_egg_keyword_7);
				wrapTts.speakWithId(message,0L,"key_utterance_keyword_easter_eggs");	    
	    	}	    	
	    	else if (recognizerResult.equals("marcel") || recognizerResult.equals("marcelle")) {
	    		easterEggTriggered = true;
	        	String message = this.getString(R.string.tts_easter_egg_keyword_8);
				wrapTts.speakWithId(message,0L,"key_utterance_keyword_easter_eggs");	    
	    	}	    	
    	}
    }
    
    /**
     * Upper-cases only the first character, so "english" becomes "English"; an empty string is
     * returned unchanged, and s must not be null.
     */
    static String capitalize(String s) {
	    if (s.length() > 0) {
	      return String.format("%s%s", Character.toUpperCase(s.charAt(0)), s.substring(1));
	    }
	    return s;
	}
    
    /**
     * finish runs first, then the same intent with the same data URI reopens this screen, so
     * summaries and enabled states are rebuilt from the saved settings.
     */
    final void restartActivity() {
        finish();
        startActivity(getIntent());
    }
    
    public void showToast(String toastMsg) {
    	Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Each request code matches the one used by one of the three start methods above.
	    if (requestCode == 354545135) {
	    	// Case du test de la reconnaissance vocale
	    	if (resultCode == RESULT_OK) showToast(this.getString(R.string.notification_voice_recognizer_actif));
	    	else if (resultCode != RESULT_OK) showToast(this.getString(R.string.notification_voice_recognizer_impossible));
	    }
	    else if (requestCode == 451515616) {
	    	// Case du stop d'une alarme
		    if (resultCode == RESULT_OK) {
		    	// Reloaded first, so the clear and the writes below start from the saved state
		    	// rather than from stale in-memory values.
		    	voicePreferences.load(this);
		    	voicePreferences.clearStopKeywords();
		    	int i = 0;
		        // Result i goes to slot i+1, and only the first result is announced. Results past
		        // the ninth are not stored but are still checked for easter eggs. Example:
		        // ["stop", "stock"] stores "stop" in slot 1 and "stock" in slot 2, and "stop"
		        // triggers the fifth reply.
		        for (String speech : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)) {
		        	if (i == 0) {
		        		voicePreferences.setStopKeyword(speech);
		        		this.showToast(this.getString(R.string.notification_voice_recognition_keyword_recorded) + " " + speech);
		        	}
		        	else if (i == 1) {
		        		voicePreferences.setStopKeyword2(speech);
		        	}
		        	else if (i == 2) {
		        		voicePreferences.setStopKeyword3(speech);
		        	}
		        	else if (i == 3) {
		        		voicePreferences.setStopKeyword4(speech);
		        	}
		        	else if (i == 4) {
		        		voicePreferences.setStopKeyword5(speech);
		        	}
		        	else if (i == 5) {
		        		voicePreferences.setStopKeyword6(speech);
		        	}
		        	else if (i == 6) {
		        		voicePreferences.setStopKeyword7(speech);
		        	}
		        	else if (i == 7) {
		        		voicePreferences.setStopKeyword8(speech);
		        	}
		        	else if (i == 8) {
		        		voicePreferences.setStopKeyword9(speech);
		        	}
		        	
		        	// Gestion des Easter Eggs
		        	handleEasterEgg(speech);	        	
		        	
		        	i++;
		        }
	
		    	// A spoken reply keeps this screen open instead of restarting it; the flag is then
		    	// cleared so the next recognition can trigger again.
		    	if (!easterEggTriggered) this.restartActivity();	    	
		    	else easterEggTriggered = false;
	        } else {
	        	// Erreur de reconnaissance
	        	this.showToast(this.getString(R.string.notification_voice_recognizer_impossible));   
		    }
	    }
	    else if (requestCode == 6792344) {
	    	// Case du snooze d'une alarme
		    if (resultCode == RESULT_OK) {
		    	voicePreferences.load(this);
		    	voicePreferences.clearSnoozeKeywords();
		    	int i = 0;
		        // Same slot mapping as the stop branch: result i goes to snooze slot i+1, and
		        // every result is checked for easter eggs.
		        for (String speech : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)) {
		        	if (i == 0) {
		        		voicePreferences.setSnoozeKeyword(speech);
		        		this.showToast(this.getString(R.string.notification_voice_recognition_keyword_recorded) + " " + speech);
		        	}
		        	else if (i == 1) {
		        		voicePreferences.setSnoozeKeyword2(speech);
		        	}
		        	else if (i == 2) {
		        		voicePreferences.setSnoozeKeyword3(speech);	        		        		
		        	}
		        	else if (i == 3) {
		        		voicePreferences.setSnoozeKeyword4(speech);	        		        		        		
		        	}
		        	else if (i == 4) {
		        		voicePreferences.setSnoozeKeyword5(speech);	        		        		        		        		
		        	}
		        	else if (i == 5) {
		        		voicePreferences.setSnoozeKeyword6(speech);	        		        		        		        		        		
		        	}
		        	else if (i == 6) {
		        		voicePreferences.setSnoozeKeyword7(speech);	        		        		        		        		        		        		
		        	}
		        	else if (i == 7) {
		        		voicePreferences.setSnoozeKeyword8(speech);	        		        		        		        		        		        		        		
		        	}
		        	else if (i == 8) {
		        		voicePreferences.setSnoozeKeyword9(speech);	        		        		        		        		        		        		        		        		
		        	}

		        	// Gestion des Easter Eggs
		        	this.handleEasterEgg(speech);
		        	
		        	i++;
		        }
	
		    	// As in the stop branch, a triggered reply skips the restart and the flag is
		    	// cleared.
		    	if (!easterEggTriggered) this.restartActivity();
	        	else easterEggTriggered = false;
	        } else {
	        	// Erreur de reconnaissance
		    	this.showToast(this.getString(R.string.notification_voice_recognizer_impossible));   
		    }
	    }

	}


}
