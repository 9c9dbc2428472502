/*
 * Runs the screen shown once an alarm ends. It lays out four pages (weather, news, calendar,
 * horoscope) and reads the alarm instance and preferences. After a configured delay it collects
 * the bundles those page fragments pushed through onBundlePass, then speaks a morning summary
 * through WrapTTS, starts an internet radio stream through MediaPlayer, or closes. When speech
 * ends, a broadcast whose action equals the utterance id comes back to mReceiver, which then
 * finishes the screen or starts the radio. onCreate must load the instance and flags before the
 * delayed runnable fires, and onDestroy undoes the receiver, speech engine, player, volume and
 * locks.
 */
package com.galvizo.wakevoice.deskclock.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.AlarmAlertWakeLock;
import com.galvizo.wakevoice.deskclock.AlarmKlaxon;
import com.galvizo.wakevoice.deskclock.AlarmUtils;
import com.galvizo.wakevoice.deskclock.Log;
import com.galvizo.wakevoice.deskclock.PrefManager;
import com.galvizo.wakevoice.deskclock.UtilsAlarm;
import com.galvizo.wakevoice.deskclock.WrapTTS;
import com.galvizo.wakevoice.deskclock.fragment.CalendarFragment;
import com.galvizo.wakevoice.deskclock.fragment.HoroscopeFragment;
import com.galvizo.wakevoice.deskclock.fragment.NewsFragment;
import com.galvizo.wakevoice.deskclock.fragment.OnBundlePassListener;
import com.galvizo.wakevoice.deskclock.fragment.WeatherFragment;
import com.galvizo.wakevoice.deskclock.helper.NotificationHelper;
import com.galvizo.wakevoice.deskclock.provider.AlarmInstance;
import com.galvizo.wakevoice.deskclock.utils.ConnectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Set;

/**
 * The same instance receives the prepare, completion, error and buffering callbacks of the radio
 * player mp. Through OnBundlePassListener it also receives the data bundles from the page
 * fragments.
 */
public class AlarmEndActivity extends FragmentActivity
		implements OnBundlePassListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		           MediaPlayer.OnBufferingUpdateListener{
	
	private static final String ADMIN_IMEI_ID = "000000000000000";
	
	/**
	 * Static reference set to the latest created instance in onCreate. It is the context handed to
	 * NotificationHelper, ConnectionUtils and AlarmUtils calls below.
	 */
	public static Context mContext;
	
	// Labels displayed in the ViewPagers.
    private static final String[] VIEWPAGER_TABS_IDS = {"Weather", "News", "Calendar", "Horoscope"};
		
	/**
	 * Title resources in pager order: position 0 weather, 1 news, 2 calendar, 3 horoscope,
	 * matching getItem in the adapter. The page count itself comes from VIEWPAGER_TABS_IDS, whose
	 * four labels are also the BUNDLE_TITLE values onBundlePass expects.
	 */
	private static final Integer[] VIEWPAGER_STRING_ID = {
		R.string.title_screen_preferences_meteo, R.string.title_screen_preferences_news,
		R.string.title_screen_preferences_calendar, R.string.title_screen_preferences_horoscope};
	
    // Random number for TTS************************************************************************
	private static final Random randomNumber = new Random();
	
	// Music stream volume restored when the activity is destroyed
	public static int oldStreamMusicVolume = 1;
    
	/**
	 * Content switches filled by getAlarmData from the vocal option codes "1" to "4". Each starts
	 * false (or default false) and is only ever set to true. Together with mSpeechSynthesis they
	 * decide which sections morningSpeak appends.
	 */
	private boolean mHoroscope = false;
	private boolean mWeather;
	private boolean mNews;
	private boolean mCalendar;
	private String mWeatherCity = "Paris";
	private boolean mSpeechSynthesis;
	/**
	 * Appended right after the spoken date, followed by ". ", so an empty message still adds the
	 * separator.
	 */
	private String mCustomMessage = "";
	
	/**
	 * Readiness flags written only by setDataFromFragments from the fragment bundles. Until the
	 * delayed run fires they keep their initial false.
	 */
	private boolean isCalendarDownloaded;
	private boolean isNewsDownloaded;
	private boolean isHoroscopeDownloaded = false;
	
	private String calendar_events_tts;
	private String temperatureUnitTTS = "celsius";
	/**
	 * The first six news headlines taken from the news bundle. All six are reset to "" before each
	 * fill, so fewer headlines leave the rest empty rather than stale.
	 */
	private String news_title_1;
	private String news_title_2;
	private String news_title_3;
	private String news_title_4;
	private String news_title_5;
	private String news_title_6;
	private String horoscope_announce;
	private String horoscope_announce_tts;

	// Variables used to transmit the data from the fragments.
	private boolean isWeatherDataTransmittedFromFragment;
	private boolean isWeatherDownloaded;
	/**
	 * Drawable id reported by the weather page. morningSpeak switches on it to choose the third
	 * weather sentence list. The default nuage_plus selects the cloud sentences.
	 */
	private int weatherIcon = R.drawable.nuage_plus;
	private String city_api_ui = "";
	private String condition_api_ui = "";
	private String temperature_api_ui = "";
	private String icon_api_ui = "";
	/**
	 * Last bundle each fragment passed in. A later bundle from the same page replaces the earlier
	 * one, and they are only read when activityActionsRun fires.
	 */
	private Bundle bundleWeather;
	private String calendar_events;
	private Bundle bundleCalendar;
	private boolean isNewsDataTransmittedFromFragment = false;

	private Bundle bundleNews;
	private Bundle bundleHoroscope;

	/**
	 * Alarm row looked up from the launching intent's data URI. When it is null, getAlarmData
	 * falls back to defaults through the caught NullPointerException, and deleteAlarmInstance
	 * swallows the failure.
	 */
	private AlarmInstance mInstance;
	/**
	 * Shared preferences holder. Its pref fields are refreshed by instanciationParametres, which
	 * is why that call precedes each block that reads them.
	 */
	private PrefManager prefManager;

	// Adapter to display the fragments in the ViewPager
	private FragmentPagerAdapter mAdapter;

	private ViewPager mViewPager;
	/**
	 * Loaded once in onCreate and reused by every updateLayout. They must be set before onResume
	 * first rebuilds the layout.
	 */
	private String mDateFormat;
	private String mDateFormatForAccessibility;
	
	// Decide if TTS can be used
	private static boolean mWrapTTSAvailable;
	
	// Initialize the TTS engine
	private WrapTTS wTTS;
	
	private TelephonyManager telephonyManager;
	
	// Manage the titles of the pages under the ViewPager
	private PagerTitleStrip mPagerTitleStrip;
	
	// Used to play the radio**********************************************
	private MediaPlayer mp = null;
	
	private boolean stopRadio = false;
	
	/*
	 * Weather sentences
	 */
	protected ArrayList<String> METEOVOCALE1 = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE2 = new ArrayList<String>();
	
	protected ArrayList<String> METEOVOCALE3_SOLEIL = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE3_PLUIE = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE3_NUAGE = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE3_NEIGE = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE3_VENT = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE3_ORAGE = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE3_FROID = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE3_SLEET = new ArrayList<String>();
	protected ArrayList<String> METEOVOCALE3_AUTRES = new ArrayList<String>();
	

	// Checks whether the TTS wrapper can be used on this device.
    static {
        // Because the flag is static, one failure here, including an Error thrown while loading
        // the wrapper, disables speech for every instance in the process. Any Throwable is caught.
        try {
        	WrapTTS.checkAvailable();
        	mWrapTTSAvailable = true;
        } catch (Throwable cause) {
        	mWrapTTSAvailable = false;
        }
    }
    
    /**
     * Only used to post and remove activityActionsRun. It is created during construction on the
     * main thread, so the runnable runs there too.
     */
    private Handler handler = new Handler(){
    	 @Override
		public void handleMessage(Message msg){
    		 super.handleMessage(msg);
    	 }
    };
    
    // When several actions at the opening of the activity AlarmEndActivity
 	private int activityActionsRunCount = 0;
    
	@Override
	protected void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	
    	// Add the context reference to getContext() methods if needed
    	mContext = this;
    	
    	prefManager = prefManager.getInstance(this);
		prefManager.instanciationParametres(this);
    	
    	// The instance id is taken from the data URI of the launching intent.
    	long instanceId = AlarmInstance.getId(getIntent().getData());
        mInstance = AlarmInstance.getInstance(getContentResolver(), instanceId);
    	
		mDateFormat = getString(R.string.abbrev_wday_month_day_no_year);
		mDateFormatForAccessibility = getString(R.string.full_wday_month_day_no_year);
		
		initialize();
		
		getAlarmData();
		initialisationTTS();
		initializeWeatherSentences();
		
		// The same preference value drives both the delay and the notification text. Integer
		// division truncates, so 4500 ms becomes "4" seconds in the message.
		int pauseDdlDisplayMilli = prefManager.pref_pause_ddl_display;

		// Clearing first guarantees only one pending post of the runnable. Bundles that fragments
		// pass after this delay expires are never spoken.
		handler.removeCallbacks(activityActionsRun);
		handler.postDelayed(activityActionsRun, pauseDdlDisplayMilli);

		// Notify the user that TTS will launch;
		if(mSpeechSynthesis){
			int pauseDdlDisplaySecond = pauseDdlDisplayMilli/1000;
			// The helper is obtained with the context before the static Notification call. The
			// format string receives the whole seconds computed above.
			NotificationHelper.getInstance(mContext);
			NotificationHelper.Notification(String.format(
				getString(R.string.notification_tts_will_launch), pauseDdlDisplaySecond));
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		updateLayout();
		
		// Make the ddl transparent
		doTransparentBackground();
		
		prefManager = prefManager.getInstance(this);
		prefManager.instanciationParametres(this);
		
		deleteAlarmInstance();
	}

	@Override
    public void onPrepared(MediaPlayer mp) {
		if(!stopRadio){
			mp.start();
		}else{
			// Warn the user if he quit the DDL before the radio is on.
			NotificationHelper.Notification(getString(R.string.notification_radio_stopped_before));
			NotificationHelper.Notification(getString(R.string.notification_radio_stopped_before));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
	}

	@Override
	public void onPause(){
		super.onPause();
		finish();
	}

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	handler.removeCallbacks(activityActionsRun);
    	
    	// Stop the TTS. Used for the TTS to be stopped if nobody touches the screen,
        // or if the user quit with the back button.
    	shutdownTTS();
    	// One call removes both registrations made in initialize, since unregistering a receiver
    	// drops every filter it was registered with.
    	unregisterReceiver(mReceiver);
    	
    	// Stop the radio if launched.
    	stopRadio();
    	
    	// Re-init the stream music volume
    	try {
    		// If the klaxon's audio manager was never created, the NullPointerException is caught
    		// and the music volume is left unchanged.
    		AlarmKlaxon.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldStreamMusicVolume, 0);
		} catch (NullPointerException e) {
		}
    		
		prefManager.instanciationParametres(this);
        
		// The CPU and keyguard locks are released only when the auto-lock preference is on;
		// otherwise they are left as the alarm set them.
		if(prefManager.pref_auto_lock_back){
			AlarmAlertWakeLock.releaseCpuLock();
            AlarmAlertWakeLock.releaseKeyguardLock();
        }
    }
	
	private void updateLayout() {
        // The view is inflated and set fresh each time, and a new adapter is built on the support
        // fragment manager.
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.alarm_end, null);
        view.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
        setContentView(view);

        // Set the new layout
        mAdapter = new AlarmDisplayAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keep the fragments (Weather, News...) in memory
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mAdapter);

        // Set new digital clock
        UtilsAlarm.updateDate(mDateFormat, mDateFormatForAccessibility, view);

        // Set new alarm list
        UtilsAlarm.refreshAlarm(this, view);
    }
	
	 // Used for actions or checks at the opening of the AlarmEndActivity activity.
   private void initialize() {
   		// The two actions are the same strings morningSpeak passes as utterance ids. onReceive
   		// branches on them to finish the screen or start the radio.
   		registerReceiver(mReceiver, new IntentFilter("key_utterance_end_morning_tts"));
   		registerReceiver(mReceiver, new IntentFilter("key_utterance_activate_radio"));
    }
   
   // Get the alarm data (vocal options, custom message...) to personalize the DDL.
   	private void getAlarmData(){
   		
   		// Vocal options are codes: "1" weather, "2" news, "3" calendar, "4" horoscope. For
   		// example, {"1","3"} enables weather and calendar only. Unknown codes are ignored. If
   		// reading the set fails for any reason, including a null set, all four sections are
   		// enabled.
   		try {
   			// Refresh the prefs before reading them.
   			prefManager.instanciationParametres(this);
			
			Set<String> vocalOptionsSet = prefManager.pref_vocal_options;
			String[] vocalOptions = vocalOptionsSet.toArray(new String[0]);
			
			for (String vocalOption : vocalOptions) {
				if(vocalOption.equalsIgnoreCase("1")){
					mWeather = true;
				}else if(vocalOption.equalsIgnoreCase("2")){
					mNews = true;
				}else if(vocalOption.equalsIgnoreCase("3")){
					mCalendar = true;
				}else if(vocalOption.equalsIgnoreCase("4")){
					mHoroscope = true;
				}
			}
		} catch (Exception e) {
			mWeather = true;
			mNews = true;
			mCalendar = true;
			mHoroscope = true;
		}
   		
		// Without an alarm instance, speech defaults to on and the custom message to "". With one,
		// both come from its fields.
		try {
			mSpeechSynthesis = mInstance.mSpeechSynthesis;
		} catch (NullPointerException e) {
			mSpeechSynthesis = true;
		}
		
		try {
			mCustomMessage = mInstance.mCustomMessage;
		} catch (NullPointerException e) {
			mCustomMessage = "";
		}
		
		try {
			mWeatherCity = prefManager.pref16_ville_meteo;
		} catch (NullPointerException e) {
			mWeatherCity = "";
		}
   	}
   	
   	private void initializeWeatherSentences(){
		// The sentence lists are only needed by morningSpeak, which activityActions calls only
		// when mSpeechSynthesis is true. The lists are therefore filled exactly when they can be
		// used.
		if(mSpeechSynthesis){
			loadWeatherSentences();
		}
	}
	
	protected void loadWeatherSentences(){
		
		prefManager = prefManager.getInstance(this);
		prefManager.instanciationParametres(this);
		
		/*
		 * Used to change the unit of temperature for the tts
		 */
		if (prefManager.pref22_weather_unit == 0) {
			temperatureUnitTTS = getString(R.string.celsius);
		} else if (prefManager.pref22_weather_unit == 1) {
			temperatureUnitTTS = getString(R.string.fahrenheit);
		}
		// The unit is not spoken by the TTS.
		temperatureUnitTTS = "";

		METEOVOCALE1.clear();
		METEOVOCALE2.clear();

		METEOVOCALE3_SOLEIL.clear();
		METEOVOCALE3_PLUIE.clear();
		METEOVOCALE3_NUAGE.clear();
		METEOVOCALE3_NEIGE.clear();
		METEOVOCALE3_VENT.clear();
		METEOVOCALE3_ORAGE.clear();
		METEOVOCALE3_FROID.clear();
		METEOVOCALE3_SLEET.clear();
		METEOVOCALE3_AUTRES.clear();

		/*
		 * ARRAY DES PHRASES DE LA MeteoVocale DANS LE BON REPERTOIRE DE LA LANGUE
		 */
		if (prefManager.pref23_type_voice_weather == 1) {
			/*
			 * Les phrases supplémentaires ne sont ajoutées qu'en français
			 */
			
			/*
			 * Phrases "METEOVOCALE1"
			 */
			METEOVOCALE1.add(getString(R.string.meteovocale1_1));
			METEOVOCALE1.add(getString(R.string.meteovocale1_2));
			METEOVOCALE1.add(getString(R.string.meteovocale1_3));
			METEOVOCALE1.add(getString(R.string.meteovocale1_4));
			METEOVOCALE1.add(getString(R.string.meteovocale1_5));
			METEOVOCALE1.add(getString(R.string.meteovocale1_6));
			METEOVOCALE1.add(getString(R.string.meteovocale1_7));
			METEOVOCALE1.add(getString(R.string.meteovocale1_8));
			METEOVOCALE1.add(getString(R.string.meteovocale1_9));
			METEOVOCALE1.add(getString(R.string.meteovocale1_10));
			METEOVOCALE1.add(getString(R.string.meteovocale1_11));
			METEOVOCALE1.add(getString(R.string.meteovocale1_12));
			METEOVOCALE1.add(getString(R.string.meteovocale1_13));
			METEOVOCALE1.add(getString(R.string.meteovocale1_14));
			METEOVOCALE1.add(getString(R.string.meteovocale1_15));
			METEOVOCALE1.add(getString(R.string.meteovocale1_16));
			METEOVOCALE1.add(getString(R.string.meteovocale1_17));
			METEOVOCALE1.add(getString(R.string.meteovocale1_18));
			METEOVOCALE1.add(getString(R.string.meteovocale1_19));
			METEOVOCALE1.add(getString(R.string.meteovocale1_20));
			METEOVOCALE1.add(getString(R.string.meteovocale1_21));
			METEOVOCALE1.add(getString(R.string.meteovocale1_22));
			METEOVOCALE1.add(getString(R.string.meteovocale1_23));
			METEOVOCALE1.add(getString(R.string.meteovocale1_24));
			METEOVOCALE1.add(getString(R.string.meteovocale1_25));
			METEOVOCALE1.add(getString(R.string.meteovocale1_26));
			METEOVOCALE1.add(getString(R.string.meteovocale1_27));
			METEOVOCALE1.add(getString(R.string.meteovocale1_28));
			METEOVOCALE1.add(getString(R.string.meteovocale1_29));
			METEOVOCALE1.add(getString(R.string.meteovocale1_30));
			METEOVOCALE1.add(getString(R.string.meteovocale1_31));
			METEOVOCALE1.add(getString(R.string.meteovocale1_32));
			METEOVOCALE1.add(getString(R.string.meteovocale1_33));
			METEOVOCALE1.add(getString(R.string.meteovocale1_34));
			METEOVOCALE1.add(getString(R.string.meteovocale1_35));
			METEOVOCALE1.add(getString(R.string.meteovocale1_36));
			METEOVOCALE1.add(getString(R.string.meteovocale1_37));
			METEOVOCALE1.add(getString(R.string.meteovocale1_38));
			METEOVOCALE1.add(getString(R.string.meteovocale1_39));
			METEOVOCALE1.add(getString(R.string.meteovocale1_40));
			METEOVOCALE1.add(getString(R.string.meteovocale1_41));
			METEOVOCALE1.add(getString(R.string.meteovocale1_42));
			METEOVOCALE1.add(getString(R.string.meteovocale1_43));
			METEOVOCALE1.add(getString(R.string.meteovocale1_44));
			METEOVOCALE1.add(getString(R.string.meteovocale1_45));
			METEOVOCALE1.add(getString(R.string.meteovocale1_46));
			METEOVOCALE1.add(getString(R.string.meteovocale1_47));
			METEOVOCALE1.add(getString(R.string.meteovocale1_48));
			METEOVOCALE1.add(getString(R.string.meteovocale1_49));
			METEOVOCALE1.add(getString(R.string.meteovocale1_50));

			// Thirty more openers are added only when the language preference is exactly "fr",
			// bringing the list from 50 to 80.
			if (prefManager.pref2_langue.equals("fr")) {
				METEOVOCALE1.add(getString(R.string.meteovocale1_51));
				METEOVOCALE1.add(getString(R.string.meteovocale1_52));
				METEOVOCALE1.add(getString(R.string.meteovocale1_53));
				METEOVOCALE1.add(getString(R.string.meteovocale1_54));
				METEOVOCALE1.add(getString(R.string.meteovocale1_55));
				METEOVOCALE1.add(getString(R.string.meteovocale1_56));
				METEOVOCALE1.add(getString(R.string.meteovocale1_57));
				METEOVOCALE1.add(getString(R.string.meteovocale1_58));
				METEOVOCALE1.add(getString(R.string.meteovocale1_59));
				METEOVOCALE1.add(getString(R.string.meteovocale1_60));
				METEOVOCALE1.add(getString(R.string.meteovocale1_61));
				METEOVOCALE1.add(getString(R.string.meteovocale1_62));
				METEOVOCALE1.add(getString(R.string.meteovocale1_63));
				METEOVOCALE1.add(getString(R.string.meteovocale1_64));
				METEOVOCALE1.add(getString(R.string.meteovocale1_65));
				METEOVOCALE1.add(getString(R.string.meteovocale1_66));
				METEOVOCALE1.add(getString(R.string.meteovocale1_67));
				METEOVOCALE1.add(getString(R.string.meteovocale1_68));
				METEOVOCALE1.add(getString(R.string.meteovocale1_69));
				METEOVOCALE1.add(getString(R.string.meteovocale1_70));
				METEOVOCALE1.add(getString(R.string.meteovocale1_71));
				METEOVOCALE1.add(getString(R.string.meteovocale1_72));
				METEOVOCALE1.add(getString(R.string.meteovocale1_73));
				METEOVOCALE1.add(getString(R.string.meteovocale1_74));
				METEOVOCALE1.add(getString(R.string.meteovocale1_75));
				METEOVOCALE1.add(getString(R.string.meteovocale1_76));
				METEOVOCALE1.add(getString(R.string.meteovocale1_77));
				METEOVOCALE1.add(getString(R.string.meteovocale1_78));
				METEOVOCALE1.add(getString(R.string.meteovocale1_79));
				METEOVOCALE1.add(getString(R.string.meteovocale1_80));
			}
			
			/*
			 * METEOVOCALE2
			 */

			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_1), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_2), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_3), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_4), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_5), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_6), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_7), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_8), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_9), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_10), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_11), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_12), temperatureUnitTTS));
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_13), temperatureUnitTTS));

			// Seven more French second parts, giving 20 instead of 13.
			if (prefManager.pref2_langue.equals("fr")) {
				METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_14), temperatureUnitTTS));
				METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_15), temperatureUnitTTS));
				METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_16), temperatureUnitTTS));
				METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_17), temperatureUnitTTS));
				METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_18), temperatureUnitTTS));
				METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_19), temperatureUnitTTS));
				METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_20), temperatureUnitTTS));
			}
			
			/*
			 * Phrases vocales selon la météo "SOLEIL"
			 */
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_1));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_2));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_3));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_4));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_5));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_6));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_7));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_8));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_9));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_10));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_11));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_12));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_13));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_14));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_15));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_16));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_17));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_18));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_19));
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_20));
			// Ten more French sun sentences, giving 30 instead of 20.
			if (prefManager.pref2_langue.equals("fr")) {
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_21));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_22));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_23));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_24));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_25));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_26));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_27));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_28));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_29));
				METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_30));
			}

			/*
			 * Phrases vocales selon la météo "Rain"
			 */
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_1));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_2));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_3));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_4));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_5));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_6));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_7));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_8));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_9));
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_10));
			// Five more French rain sentences, giving 15 instead of 10.
			if (prefManager.pref2_langue.equals("fr")) {
				METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_11));
				METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_12));
				METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_13));
				METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_14));
				METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_15));
			}

			/*
			 * Phrases vocales selon la météo "Nuage"
			 */
			METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_1));
			METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_2));
			METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_3));
			METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_4));
			METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_5));
			METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_6));

			/*
			 * Phrases vocales selon la météo "Neige"
			 */
			METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_1));
			METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_2));
			METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_3));
			METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_4));
			METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_5));
			METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_6));

			/*
			 * Phrases vocales selon la météo "Vent"
			 */
			METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_1));
			METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_2));
			METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_3));
			METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_4));
			METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_5));
			METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_6));

			/*
			 * Phrases vocales selon la météo "Orage"
			 */
			METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_1));
			METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_2));
			METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_3));
			METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_4));

			/*
			 * Phrases vocales selon la météo "Froid"
			 */
			METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_1));
			METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_2));
			METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_3));
			METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_4));
			METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_5));

			/*
			 * Phrases vocales selon la météo "Sleet"
			 */
			METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_1));
			METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_2));
			METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_3));
			METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_4));

			/*
			 * Phrases vocales selon la météo "Autres"
			 */
			METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_1));
			METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_2));
			METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_3));
			METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_4));
		} else {
			// With one entry per list, every random pick below returns that single sentence, so
			// the spoken weather is the same each morning apart from the temperature and city.
			METEOVOCALE1.add(getString(R.string.meteovocale1_0));
			
			METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_0), temperatureUnitTTS));
			
			METEOVOCALE3_SOLEIL.add(getString(R.string.meteovocale3_0));
			
			METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_0));
			
			METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_0));
			
			METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_0));
			
			METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_0));
			
			METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_0));
			
			METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_0));
			
			METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_0));
			
			METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_0));
		}
	}
   	
	// Create the TTS object if the TTS is available*********************
	private void initialisationTTS(){

		// Create new TTS object
		if(mWrapTTSAvailable){
			wTTS = new WrapTTS(this);
		}
	}
	
	/**
	 * Builds one string in this order: date, custom message, weather, calendar, news, horoscope,
	 * then radio status. It speaks the string with an utterance id chosen from the two flags. If
	 * the engine reports a false status, nothing is spoken and a notification is shown instead.
	 */
	private void morningSpeak(boolean activateQuickStop, boolean activateRadio) {

		if (wTTS.getTTSStatus()) {
			prefManager.instanciationParametres(this);
			Calendar currentDate = Calendar.getInstance();
			CharSequence formattedDate = AlarmUtils.getLongFormattedTimeAndDate(mContext, currentDate);
			// The long date and time of now begin the text, so the custom message follows after ".
			// ".
			String goodMorning = formattedDate + ". ";
			
			goodMorning += mCustomMessage + ". ";
			
			/*
			 * Lecture phrases weather
			 */
			if (mSpeechSynthesis && isWeatherDownloaded && mWeather) {
				int meteoVocale1Length = METEOVOCALE1.size();
				int meteoVocale2Length = METEOVOCALE2.size();
				switch (weatherIcon) {

				case R.drawable.soleil:
					int meteoVocale3SoleilLength = METEOVOCALE3_SOLEIL.size();
					goodMorning += ". " + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length))
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_SOLEIL.get(randomNumber.nextInt(meteoVocale3SoleilLength)) + "...";
					break;
				case R.drawable.pluvieux:
					int meteoVocale3PluieLength = METEOVOCALE3_PLUIE.size();
					goodMorning += ". " + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length)) 
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_PLUIE.get(randomNumber.nextInt(meteoVocale3PluieLength)) + "...";
					break;
				case R.drawable.orageux:
					int meteoVocale3OrageLength = METEOVOCALE3_ORAGE.size();
					goodMorning += ". "  + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length)) 
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_ORAGE.get(randomNumber.nextInt(meteoVocale3OrageLength)) + "...";
					break;
				case R.drawable.neige:
					int meteoVocale3NeigeLength = METEOVOCALE3_NEIGE.size();
					goodMorning += ". "  + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length)) 
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_NEIGE.get(randomNumber.nextInt(meteoVocale3NeigeLength)) + "...";
					break;
				case R.drawable.nuage_plus:
					int meteoVocale3NuageLength = METEOVOCALE3_NUAGE.size();
					goodMorning += ". "  + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length)) 
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_NUAGE.get(randomNumber.nextInt(meteoVocale3NuageLength)) + "...";
					break;
				case R.drawable.vent:
					int meteoVocale3VentLength = METEOVOCALE3_VENT.size();
					goodMorning += ". "  + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length)) 
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_VENT.get(randomNumber.nextInt(meteoVocale3VentLength)) + "...";
					break;
				case R.drawable.froid:
					int meteoVocale3FroidLength = METEOVOCALE3_FROID.size();
					goodMorning += ". " + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length)) 
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_FROID.get(randomNumber.nextInt(meteoVocale3FroidLength)) + "...";
					break;
				case R.drawable.sleet:
					int meteoVocale3SleetLength = METEOVOCALE3_SLEET.size();
					goodMorning += ". " + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length)) 
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_SLEET.get(randomNumber.nextInt(meteoVocale3SleetLength)) + "...";
					break;
				default:
					int meteoVocale3AutresLength = METEOVOCALE3_AUTRES.size();
					goodMorning += ". " + METEOVOCALE1.get(randomNumber.nextInt(meteoVocale1Length)) 
					+ " " + temperature_api_ui + " " + METEOVOCALE2.get(randomNumber.nextInt(meteoVocale2Length)) + " "
					+ city_api_ui + ". " + METEOVOCALE3_AUTRES.get(randomNumber.nextInt(meteoVocale3AutresLength)) + "...";
					break;
				}
			} else if (mSpeechSynthesis && !isWeatherDownloaded && mWeather) {
				// Reached when weather is wanted and speech is on but the weather bundle was
				// missing or reported no download.
				goodMorning += ". " + getString(R.string.tts_no_meteo);
			} else if(mSpeechSynthesis && (!isWeatherDownloaded || !isNewsDownloaded) && (mWeather || mNews)){
				// Weather is off by this point, since both weather-on cases are handled above. For
				// example, with weather off and news on, this message is added when either the
				// weather or the news data is not marked downloaded.
				goodMorning += ". " + getString(R.string.tts_no_data_connection);
			}

			/*
			 * Lecture TTS "Calendar"
			 */
			if (mSpeechSynthesis && isCalendarDownloaded && mCalendar) {
				goodMorning += " " + calendar_events_tts +  "...";
			}

			/*
			 * Lecture TTS "News"
			 */
			if (mSpeechSynthesis && isNewsDownloaded && mNews) {
				// All six slots are always joined. Missing headlines are "" and still produce a
				// "... " pause each.
				goodMorning += " " + news_title_1 +  "... " + news_title_2 +  "... " + news_title_3 +  "... " + 
				news_title_4 +  "... " + news_title_5 +  "... " + news_title_6 + "... ";
			}

			/*
			 * Lecture TTS "Horoscope"
			 */
			if (mSpeechSynthesis && isHoroscopeDownloaded && mHoroscope) {
				goodMorning += " " + horoscope_announce_tts + "...";
			}

			// Preferences are reloaded so the radio checks below see current values.
			prefManager = prefManager.getInstance(this);
			prefManager.instanciationParametres(this);
			
			// Provide feedback to the user if an issue concerning the radio happened.
			if (prefManager.pref_active_radio) {
				if (ConnectionUtils.isOnline(mContext)) {
					if (!prefManager.pref_radio.equalsIgnoreCase("")) {
						goodMorning += " " + getString(R.string.notification_preparing_radio);
					} else {
						// No selected radio
						goodMorning += " " + getString(R.string.notification_no_radio_selected);
					}
				} else {
					// No internet connection
					goodMorning += " " + getString(R.string.notification_no_connection_for_radio);
				}
			}

			// The utterance id decides what happens when the TTS ends (quit or start the radio).
			if (activateQuickStop) {
				if (activateRadio) {
					wTTS.speak(goodMorning, prefManager.pref21_pause_tts, "key_utterance_activate_radio");
				} else {
					wTTS.speak(goodMorning, prefManager.pref21_pause_tts, "key_utterance_end_morning_tts");
				}
			} else {
				if (activateRadio) {
					wTTS.speak(goodMorning, prefManager.pref21_pause_tts, 
						"key_utterance_activate_radio");
				} else {
					wTTS.speak(goodMorning, prefManager.pref21_pause_tts);
				}
			}
		} else {
			NotificationHelper.getInstance(mContext);
			NotificationHelper.Notification(mContext.getString(R.string.notification_tts_impossible));
		}
	}
	
	// Handles intents from the TTS.
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is the utterance id given to speak. Ending the summary closes the screen,
            // and the radio id starts playback.
            String action = intent.getAction();
            if (action.equals("key_utterance_end_morning_tts")) {
            	finish();
            } else if(action.equals("key_utterance_activate_radio")){
            	playRadio();
            } else {
               Log.i("Unknown broadcast in AlarmEndActivity: " + action);
            }
        }
    };
    
    private Runnable activityActionsRun = new Runnable(){
	   	 	@Override
			public void run(){
	   	 	// It runs once after the configured delay. Removing the callbacks afterwards drops any
	   	 	// duplicate post still queued.
	   	 	activityActions();
   	 	
	   	 	handler.removeCallbacks(activityActionsRun);
	   	}
	};
    
    /**
	 * Used when several actions are needed when AlarmEndActivity opens
	 */
	private void activityActions(){

		// Recuperates the data from the fragments before the checking of these data.
		setDataFromFragments();
		
		prefManager.instanciationParametres(this);
		
		// With quit on, the screen closes immediately when neither speech nor radio applies. With
		// speech, it closes through the end-of-speech broadcast unless radio is on. Without speech
		// but with radio, playRadio runs and the screen stays open. With quit off, nothing here
		// calls finish.
		if(prefManager.pref18_quit_alarm_interface){
			if(mWrapTTSAvailable){
				if(mSpeechSynthesis){
					morningSpeak(true, prefManager.pref_active_radio);
				}else if(prefManager.pref_active_radio){
					playRadio();
				}else{
					finish();
				}
			}else{
				if(prefManager.pref_active_radio){
					playRadio();
				}else{
					finish();
				}
			}
		}else{
			if(mWrapTTSAvailable){
				if(mSpeechSynthesis){
					morningSpeak(false, prefManager.pref_active_radio);
				}else if(prefManager.pref_active_radio){
					playRadio();
				}
			}else{
				if(prefManager.pref_active_radio){
					playRadio();
				}
			}
		}
	}
	
	private void shutdownTTS(){
		// The engine is stopped and then shut down. It is null when the wrapper was unavailable,
		// and then nothing happens.
		if(wTTS != null){
			wTTS.stop();
			wTTS.shutdown();
		}
	}

	/**
	 * A Adapter for the the Viewpager to create the fragments with their titles and show them.
	 */
	class AlarmDisplayAdapter extends FragmentPagerAdapter {

		public AlarmDisplayAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Fragments are instantiated by class name with the application context. Since
			// getCount returns 4, the pager never asks for a position above 3, and the final
			// weather fallback only covers other callers.
			if (position == 0) {
				return Fragment.instantiate(getApplicationContext(), WeatherFragment.class.getName());
			} else if (position == 1) {
				return Fragment.instantiate(getApplicationContext(), NewsFragment.class.getName());
			} else if (position == 2) {
				return Fragment.instantiate(getApplicationContext(), CalendarFragment.class.getName());
			} else if (position == 3) {
				return Fragment.instantiate(getApplicationContext(), HoroscopeFragment.class.getName());
			}
			else {
				return Fragment.instantiate(getApplicationContext(), WeatherFragment.class.getName());
			}
		}

		@Override
		public int getCount() {
			return VIEWPAGER_TABS_IDS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the four titles; for example, position 5 maps to
			// index 1, the news title.
			return getString(AlarmEndActivity.VIEWPAGER_STRING_ID[position % VIEWPAGER_STRING_ID.length]);
		}
	}
	
	private void playRadio(){
		
		// Nothing is attempted offline, and the user gets a no-connection notification instead.
		if(ConnectionUtils.isOnline(mContext)){
			
			// PERSONNALIZED RADIO
			if(prefManager.pref_radio.equalsIgnoreCase("1")){
				Uri myUri = Uri.parse(prefManager.pref_radio_perso); // initialize Uri here
				prepareAndLaunchRadio(myUri);
			}else if(!prefManager.pref_radio.equalsIgnoreCase("")){
				Uri myUri = Uri.parse(prefManager.pref_radio); // initialize Uri here
				prepareAndLaunchRadio(myUri);
			}else{
				// No selected radio
				NotificationHelper.Notification(getString(R.string.notification_no_radio_selected));
			}
			
	}else{
		// No internet connection
		NotificationHelper.Notification(getString(R.string.notification_no_connection_for_radio));
		}
	}
	
	private void prepareAndLaunchRadio(Uri myUri){
        // The player is reused. stop and reset return it to the idle state that setDataSource
        // requires. Any Throwable during setup only shows a radio-issue notification.
        try{
	       if(mp == null){
	       		mp = new MediaPlayer();
	       }else{
	       		mp.stop();
	       		mp.reset();
	       }
       
           mp.setDataSource(this, myUri);
           mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
           mp.setOnCompletionListener(this);
           mp.setOnPreparedListener(this);
           mp.setOnBufferingUpdateListener(this);
           mp.setOnErrorListener(this);
           // Asynchronous preparation: playback starts in onPrepared().
           mp.prepareAsync();

           // The "preparing" notification appears as soon as preparation is queued, before
           // onPrepared confirms the stream can play.
           NotificationHelper.Notification(getString(R.string.notification_preparing_radio));
        }catch(Throwable t){
           NotificationHelper.Notification(getString(R.string.notification_radio_issue_happened));
        }
	}
	
	private void stopRadio(){
		// The flag is set true and nothing in this class sets it back. Once the player has been
		// stopped here, for example after onCompletion, a later onPrepared does not start
		// playback. Setting mp to null makes the next prepareAndLaunchRadio create a fresh player.
		if(mp != null){
			stopRadio = true;
			if(mp.isPlaying()){
				mp.stop();
			}
			mp.release();
			mp = null;
		}
	}
	
	@Override
    public void onCompletion(MediaPlayer mp){
		stopRadio();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra){
		
		// Builds a text label for the error code. For example, what = MEDIA_ERROR_SERVER_DIED
		// (100) with extra 0 gives "Media Player Error: Server Died (100) 0".
		StringBuilder sb = new StringBuilder();
        sb.append("Media Player Error: ");
        switch(what){
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
                sb.append("Not Valid for Progressive Playback");
            }
            break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                sb.append("Server Died");
            }
            break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                sb.append("Unknown");
            }
            break;
            default: {
                sb.append(" Non standard (");
                sb.append(what);
                sb.append(")");
            }
        }
        sb.append(" (" + what + ") ");
        sb.append(extra);
        
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion.
		// The player is then released only by onDestroy or a later stopRadio.
		return true;
	}
	
	@Override
	/* MediaPlayer.OnBufferingUpdateListener */
	public void onBufferingUpdate(MediaPlayer mp, int percent){
	}
	
	 /* Dims the window behind the activity.
     */
    private void doTransparentBackground() {
    	Window win = getWindow();
    	WindowManager.LayoutParams winParams = win.getAttributes();
    	// The dim flag is OR-ed into the current flags so the others are kept. The dim amount
    	// ranges from 0 (none) to 1 (fully dark), and 0.7 is used here.
    	winParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    	winParams.dimAmount = 0.7f;
    	win.setAttributes(winParams);
    }
	
	private void deleteAlarmInstance(){
		// Runs on every resume. Any exception, including a null mInstance or a row already deleted
		// on an earlier resume, is swallowed.
		try {
			AlarmInstance.deleteInstance(mContext.getContentResolver(), mInstance.mId);
		} catch (Exception e) {
			
		}
	}
	
	public void onBundlePass(Bundle data) {
		// The title key matches the labels in VIEWPAGER_TABS_IDS. Titles other than the four are
		// ignored. Only weather and news record a transmitted flag, while calendar and horoscope
		// just store the bundle.
		if (data.getString("BUNDLE_TITLE").equals("Weather")) {
			bundleWeather = data;
			isWeatherDataTransmittedFromFragment = true;
		} else if (data.getString("BUNDLE_TITLE").equals("News")) {
			bundleNews = data;
			isNewsDataTransmittedFromFragment = true;
		} else if (data.getString("BUNDLE_TITLE").equals("Calendar")) {
			bundleCalendar = data;
		} else if (data.getString("BUNDLE_TITLE").equals("Horoscope")) {
			bundleHoroscope = data;
		}
	}
	
	/* Get the value from the fragments */
	private void setDataFromFragments() {

		// Get data from "WeatherFragment"
		if (bundleWeather != null) {
			try {
				// getBoolean with a default of false treats a bundle lacking the key as not
				// downloaded.
				isWeatherDownloaded = bundleWeather.getBoolean("BUNDLE_WEATHER_DATA_DOWNLOADED", false);
				city_api_ui = bundleWeather.getString("BUNDLE_WEATHER_CITY");
				temperature_api_ui = bundleWeather.getString("BUNDLE_WEATHER_TEMPERATURE");
				
				weatherIcon = bundleWeather.getInt("BUNDLE_WEATHER_ICON", R.drawable.nuage_plus);
			} catch (NullPointerException e) {
				isWeatherDownloaded = false;
				city_api_ui = "";
				temperature_api_ui = "";
				
				weatherIcon = R.drawable.nuage_plus;
			}
		} else {
			isWeatherDownloaded = false;
			city_api_ui = "";
			temperature_api_ui = "";
			
			weatherIcon = R.drawable.nuage_plus;
		}

		// Get data from "NewsFragment"
		if (bundleNews != null) {
			try {
				isNewsDownloaded = bundleNews.getBoolean("BUNDLE_NEWS_DATA_DOWNLOADED", false);
				// Headlines are read only when the bundle reports a download; otherwise all six
				// are cleared.
				if(isNewsDownloaded){
					String allNewsTitlesList = bundleNews.getString("BUNDLE_NEWS_TITLES");
					// Titles arrive as one string joined by the news page's separator, and only the
					// first six are kept. For example, "A#SEP#A#RATOR#B" gives news_title_1 = "A"
					// and news_title_2 = "B", and the other four stay "".
					String[] newsArrayList = allNewsTitlesList.split("#SEP#A#RATOR#");
					int i = 0;
					news_title_6 = "";
					news_title_5 = "";
					news_title_4 = "";
					news_title_3 = "";
					news_title_2 = "";
					news_title_1 = "";
					
					// The index keeps counting past 5, so headlines after the sixth are ignored
					// rather than causing an error.
					for (String title : newsArrayList) {
						if (i == 0) {
							news_title_1 = title;
						} else if (i == 1) {
							news_title_2 = title;
						} else if (i == 2) {
							news_title_3 = title;
						} else if (i == 3) {
							news_title_4 = title;
						} else if (i == 4) {
							news_title_5 = title;
						} else if (i == 5) {
							news_title_6 = title;
						}
						i++;
					}
				}else{
					news_title_6 = "";
					news_title_5 = "";
					news_title_4 = "";
					news_title_3 = "";
					news_title_2 = "";
					news_title_1 = "";
				}
			} catch (NullPointerException e) {
				news_title_6 = "";
				news_title_5 = "";
				news_title_4 = "";
				news_title_3 = "";
				news_title_2 = "";
				news_title_1 = "";
			}
		} else {
			isNewsDownloaded = false;
			news_title_6 = "";
			news_title_5 = "";
			news_title_4 = "";
			news_title_3 = "";
			news_title_2 = "";
			news_title_1 = "";
		}

		// Get data from "CalendarFragment"
		if (bundleCalendar != null) {
			try {
				// The calendar text is taken as one ready-made string and appended to the speech
				// unchanged.
				isCalendarDownloaded = bundleCalendar.getBoolean("BUNDLE_CALENDAR_DATA_DOWNLOADED", false);
				calendar_events_tts = bundleCalendar.getString("BUNDLE_CALENDAR_EVENTS");
			} catch (NullPointerException e) {
				isCalendarDownloaded = false;
				calendar_events_tts = "";
			}
		} else {
			isCalendarDownloaded = false;
			calendar_events_tts = "";
		}

		// Get data from "HoroscopeFragment"
		if (bundleHoroscope != null) {
			try {
				// The horoscope announce string is taken as given and appended to the speech
				// unchanged.
				isHoroscopeDownloaded = bundleHoroscope.getBoolean("BUNDLE_HOROSCOPE_DATA_DOWNLOADED", false);
				horoscope_announce_tts = bundleHoroscope.getString("BUNDLE_HOROSCOPE_ANNOUNCE");
			} catch (NullPointerException e) {
				isHoroscopeDownloaded = false;
				horoscope_announce_tts = "";
			}
		} else {
			isHoroscopeDownloaded = false;
			horoscope_announce_tts = "";
		}
	}
}
