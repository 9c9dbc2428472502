/*
 * Runs the full-screen alarm screen: onCreate builds a view pager of content pages, then
 * setupAlarm registers the broadcast receiver, reads the alarm from the launching intent, wires
 * the buttons, prepares text-to-speech and weather phrases, and schedules volume callbacks on the
 * shared handler. The pages hand their downloaded data to onBundlePass, which only stores the
 * bundles; nothing is read from them until the alert ends. Stopping or snoozing comes from the
 * buttons, hardware keys, the light sensor or a speech-recognition result, and leads to
 * dismissAlarm (which calls endAlert) or to snoozeAlarm. endAlert unpacks the stored bundles into
 * fields, and speakAnnouncement joins date, time, label, weather, calendar, horoscope, news and
 * radio status into one utterance, while the radio MediaPlayer reports back through the listener
 * callbacks. The alertsStopped flag keeps later Back presses and light-sensor readings from ending
 * the alert a second time.
 */
package com.galvizo.wakevoice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galvizo.wakevoice.analytics.Tracker;
import com.galvizo.wakevoice.deskclock.AlarmKlaxon;
import com.galvizo.wakevoice.deskclock.fragment.OnBundlePassListener;
import com.galvizo.wakevoice.util.NetworkUtils;
import com.galvizo.wakevoice.util.StringFormatter;
import com.galvizo.wakevoice.deskclock.libraries.viewpagerindicator.PageIndicator;
import com.galvizo.wakevoice.deskclock.libraries.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Full screen alarm alert with the spoken announcement, the radio and the
 * snooze/stop controls.
 */
public class AlarmAlertFullScreen extends SherlockFragmentActivity
	implements SensorEventListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
   MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, OnBundlePassListener
{
	/**
	 * The first Back press ends a running alert through dismissAlarm, which then speaks the
	 * announcement; once alertsStopped is set, a second Back releases the TTS engine and closes
	 * the screen. In both branches the event also goes to the superclass, and the method returns
	 * false for every key.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!alertsStopped)
				dismissAlarm(false);
			else
			{
				releaseTts();
				finish();
			}
			
			 super.onKeyDown(keyCode, event);
		}
		else
			super.onKeyDown(keyCode, event);
		
		return false;
	}
	
	/**
	 * Static reference to the running instance, set in onCreate and again in setupAlarm; every
	 * NetworkUtils.isConnected call here passes it, so it must be set before the first such check
	 * in detectRecognitionMode.
	 */
	public static Context activeContext;
	
	/**
	 * These are the keys that onBundlePass compares against BUNDLE_TITLE, so they must stay in
	 * English and unchanged.
	 */
	static final String[] categoryTitles = new String[]
	{ "Weather", "News", "Calendar", "Horoscope" };
	
	/**
	 * Index-aligned with categoryTitles: entry i is the string resource for the title at position
	 * i, so both arrays must be reordered or extended together.
	 */
	static final Integer[] categoryTitleIds = new Integer[]
	{R.string.title_screen_preferences_meteo, R.string.title_screen_preferences_news, 
		R.string.title_screen_preferences_calendar, R.string.title_screen_preferences_horoscope};
	
	private TabsAdapter pagerAdapter;
	private ViewPager pager;
	private PageIndicator pagerIndicator;
	
	// variable indicating whether TTS is available on this device 
	private static boolean ttsAvailable;

	// User-defined key behavior.
	protected int keyBehavior;
	/**
	 * Stays null when showButtons is false, because setupButtons then never looks it up; endAlert
	 * only touches it under the same showButtons check.
	 */
	Button snoozeButton;
	private Button stopButton;

	/**
	 * Parsed from the "intent.extra.alarm" extra and replaced by onNewIntent; loadAlarmFlags,
	 * dismissAlarm, snoozeAlarm and onResume all read it.
	 */
	protected Alarm currentAlarm;

	/**
	 * True for a launch with the "test_reveil" extra: snoozing is then refused with a toast and
	 * the snooze button is greyed out.
	 */
	protected boolean testAlarm;
	protected boolean showButtons = true;
	/**
	 * Set by endAlert and snoozeAlarm; once true, Back in onKeyDown, onSensorChanged and
	 * startVoiceRecognition no longer stop or snooze the alert.
	 */
	private boolean alertsStopped;

	protected boolean voiceRecognitionEnabled = false;
	/**
	 * Per-alarm switches copied from currentAlarm in loadAlarmFlags; each spoken section of
	 * speakAnnouncement needs its switch together with the matching downloaded flag.
	 */
	protected boolean ttsEnabled, weatherSpoken, calendarSpoken;

	protected boolean newsSpoken;

	protected String alarmLabel = "";

	protected String selectedVoice;
	/**
	 * Replaced in buildWeatherPhrases by the localized Celsius or Fahrenheit word for index 0 or
	 * 1; any other index keeps the current value, which String.format then inserts into every unit
	 * phrase.
	 */
	protected String temperatureUnit = "celsiuse";
	/**
	 * Set by the stop and snooze handlers after a word match, so onActivityResult skips its
	 * listen-again step.
	 */
	protected boolean recognitionFailed = false;
	protected boolean speechRequested = false;

	/**
	 * Chosen by detectRecognitionMode from the spoken sections: 1 for weather and news, 2 weather
	 * only, 3 news only, 4 neither; stays -1 when offline, when voice recognition is off or when
	 * no recognizer activity exists.
	 */
	protected int recognitionMode = -1;

	protected int lastRecognitionCode = -1;

	/**
	 * Reloaded with load(this) before most reads, so each step sees the preferences as currently
	 * saved.
	 */
	protected AppSettings settings;

	/**
	 * Raw lists holding String phrases, filled by buildWeatherPhrases; speakAnnouncement picks an
	 * entry by random index and casts it back to String, so every list it reads must hold at least
	 * one entry.
	 */
	protected ArrayList temperatureIntros = new ArrayList();

	protected ArrayList temperatureUnitPhrases = new ArrayList();
	protected ArrayList sunnyPhrases = new ArrayList();
	protected ArrayList rainyPhrases = new ArrayList();
	protected ArrayList cloudyPhrases = new ArrayList();
	protected ArrayList snowyPhrases = new ArrayList();
	protected ArrayList windyPhrases = new ArrayList();
	protected ArrayList stormyPhrases = new ArrayList();
	protected ArrayList coldPhrases = new ArrayList();
	protected ArrayList sleetPhrases = new ArrayList();
	protected ArrayList defaultPhrases = new ArrayList();

	/**
	 * One generator shared by all instances for the random phrase picks.
	 */
	protected static final Random random = new Random();

	/**
	 * Bundles handed over by the pages through onBundlePass and read only by restoreBundleData.
	 */
	protected Bundle weatherBundle;
	protected Bundle newsBundle;

	/**
	 * Unpacked from the bundles by restoreBundleData; speakAnnouncement reads only these fields,
	 * never the bundles.
	 */
	protected boolean weatherDownloaded;
	protected String weatherTemperature = "";
	protected String weatherDescription = "";
	protected String weatherCity = "";
	/**
	 * Ready-made calendar and horoscope sentences taken from their bundles and appended to the
	 * announcement unchanged.
	 */
	protected String calendarEvents;

	protected String horoscopeAnnounce;
	protected Bundle calendarBundle;
	protected Bundle horoscopeBundle;

	protected boolean calendarDownloaded;
	protected boolean newsDownloaded;

	protected boolean horoscopeDownloaded;
	protected String newsTitle1;
	protected String newsTitle2;
	protected String newsTitle3;
	protected String newsTitle4;
	protected String newsTitle5;
	protected String newsTitle6;
	protected String weatherExtra = "";

	/**
	 * Drawable id used as the weather category key in the speakAnnouncement switch;
	 * restoreBundleData falls back to this same id when no weather bundle exists.
	 */
	protected int weatherIcon = R.drawable.nuage_plus; // Default value

	protected boolean horoscopeSpoken = false;
	
	protected PackageManager packageManager;

	protected Calendar now = Calendar.getInstance();

	private SensorManager sensorManager;
	/**
	 * Looked up only when lightSensorMode is non-zero at setup; onResume and onPause register and
	 * unregister against it under the same test.
	 */
	private Sensor lightSensor;
	private float lightLevel;

	/**
	 * Null when ttsAvailable is false, since initTts creates it only then; every caller that
	 * speaks checks ttsAvailable first.
	 */
	private WrapTTS ttsEngine;

	static{
		// TTS is available only if the wrapper class loads
		try {
			// A WrapTTS that cannot load on this device fails inside the try; Throwable is caught
			// rather than Exception because class-loading failures arrive as Errors such as
			// NoClassDefFoundError.
			WrapTTS.warmUp();
			ttsAvailable = true;
		} catch (Throwable throwable) {
			ttsAvailable = false;
		}
	}
	
	/**
	 * Picks the stream from settings.selectedRadio: the value "1" means the default
	 * settings.radioUri, an empty string shows a no-station toast, and anything else is parsed as
	 * the stream URI itself. Without a network connection only a toast is shown and no player is
	 * touched.
	 */
	final void startRadioPlayback() {
		if (NetworkUtils.isConnected(activeContext)) {
			if (settings.selectedRadio.equalsIgnoreCase("1")) {
				playRadio(Uri.parse(settings.radioUri)); // Play default
															// radio station
			} else if (!settings.selectedRadio.equalsIgnoreCase("")) {
				playRadio(Uri.parse(settings.selectedRadio)); // Play user-selected
																// radio station
			} else {
				showToast(getString(R.string.notification_no_radio_selected));
			}
		} else {
			showToast(getString(R.string.notification_no_connection_for_radio));
		}	
	}
	
	/**
	 * Marks the radio as stopped before calling stop, so a stream still preparing is not started
	 * by onPrepared; radioStopped is not cleared anywhere in this class, so a stream prepared
	 * after this point is not started either.
	 */
	private void stopRadio() {
		if (radioPlayer != null) {
			radioStopped = true;
			radioPlayer.stop();
		}
	}
	
	/**
	 * Copies the four stored bundles into plain fields, substituting empty values and the default
	 * icon when a bundle is missing; each section is handled on its own, so one missing bundle
	 * does not affect the others. Runs from endAlert just before the announcement is built, so
	 * bundles passed after that moment are not spoken.
	 */
	private void restoreBundleData(){
		
		if (weatherBundle != null) {
			try {
				// getBoolean supplies false when the flag key is absent, and a
				// NullPointerException anywhere in this block drops to the defaults in the catch.
				weatherDownloaded = weatherBundle
						.getBoolean("BUNDLE_WEATHER_DATA_DOWNLOADED", false);

				weatherCity = weatherBundle
						.getString("BUNDLE_WEATHER_CITY");
				weatherTemperature = weatherBundle
						.getString("BUNDLE_WEATHER_TEMPERATURE");
				weatherIcon = weatherBundle
						.getInt("BUNDLE_WEATHER_ICON",
								R.drawable.nuage_plus);

			} catch (NullPointerException npe) {
				weatherDownloaded = false;
				weatherCity = "";
				weatherTemperature = "";
				weatherIcon = R.drawable.nuage_plus;
			}
		} else {
			weatherDownloaded = false;
			weatherCity = "";
			weatherTemperature = "";
			weatherIcon = R.drawable.nuage_plus;
		}
		
		if (newsBundle != null) {
			try {
				// newsDownloaded is assigned before the titles are read, so when the split below
				// throws, the flag stays true while all six titles become empty strings.
				newsDownloaded = newsBundle.getBoolean("BUNDLE_NEWS_DATA_DOWNLOADED", false);
				if (newsDownloaded) {
					
					String allnews = newsBundle.getString("BUNDLE_NEWS_TITLES");
					// The news page joins its titles with "#SEP#A#RATOR#". The first six entries
					// fill newsTitle1 to newsTitle6; fewer titles leave the rest empty. A missing
					// BUNDLE_NEWS_TITLES string fails on split and lands in the empty-title reset below.
					String[] arraynews = Arrays.copyOf(allnews.split("#SEP#A#RATOR#"), 6);
					// Example: "Rain#SEP#A#RATOR#Traffic" splits into two titles; copyOf pads the
					// array to six with nulls, which this loop turns into "", giving newsTitle1
					// "Rain", newsTitle2 "Traffic" and four empty titles. With eight titles,
					// copyOf keeps only the first six.
					for (int i = 0; i < 6; i++)
					{
						if (arraynews[i] == null)
						{
							arraynews[i] = "";
						}
					}

					newsTitle1 = arraynews[0];
					newsTitle2 = arraynews[1];
					newsTitle3 = arraynews[2];
					newsTitle4 = arraynews[3];
					newsTitle5 = arraynews[4];
					newsTitle6 = arraynews[5];

				} else {
					newsTitle1 = "";
					newsTitle2 = "";
					newsTitle3 = "";
					newsTitle4 = "";
					newsTitle5 = "";
					newsTitle6 = "";
				}
			} 
			catch (NullPointerException npe) {
				newsTitle1 = "";
				newsTitle2 = "";
				newsTitle3 = "";
				newsTitle4 = "";
				newsTitle5 = "";
				newsTitle6 = "";
			}
		} else {
			newsDownloaded = false;
			newsTitle1 = "";
			newsTitle2 = "";
			newsTitle3 = "";
			newsTitle4 = "";
			newsTitle5 = "";
			newsTitle6 = "";
		}
		
		// Calendar and horoscope each carry a single ready-made string rather than separate items,
		// so no splitting is needed here.
		if (calendarBundle != null) {
			try {
				calendarDownloaded = calendarBundle.getBoolean("BUNDLE_CALENDAR_DATA_DOWNLOADED", false);
				calendarEvents = calendarBundle.getString("BUNDLE_CALENDAR_EVENTS");
			} 
			catch (NullPointerException npe) {
				calendarDownloaded=false;
				calendarEvents="";
			}
		} else {
			calendarDownloaded = false;
			calendarEvents = "";
		}
		
		
		if (horoscopeBundle != null) {
			try {
				horoscopeDownloaded = horoscopeBundle.getBoolean("BUNDLE_HOROSCOPE_DATA_DOWNLOADED", false);
				horoscopeAnnounce = horoscopeBundle.getString("BUNDLE_HOROSCOPE_ANNOUNCE");
			} 
			catch (NullPointerException npe) {
				horoscopeDownloaded = false;
				horoscopeAnnounce = "";
			}
		} 
		else {
			horoscopeDownloaded = false;
			horoscopeAnnounce = "";
		}
	}

	/**
	 * Play the radio station selected by the user.
	 * 
	 * @param radio_uri
	 *            Uri pointing to the user-selected radio station stream
	 */
	private void playRadio(Uri radio_uri) {
		// An existing player is stopped and reset to bring it back to the idle state, because
		// MediaPlayer accepts setDataSource only there; a newly created player starts idle
		// already.
		try{
			if (radioPlayer == null) {
				radioPlayer = new MediaPlayer();
			} else {
				radioPlayer.stop();
				radioPlayer.reset();
			}
			
			radioPlayer.setDataSource(AlarmAlertFullScreen.this, radio_uri);
			radioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
			// Preparation is asynchronous: onPrepared starts playback later, and onError receives
			// stream failures.
			radioPlayer.setOnPreparedListener(AlarmAlertFullScreen.this);
			radioPlayer.setOnBufferingUpdateListener(AlarmAlertFullScreen.this);
			radioPlayer.setOnErrorListener(AlarmAlertFullScreen.this);
	
			radioPlayer.prepareAsync();
	
			// The toast only announces preparation; the stream is not audible until onPrepared
			// calls start.
			showToast(getString(R.string.notification_preparing_radio));
		}
		catch(Throwable t) {
			// Any Throwable from the setup calls, such as an IOException from setDataSource, is
			// reduced to a toast, so the alert screen keeps running.
			showToast(getString(R.string.notification_radio_issue_happened));
		}
	}
	
	// Receivers.
	protected BroadcastReceiver alarmReceiver = new AlarmStopReceiver(this);
	
	// Handler and related things.
	protected Handler handler = new AlarmHandler(this);
	/**
	 * Handler callbacks posted by scheduleVolumeRamp (first and second) and by
	 * startProgressiveVolume; cancelVolumeCallbacks removes the first two, while
	 * progressiveVolumeRunnable must be removed separately.
	 */
	protected Runnable firstVolumeRunnable = new FirstVolumeRunnable(this);
	protected Runnable secondVolumeRunnable = new SecondVolumeRunnable(this);
	protected Runnable progressiveVolumeRunnable = new ProgressiveVolumeRunnable(this);
	/**
	 * Music-stream level written back in onDestroy; it starts at 1 and, being a public static,
	 * outlives this activity instance.
	 */
	public static int originalAlarmVolume = 1;
	
	/**
	 * Order matters: readIntentExtras must fill currentAlarm and showButtons before loadAlarmFlags
	 * and setupButtons read them, loadAlarmFlags must set ttsEnabled and voiceRecognitionEnabled
	 * before prepareWeatherData, detectRecognitionMode and startVoiceRecognition test them, and
	 * sensorManager must exist before initLightSensor. It runs from onCreate after setContentView,
	 * so the views looked up in setupButtons and showDate exist.
	 */
	protected void setupAlarm()
	{
		activeContext = this;
		
		// Each call adds another filter for the same alarmReceiver; onDestroy removes all of them
		// with a single unregisterReceiver call.
		registerReceiver(alarmReceiver, new IntentFilter("alarm_killed"));
		
		// utterance-end broadcasts from the TTS engine
		registerReceiver(alarmReceiver, new IntentFilter("key_utterance_end_morning_tts"));
		// These action strings are the same as the utterance ids passed in speakAnnouncement and
		// snoozeAlarm; renaming one side without the other breaks that link.
		registerReceiver(alarmReceiver, new IntentFilter("key_utterance_activate_radio"));	
		registerReceiver(alarmReceiver, new IntentFilter("key_utterance_snooze_perso_message"));
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		registerStopReceivers();
		readIntentExtras();
		loadAlarmFlags();
		setupButtons();
		showDate();
		initTts();
		prepareWeatherData();
		detectRecognitionMode();
		initLightSensor();
		startVoiceRecognition();
		startProgressiveVolume();
	}
	
	/**
	 * Stores the bundle under its BUNDLE_TITLE: a title outside the four keys is ignored, a bundle
	 * with the same title replaces the earlier one, and a bundle without BUNDLE_TITLE throws
	 * NullPointerException on equals.
	 */
	public void onBundlePass(Bundle bundle){
		
		if(bundle.getString("BUNDLE_TITLE").equals("Weather"))
			weatherBundle = bundle;
		
		else if(bundle.getString("BUNDLE_TITLE").equals("News"))
			newsBundle = bundle;
		
		else if(bundle.getString("BUNDLE_TITLE").equals("Calendar"))
			calendarBundle = bundle;
		
		else if(bundle.getString("BUNDLE_TITLE").equals("Horoscope"))
			horoscopeBundle = bundle;
	}

	/**
	 * Show a toast
	 */
	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Do the single or repeating alarm dismiss action.
	 * 
	 */
	protected void dismissAlarm(boolean snoozed)
	{
		// Stop the volume callbacks
		cancelVolumeCallbacks();
		// cancelVolumeCallbacks leaves progressiveVolumeRunnable posted, so it is removed here as
		// well.
		handler.removeCallbacks(progressiveVolumeRunnable);

		if (!snoozed){
			getNotificationManager().cancel(currentAlarm.alarmId);
			Intent alarmKillerIntent = new Intent(this, AlarmKlaxon.class);
			stopService(alarmKillerIntent);
		}
		
		endAlert();
	}
	
	/**
	 * Builds the morning announcement and hands it to the TTS engine.
	 */
	protected void speakAnnouncement(boolean playMorningWakeupPlayList, boolean goToRadio)
	{
		// When the engine is not ready the whole method is skipped, so nothing is spoken and no
		// utterance id is sent.
		if (ttsEngine.isReady())
		{
			settings.load(this);
			
			String messageDate;
			
			// Same date patterns as showDate, giving weekday, month name and day number in the
			// order each language expects; keep both methods in step when adding a language.
			if(settings.language.equals("en") || settings.language.equals("en_GB"))
    			messageDate = "EEEE, MMMM d";
    		else if (settings.language.equals("de"))
    			messageDate = "EEEE, dd. MMMM";
    		else
    			messageDate = "EEEE d MMMM";
        		
    		String messageHour;
    		
    		// The 12-hour pattern adds the AM/PM marker, for example "7:05 AM", and the engine
    		// reads it as part of the time.
    		if (AlarmScheduler.is24HourFormat(this))
	        {
				messageHour = "kk:mm";
	        }
	        else
				messageHour = "h:mm aa";
    		
			Date date = new Date();
    		Calendar calendar = Calendar.getInstance();
    		String messageDateAfterFormatting = (String) DateFormat.format(messageDate, date);
    		
			CharSequence messageHourAfterFormatting = DateFormat.format(messageHour, calendar);
			
			// The utterance is built as date, time and label, then the optional weather, calendar,
			// horoscope, news and radio parts, with ellipses separating the sections.
			String textToBeRead = "";
			textToBeRead = messageDateAfterFormatting+". ";
			textToBeRead += messageHourAfterFormatting+"... ";
			textToBeRead += alarmLabel+". ";
			
			if (ttsEnabled && weatherDownloaded && weatherSpoken) {
				
				// The switch below picks the phrase list from weatherIcon; every branch forms
				// "intro temperature unit-phrase city. category-phrase...", each phrase drawn at
				// random. The lists are filled by prepareWeatherData under the same ttsEnabled
				// flag and each then holds at least one entry, so nextInt never receives zero. An
				// icon not listed falls to defaultPhrases.
				int number_of_temperatureIntros = temperatureIntros.size();
				int number_of_temperatureUnitPhrases = temperatureUnitPhrases.size();
				int number_of_phrases;
				
				
				// Choose appropriate comment to announce depending on icon
				// category
				switch (weatherIcon) {
				case R.drawable.soleil:
					number_of_phrases = sunnyPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) sunnyPhrases.get(random.nextInt(number_of_phrases))
							+ "...";
					break;
				case R.drawable.nuage_plus:																								
					number_of_phrases = cloudyPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) cloudyPhrases.get(random.nextInt(number_of_phrases))
							+ "...";
					break;
				case R.drawable.pluvieux:
					number_of_phrases = rainyPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) rainyPhrases.get(random.nextInt(number_of_phrases))
							+ "...";				
					break;
				case R.drawable.neige:
					number_of_phrases = snowyPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) snowyPhrases.get(random.nextInt(number_of_phrases))
							+ "...";				
					break;
				case R.drawable.vent:
					number_of_phrases = windyPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) windyPhrases.get(random.nextInt(number_of_phrases))
							+ "...";				
					break;
				case R.drawable.orageux:
					number_of_phrases = stormyPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) stormyPhrases.get(random.nextInt(number_of_phrases))
							+ "...";				
					break;
				case R.drawable.froid:
					number_of_phrases = coldPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) coldPhrases.get(random.nextInt(number_of_phrases))
							+ "...";				
					break;
				case R.drawable.sleet:
					number_of_phrases = sleetPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) sleetPhrases.get(random.nextInt(number_of_phrases))
							+ "...";				
					break;
				default:
					number_of_phrases = defaultPhrases.size();
					textToBeRead += ". "
							+ (String) temperatureIntros
									.get(random
											.nextInt(number_of_temperatureIntros))
							+ " "
							+ weatherTemperature
							+ " "
							+ (String) temperatureUnitPhrases
									.get(random
											.nextInt(number_of_temperatureUnitPhrases))
							+ " " + weatherCity + ". "
							+ (String) defaultPhrases.get(random.nextInt(number_of_phrases))
							+ "...";	
					break;
				}
			} else if (ttsEnabled && !weatherDownloaded && weatherSpoken) {
				// Weather was requested but not downloaded, so a fixed no-weather sentence
				// replaces the forecast.
				textToBeRead += ". "
						+ getString(R.string.tts_no_meteo);
			} else if (ttsEnabled
					&& (!weatherDownloaded || !newsDownloaded)
					&& (weatherSpoken || newsSpoken)) {
				// Reached only when weather was not requested, news was, and a download is
				// missing; for example newsSpoken true, weatherSpoken false and newsDownloaded
				// false give the no-connection sentence, and the news block below is then skipped.
				textToBeRead += ". "
						+ getString(R.string.tts_no_data_connection);
			}

			Log.e("DEBUG","******************************************************");
			Log.e("DEBUG","******************************************************");
			Log.e("DEBUG","******************************************************");
			Log.e("DEBUG","******************************************************");
			Log.e("DEBUG", "mCalendar: "+ calendarSpoken);
			// Calendar and horoscope strings come ready-made from their pages and are appended as
			// they are.
			if (ttsEnabled && calendarDownloaded && calendarSpoken) {
				textToBeRead += " "+calendarEvents+"...";
			}
			
			if(ttsEnabled && horoscopeDownloaded && horoscopeSpoken){
				textToBeRead += " "+horoscopeAnnounce+"...";
			}

			
			// News comes last
			if (ttsEnabled && newsDownloaded && newsSpoken) {
				// All six title slots are read even when fewer titles arrived, so empty slots
				// still add their "... " separators.
				textToBeRead += " "+newsTitle1+"... "+newsTitle2+"... "+newsTitle3+"... "+newsTitle4+"... "+newsTitle5+"... "+newsTitle6+"... ";
			}
			
			// Get all application preferences regarding radio status (switched on or off)
			settings = AppSettings.getInstance(this);			
			// Reloading here picks up radio choices saved since the start of this method.
			settings.load(this);
			
			// The first test is to know whether the user switched this feature on or off in the preferences
			if(settings.radioEnabled)
			{
				// The second test is to know whether the device is connected to a network
				if (NetworkUtils.isConnected(activeContext)) {
					// Only announces what startRadioPlayback will do; this method never starts the
					// stream itself, and the default value "1" counts as a selection here just as
					// it does there.
					if (!settings.selectedRadio.equalsIgnoreCase("")) {
						textToBeRead += " "+getString(R.string.notification_preparing_radio);
					} else {
						textToBeRead += " "+getString(R.string.notification_no_radio_selected);
					}
				} else {
					textToBeRead += " "+getString(R.string.notification_no_connection_for_radio);
				}
			}
			
			
			// With radio enabled, both paths tag the text "key_utterance_activate_radio";
			// otherwise a morning-playlist call tags it "key_utterance_end_morning_tts" and a
			// plain call goes to speakAfterSilence without any id. endAlert passes
			// settings.radioEnabled as goToRadio.
			if (playMorningWakeupPlayList){
			
				if(goToRadio){
					ttsEngine.speakWithId(textToBeRead, settings.speechDelay, "key_utterance_activate_radio");
				}
				else
					ttsEngine.speakWithId(textToBeRead, settings.speechDelay, "key_utterance_end_morning_tts");
			}
			
			else{
				if(goToRadio)
					ttsEngine.speakWithId(textToBeRead, settings.speechDelay, "key_utterance_activate_radio");
				else
					ttsEngine.speakAfterSilence(textToBeRead, settings.speechDelay);
			}
			}
		}

	/**
	 * this method gets the extras of the intent to set/initialize some 
	 * important variables 
	 */
	protected void readIntentExtras()
	{
		// currentAlarm stays null when the intent lacks the extra; loadAlarmFlags then throws a
		// NullPointerException on its first read of it.
		settings = AppSettings.getInstance(this);
		settings.load(this);
		Intent intent = getIntent();
		testAlarm = intent.getBooleanExtra("test_reveil", false);
		showButtons = intent.getBooleanExtra("show_buttons", true);
		currentAlarm = getIntent().getParcelableExtra("intent.extra.alarm");
		
		// keyBehavior is parsed from a stored string, so a non-numeric value throws
		// NumberFormatException; 0, the default, leaves the volume and camera keys without effect,
		// 1 snoozes and 2 dismisses, as used by dispatchKeyEvent.
		final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(this);

		// Get the volume/camera button behavior setting.
		keyBehavior = Integer.parseInt(prefs.getString("pref24_keys_behavior", "0"));

		// Dismissing the keyguard and showing over the lock screen are always requested; the
		// screen-on flags are added only when "screen_off" is false or absent.
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		// Turn on the screen unless the intent says the screen is off.
		if (!getIntent().getBooleanExtra("screen_off", false))
		{
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}
	}
	
	/**
	 * Registers alarmReceiver for the kill, snooze and dismiss actions in one filter;
	 * AlarmStopReceiver decides what each action does.
	 */
	protected void registerStopReceivers()
	{
		// Register to get the alarm killed/snooze/dismiss intent.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.galvizo.wakevoice.ALARM_SNOOZE");
		filter.addAction("com.galvizo.wakevoice.ALARM_DISMISS");
		
		registerReceiver(alarmReceiver, filter);
	}
	
	protected void startVoiceRecognition()
	{
		// Acts only while the alert runs and voice recognition is enabled for this alarm; it then
		// schedules the volume callbacks through scheduleVolumeRamp and records a page view.
		// loadAlarmFlags turns voice recognition off whenever progressive volume is on, so in that
		// case this method does nothing.
		if (!alertsStopped)
		{
			if (voiceRecognitionEnabled){
				scheduleVolumeRamp();
				Tracker.startSession(this);
				Tracker.Analytics.trackPage("/SpeechRecognition");
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Act on key up only
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		
		// The four keys are consumed on both press and release by returning true, so the default
		// handling, such as the volume change, does not run; the action fires only on release, so
		// one press acts once. These keys do not check alertsStopped. Every other key goes to the
		// superclass.
		switch (event.getKeyCode())
		{
			// Volume, camera and focus keys follow the user's key behavior
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
			if (up)
			{
				switch (keyBehavior)
				{
				case 1:
					snoozeAlarm();
					break;

				case 2:
					dismissAlarm(false);
					break;

				// Play nothing
				default:
					break;
				}
			}

			return true;

			default:
				break;
		}

		return super.dispatchKeyEvent(event);
	}
	
	protected void startProgressiveVolume()
	{
		settings.load(this);
		
		// Fires once after 20000 ms (20 s); removing the callback first makes a repeated call
		// restart the delay rather than post a second copy.
		if (settings.progressiveVolume){
			handler.removeCallbacks(progressiveVolumeRunnable);
			handler.postDelayed(progressiveVolumeRunnable, 20000L);
			Tracker.startSession(this);
			Tracker.Analytics.trackPage("/ProgressiveVolume");
		}
	}
	
	/**
	 * Example: volumeRampDelay 3000 posts the first callback at 3000 ms and the second at 3000 * 2
	 * + 6000 = 12000 ms, while a delay under 2000 ms, say 1500, posts only the first. Each post is
	 * preceded by removeCallbacks, so calling again reschedules instead of stacking.
	 */
	protected void scheduleVolumeRamp()
	{
		settings.load(this);
		
		handler.removeCallbacks(firstVolumeRunnable);
		handler.postDelayed(firstVolumeRunnable, settings.volumeRampDelay);
		
		if (settings.volumeRampDelay >= 2000)
		{
			int delay2 = (settings.volumeRampDelay * 2) + 6000;
			
			handler.removeCallbacks(secondVolumeRunnable);
			handler.postDelayed(secondVolumeRunnable, delay2);
		}
	}
	
	/**
	 * Changes alarm volume.
	 */
	protected void setAlarmVolume()
	{
		try 
		{
			// Sets STREAM_ALARM to settings.alarmVolume with no flags, so no volume panel appears;
			// AlarmKlaxon.audioManager is a static field of another class, and a
			// NullPointerException when it is null becomes a toast.
			AlarmKlaxon.audioManager.setStreamVolume(
				AudioManager.STREAM_ALARM, settings.alarmVolume, 0);
		}
		catch (NullPointerException e)
		{
			showToast(getString(R.string.notification_stream_alarm_issue));
		}
	}
	
	/**
	 * Does not start recognition; it only records the mode, and only when online, enabled, and at
	 * least one activity answers ACTION_RECOGNIZE_SPEECH.
	 */
	protected void detectRecognitionMode()
	{
		// If there is no network connection or the user doesn't allow voice
		// recognition then return immediately.
		if (!NetworkUtils.isConnected(activeContext) || !voiceRecognitionEnabled) return;
		
		// Figure out which mode to use:
		packageManager = getPackageManager();
		
		List<ResolveInfo> activities = packageManager
			.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		
		if (activities.size() != 0)
		{
			if (weatherSpoken && newsSpoken)
				recognitionMode = 1;
			else if (weatherSpoken)
				recognitionMode = 2;
			else if (newsSpoken)
				recognitionMode = 3;
			else 
				recognitionMode = 4;
		}
	}
	
	protected void initLightSensor()
	{
		settings = AppSettings.getInstance(this);
		settings.load(this);
		
		if (settings.lightSensorMode != 0) 
		{
			// lightSensor stays null when the mode is 0, and getDefaultSensor also returns null on
			// a device without a light sensor.
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		}
	}
	
	/**
	 * Builds the weather phrases used by the spoken announcement.
	 */
	protected void prepareWeatherData(){
		// Phrases are built only when speech is on for this alarm, matching the ttsEnabled test in
		// speakAnnouncement that guards every read of these lists.
		if (ttsEnabled) {
			buildWeatherPhrases();
		}
	}
	
	/**
	 * Rebuilds all phrase lists from string resources; clearing first keeps repeated calls from
	 * duplicating entries. Voice style 1 gives many variants per category, with extra ones for
	 * French, and any other style gives exactly one phrase per category.
	 */
	protected void buildWeatherPhrases()
	{
        settings = AppSettings.getInstance(this);
        settings.load(this);
	
		if (settings.temperatureUnitIndex == 0) {
			temperatureUnit = getString(R.string.celsius);
		}
		else if(settings.temperatureUnitIndex == 1) {
			temperatureUnit = getString(R.string.fahrenheit);
		}

			// Clear all arrays before building them again
			temperatureIntros.clear();
			temperatureUnitPhrases.clear();
			sunnyPhrases.clear();
			rainyPhrases.clear();
			cloudyPhrases.clear();
			snowyPhrases.clear();
			windyPhrases.clear();
			stormyPhrases.clear();
			coldPhrases.clear();
			sleetPhrases.clear();
			defaultPhrases.clear();

			// Counts for style 1: intros 50, or 80 in French; unit phrases 13 or 20; sunny 20 or
			// 30; rainy 10 or 15; cloudy 6, snowy 6, windy 6, stormy 4, cold 5, sleet 4 and
			// default 4 in every language. The French check compares settings.language with "fr"
			// exactly, so a regional code such as "fr_CA" gets the shorter lists.
			if (settings.voiceStyle == 1) {
				temperatureIntros.add(getString(R.string.meteovocale1_1));
				temperatureIntros.add(getString(R.string.meteovocale1_2));
				temperatureIntros.add(getString(R.string.meteovocale1_3));
				temperatureIntros.add(getString(R.string.meteovocale1_4));
				temperatureIntros.add(getString(R.string.meteovocale1_5));
				temperatureIntros.add(getString(R.string.meteovocale1_6));
				temperatureIntros.add(getString(R.string.meteovocale1_7));
				temperatureIntros.add(getString(R.string.meteovocale1_8));
				temperatureIntros.add(getString(R.string.meteovocale1_9));
				temperatureIntros.add(getString(R.string.meteovocale1_10));
				temperatureIntros.add(getString(R.string.meteovocale1_11));
				temperatureIntros.add(getString(R.string.meteovocale1_12));
				temperatureIntros.add(getString(R.string.meteovocale1_13));
				temperatureIntros.add(getString(R.string.meteovocale1_14));
				temperatureIntros.add(getString(R.string.meteovocale1_15));
				temperatureIntros.add(getString(R.string.meteovocale1_16));
				temperatureIntros.add(getString(R.string.meteovocale1_17));
				temperatureIntros.add(getString(R.string.meteovocale1_18));
				temperatureIntros.add(getString(R.string.meteovocale1_19));
				temperatureIntros.add(getString(R.string.meteovocale1_20));
				temperatureIntros.add(getString(R.string.meteovocale1_21));
				temperatureIntros.add(getString(R.string.meteovocale1_22));
				temperatureIntros.add(getString(R.string.meteovocale1_23));
				temperatureIntros.add(getString(R.string.meteovocale1_24));
				temperatureIntros.add(getString(R.string.meteovocale1_25));
				temperatureIntros.add(getString(R.string.meteovocale1_26));
				temperatureIntros.add(getString(R.string.meteovocale1_27));
				temperatureIntros.add(getString(R.string.meteovocale1_28));
				temperatureIntros.add(getString(R.string.meteovocale1_29));
				temperatureIntros.add(getString(R.string.meteovocale1_30));
				temperatureIntros.add(getString(R.string.meteovocale1_31));
				temperatureIntros.add(getString(R.string.meteovocale1_32));
				temperatureIntros.add(getString(R.string.meteovocale1_33));
				temperatureIntros.add(getString(R.string.meteovocale1_34));
				temperatureIntros.add(getString(R.string.meteovocale1_35));
				temperatureIntros.add(getString(R.string.meteovocale1_36));
				temperatureIntros.add(getString(R.string.meteovocale1_37));
				temperatureIntros.add(getString(R.string.meteovocale1_38));
				temperatureIntros.add(getString(R.string.meteovocale1_39));
				temperatureIntros.add(getString(R.string.meteovocale1_40));
				temperatureIntros.add(getString(R.string.meteovocale1_41));
				temperatureIntros.add(getString(R.string.meteovocale1_42));
				temperatureIntros.add(getString(R.string.meteovocale1_43));
				temperatureIntros.add(getString(R.string.meteovocale1_44));
				temperatureIntros.add(getString(R.string.meteovocale1_45));
				temperatureIntros.add(getString(R.string.meteovocale1_46));
				temperatureIntros.add(getString(R.string.meteovocale1_47));
				temperatureIntros.add(getString(R.string.meteovocale1_48));
				temperatureIntros.add(getString(R.string.meteovocale1_49));
				temperatureIntros.add(getString(R.string.meteovocale1_50));
				if (settings.language.equals("fr")) {
				temperatureIntros.add(getString(R.string.meteovocale1_51));
				temperatureIntros.add(getString(R.string.meteovocale1_52));
				temperatureIntros.add(getString(R.string.meteovocale1_53));
				temperatureIntros.add(getString(R.string.meteovocale1_54));
				temperatureIntros.add(getString(R.string.meteovocale1_55));
				temperatureIntros.add(getString(R.string.meteovocale1_56));
				temperatureIntros.add(getString(R.string.meteovocale1_57));
				temperatureIntros.add(getString(R.string.meteovocale1_58));
				temperatureIntros.add(getString(R.string.meteovocale1_59));
				temperatureIntros.add(getString(R.string.meteovocale1_60));
				temperatureIntros.add(getString(R.string.meteovocale1_61));
				temperatureIntros.add(getString(R.string.meteovocale1_62));
				temperatureIntros.add(getString(R.string.meteovocale1_63));
				temperatureIntros.add(getString(R.string.meteovocale1_64));
				temperatureIntros.add(getString(R.string.meteovocale1_65));
				temperatureIntros.add(getString(R.string.meteovocale1_66));
				temperatureIntros.add(getString(R.string.meteovocale1_67));
				temperatureIntros.add(getString(R.string.meteovocale1_68));
				temperatureIntros.add(getString(R.string.meteovocale1_69));
				temperatureIntros.add(getString(R.string.meteovocale1_70));
				temperatureIntros.add(getString(R.string.meteovocale1_71));
				temperatureIntros.add(getString(R.string.meteovocale1_72));
				temperatureIntros.add(getString(R.string.meteovocale1_73));
				temperatureIntros.add(getString(R.string.meteovocale1_74));
				temperatureIntros.add(getString(R.string.meteovocale1_75));
				temperatureIntros.add(getString(R.string.meteovocale1_76));
				temperatureIntros.add(getString(R.string.meteovocale1_77));
				temperatureIntros.add(getString(R.string.meteovocale1_78));
				temperatureIntros.add(getString(R.string.meteovocale1_79));
				temperatureIntros.add(getString(R.string.meteovocale1_80));
				}


				// Each unit phrase resource is a format string that receives temperatureUnit as
				// its single argument; a resource asking for a second argument would make
				// String.format throw MissingFormatArgumentException.
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_1), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_2), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_3), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_4), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_5), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_6), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_7), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_8), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_9), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_10), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_11), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_12), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_13), temperatureUnit));

				if (settings.language.equals("fr")) {
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_14), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_15), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_16), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_17), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_18), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_19), temperatureUnit));
				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_20), temperatureUnit));
				}

				sunnyPhrases.add(getString(R.string.meteovocale3_1));
				sunnyPhrases.add(getString(R.string.meteovocale3_2));
				sunnyPhrases.add(getString(R.string.meteovocale3_3));
				sunnyPhrases.add(getString(R.string.meteovocale3_4));
				sunnyPhrases.add(getString(R.string.meteovocale3_5));
				sunnyPhrases.add(getString(R.string.meteovocale3_6));
				sunnyPhrases.add(getString(R.string.meteovocale3_7));
				sunnyPhrases.add(getString(R.string.meteovocale3_8));
				sunnyPhrases.add(getString(R.string.meteovocale3_9));
				sunnyPhrases.add(getString(R.string.meteovocale3_10));
				sunnyPhrases.add(getString(R.string.meteovocale3_11));
				sunnyPhrases.add(getString(R.string.meteovocale3_12));
				sunnyPhrases.add(getString(R.string.meteovocale3_13));
				sunnyPhrases.add(getString(R.string.meteovocale3_14));
				sunnyPhrases.add(getString(R.string.meteovocale3_15));
				sunnyPhrases.add(getString(R.string.meteovocale3_16));
				sunnyPhrases.add(getString(R.string.meteovocale3_17));
				sunnyPhrases.add(getString(R.string.meteovocale3_18));
				sunnyPhrases.add(getString(R.string.meteovocale3_19));
				sunnyPhrases.add(getString(R.string.meteovocale3_20));
				if (settings.language.equals("fr")) {
				sunnyPhrases.add(getString(R.string.meteovocale3_21));
				sunnyPhrases.add(getString(R.string.meteovocale3_22));
				sunnyPhrases.add(getString(R.string.meteovocale3_23));
				sunnyPhrases.add(getString(R.string.meteovocale3_24));
				sunnyPhrases.add(getString(R.string.meteovocale3_25));
				sunnyPhrases.add(getString(R.string.meteovocale3_26));
				sunnyPhrases.add(getString(R.string.meteovocale3_27));
				sunnyPhrases.add(getString(R.string.meteovocale3_28));
				sunnyPhrases.add(getString(R.string.meteovocale3_29));
				sunnyPhrases.add(getString(R.string.meteovocale3_30));
				}

				rainyPhrases.add(getString(R.string.meteovocale4_1));
				rainyPhrases.add(getString(R.string.meteovocale4_2));
				rainyPhrases.add(getString(R.string.meteovocale4_3));
				rainyPhrases.add(getString(R.string.meteovocale4_4));
				rainyPhrases.add(getString(R.string.meteovocale4_5));
				rainyPhrases.add(getString(R.string.meteovocale4_6));
				rainyPhrases.add(getString(R.string.meteovocale4_7));
				rainyPhrases.add(getString(R.string.meteovocale4_8));
				rainyPhrases.add(getString(R.string.meteovocale4_9));
				rainyPhrases.add(getString(R.string.meteovocale4_10));
				if (settings.language.equals("fr")) {
				rainyPhrases.add(getString(R.string.meteovocale4_11));
				rainyPhrases.add(getString(R.string.meteovocale4_12));
				rainyPhrases.add(getString(R.string.meteovocale4_13));
				rainyPhrases.add(getString(R.string.meteovocale4_14));
				rainyPhrases.add(getString(R.string.meteovocale4_15));
				}

				cloudyPhrases.add(getString(R.string.meteovocale5_1));
				cloudyPhrases.add(getString(R.string.meteovocale5_2));
				cloudyPhrases.add(getString(R.string.meteovocale5_3));
				cloudyPhrases.add(getString(R.string.meteovocale5_4));
				cloudyPhrases.add(getString(R.string.meteovocale5_5));
				cloudyPhrases.add(getString(R.string.meteovocale5_6));

				snowyPhrases.add(getString(R.string.meteovocale6_1));
				snowyPhrases.add(getString(R.string.meteovocale6_2));
				snowyPhrases.add(getString(R.string.meteovocale6_3));
				snowyPhrases.add(getString(R.string.meteovocale6_4));
				snowyPhrases.add(getString(R.string.meteovocale6_5));
				snowyPhrases.add(getString(R.string.meteovocale6_6));

				windyPhrases.add(getString(R.string.meteovocale7_1));
				windyPhrases.add(getString(R.string.meteovocale7_2));
				windyPhrases.add(getString(R.string.meteovocale7_3));
				windyPhrases.add(getString(R.string.meteovocale7_4));
				windyPhrases.add(getString(R.string.meteovocale7_5));
				windyPhrases.add(getString(R.string.meteovocale7_6));

				stormyPhrases.add(getString(R.string.meteovocale8_1));
				stormyPhrases.add(getString(R.string.meteovocale8_2));
				stormyPhrases.add(getString(R.string.meteovocale8_3));
				stormyPhrases.add(getString(R.string.meteovocale8_4));

				coldPhrases.add(getString(R.string.meteovocale9_1));
				coldPhrases.add(getString(R.string.meteovocale9_2));
				coldPhrases.add(getString(R.string.meteovocale9_3));
				coldPhrases.add(getString(R.string.meteovocale9_4));
				coldPhrases.add(getString(R.string.meteovocale9_5));

				sleetPhrases.add(getString(R.string.meteovocale10_1));
				sleetPhrases.add(getString(R.string.meteovocale10_2));
				sleetPhrases.add(getString(R.string.meteovocale10_3));
				sleetPhrases.add(getString(R.string.meteovocale10_4));

				defaultPhrases.add(getString(R.string.meteovocale11_1));
				defaultPhrases.add(getString(R.string.meteovocale11_2));
				defaultPhrases.add(getString(R.string.meteovocale11_3));
				defaultPhrases.add(getString(R.string.meteovocale11_4));
			}
			// One phrase per category
			else {
				// Any style other than 1 lands here, with one fixed phrase per list, so the spoken
				// weather wording is the same every time for a given icon.
				temperatureIntros.add(getString(R.string.meteovocale1_0));

				temperatureUnitPhrases.add(String.format(
						getString(R.string.meteovocale2_0), temperatureUnit));

				sunnyPhrases.add(getString(R.string.meteovocale3_0));
				rainyPhrases.add(getString(R.string.meteovocale4_0));
				cloudyPhrases.add(getString(R.string.meteovocale5_0));
				snowyPhrases.add(getString(R.string.meteovocale6_0));
				windyPhrases.add(getString(R.string.meteovocale7_0));
				stormyPhrases.add(getString(R.string.meteovocale8_0));
				coldPhrases.add(getString(R.string.meteovocale9_0));
				sleetPhrases.add(getString(R.string.meteovocale10_0));
				defaultPhrases.add(getString(R.string.meteovocale11_0));
			}

	}
	
	/**
	 * Initialize the TTS engine when it is available.
	 */
	protected void initTts()
	{
		// instantiate TTS engine
		if (ttsAvailable) {
			// speakAnnouncement checks isReady on this engine before each use, so speech waits
			// until the engine reports ready.
			ttsEngine = new WrapTTS(this);
		}
	}
	
	protected void showDate()
	{
		settings.load(this);
		
		String messageDate;
		
		if (settings.language.equals("en") || settings.language.equals("en_GB"))
			messageDate = "EEEE, MMMM d";
		else if (settings.language.equals("de"))
			messageDate = "EEEE, dd. MMMM";
		else
			messageDate = "EEEE d MMMM";
		
		// The date passes through StringFormatter.format before display; its patterns match
		// speakAnnouncement, so screen and speech use the same date form.
		CharSequence text = StringFormatter.format(
			(String) DateFormat.format(messageDate, new Date()));
		((TextView)findViewById(R.id.date)).setText(text);
	}
	
	/**
	 * Without buttons the whole bottom bar is hidden and stopButton and snoozeButton stay null;
	 * endAlert checks showButtons before touching them.
	 */
	protected void setupButtons(){
		
		if(showButtons)
		{
			// OnClickListener for the "stop" button
			stopButton = (Button) findViewById(R.id.stop_alerts);
			stopButton.setOnClickListener(new StopClickListener(this));
			
			// OnClickListener for the "snooze" button
			snoozeButton = (Button) findViewById(R.id.alarm_snooze);
			snoozeButton.setOnClickListener(new SnoozeClickListener(this));
			
			// For a test alarm the snooze button is greyed and made unclickable here, and
			// snoozeAlarm also refuses, so key or sensor snoozes only show the toast.
			if (testAlarm)
			{
				snoozeButton.setTextColor(getResources().getColor(R.color.newgrey));
				snoozeButton.setClickable(false);
				showToast(getString(R.string.notification_snooze_simu));
			}
			
			// The listener is attached to the view tree observer, so it hears focus changes
			// anywhere in the window, not just on this button.
			snoozeButton.getViewTreeObserver().addOnGlobalFocusChangeListener(new FocusChangeListener(this));
		}
		else
		{
			View bottomButtons = findViewById(R.id.bottom_buttons);
			bottomButtons.setVisibility(View.GONE);
		}
	}
	
	protected void loadAlarmFlags(){
		settings.load(this);
		
		// Each per-alarm switch is copied from the field of currentAlarm that SetAlarm stores it
		// in, and the field names do not match the switches they feed. This must run after
		// readIntentExtras, because currentAlarm comes from the intent.
		voiceRecognitionEnabled = currentAlarm.snoozed;
		ttsEnabled = currentAlarm.enabled;
		alarmLabel = currentAlarm.label;
		weatherSpoken = currentAlarm.enabledOnWeekdays;
		selectedVoice = settings.selectedVoice;
		newsSpoken = currentAlarm.repeating;
		calendarSpoken = currentAlarm.showNotification;
		horoscopeSpoken = currentAlarm.keepAwake;
		
		// Voice recognition is switched off whenever progressive volume is on, whatever the alarm
		// says; detectRecognitionMode and startVoiceRecognition then both do nothing.
		if (settings.progressiveVolume)
		{
			voiceRecognitionEnabled = false;
		}
		
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// Nothing to do here.
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 253 is handled; other codes go to the superclass alone. On RESULT_OK
		// the recognizer's candidate strings are scanned for commands; on any other result the
		// volume is set again and the callbacks rescheduled.
		super.onActivityResult(requestCode, resultCode, data);

		// Did voice recognition happen?
		if (requestCode == 253
			&& resultCode == Activity.RESULT_OK)
		{
			speechRequested = false;
			
			// Match what was spoken?
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			
			settings.load(this);

			String text = "";
			
			// Do any of the strings match the snooze word or stop word?
			
			if (settings.customWords)
			{
				// Candidates are checked in order; the first one holding a stop word dismisses, or
				// one holding a snooze word snoozes, and the scan ends. Stop words are tested
				// first, so with stop word "stop" and snooze word "snooze" the result "stop
				// snooze" dismisses. Empty extra words are skipped, but the first stop and snooze
				// words are not, and contains("") is true for every string, so an empty first stop
				// word stops on any result.
				for (String match : matches)
				{
					// The heard text is gathered as "a - b - " for the not-recognized toast shown
					// after the loop.
					text += match + " - ";

					// Stop if the stop command was spoken
					if (match.contains(settings.stopWord) 
						|| (!settings.stopWord2.equals("") && (match.contains(settings.stopWord2)))
						|| (!settings.stopWord3.equals("") && (match.contains(settings.stopWord3)))
						|| (!settings.stopWord4.equals("") && (match.contains(settings.stopWord4)))
						|| (!settings.stopWord5.equals("") && (match.contains(settings.stopWord5)))
						|| (!settings.stopWord6.equals("") && (match.contains(settings.stopWord6)))
						|| (!settings.stopWord7.equals("") && (match.contains(settings.stopWord7)))
						|| (!settings.stopWord8.equals("") && (match.contains(settings.stopWord8)))
						|| (!settings.stopWord9.equals("") && (match.contains(settings.stopWord9))))
					{
						stopAfterUnrecognized();
						break;
					}
					else if (match.contains(settings.snoozeWord)
						|| (!settings.snoozeWord2.equals("") && (match.contains(settings.snoozeWord2)))
						|| (!settings.snoozeWord3.equals("") && (match.contains(settings.snoozeWord3)))
						|| (!settings.snoozeWord4.equals("") && (match.contains(settings.snoozeWord4)))
						|| (!settings.snoozeWord5.equals("") && (match.contains(settings.snoozeWord5)))
						|| (!settings.snoozeWord6.equals("") && (match.contains(settings.snoozeWord6)))
						|| (!settings.snoozeWord7.equals("") && (match.contains(settings.snoozeWord7)))
						|| (!settings.snoozeWord8.equals("") && (match.contains(settings.snoozeWord8)))
						|| (!settings.snoozeWord9.equals("") && (match.contains(settings.snoozeWord9))))
					{
						snoozeAfterUnrecognized();
						break;
					}
					else if (match.equals("bonjour")){
						// "bonjour" must be the whole result; the loop then continues, so a later
						// candidate can still stop or snooze.
						easterEgg();
					}
				}
			}
			else
			{
				for (String match : matches)
				{
					// Built-in lists: entries tested with contains match anywhere inside a result,
					// entries tested with equals only a whole result, and the stop list is checked
					// before the snooze list. For example "stop" dismisses and "snooze" snoozes,
					// while short entries such as "oh" or "ga" make any result containing those
					// letters dismiss.
					text += match + " - ";

					// Stop if the stop command was spoken
					if (match.contains("stop") || match.contains("stump")
						|| match.contains("stock") || match.contains("ball")
						|| match.contains("boat") || match.contains("quote")
						|| match.contains("star") || match.contains("goat")
						|| match.contains("scott") || match.contains("bill")
						|| match.contains("hulu") || match.contains("ga")
						|| match.contains("stone") || match.contains("book")
						|| match.contains("store") || match.contains("bell")
						|| match.contains("stamp") || match.contains("flower")
						|| match.contains("yahoo") || match.contains("stuff")
						|| match.contains("saint") || match.contains("story")
						|| match.contains("skype") || match.contains("book")
						|| match.contains("girl") || match.contains("dog")
						|| match.contains("duck") || match.contains("stock")
						|| match.contains("scope") || match.contains("zillow") 
						|| match.contains("hello") || match.contains("download")
						|| match.contains("lol") || match.contains("well")
						|| match.contains("oh") || match.contains("cool")
						|| match.contains("sport") || match.contains("facebook")
						|| match.contains("macbook") || match.contains("top")
						|| match.contains("spartoo") || match.contains("cfo")
						|| match.contains("cgos") || match.contains("scoop")
						|| match.equals("tap") || match.equals("tab")
						|| match.equals("pouf") || match.equals("pap")
						|| match.contains("spot") || match.contains("swap")
						|| match.contains("scooppeople") || match.contains("popup")
						|| match.contains("pogo") || match.contains("sol")
						|| match.contains("pub") || match.contains("8stop")
						|| match.contains("tabs") || match.equals("contact")
						|| match.contains("youtub") || match.contains("stade")
						|| match.contains("peintre") || match.contains("stax")
						|| match.contains("stat") || match.contains("stunt")
						|| match.contains("stan") || match.contains("stap")
						|| match.contains("stab") || match.contains("spot")
						|| match.contains("sport") || match.contains("spain")
						|| match.contains("spor") || match.contains("stab")
						|| match.contains("spock") || match.contains("spoil")
						|| match.contains("pomme") || match.contains("bob")
						|| match.contains("starbucks") || match.contains("love"))
					{
						stopAfterUnrecognized();
						break;
					}
					else if (match.contains("snooze") 
						|| match.contains("soon") || match.equals("new")
						|| match.contains("movie") || match.contains("booze")
						|| match.contains("moon") || match.equals("moose")
						|| match.equals("no") || match.equals("i miss you")
						|| match.equals("nm yoo") || match.equals("noon")
						|| match.contains("loser") || match.equals("move")
						|| match.equals("mmm") || match.equals("who")
						|| match.equals("news") || match.contains("snow")
						|| match.contains("oops") || match.equals("new moon")
						|| match.equals("mmmhmmm") || match.equals("emule")
						|| match.equals("knowledge") || match.equals("smuc")
						|| match.equals("streaming") || match.contains("noz")
						|| match.equals("skyrock") || match.equals("gluck")
						|| match.equals("product") || match.contains("12")
						|| match.contains("douze") || match.equals("chuck")
						|| match.equals("cfe") || match.equals("musicme")
						|| match.equals("rouleuse") || match.equals("toulouse")
						|| match.equals("mulhouse") || match.equals("smiles")
						|| match.equals("kiosque") || match.equals("club")
						|| match.equals("cnous") || match.equals("bouygues")
						|| match.equals("shimux") || match.equals("clown")
						|| match.equals("pronostic") || match.equals("wow")
						|| match.equals("smoothie") || match.equals("cnetp")
						|| match.equals("rose") || match.contains("smiles")
						|| match.contains("snoop") || match.equals("but")
						|| match.contains("noos") || match.equals("linux")
						|| match.equals("unice") || match.equals("quizz")
						|| match.equals("chine") || match.equals("slu")
						|| match.equals("nude") || match.equals("sinus")
						|| match.equals("nice") || match.equals("synonyme")
						|| match.equals("lulu") || match.equals("suse")
						|| match.equals("euro") || match.equals("news")
						|| match.contains("rose") || match.contains("nude")
						|| match.equals("nose") || match.contains("gnose")
						|| match.contains("goos") || match.contains("gnoos")
						|| match.contains("snoopy") || match.contains("11") 
						|| match.contains("douze") || match.contains("nounou")
						|| match.contains("uzes") || match.equals("use")
						|| match.equals("suze") || match.equals("serveuse")
						|| match.equals("skieuse") || match.equals("you")
						|| match.equals("smooches") || match.equals("smooche"))
					{
						snoozeAfterUnrecognized();
						break;
					}
					else if (match.equals("bonjour")){
						easterEgg();
					}
				}
			}
			
			// No command matched: listen again and show what was heard
			if (!recognitionFailed)
			{
				// Reached while recognitionFailed is still false, that is, when no command has
				// matched; the callbacks are scheduled again and the heard text is shown in two
				// queued toasts, so it stays on screen twice as long.
				scheduleVolumeRamp();
				showToast(getString(R.string.notification_mot_non_reconnu) + " " + text);
				showToast(getString(R.string.notification_mot_non_reconnu) + " " + text);
			}
			
			// Runs after either outcome, including right after a dismiss or snooze above.
			setAlarmVolume();
		}
		else if (requestCode == 253 && resultCode != Activity.RESULT_OK)
		{
			// A cancelled or failed recognition clears the pending-request flag, sets the volume
			// and schedules the callbacks again.
			speechRequested = false;
			
			// Set the volume and repeat the request
			setAlarmVolume();
			scheduleVolumeRamp();
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the screen without calling dismissAlarm or snoozeAlarm.
		finish();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stopping here also sets radioStopped, so a later onPrepared will not start playback.
		stopRadio();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
	    ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
	}

	/**
	 * Created on the first playRadio and reused for later streams; released only in onDestroy.
	 */
	private MediaPlayer radioPlayer = null;
	
	private boolean radioStopped = false;
	
	private String logTag = this.getClass().getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().hide();
		
		// attach the layout file
		setContentView(R.layout.alarm_viewpager);

    	activeContext = this;
    	
    	pagerAdapter = new AlarmTabsAdapter(this, getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pagerAlarm);
		// Keeps up to five pages on each side of the current one alive instead of destroying them
		// as the user swipes.
		pager.setOffscreenPageLimit(5);
		pager.setAdapter(pagerAdapter);

		pagerIndicator = (TabPageIndicator) findViewById(R.id.indicatorAlarm);
		pagerIndicator.setViewPager(pager);
		
    	// setupAlarm runs after setContentView and the pager setup, since setupButtons and
    	// showDate look up views in this layout.
    	setupAlarm();
    	
    	Tracker.startSession(this);
		Tracker.Analytics.trackPage("/AlarmAlertFullScreen");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Teardown releases TTS, removes all volume callbacks and the receiver registrations, sets
		// the music stream back, then stops and releases the radio player.
		releaseTts();
		cancelVolumeCallbacks();
		handler.removeCallbacks(progressiveVolumeRunnable);
		unregisterReceiver(alarmReceiver);
		
		// restore the music stream volume
		try {
			// A null AlarmKlaxon.audioManager is ignored here, so teardown continues.
			AlarmKlaxon.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalAlarmVolume, 0);
		} catch  (NullPointerException exception) {
			
		}
		
		stopRadio();
		if (radioPlayer != null) {
			radioPlayer.release();
		}
		
		Calendar actualTime = Calendar.getInstance();
		Calendar alarmToLaunch = Calendar.getInstance();
		
		alarmToLaunch.set(Calendar.YEAR, 2013);
		alarmToLaunch.set(Calendar.MONTH, 11);
		alarmToLaunch.set(Calendar.DATE, 30);
		alarmToLaunch.set(Calendar.HOUR_OF_DAY, 0);
		alarmToLaunch.set(Calendar.MINUTE, 0);
		alarmToLaunch.set(Calendar.SECOND, 0);
		
		// AlarmStore.setNextAlert and settings.reset run only when the current time is later than
		// the fixed instant built into alarmToLaunch above.
		if(actualTime.getTime().after(alarmToLaunch.getTime()))
		{			
			AlarmStore.setNextAlert(this);
			settings.reset();
		}
		
		Tracker.endSession();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		StringBuilder sb = new StringBuilder();
		sb.append("Media Player Error: ");
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			sb.append("Not Valid for Progressive Playback");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			sb.append("Server Died");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			sb.append("Unknown");
			break;
		default:
			sb.append(" Non standard (");
			sb.append(what);
			sb.append(")");
		}
		sb.append(" (" + what + ") ");
		sb.append(extra);
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// Keep the alarm data from the new intent.
		currentAlarm = intent.getParcelableExtra("intent.extra.alarm");
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		settings = AppSettings.getInstance(this);
		settings.load(this);
		
		// Unregisters under the same mode test used in onResume; stopping the radio as well means
		// the stream ends whenever the screen leaves the foreground.
		if (settings.lightSensorMode != 0)
		{
			sensorManager.unregisterListener(this, lightSensor);
		}
		
		stopRadio();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Preparation finishes asynchronously, possibly after stopRadio ran, so playback starts
		// only if the radio was not stopped meanwhile. The two identical toasts queue one after
		// the other and lengthen the message.
		if (!radioStopped) {
			Log.d(logTag, "Stream is prepared");
			mp.start();
		} else {
			showToast(getString(R.string.notification_radio_stopped_before));
			showToast(getString(R.string.notification_radio_stopped_before));
			Log.d(logTag, "Radio has been stopped before");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try
		{
			// The try also covers a null currentAlarm; the snooze check is then skipped after the
			// window dimming has already been applied.
			setWindowDimming();
			
			// If the alarm was deleted at some point, disable snooze.
			if (AlarmStore.find(getContentResolver(), currentAlarm.alarmId) == null)
			{
				Button snooze = (Button) findViewById(R.id.alarm_snooze);
				snooze.setEnabled(false);
			}
		}
		catch (NullPointerException npe)
		{
		}
				
		settings = AppSettings.getInstance(this);	
		settings.load(this);
		
		if (settings.lightSensorMode != 0)
		{
			// SENSOR_DELAY_GAME delivers readings often, and onSensorChanged reloads settings on
			// each one.
			sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		settings = AppSettings.getInstance(this);	
		settings.load(this);
		
		if (settings.lightSensorMode != 0 && event.sensor.getType() == Sensor.TYPE_LIGHT)
		{
			// values[0] of a light sensor is the ambient light in lux; below 0.5 counts as dark,
			// and then mode 1 snoozes and mode 2 dismisses, only while the alert is still running.
			lightLevel = event.values[0];
			if (lightLevel < 0.5 && !alertsStopped)
			{
				if (settings.lightSensorMode == 1)
				{
					snoozeAlarm();
				}
				else if (settings.lightSensorMode == 2)
				{
					dismissAlarm(false);
				}
			}
			else if (lightLevel < 0.5)
				Log.d("DEBUG", "Captor can't be used as alerts are already stopped");
		}	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop means the alarm screen never survives being hidden; showing it again
		// needs a new launch.
		finish();
	}
	
	
	protected NotificationManager getNotificationManager()
	{
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	protected void cancelVolumeCallbacks()
	{
		// Removes both staged callbacks; progressiveVolumeRunnable needs its own removal.
		handler.removeCallbacks(firstVolumeRunnable);
		handler.removeCallbacks(secondVolumeRunnable);
	}
	
	protected void onAlarmDataReady()
	{
		// Hook for subclasses, called once the downloaded data has been restored
	}
	
	
	/**
	 * Snooze the alarm for the user-set duration and keep a notification that
	 * cancels the snooze.
	 */
	protected void snoozeAlarm()
	{
		// A test alarm only shows the toast. Otherwise a snooze clone is saved, a notification
		// shows the new time and sends the "cancel_snooze" broadcast when tapped, the AlarmKlaxon
		// service stops, and the time plus snooze message are spoken if speech is on.
		if (!testAlarm)
		{
			alertsStopped = true; // later sensor events and back presses no longer snooze or dismiss
			cancelVolumeCallbacks();
			
			final SharedPreferences prefs =
	            PreferenceManager.getDefaultSharedPreferences(this);
			
			final Calendar c = Calendar.getInstance();
			
			// Get the snooze minutes directly from the user setting 
			int snoozeMinutes = Integer.parseInt(prefs.getString("pref_snooze_duration", "5"));
			// Example: the default "5" gives 5 * 60 * 1000 = 300000 ms from now; a non-numeric
			// preference makes parseInt throw NumberFormatException.
			long alarmTime = System.currentTimeMillis() + (snoozeMinutes * 60 * 1000);
			
			// Add an alarm clone which fires in snoozeMinutes.
			AlarmStore.saveSnoozeAlert(this, currentAlarm.alarmId, alarmTime);
			
			// Get the display time for the snooze and update the notification.
			c.setTimeInMillis(alarmTime);
			
			// Append (snoozed) to the label.
			String label = getString(R.string.alarm_notify_snooze_label,
				currentAlarm.getLabelOrDefault(this));
			
			// Intent to cancel snooze right in the notification bar.
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.setAction("cancel_snooze");
			intent.putExtra("alarm_id", currentAlarm.alarmId);
			// alarmId as the request code gives each alarm its own pending intent, and
			// FLAG_IMMUTABLE keeps the intent from being altered when it is sent.
			PendingIntent stopSnoozeIntent = PendingIntent.getBroadcast(this,
				currentAlarm.alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
			
			final NotificationManager nm = getNotificationManager();
			final Notification n = AlarmReceiver.builder(this).setSmallIcon(R.drawable.stat_notify_alarm)
				.setTicker(label).setWhen(0).setContentTitle(label).setContentText(
				getString(R.string.alarm_notify_snooze_text, 
					AlarmStore.formatTime(this, c))).setContentIntent(stopSnoozeIntent).build();
			// FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_ONGOING_EVENT
			// keeps it from being swiped away.
			n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
			
			// Posting under alarmId replaces any earlier notification for this alarm and lets
			// dismissAlarm cancel it by the same id.
			nm.notify(currentAlarm.alarmId, n);
			
			final String displayTime = getString(R.string.alarm_alert_snooze_set, snoozeMinutes);
			
			// Display the snooze minutes in a toast.
			Toast.makeText(this, displayTime, Toast.LENGTH_LONG).show();
			
			// Stop the alert service.
			Intent intent2 = new Intent(this, AlarmKlaxon.class);
			stopService(intent2);

			// Speak the current time and the snooze message
			// Check if TTS is available on device
			if (ttsAvailable) {
				// With speech on, the screen stays open while the time and snooze message are
				// spoken under the "key_utterance_snooze_perso_message" id; without speech the
				// screen closes at once.
				if (ttsEnabled) {
					if (speechRequested) {
						setAlarmVolume();
					}
					
					CharSequence messageHourAfterFormatting = DateFormat.format(
						AlarmScheduler.is24HourFormat(this) ? "kk:mm" : "h:mm aa", Calendar.getInstance());
				
					ttsEngine.speakWithId(messageHourAfterFormatting + "... " + settings.snoozeMessage,0, "key_utterance_snooze_perso_message");
				
				} else {
					finish();
				}
			} else {
				finish();
			}

			// Runs in every non-test path, even after finish has been requested.
			setAlarmVolume();
		}
		else
		{
			showToast(getString(R.string.notification_snooze_simu));
		}
	}
	
	/**
	 * Mark the alert as ended.
	 */
	protected void endAlert(){
		// Flags the alert as ended and reschedules the next alarm through AlarmStore.setNextAlert,
		// then disables and slides out the buttons, unpacks the stored data and either speaks the
		// announcement or starts the radio.
		alertsStopped = true;
		AlarmStore.setNextAlert(this);

		
		if (showButtons){
			// snap the buttons away
			stopButton.setTextColor(getResources().getColor(R.color.newgrey));
			snoozeButton.setTextColor(getResources().getColor(R.color.newgrey));
			stopButton.setClickable(false);
			snoozeButton.setClickable(false);
			
			View bottomButtons = findViewById(R.id.bottom_buttons);
			Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.slide_out);
			bottomButtons.startAnimation(bottomUp);
			
			bottomUp.setAnimationListener(new AnimationEndListener(this, bottomButtons));
		}
		
		cancelVolumeCallbacks();
		
		restoreBundleData();
		
		onAlarmDataReady();
		
		// Get all application preferences and data
		settings.load(this);
		
		// With speechEnabled, a path that speaks nothing and plays no radio finishes the screen;
		// without it, the screen stays open in that case. The first argument to speakAnnouncement
		// selects which utterance id rule it applies.
		if(settings.speechEnabled){
			
			// Check if TTS is available on device
			if (ttsAvailable)
			{
				if (ttsEnabled)
				{
					if (speechRequested){
						setAlarmVolume();
					}
					speakAnnouncement(true, settings.radioEnabled);
				}
				else if (settings.radioEnabled)
					startRadioPlayback();
				else
					finish();
			}
			else if (settings.radioEnabled)
				startRadioPlayback();
			else
				finish();
		}
		
		else{
			
			// Check if TTS is available on device
			if (ttsAvailable)
			{
				if (ttsEnabled)
				{
					if (speechRequested){
						setAlarmVolume();
					}
					speakAnnouncement(false, settings.radioEnabled);
				}
				else if (settings.radioEnabled)
					startRadioPlayback();
			}
			
			else if (settings.radioEnabled)
				startRadioPlayback();
		}
		// Sets the alarm stream volume after the announcement or radio has been requested,
		// whichever path was taken.
		setAlarmVolume();
		
		if (showButtons)
		{
			showToast(getString(R.string.notification_fin_alertes));
		}
	}
	
	/**
	 * Stops then shuts down the engine; does nothing when it was never created. It can run twice,
	 * once from Back in onKeyDown and again in onDestroy.
	 */
	protected void releaseTts()
	{	
		if(ttsEngine != null) 
		{
		  ttsEngine.stop();
		  ttsEngine.shutdown();
		}
	}
	
	protected void stopAfterUnrecognized(){
		// Called when a stop word matched; setting recognitionFailed first keeps onActivityResult
		// from listening again after its loop.
		recognitionFailed = true;
		dismissAlarm(false);
	}
	
	/*
	 * This is launched when one of the snooze words was spoken
	 */
	protected void snoozeAfterUnrecognized(){
		// Called when a snooze word matched; the flag blocks the listen-again step, and a test
		// alarm only gets the simulation toast.
		recognitionFailed = true;
		if (!testAlarm)
			snoozeAlarm();
		else
			showToast(getString(R.string.notification_snooze_simu));
		
	}
	
	/*
	*  Easter egg shown when "bonjour" is recognized
	*/
	protected void easterEgg(){
		// The same long toast is queued three times, so it stays visible three times as long.
		showToast("Vous venez de trouver un Easter Egg de test. Il vous prouve bien que de nombreuses choses sont cach\u00e9es dans WakeVoice." +
		" A vous de les trouver au plus vite!!!");
		showToast("Vous venez de trouver un Easter Egg de test. Il vous prouve bien que de nombreuses choses sont cach\u00e9es dans WakeVoice." +
		" A vous de les trouver au plus vite!!!");
		showToast("Vous venez de trouver un Easter Egg de test. Il vous prouve bien que de nombreuses choses sont cach\u00e9es dans WakeVoice." +
		" A vous de les trouver au plus vite!!!");
	}
	
	protected void setWindowDimming()
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
	    // FLAG_DIM_BEHIND darkens whatever lies behind this window; dimAmount runs from 0 (no
	    // dimming) to 1 (fully dark), so 0.7 leaves the background mostly dark.
	    layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    layoutParams.dimAmount = 0.7f;
	    window.setAttributes(layoutParams);
	}
}
