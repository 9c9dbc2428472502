package com.galvizo.wakevoice.deskclock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.fragment.CalendarFragment;
import com.galvizo.wakevoice.deskclock.fragment.HoroscopeFragment;
import com.galvizo.wakevoice.deskclock.fragment.NewsFragment;
import com.galvizo.wakevoice.deskclock.fragment.OnBundlePassListener;
import com.galvizo.wakevoice.deskclock.fragment.WeatherFragment;
import com.galvizo.wakevoice.deskclock.helper.NotificationHelper;
import com.galvizo.wakevoice.deskclock.laboratory.hue.data.HueSharedPreferences;
import com.galvizo.wakevoice.deskclock.libraries.smarttablayout.SmartTabLayout;
import com.galvizo.wakevoice.deskclock.utils.AppUtils;
import com.galvizo.wakevoice.deskclock.utils.Utils;
import com.philips.lighting.hue.listener.PHLightListener;
import com.philips.lighting.hue.sdk.PHAccessPoint;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.philips.lighting.hue.sdk.PHSDKListener;
import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHHueError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Alarm Clock alarm alert: pop-up dialog.
 */
public class AlarmAlertFullScreen extends FragmentActivity implements OnBundlePassListener,
        SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private final boolean LOG = true;
    /**
     * Its length of four sets the page count in AlarmDisplayAdapter.getCount. The same four words
     * are the BUNDLE_TITLE values that onBundlePass tests with literals, so renaming an entry here
     * changes neither.
     */
    private static final String[] VIEWPAGER_TABS_IDS = new String[]{"Weather", "News", "Calendar", "Horoscope"};
    /**
     * Tab titles in page order. getPageTitle indexes this array modulo its length, so it must stay
     * aligned with getItem: 0 weather, 1 news, 2 calendar, 3 horoscope.
     */
    private static final Integer[] VIEWPAGER_STRING_ID = new Integer[]{R.string.title_screen_preferences_meteo, R.string.title_screen_preferences_news, R.string.title_screen_preferences_calendar, R.string.title_screen_preferences_horoscope};
    /**
     * One shared generator that picks the random sentence from each weather list in morningSpeak.
     */
    private static final Random randomNumber = new Random();
    /**
     * Set once in onCreate from the sticky dock broadcast. When it is true, onResume releases the
     * orientation lock even if the rotate setting is off.
     */
    private boolean mIsDocked = false;
    /**
     * The alarm on screen. onCreate loads it and onNewIntent may replace it. Almost every method
     * reads it without a null check.
     */
    protected Alarm mAlarm;
    /**
     * The central latch. It is false while the alarm rings, and snooze() or alarmEnd() sets it to
     * true; nothing here sets it back. Once it is true, dismiss returns at once, the recognition
     * runnables stop rescheduling, sensor and key actions are ignored, snooze only shows a toast,
     * onPause and onDestroy release the radio and TTS, and back simply finishes.
     */
    private boolean isAlarmStopped = false;
    private Button stop_alerts;
    private Button alarm_snooze;
    /**
     * Read once in onCreate from pref24_keys_behavior. dispatchKeyEvent snoozes on 1 and dismisses
     * on 2, and any other value, including -1 for an unset preference, only swallows the key.
     */
    private int mVolumeBehavior;
    // WrapTTS system is available ?
    private static boolean mWrapTTSAvailable = false;
    /**
     * Taken from the alarm_test_mode extra. When it is true, snooze() shows a toast and does
     * nothing else, so the alarm can still only be stopped by dismissing.
     */
    private boolean alarmTestMode = false;
    /**
     * Created only when the alarm uses speech synthesis and mWrapTTSAvailable is true.
     * morningSpeak and ttsSnoozeMessage call it directly, and shutdownTTS stops it without
     * clearing the reference.
     */
    private WrapTTS wTTS;
    /**
     * Counts proximity events. The first three (counts 0, 1 and 2) only record a baseline value,
     * and later events are compared with it.
     */
    private int proximityChangesCount = 0;
    private Sensor proximity;
    private SensorManager sensorManager;
    /**
     * Used for startActivityForResult, for finishActivity in voiceRecoVerif and for the match in
     * onActivityResult, so all three must use the same value.
     */
    public final static int VOICE_RECOGNITION_REQUEST_CODE = 253;
    /**
     * Each topic has a pair of flags. mWeather, mNews, mCalendar and mHoroscope mean the user
     * chose the topic in pref_vocal_options and are set in alarmEnd. The isXDownloaded flags and
     * their text fields are filled by setDataFromFragments from the fragment bundles. morningSpeak
     * speaks a topic only when both flags are true.
     */
    private boolean mHoroscope = false;
    private boolean isHoroscopeDownloaded = false;
    private String horoscope_announce_tts;
    private Bundle bundleHoroscope;
    /**
     * Format argument for every METEOVOCALE2 template in loadWeatherSentences. A new value takes
     * effect only when the lists are reloaded.
     */
    private String temperatureUnitTTS = "";
    /**
     * Drawable id that the weather fragment reports. morningSpeak switches on it to choose the
     * third sentence list, and the default nuage_plus selects METEOVOCALE3_NUAGE.
     */
    private int weatherIcon = R.drawable.nuage_plus;
    /**
     * City and temperature texts from the weather bundle, inserted as they are between the random
     * sentence parts. setDataFromFragments resets them to "" when there is no bundle.
     */
    private String city_api_ui = "";
    private String temperature_api_ui = "";
    private Bundle bundleWeather;
    /**
     * The news titles joined with "... " by setDataFromFragments. It is rebuilt only when a news
     * bundle exists.
     */
    private String newsTextForTTS = "";
    private Bundle bundleNews;
    /**
     * The radio player. prepareAndLaunchRadio creates it lazily and reuses it, and stopRadio
     * releases it and sets it back to null.
     */
    private MediaPlayer mp = null;
    /**
     * Set to true in onPause and onDestroy once the alarm has stopped. After that, playRadio and
     * onPrepared refuse to start playback, which covers an asynchronous prepare that finishes
     * after the screen has been left.
     */
    private boolean stopRadio = false;
    private boolean isWeatherDownloaded;
    private boolean mWeather;
    private boolean mNews;
    private boolean isNewsDownloaded;
    private boolean isCalendarDownloaded;
    private boolean mCalendar;
    private String calendar_events_tts;
    private Bundle bundleCalendar;
    boolean mFullscreenStyle;
    /**
     * Weather sentence parts filled by loadWeatherSentences. A spoken forecast is a random item of
     * list 1, the temperature, a random item of list 2, the city, then a random item of the list
     * that matches weatherIcon. Every list must be non-empty when used, because Random.nextInt(0)
     * throws.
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
    /**
     * progessiveVolumeRun raises the volume by one step while it is 14 or less, so the highest
     * level it sets is 15.
     */
    private final static int VOLUME_MAX_BEFORE_PROTECTION = 14;
    /**
     * Set to this activity at the start of onCreate and used for all preference reads and
     * notification strings.
     */
    private Context mContext;
    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private String mDateFormat;
    private String mDateFormatForAccessibility;
    /**
     * Both start at 0 and grow together by pref_hue_lights_interval on each run of
     * progressiveLightsOnRun. They are not reset here, so a second activation on the same instance
     * would continue from the last values.
     */
    private int currentSaturation = 0;
    private int currentBrightness = 0;


    static {
        try {
            // Check that WrapTTS exists on this device. This will catch
            // exceptions on ClassNotFound, verify errors
            // and potential others on some devices.
            WrapTTS.checkAvailable();
            // Read by snooze, activityActions, initialisationTTS and reinitializeTTS to choose
            // between the spoken and the silent paths.
            mWrapTTSAvailable = true;
        } catch (Throwable e) {
            mWrapTTSAvailable = false;
        }
    }

    /**
     * Handler used to schedule the delayed runnables of this screen
     */
    private Handler handler = new Handler() {
        // Created during field initialisation on the main thread, so every runnable posted to it
        // runs on the UI thread. It is used only through postDelayed and removeCallbacks.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Registered four times in onCreate with different filters and removed by the single
     * unregisterReceiver in onDestroy. It routes the snooze and dismiss broadcasts and the TTS
     * utterance keys. alarm_killed, the only other registered action, falls to the final else
     * branch.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.galvizo.wakevoice.ALARM_SNOOZE")) {
                snooze();
            } else if (action.equals("com.galvizo.wakevoice.ALARM_DISMISS")) {
                dismiss(false, false);
            } else if (action.equals("key_utterance_snooze_perso_message")) {
                saveSnooze();
            } else if (action.equals("key_utterance_end_morning_tts")) {
                finish();
            } else if (action.equals("key_utterance_activate_radio")) {
                playRadio();
            } else {
                Alarm alarm = null;
                // Get the alarm from the marked id
                int alarmId = intent.getIntExtra("intent.extra.alarm", -1);
                if (alarmId != -1) {
                    alarm = Alarms.getAlarm(getContentResolver(), alarmId);
                }

                // Dismiss if we've received an ALARM_KILLED intent which
                // matches the id of the firing alarm
                boolean replaced = intent.getBooleanExtra("alarm_replaced", false);
                if (alarm != null && mAlarm.id == alarm.id) {
                    // killed and replaced change only the log text in dismiss. The stop path
                    // itself is the same as a user dismiss.
                    dismiss(true, replaced);
                }
            }
        }
    };

    /**
     * Posted by launchSpeechRecognition after the pref26 delay. It opens the system speech
     * recognizer, whose result comes back in onActivityResult, and then lowers the alarm stream to
     * the pref27 volume. setNormalVolumeRecoVocale restores the volume after each result.
     */
    private Runnable voiceRecoRun = new Runnable() {
        public void run() {
            if (!isAlarmStopped) {
                try {

                    Intent recoVocaleIntent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    recoVocaleIntent.putExtra(
                            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    recoVocaleIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getString(R.string.title_dialog_voice_recognizer_wakeup));
                    try {
                        startActivityForResult(recoVocaleIntent,
                                VOICE_RECOGNITION_REQUEST_CODE);
                    } catch (ActivityNotFoundException e) {
                        NotificationHelper
                                .Notification(getString(R.string.notification_voice_reco_unavailable));
                    }

                } catch (NullPointerException e) {
                    NotificationHelper
                            .Notification(getString(R.string.notification_stream_alarm_issue));
                    NotificationHelper
                            .Notification(getString(R.string.notification_stream_alarm_issue2));
                    return;
                }
                try {
                    int volumeDuringVoiceRecognition = Utils
                            .getIntPreferenceFromStringPreference(
                                    mContext,
                                    "pref27_volume_reco_vocale");
                    // An unset preference (-1) becomes 0, which silences the alarm stream while
                    // the recognizer listens.
                    if (volumeDuringVoiceRecognition == -1)
                        volumeDuringVoiceRecognition = 0;
                    // AlarmKlaxon.audioManager is a static field of the service and can be null,
                    // for example if the service has not created it. The empty catch then leaves
                    // the volume unchanged.
                    AlarmKlaxon.audioManager.setStreamVolume(
                            AudioManager.STREAM_ALARM,
                            volumeDuringVoiceRecognition, 0);
                } catch (NullPointerException e) {

                }
            } else {
                // The alarm has already stopped, so both the start and the timeout runnables are
                // dropped and nothing is rescheduled.
                removeCallBacksRecoVocale();
            }

        }
    };

    /**
     * When the Run will expire, the voice recognition will be destroyed
     */
    private Runnable voiceRecoVerif = new Runnable() {
        // Timeout for one listening session. finishActivity closes the recognizer if it is still
        // open, which ends in onActivityResult with a non-OK result. The hint to raise the delay
        // is shown only while the alarm still rings.
        public void run() {
            finishActivity(VOICE_RECOGNITION_REQUEST_CODE);
            if (!isAlarmStopped) {
                NotificationHelper
                        .Notification(getString(R.string.notification_voice_recognition_increase_time));
            }
        }
    };

    /**
     * this is the progressive volume thread
     */
    private Runnable progessiveVolumeRun = new Runnable() {
        // One step of the volume ramp. It reads the alarm stream volume through the service's
        // AudioManager, falls back to the system AudioManager and finally to 5. Example: starting
        // at 8 with the first run 20 s after resume, it sets 9 at 20 s, then 10 at 30 s, and so on
        // up to 15 at 80 s; the run at 90 s sees 15 and stops.
        public void run() {

            int currentVolume;
            try {
                currentVolume = AlarmKlaxon.audioManager
                        .getStreamVolume(AudioManager.STREAM_ALARM);
            } catch (NullPointerException e) {
                try {
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    currentVolume = audioManager
                            .getStreamVolume(AudioManager.STREAM_ALARM);
                } catch (NullPointerException e2) {
                    // Fallback used only when neither AudioManager can be read.
                    currentVolume = 5;
                }
            }
            if (currentVolume <= VOLUME_MAX_BEFORE_PROTECTION) {
                try {
                    AlarmKlaxon.audioManager.setStreamVolume(
                            AudioManager.STREAM_ALARM, currentVolume + 1, 0);
                } catch (NullPointerException e) {
                    try {
                        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_ALARM, currentVolume + 1, 0);
                    } catch (NullPointerException e2) {

                    }

                }
                // Reposting itself every 10 s keeps the ramp going. progressiveVolumeIfNeeded and
                // alarmEnd remove it by the same reference.
                handler.postDelayed(progessiveVolumeRun, 10000);
            } else {
                handler.removeCallbacks(progessiveVolumeRun);
            }

        }
    };

    /**
     * Speaks the snooze message once the display pause is over
     */
    private Runnable ttsSnoozeMessageRun = new Runnable() {
        // Posted by snooze after the display pause. ttsSnoozeMessage either speaks with the key
        // that leads mReceiver to saveSnooze or calls saveSnooze itself on failure. The removal
        // afterwards clears any second copy still posted.
        public void run() {
            ttsSnoozeMessage();
            handler.removeCallbacks(ttsSnoozeMessageRun);
        }
    };

    /**
     * Runs the actions/TTS once the display pause is over
     */
    private Runnable activityActionsRun = new Runnable() {
        // Posted by alarmEnd after the display pause. onDestroy removes it, so it runs only if the
        // activity is still alive when the pause ends.
        public void run() {

            activityActions();
            handler.removeCallbacks(activityActionsRun);
        }
    };

    /**
     * this is the progressive lights thread
     */
    private Runnable progressiveLightsOnRun = new Runnable() {
        // Each run adds pref_hue_lights_interval to both saturation and brightness, sends them to
        // the selected bridge and reposts after pref_hue_time_interval seconds. Example: with 50
        // and 5, it sends 50, 100, 150, 200 and 250 five seconds apart; the next sum, 300, exceeds
        // 254 and the loop stops. Both preferences must hold integer strings, because parseInt
        // throws otherwise.
        public void run() {
            if (Utils.getBooleanPreference(mContext, "pref_philips_hue")) {
                PHBridge bridge = phHueSDK.getSelectedBridge();
                int intervalLightIncrease = Integer.parseInt(Utils.getStringPreference(mContext, "pref_hue_lights_interval"));
                int intervalTimeIncrease = Integer.parseInt(Utils.getStringPreference(mContext, "pref_hue_time_interval"));
                currentSaturation = currentSaturation + intervalLightIncrease;
                currentBrightness = currentBrightness + intervalLightIncrease;
                if (currentSaturation <= 254 && currentBrightness <= 254) {
                    AppUtils.updateHueLights(mContext, bridge, listener, currentBrightness, currentSaturation);
                    handler.postDelayed(progressiveLightsOnRun, intervalTimeIncrease * 1000);
                } else {
                    handler.removeCallbacks(progressiveLightsOnRun);
                }
            }

        }
    };

    /**
     * Created in initialisationHue only when pref_philips_hue is on. Every other use here is
     * guarded by the same preference.
     */
    private PHHueSDK phHueSDK;
    /**
     * Sends TV-box remote-control key presses as HTTP GETs, using the key code from
     * pref_freebox_keycode. It does so only when Wi-Fi reports connected. TV mode sends a single
     * ok, and radio mode sends right, right, down, down, ok in that order.
     */
    private Runnable freeboxLaunchRun = new Runnable() {
        public void run() {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            boolean isWifiReallyAvailable = mWifi.isConnected();
            if (isWifiReallyAvailable) {
                String freeboxKeycode = Utils.getStringPreference(mContext, "pref_freebox_keycode");
                if (Utils.getBooleanPreference(mContext, "pref_freebox_tv")) {
                    AppUtils.connectWithHttpGet("http://hd1.freebox.fr/pub/remote_control?code=" + freeboxKeycode + "&key=ok");
                } else if (Utils.getBooleanPreference(mContext, "pref_freebox_radio")) {
                    AppUtils.connectWithHttpGet("http://hd1.freebox.fr/pub/remote_control?code=" + freeboxKeycode + "&key=right");
                    AppUtils.connectWithHttpGet("http://hd1.freebox.fr/pub/remote_control?code=" + freeboxKeycode + "&key=right");
                    AppUtils.connectWithHttpGet("http://hd1.freebox.fr/pub/remote_control?code=" + freeboxKeycode + "&key=down");
                    AppUtils.connectWithHttpGet("http://hd1.freebox.fr/pub/remote_control?code=" + freeboxKeycode + "&key=down");
                    AppUtils.connectWithHttpGet("http://hd1.freebox.fr/pub/remote_control?code=" + freeboxKeycode + "&key=ok");
                }
            }
        }
    };
    /**
     * No-op callbacks passed with every Hue light update. Success and errors of the updates are
     * ignored.
     */
    PHLightListener listener = new PHLightListener() {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onStateUpdate(
                Hashtable<String, String> arg0, List<PHHueError> arg1) {
        }

        @Override
        public void onError(int arg0, String arg1) {
        }
    };

    /**
     * Keeps the connection to the Hue bridge up to date
     */
    private PHSDKListener hueListener = new PHSDKListener() {

        @Override
        public void onAccessPointsFound(List<PHAccessPoint> accessPoint) {

        }

        @Override
        public void onCacheUpdated(int flags, PHBridge bridge) {

        }

        // Makes the connected bridge the selected one, which progressiveLightsOnRun and onDestroy
        // read back. It also enables a 10 s heartbeat and records the current time for the
        // bridge's IP address.
        @Override
        public void onBridgeConnected(PHBridge b) {
            phHueSDK.setSelectedBridge(b);
            phHueSDK.enableHeartbeat(b, 10000L);
            phHueSDK.getLastHeartbeat().put(
                    b.getResourceCache().getBridgeConfiguration().getIpAddress(),
                    System.currentTimeMillis());

        }

        @Override
        public void onAuthenticationRequired(PHAccessPoint accessPoint) {

        }

        // Refreshes the heartbeat time for the resumed bridge and removes its IP address from the
        // SDK's disconnected list.
        @Override
        public void onConnectionResumed(PHBridge bridge) {
            phHueSDK.getLastHeartbeat().put(
                    bridge.getResourceCache().getBridgeConfiguration().getIpAddress(),
                    System.currentTimeMillis());
            for (int i = 0; i < phHueSDK.getDisconnectedAccessPoint().size(); i++) {

                if (phHueSDK.getDisconnectedAccessPoint().get(i).getIpAddress().equals(bridge.getResourceCache().getBridgeConfiguration().getIpAddress())) {
                    phHueSDK.getDisconnectedAccessPoint().remove(i);
                }
            }

        }

        @Override
        public void onConnectionLost(PHAccessPoint accessPoint) {
            // The contains check keeps one entry per lost access point, even when the loss is
            // reported several times.
            if (!phHueSDK.getDisconnectedAccessPoint().contains(accessPoint)) {
                phHueSDK.getDisconnectedAccessPoint().add(accessPoint);
            }
        }

        @Override
        public void onError(int code, final String message) {

        }

    };

    @Override
    protected void onCreate(Bundle icicle) {
        // The theme is set before super.onCreate and before any view is inflated, so the layout
        // built in updateLayout uses it.
        setTheme(AppUtils.getCurrentTheme(this));
        super.onCreate(icicle);

        mContext = AlarmAlertFullScreen.this;

        final Intent intent = getIntent();

        int alarmId = intent.getIntExtra("intent.extra.alarm", -1);
        // No alarm id in the intent. It tries ids 1 to 20 and keeps the first alarm found, or null
        // if none exists, then logs and recomputes the next alert.
        if (alarmId == -1) {
            mAlarm = null;
            int increment = 1;
            do {
                mAlarm = Alarms.getAlarm(getContentResolver(), increment);
                if (mAlarm != null)
                    break;
                increment++;
            } while (mAlarm == null && increment <= 20);
            Log.wtf("Failed to parse the alarm from the intent");
            Alarms.setNextAlert(this);
        } else {
            mAlarm = Alarms.getAlarm(getContentResolver(), alarmId);
        }
        // Test mode turns snooze into a toast only; see snooze().
        alarmTestMode = intent.getBooleanExtra("alarm_test_mode", false);

        if (mAlarm != null)
            Log.v("AlarmAlertFullScreen - Alarm Id " + mAlarm.toString());

        // The key behaviour is read once here, so a change of the preference takes effect on the
        // next alert.
        mVolumeBehavior = Utils.getIntPreferenceFromStringPreference(mContext,
                "pref24_keys_behavior");

        final Window win = getWindow();
        // These flags let the alert show over the lock screen, wake the display and keep it on
        // while the activity is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        // The returned instance is discarded. The call comes before any
        // NotificationHelper.Notification use on this screen, as the snooze and dismiss paths
        // repeat it.
        NotificationHelper.getInstance(mContext);

        // Inflates the layout, buttons and pager. It must run before anything that touches
        // stop_alerts or alarm_snooze.
        updateLayout();

        /** Register to get dock events */
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_DOCK_EVENT);
        // With a null receiver, registerReceiver only returns the last sticky dock broadcast and
        // registers nothing, so it needs no unregister.
        Intent dockStatus = registerReceiver(null, ifilter);
        if (dockStatus != null) {
            // Docked is any recognised cradle, including car docks
            mIsDocked = dockStatus.getIntExtra(Intent.EXTRA_DOCK_STATE, -1) != Intent.EXTRA_DOCK_STATE_UNDOCKED;
        }

        // Register to get the alarm killed/snooze/dismiss intent.
        IntentFilter filter = new IntentFilter("alarm_killed");
        filter.addAction("com.galvizo.wakevoice.ALARM_SNOOZE");
        filter.addAction("com.galvizo.wakevoice.ALARM_DISMISS");
        // The same receiver is registered again for three more filters below. The one
        // unregisterReceiver in onDestroy removes all of its registrations.
        registerReceiver(mReceiver, filter);

        //Register to get tts snooze end notification
        IntentFilter filter_tts = new IntentFilter("key_utterance_snooze_perso_message");
        registerReceiver(mReceiver, filter_tts);

        //Register to get tts alert end notification
        IntentFilter filter_end_morning_tts = new IntentFilter("key_utterance_end_morning_tts");
        registerReceiver(mReceiver, filter_end_morning_tts);

        //Register to get tts radio activation
        IntentFilter filter_radio_activation = new IntentFilter("key_utterance_activate_radio");
        registerReceiver(mReceiver, filter_radio_activation);

        // Obtained here. The proximity sensor itself is looked up later, in onResume through
        // checkIfCaptorsWanted.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        //Hue initialize
        initialisationHue();

        //Initialisation of WrapTTS and launch if needed the engine at startup
        initialisationTTS();
        // Weather sentences are loaded only for alarms that use speech synthesis. morningSpeak
        // reloads them before each use.
        initializeWeatherSentences();
        doTransparentBackground();
    }

    /**
     * Layout inflated by updateLayout. A subclass can override it to show another layout with the
     * same view ids.
     */
    protected int getLayoutResId() {
        return R.layout.alarm_alert;
    }

    /**
     * Runs on first display and again each time the recognizer activity closes. Starting
     * recognition and the volume ramp a second time is harmless because each schedule first
     * removes its pending runnable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.config_rotateAlarmAlert)
                || mIsDocked)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        //Dismiss at once if "skip alarm sound" is activated
        if (Utils.getBooleanPreference(mContext,
                "pref_skip_alarm_sound") && mAlarm.speechSynthesis) {
            dismiss(false, false);
        } else {
            checkIfVoiceRecognitionWanted();
            checkIfCaptorsWanted();
            initializeVoiceRecognition();
            progressiveVolumeIfNeeded();
        }
        // Skip sound without speech synthesis only shows a notice. The alarm keeps ringing and
        // must be stopped by hand.
        if (Utils.getBooleanPreference(mContext,
                "pref_skip_alarm_sound") && !mAlarm.speechSynthesis) {
            NotificationHelper
                    .Notification(getString(R.string.notification_skip_alarm_without_tts));
        }
        // Register the sensors
        if (Utils.getIntPreferenceFromStringPreference(mContext,
                "pref_sensor_proximity") != 0
                && Utils.getIntPreferenceFromStringPreference(
                mContext,
                "pref_sensor_proximity") != -1) {
            sensorManager.registerListener(this, proximity,
                    SensorManager.SENSOR_DELAY_GAME);

        }

    }

    /**
     * Shows the alarm label in the alertTitle view and as the window title. A null mAlarm or a
     * missing view is swallowed, leaving the title as it was.
     */
    private void setTitle() {
        try {
            final String titleText = mAlarm.getLabelOrDefault(this);
            TextView tv = (TextView) findViewById(R.id.alertTitle);
            tv.setText(titleText);
            setTitle(titleText);
        } catch (NullPointerException e) {

        }
    }

    private void doTransparentBackground() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims whatever lies behind the window to 80%.
        winParams.dimAmount = 0.8f;
        win.setAttributes(winParams);
    }

    /**
     * Starts the recognition cycle only while ringing and only for alarms with voice recognition
     * enabled.
     */
    private void initializeVoiceRecognition() {
        if (!isAlarmStopped)
            if (mAlarm.voiceRecognition) {
                launchSpeechRecognition();
            }
    }

    //Activate the progressive volume during the alarm if needed
    private void progressiveVolumeIfNeeded() {
        // The first volume step comes 20 s after resume. The removal stops repeated resumes from
        // running two ramps in parallel.
        if (!isAlarmStopped)
            if (Utils.getBooleanPreference(mContext,
                    "pref_progressive_volume")) {
                handler.removeCallbacks(progessiveVolumeRun);
                handler.postDelayed(progessiveVolumeRun, 20000);
            }
    }

    /**
     * Schedules one recognition session after pref26 milliseconds, with 4000 when unset. The
     * timeout is placed at twice the delay plus 6000 ms. Example: the default 4000 opens the
     * recognizer at 4 s and closes it at 14 s. For 3000, it opens at 3 s and closes at 12 s.
     */
    private void launchSpeechRecognition() {
        if (!isAlarmStopped) {
            // Reschedule the voice recognition
            handler.removeCallbacks(voiceRecoRun);
            int timeBeforeVoiceRecognition = Utils
                    .getIntPreferenceFromStringPreference(mContext,
                            "pref26_time_before_voice_reco");
            if (timeBeforeVoiceRecognition == -1)
                timeBeforeVoiceRecognition = 4000;
            handler.postDelayed(voiceRecoRun, timeBeforeVoiceRecognition);

            // Delays below 2000 ms post no new timeout, and any timeout already pending stays as
            // it is.
            if (timeBeforeVoiceRecognition >= 2000) {
                int tempsAvantCoupure = timeBeforeVoiceRecognition * 2 + 6000;
                handler.removeCallbacks(voiceRecoVerif);
                handler.postDelayed(voiceRecoVerif, tempsAvantCoupure);
            }
        }
    }

    // Restore the alarm volume set in the preferences after the voice recognition
    private void setNormalVolumeRecoVocale() {
        // Restores the alarm stream to pref25, or 10 when unset, after recognition lowered it. A
        // null service AudioManager skips the restore.
        try {
            int volumeAlarm = Utils.getIntPreferenceFromStringPreference(
                    mContext, "pref25_volume_alarm");
            if (volumeAlarm == -1)
                volumeAlarm = 10;
            AlarmKlaxon.audioManager.setStreamVolume(
                    AudioManager.STREAM_ALARM, volumeAlarm, 0);
        } catch (NullPointerException e) {

        }
    }

    //If alarm have to use voice recognition
    private void checkIfVoiceRecognitionWanted() {
        if (Utils.isOnline(mContext)) {
            if (mAlarm.voiceRecognition) {

            }
        }
    }

    //If captors wanted by user, get the corresponding captor
    private void checkIfCaptorsWanted() {
        // Looks up the default proximity sensor only when the proximity action is 1 or 2.
        // Otherwise proximity stays null and onResume registers nothing.
        if (Utils.getIntPreferenceFromStringPreference(mContext,
                "pref_sensor_proximity") != 0
                && Utils.getIntPreferenceFromStringPreference(
                mContext,
                "pref_sensor_proximity") != -1) {

            proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    /**
     * A new engine is built when none exists or when the current one reports that it is not ready.
     * A working engine is kept.
     */
    private void initialisationTTS() {
        if (mAlarm.speechSynthesis) {
            if (mWrapTTSAvailable && (wTTS == null || wTTS != null && !wTTS.getTTSStatus())) {
                wTTS = new WrapTTS(this); // Initialise the TTS object
            }
        }
    }

    /**
     * Reconnects to the bridge last saved in HueSharedPreferences. A null or empty IP address
     * makes no attempt. On success, hueListener.onBridgeConnected selects the bridge.
     */
    private void initialisationHue() {
        if (Utils.getBooleanPreference(mContext, "pref_philips_hue")) {
            phHueSDK = PHHueSDK.create();

            phHueSDK.getNotificationManager().registerSDKListener(hueListener);
            HueSharedPreferences prefs = HueSharedPreferences
                    .getInstance(getApplicationContext());
            String lastIpAddress = prefs.getLastConnectedIPAddress();
            String lastUsername = prefs.getUsername();

            if (lastIpAddress != null && !lastIpAddress.equals("")) {
                PHAccessPoint lastAccessPoint = new PHAccessPoint();
                lastAccessPoint.setIpAddress(lastIpAddress);
                lastAccessPoint.setUsername(lastUsername);

                if (!phHueSDK.isAccessPointConnected(lastAccessPoint)) {
                    phHueSDK.connect(lastAccessPoint);
                }
            }
        }
    }

    private void buttonsInitialize() {
        // A font asset from the app's assets folder, loaded separately for each button.
        final String FONT_TO_USE = "fonts/Roboto-Thin.ttf";

        stop_alerts = (Button) findViewById(R.id.stop_alerts);
        stop_alerts.setTypeface(Typeface.createFromAsset(getAssets(),
                FONT_TO_USE));
        stop_alerts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismiss and snooze return early or show a toast once the alarm has stopped.
                // hidingBottomButtonsAnimation also makes the buttons unclickable.
                dismiss(false, false);

            }
        });

        alarm_snooze = (Button) findViewById(R.id.alarm_snooze);
        alarm_snooze.setTypeface(Typeface.createFromAsset(getAssets(),
                FONT_TO_USE));
        alarm_snooze.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                snooze();

            }
        });
    }

    /**
     * Cancels both the pending recognizer start and its timeout. It does not close a recognizer
     * that is already open.
     */
    private void removeCallBacksRecoVocale() {
        handler.removeCallbacks(voiceRecoRun);
        handler.removeCallbacks(voiceRecoVerif);
    }

    /**
     * Always replaces the engine, even a working one, unlike initialisationTTS. The old engine is
     * stopped and shut down first.
     */
    private void reinitializeTTS() {
        if (mAlarm.speechSynthesis) {
            if (mWrapTTSAvailable) {
                shutdownTTS(); // the engine it replaces
                wTTS = new WrapTTS(this); // Initialise the TTS object
            }
        }
    }

    private void hidingBottomButtonsAnimation() {
        // Greyed and made unclickable at once. The bar is hidden only when the slide-out animation
        // ends, so for a moment it is visible but inert.
        alarm_snooze.setTextColor(getResources().getColor(R.color.grey));
        stop_alerts.setTextColor(getResources().getColor(R.color.grey));
        alarm_snooze.setClickable(false);
        stop_alerts.setClickable(false);
        final View bottom_buttons = findViewById(R.id.bottom_buttons);
        final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        bottom_buttons.startAnimation(slideOut);
        slideOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                bottom_buttons.setVisibility(View.GONE);
            }
        });
    }

    private void alarmEnd() {
        // Only a snooze has marked the alarm stopped before this. The lights and the TV box are
        // switched on at the dismiss, not at a snooze.
        boolean snoozed = isAlarmStopped;
        // From here on, dismiss returns early and the recognition and volume runnables stop
        // rescheduling.
        isAlarmStopped = true;
        // Stops the recognition cycle and the volume ramp, then puts the alarm stream back to the
        // configured volume, because voiceRecoRun may have lowered it.
        removeCallBacksRecoVocale();
        handler.removeCallbacks(progessiveVolumeRun);
        setNormalVolumeRecoVocale();

        //Reset the next alert (current alert is gone)
        Alarms.setNextAlert(this);

        //Reinitialize TTS engine if used
        if (mAlarm.voiceRecognition)
            reinitializeTTS();

        // The buttons are greyed and disabled here as well, since alarmEnd is also reached through
        // saveSnooze from paths that never ran hidingBottomButtonsAnimation.
        alarm_snooze.setTextColor(getResources().getColor(R.color.newgrey));
        stop_alerts.setTextColor(getResources().getColor(R.color.newgrey));
        alarm_snooze.setClickable(false);
        stop_alerts.setClickable(false);

        try {
            // The default set "1" to "4" enables all four topics. Any exception while reading also
            // enables all of them. The flags are only ever set to true.
            Set<String> vocalOptionsSet = Utils.getStringSetPreference(mContext, "pref_vocal_options", new HashSet<String>(Arrays.asList("1", "2", "3", "4")));
            String[] vocalOptions = vocalOptionsSet.toArray(new String[0]);
            for (String vocalOption : vocalOptions) {
                if (vocalOption.equalsIgnoreCase("1")) {
                    mWeather = true;

                } else if (vocalOption.equalsIgnoreCase("2")) {
                    mNews = true;

                } else if (vocalOption.equalsIgnoreCase("3")) {
                    mCalendar = true;

                } else if (vocalOption.equalsIgnoreCase("4")) {
                    mHoroscope = true;

                }

            }
        } catch (Exception e) {
            mWeather = true;
            mNews = true;
            mCalendar = true;
            mHoroscope = true;
        }
        /**
         * Read the data gathered by the fragments
         */
        setDataFromFragments();
        /**
         * Run the actions once the display pause is over
         */
        int pauseDdlDisplayMilli = Utils.getIntPreferenceFromStringPreference(mContext, "pref_pause_ddl_display");
        // An unset pause (-1) becomes 4000 ms. The same preference and default are used in snooze,
        // dismiss and morningSpeak.
        if (pauseDdlDisplayMilli == -1)
            pauseDdlDisplayMilli = 4000;
        handler.removeCallbacks(activityActionsRun);
        // Removing first ensures that only one activityActionsRun is pending when alarmEnd runs
        // again.
        handler.postDelayed(activityActionsRun, pauseDdlDisplayMilli);
        if (!snoozed && Utils.getBooleanPreference(mContext, "pref_philips_hue")) {
            AppUtils.philipsHueActivation(mContext, phHueSDK, listener, progressiveLightsOnRun, handler);
        }
        if (!snoozed && Utils.getBooleanPreference(mContext, "pref_freebox_revolution")) {
            AppUtils.freeboxRevolutionActivation(mContext, handler, freeboxLaunchRun);
        }
    }

    // Save the snooze
    private void saveSnooze() {
        // alarmEnd runs first so that recognition, the ramp and the volume are settled before the
        // snooze is stored. Callers are mReceiver after the snooze announcement, snooze() when
        // there is no speech, and vocalSnoozeFailure.
        alarmEnd();
        int snoozeMinutes = Utils
                .getIntPreferenceFromStringPreference(
                        mContext,
                        "pref_snooze_duration");
        // An unset duration becomes 5 minutes. Example: 10 minutes gives now plus 600000 ms.
        if (snoozeMinutes == -1)
            snoozeMinutes = 5;
        final long snoozeTime = System.currentTimeMillis()
                + (1000 * 60 * snoozeMinutes);
        Alarms.saveSnoozeAlert(AlarmAlertFullScreen.this, mAlarm.id, snoozeTime);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(snoozeTime);
        final String snoozeTimeStr = Alarms
                .formatTime(AlarmAlertFullScreen.this, c);
        final String label = mAlarm.getLabelOrDefault(this);

        Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
        // The cancel action carries the alarm id so that AlarmReceiver knows which snooze to
        // cancel.
        cancelSnooze.setAction("cancel_snooze");
        cancelSnooze.putExtra("intent.extra.alarm", mAlarm.id);
        final Intent openAlarm = new Intent(this, DeskClock.class);
        openAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openAlarm.putExtra("intent.extra.alarm", mAlarm.id);

        NotificationManager nm = getNotificationManager();
        // On Android O and later, the channel is created before the notification is posted.
        // Creating an existing channel again leaves it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(new NotificationChannel(AlarmReceiver.CHANNEL_ID, getString(R.string.alarm_channel), NotificationManager.IMPORTANCE_HIGH));
        // The notification is ongoing and not auto-cancelled, so it stays until cancelled. Its id
        // is the alarm id, which lets dismiss's nm.cancel(mAlarm.id) and later snoozes of the same
        // alarm replace or remove it.
        Notification notif = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(getApplicationContext(), AlarmReceiver.CHANNEL_ID) : new Notification.Builder(getApplicationContext()))
                .setContentTitle(label)
                .setContentText(
                        getResources().getString(
                                R.string.alarm_alert_snooze_until,
                                snoozeTimeStr))
                .setSmallIcon(R.drawable.stat_notify_alarm).setOngoing(true)
                .setAutoCancel(false).setPriority(Notification.PRIORITY_MAX).setWhen(0)
                .addAction(
                        android.R.drawable.ic_menu_close_clear_cancel,
                        getResources().getString(
                                R.string.alarm_alert_dismiss_text),
                        PendingIntent.getBroadcast(this, mAlarm.id,
                                cancelSnooze, PendingIntent.FLAG_IMMUTABLE)).build();
        // The alarm id is used as request code in both PendingIntents, so notifications for
        // different alarms keep separate intents.
        notif.contentIntent = PendingIntent.getActivity(this, mAlarm.id,
                openAlarm, PendingIntent.FLAG_IMMUTABLE);
        nm.notify(mAlarm.id, notif);

        // Display the snooze minutes in a toast.
        String displayTime = getString(R.string.alarm_alert_snooze_set,
                snoozeMinutes);
        Log.v(displayTime);

        Toast toast = Toast.makeText(this, displayTime, Toast.LENGTH_LONG);
        toast.show();
        // The klaxon service is stopped again here, which covers callers that reached this method
        // without it.
        stopService(new Intent(this, AlarmKlaxon.class));
        finish();
    }

    /**
     * Test mode and an already-stopped alarm only show a toast. Otherwise the TTS is renewed, the
     * buttons are hidden, the sound stops and the latch is set. With speech, the announcement
     * follows after the display pause and its end leads to saveSnooze; without speech, saveSnooze
     * runs at once.
     */
    private void snooze() {
        if (!alarmTestMode) {
            if (!isAlarmStopped) {
                reinitializeTTS();
                hidingBottomButtonsAnimation();
                stopService(new Intent(this, AlarmKlaxon.class));
                // Set before saveSnooze so that alarmEnd sees a snooze and leaves the lights and
                // TV box off.
                isAlarmStopped = true;
                if (mWrapTTSAvailable) {
                    if (mAlarm.speechSynthesis) {

                        int pauseDdlDisplayMilli = Utils.getIntPreferenceFromStringPreference(mContext, "pref_pause_ddl_display");
                        if (pauseDdlDisplayMilli == -1)
                            pauseDdlDisplayMilli = 4000;
                        handler.removeCallbacks(ttsSnoozeMessageRun);
                        handler.postDelayed(ttsSnoozeMessageRun, pauseDdlDisplayMilli);
                        // Integer division for the notice. 4000 ms shows as 4 s and 2500 ms as 2
                        // s.
                        int pauseDdlDisplaySecond = pauseDdlDisplayMilli / 1000;
                        NotificationHelper.getInstance(mContext);
                        NotificationHelper
                                .Notification(String
                                        .format(getString(R.string.notification_tts_will_launch), pauseDdlDisplaySecond));
                    } else {
                        saveSnooze();
                    }
                } else {
                    saveSnooze();
                }
            } else {
                Toast toast = Toast.makeText(
                        this,
                        getString(R.string.notification_aldready_snoozed_or_dismissed),
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(this,
                    getString(R.string.notification_snooze_simu),
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * The early return makes later triggers from the button, keys, voice, sensor or broadcasts do
     * nothing after the first. The latch itself is set inside alarmEnd.
     */
    private void dismiss(boolean killed, boolean replaced) {
        if (isAlarmStopped)
            return; // already dismissed or snoozed
        // Makes sure an engine exists for the morning summary without replacing a working one.
        initialisationTTS();
        hidingBottomButtonsAnimation();
        Log.i("Alarm id=" + mAlarm.id
                + (killed ? (replaced ? " replaced" : " killed") : " dismissed by user"));
        // Cancel the notification in notification bar
        NotificationManager nm = getNotificationManager();
        // Removes the notification posted under this alarm's id, such as an earlier snooze notice
        // from saveSnooze.
        nm.cancel(mAlarm.id);
        stopService(new Intent(this, AlarmKlaxon.class));
        if (mAlarm.speechSynthesis) {
            int pauseDdlDisplayMilli = Utils.getIntPreferenceFromStringPreference(mContext, "pref_pause_ddl_display");
            if (pauseDdlDisplayMilli == -1)
                pauseDdlDisplayMilli = 4000;
            int pauseDdlDisplaySecond = pauseDdlDisplayMilli / 1000;
            NotificationHelper.getInstance(mContext);
            NotificationHelper
                    .Notification(String.format(getString(R.string.notification_tts_will_launch), pauseDdlDisplaySecond));
        }
        alarmEnd();
    }

    /**
     * Speaks the current time, then the pref36 snooze message, with the utterance key that
     * mReceiver turns into saveSnooze. kk:mm uses hours 1 to 24 and h:mm aa a 12-hour clock, so
     * 7:05 in the morning reads "07:05" or "7:05 AM".
     */
    private void ttsSnoozeMessage() {

        String format;
        if (Alarms.get24HourMode(this)) {
            format = "kk:mm";
        } else {
            format = "h:mm aa";
        }
        Calendar currentDate = Calendar.getInstance();
        CharSequence newTime = DateFormat.format(format, currentDate);

        if (wTTS.getTTSStatus()) {
            int returnCode = wTTS.speak(
                    newTime + "... "
                            + Utils.getStringPreference(mContext,
                            "pref36_snooze_perso"), 0,
                    "key_utterance_snooze_perso_message");
            // A return of -1 means the speech could not be queued. The snooze is then saved
            // immediately, because the end broadcast would never arrive.
            if (returnCode == -1)
                vocalSnoozeFailure();
        } else {
            vocalSnoozeFailure();
        }
    }

    //Function called to save snooze when instant problem about TTS occurs
    private void vocalSnoozeFailure() {
        NotificationHelper
                .Notification(mContext.getString(R.string.notification_tts_impossible));
        saveSnooze();

    }

    private void updateLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(getLayoutResId(), null);
        // Low-profile mode dims the system bars while the alert is shown.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        setContentView(view);

        // On Lollipop and later, the status and navigation bars take the theme's dark and primary
        // colours.
        if (UtilsAlarm.isLollipopOrLater()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(getResources().getColor(AppUtils.getThemeAttributeColor(mContext, R.attr.colorPrimaryDark)));
            getWindow().setNavigationBarColor(getResources().getColor(AppUtils.getThemeAttributeColor(mContext, R.attr.colorPrimary)));

        }

        setTitle();
        buttonsInitialize();
        mAdapter = new AlarmDisplayAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 5 is above the four pages, so all fragments stay alive together and none is
        // destroyed when swiped away.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mAdapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewPagerTab);
        viewPagerTab.setViewPager(mViewPager);
        mDateFormat = getString(R.string.abbrev_wday_month_day_no_year);
        mDateFormatForAccessibility = getString(R.string.full_wday_month_day_no_year);
        UtilsAlarm.updateDate(mDateFormat, mDateFormatForAccessibility, view);
        UtilsAlarm.refreshAlarm(this, view);
    }

    /**
     * wTTS keeps pointing to the shut-down engine, so a later getTTSStatus call is made on that
     * object.
     */
    private void shutdownTTS() {
        if (wTTS != null) {
            wTTS.stop();
            wTTS.shutdown();
        }
    }

    private void initializeWeatherSentences() {
        if (mAlarm.speechSynthesis)
            loadWeatherSentences();
    }

    /**
     * The lists are cleared first so that the reload in morningSpeak does not duplicate entries.
     * Type 1 loads the varied sets; any other type loads a single sentence per list.
     */
    protected void loadWeatherSentences() {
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

        // With type 1, the sizes are 50 and 13 for lists 1 and 2, 20 for sun and 10 for rain, and
        // 6, 6, 6, 4, 5, 4 and 4 for cloud, snow, wind, storm, cold, sleet and other. French adds
        // 30, 7, 10 and 5 to the first four.
        if (Utils.getIntPreferenceFromStringPreference(mContext,
                "pref23_type_voice_weather") == 1) {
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
            // The application language, not the device language, decides whether the extra French
            // sentences are added.
            String langage = Utils.getApplicationLangage(mContext);
            if (langage.equals("fr")) {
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
            // Each template receives temperatureUnitTTS through String.format, so the unit must be
            // set before the lists are loaded.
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
            if (langage.equals("fr")) {
                METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_14), temperatureUnitTTS));
                METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_15), temperatureUnitTTS));
                METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_16), temperatureUnitTTS));
                METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_17), temperatureUnitTTS));
                METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_18), temperatureUnitTTS));
                METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_19), temperatureUnitTTS));
                METEOVOCALE2.add(String.format(getString(R.string.meteovocale2_20), temperatureUnitTTS));
            }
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
            if (langage.equals("fr")) {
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
            if (langage.equals("fr")) {
                METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_11));
                METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_12));
                METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_13));
                METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_14));
                METEOVOCALE3_PLUIE.add(getString(R.string.meteovocale4_15));
            }
            METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_1));
            METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_2));
            METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_3));
            METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_4));
            METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_5));
            METEOVOCALE3_NUAGE.add(getString(R.string.meteovocale5_6));
            METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_1));
            METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_2));
            METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_3));
            METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_4));
            METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_5));
            METEOVOCALE3_NEIGE.add(getString(R.string.meteovocale6_6));
            METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_1));
            METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_2));
            METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_3));
            METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_4));
            METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_5));
            METEOVOCALE3_VENT.add(getString(R.string.meteovocale7_6));
            METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_1));
            METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_2));
            METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_3));
            METEOVOCALE3_ORAGE.add(getString(R.string.meteovocale8_4));
            METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_1));
            METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_2));
            METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_3));
            METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_4));
            METEOVOCALE3_FROID.add(getString(R.string.meteovocale9_5));
            METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_1));
            METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_2));
            METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_3));
            METEOVOCALE3_SLEET.add(getString(R.string.meteovocale10_4));
            METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_1));
            METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_2));
            METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_3));
            METEOVOCALE3_AUTRES.add(getString(R.string.meteovocale11_4));
        } else {
            // One sentence per list, so every random pick in morningSpeak returns index 0.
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

    /**
     * Builds a single utterance in this order: date and time, the custom message, weather or its
     * fallback text, calendar, news, horoscope and the radio status. The two flags then choose the
     * utterance key: the radio key leads to playRadio, the end key to finish, and no key leaves
     * the screen open.
     */
    private void morningSpeak(boolean activateQuickStop,
                              boolean activateRadio) {

        if (wTTS.getTTSStatus()) {

            Calendar currentDate = Calendar.getInstance();
            CharSequence formattedDate = AlarmUtils.getLongFormattedTimeAndDate(mContext, currentDate);
            String goodMorning = formattedDate + ". ";
            /**
             * Add the personal message if not empty
             */
            if (mAlarm.customMessage != null
                    && !mAlarm.customMessage.isEmpty())
                goodMorning += mAlarm.customMessage + ". ";
            // The lists are reloaded only when a forecast will be spoken, which picks up the
            // current temperatureUnitTTS.
            if (mAlarm.speechSynthesis && isWeatherDownloaded && mWeather) {
                // Reinitialize only if info downloaded
                initializeWeatherSentences();
                int meteoVocale1Length = METEOVOCALE1.size();
                int meteoVocale2Length = METEOVOCALE2.size();
                int meteoVocale3SoleilLength, meteoVocale3PluieLength, meteoVocale3NuageLength, meteoVocale3NeigeLength, meteoVocale3VentLength, meteoVocale3OrageLength, meteoVocale3FroidLength, meteoVocale3SleetLength, meteoVocale3AutresLength;
                // Every case builds the same shape and differs only in the third list. Example:
                // "... " + random list-1 item + " " + temperature + " " + random list-2 item + " "
                // + city + "... " + random sun item + "...".
                switch (weatherIcon) {
                    case R.drawable.soleil:
                        meteoVocale3SoleilLength = METEOVOCALE3_SOLEIL.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_SOLEIL.get(randomNumber
                                .nextInt(meteoVocale3SoleilLength))
                                + "...";
                        break;
                    case R.drawable.pluvieux:
                        meteoVocale3PluieLength = METEOVOCALE3_PLUIE.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_PLUIE.get(randomNumber
                                .nextInt(meteoVocale3PluieLength)) + "...";
                        break;
                    case R.drawable.nuage_plus:
                        meteoVocale3NuageLength = METEOVOCALE3_NUAGE.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_NUAGE.get(randomNumber
                                .nextInt(meteoVocale3NuageLength))
                                + "...";
                        break;
                    case R.drawable.vent:
                        meteoVocale3VentLength = METEOVOCALE3_VENT.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_VENT.get(randomNumber
                                .nextInt(meteoVocale3VentLength))
                                + "...";
                        break;
                    case R.drawable.neige:
                        meteoVocale3NeigeLength = METEOVOCALE3_NEIGE.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_NEIGE.get(randomNumber
                                .nextInt(meteoVocale3NeigeLength))
                                + "...";
                        break;
                    case R.drawable.orageux:
                        meteoVocale3OrageLength = METEOVOCALE3_ORAGE.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_ORAGE.get(randomNumber
                                .nextInt(meteoVocale3OrageLength))
                                + "...";
                        break;
                    case R.drawable.froid:
                        meteoVocale3FroidLength = METEOVOCALE3_FROID.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_FROID.get(randomNumber
                                .nextInt(meteoVocale3FroidLength))
                                + "...";
                        break;
                    case R.drawable.sleet:
                        meteoVocale3SleetLength = METEOVOCALE3_SLEET.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_SLEET.get(randomNumber
                                .nextInt(meteoVocale3SleetLength))
                                + "...";
                        break;
                    // Any icon id not listed above, including values the weather fragment adds
                    // later, uses the general sentences.
                    default:
                        meteoVocale3AutresLength = METEOVOCALE3_AUTRES.size();
                        goodMorning += ". "
                                + METEOVOCALE1.get(randomNumber
                                .nextInt(meteoVocale1Length))
                                + " "
                                + temperature_api_ui
                                + " "
                                + METEOVOCALE2.get(randomNumber
                                .nextInt(meteoVocale2Length))
                                + " "
                                + city_api_ui
                                + "... "
                                + METEOVOCALE3_AUTRES.get(randomNumber
                                .nextInt(meteoVocale3AutresLength))
                                + "...";
                        break;
                }
            } else if (mAlarm.speechSynthesis && !isWeatherDownloaded && mWeather) {
                // The weather was wanted but the fragment reported no data.
                goodMorning += ". " + getString(R.string.tts_no_meteo);
            } else if (mAlarm.speechSynthesis && (!isWeatherDownloaded || !isNewsDownloaded)
                    && (mWeather || mNews)) {
                goodMorning += ". "
                        + getString(R.string.tts_no_data_connection);
            }
            if (mAlarm.speechSynthesis && isCalendarDownloaded && mCalendar) {
                goodMorning += " " + calendar_events_tts + "... ";
            }

            // Add news
            if (mAlarm.speechSynthesis && isNewsDownloaded && mNews) {
                goodMorning += " " + newsTextForTTS + "... ";
            }
            // Horoscope
            if (mAlarm.speechSynthesis && isHoroscopeDownloaded && mHoroscope) {
                goodMorning += " " + horoscope_announce_tts + "... ";
            }
            // Check if radio option is activated
            if (Utils.getBooleanPreference(mContext,
                    "pref_active_radio")) {
                // The radio itself starts elsewhere. Only a status sentence is added here:
                // preparing, no station chosen, or no connection.
                if (Utils.isOnline(mContext)) {
                    if (!Utils.getStringPreference(mContext,
                            "pref_radio")
                            .equalsIgnoreCase("")) {
                        goodMorning += " "
                                + getString(R.string.notification_preparing_radio);

                    } else {
                        goodMorning += " "
                                + getString(R.string.notification_no_radio_selected);

                    }
                } else {
                    goodMorning += " "
                            + getString(R.string.notification_no_connection_for_radio);

                }
            }
            int ttsDataTimeOffset = Utils
                    .getIntPreferenceFromStringPreference(
                            mContext,
                            "pref_pause_ddl_display");
            // An unset value becomes 4000 ms, the same default as the display pause, and it is
            // passed as the second argument of speak.
            if (ttsDataTimeOffset == -1)
                ttsDataTimeOffset = 4000;
            // In quick-stop mode, each speak call carries a key so that the end of the speech
            // finishes the screen or starts the radio. On a -1 return, that step is done directly.
            if (activateQuickStop) {
                if (activateRadio) {
                    int returnCode = wTTS
                            .speak(goodMorning, ttsDataTimeOffset,
                                    "key_utterance_activate_radio");
                    if (returnCode == -1) {
                        NotificationHelper
                                .Notification(mContext
                                        .getString(R.string.notification_tts_impossible));
                        playRadio();

                    }

                } else {
                    int returnCode = wTTS
                            .speak(goodMorning, ttsDataTimeOffset,
                                    "key_utterance_end_morning_tts");
                    if (returnCode == -1) {
                        NotificationHelper
                                .Notification(mContext
                                        .getString(R.string.notification_tts_impossible));
                        finish();

                    }
                }
            } else {
                if (activateRadio) {
                    int returnCode = wTTS
                            .speak(goodMorning, ttsDataTimeOffset,
                                    "key_utterance_activate_radio");
                    if (returnCode == -1) {
                        NotificationHelper
                                .Notification(mContext
                                        .getString(R.string.notification_tts_impossible));
                        playRadio();

                    }

                } else {
                    // Without quick stop and radio, no key is passed and the return code is
                    // ignored. The screen stays open after the speech.
                    wTTS.speak(goodMorning, ttsDataTimeOffset);
                }
            }

        } else {
            // An engine that is not ready gets only a notice. In quick-stop mode the screen then
            // stays open, because no finish is reached.
            NotificationHelper.getInstance(mContext);
            NotificationHelper
                    .Notification(mContext
                            .getString(R.string.notification_tts_impossible));
        }
    }

    /**
     * Called after the display pause. With pref18 quit on, the screen ends after the speech, the
     * radio or at once, and with the radio on it stays open while playing. With quit off, it only
     * speaks and/or plays.
     */
    private void activityActions() {
        boolean radioEnabled = Utils.getBooleanPreference(mContext,
                "pref_active_radio");
        // With skip sound, the dismiss and the first read in alarmEnd ran during onResume. Reading
        // again after the pause picks up bundles the fragments passed in the meantime.
        if (Utils.getBooleanPreference(mContext,
                "pref_skip_alarm_sound") && mAlarm.speechSynthesis)
            setDataFromFragments();
        if (Utils.getBooleanPreference(mContext,
                "pref18_quit_alarm_interface")) {
            if (mWrapTTSAvailable) {
                if (mAlarm.speechSynthesis) {
                    morningSpeak(true, radioEnabled);
                } else if (radioEnabled) {
                    playRadio();
                } else {
                    finish();
                }
            } else {
                if (radioEnabled) {
                    playRadio();
                } else {
                    finish();
                }

            }
        } else {
            if (mWrapTTSAvailable) {
                if (mAlarm.speechSynthesis) {
                    morningSpeak(false, radioEnabled);
                } else if (radioEnabled) {
                    playRadio();
                }
            } else {
                if (radioEnabled) {
                    playRadio();
                }
            }

        }
    }

    /**
     * pref_radio "1" means the custom URL stored in pref_radio_perso, an empty value means no
     * station, and any other value is used directly as the stream URI.
     */
    private void playRadio() {
        if (!stopRadio) {
            if (Utils.isOnline(mContext)) {
                String radio = Utils.getStringPreference(mContext,
                        "pref_radio");
                Uri myUri;
                if (radio.equalsIgnoreCase("1")) {
                    myUri = Uri
                            .parse(Utils
                                    .getStringPreference(
                                            mContext,
                                            "pref_radio_perso"));
                    prepareAndLaunchRadio(myUri);
                } else if (!radio.equalsIgnoreCase("")) {
                    myUri = Uri.parse(radio);
                    prepareAndLaunchRadio(myUri);
                } else {
                    NotificationHelper
                            .Notification(getString(R.string.notification_no_radio_selected));
                }
            } else {
                NotificationHelper
                        .Notification(getString(R.string.notification_no_connection_for_radio));
            }
        } else {
            NotificationHelper
                    .Notification(getString(R.string.notification_radio_stopped_before));

        }
    }

    /**
     * An existing player is stopped and reset back to the idle state, so setDataSource is allowed
     * again. prepareAsync returns at once and playback starts in onPrepared. Any Throwable, such
     * as a malformed URI, ends in a notice.
     */
    private void prepareAndLaunchRadio(Uri myUri) {

        try {
            if (mp == null) {
                mp = new MediaPlayer();
            } else {
                mp.stop();
                mp.reset();
            }
            mp.setDataSource(this, myUri); // Go to Initialized state

            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnCompletionListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnBufferingUpdateListener(this);
            mp.setOnErrorListener(this);
            mp.prepareAsync(); // Playback starts in onPrepared
            NotificationHelper.Notification(getString(R.string.notification_preparing_radio));
        } catch (Throwable e) {
            NotificationHelper
                    .Notification(getString(R.string.notification_radio_issue_happened));
        }

    }

    /**
     * Releasing and clearing the player makes the next prepareAndLaunchRadio create a fresh one.
     */
    private void stopRadio() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
    }

    /**
     * The stream has ended, so the player is released.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopRadio();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not call onCompletion
     * afterwards and the player stays allocated until stopRadio.
     */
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
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Supplies the four pages whose fragments report their data through onBundlePass.
     */
    class AlarmDisplayAdapter extends FragmentPagerAdapter {
        public AlarmDisplayAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to weather, news, calendar and horoscope. Any other position
            // falls back to weather, although getCount never exceeds 4.
            return position == 0 ? Fragment.instantiate(
                    getApplicationContext(), WeatherFragment.class.getName())
                    : (position == 1 ? Fragment.instantiate(
                    getApplicationContext(), NewsFragment.class.getName())
                    : (position == 2 ? Fragment.instantiate(
                    getApplicationContext(),
                    CalendarFragment.class.getName())
                    : (position == 3 ? Fragment.instantiate(
                    getApplicationContext(),
                    HoroscopeFragment.class.getName()) : Fragment
                    .instantiate(getApplicationContext(),
                            WeatherFragment.class.getName()))));
        }

        @Override
        public int getCount() {
            return AlarmAlertFullScreen.VIEWPAGER_TABS_IDS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the four titles.
            return getString(VIEWPAGER_STRING_ID[position
                    % VIEWPAGER_STRING_ID.length]);
        }
    }

    /**
     * Fragments hand over their data through OnBundlePassListener. The latest bundle for each
     * topic replaces the earlier one, and an unknown title is ignored. Nothing is read here;
     * setDataFromFragments reads the bundles later.
     */
    public void onBundlePass(Bundle data) {
        if (data.getString("BUNDLE_TITLE").equals("Weather")) {
            bundleWeather = data;
        } else if (data.getString("BUNDLE_TITLE").equals("News")) {
            bundleNews = data;
        } else if (data.getString("BUNDLE_TITLE").equals("Calendar")) {
            bundleCalendar = data;
        } else if (data.getString("BUNDLE_TITLE").equals("Horoscope")) {
            bundleHoroscope = data;
        }
    }

    /**
     * Copies the stored bundles into the fields that morningSpeak reads. A missing bundle or a
     * NullPointerException resets a topic to not downloaded with empty text, and the weather icon
     * returns to nuage_plus.
     */
    private void setDataFromFragments() {
        if (bundleWeather != null) {
            try {
                isWeatherDownloaded = bundleWeather.getBoolean("BUNDLE_WEATHER_DATA_DOWNLOADED",
                        false);
                city_api_ui = bundleWeather.getString("BUNDLE_WEATHER_CITY");
                temperature_api_ui = bundleWeather
                        .getString("BUNDLE_WEATHER_TEMPERATURE");
                weatherIcon = bundleWeather
                        .getInt("BUNDLE_WEATHER_ICON", R.drawable.nuage_plus);
            } catch (NullPointerException e1) {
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
        if (bundleNews != null) {
            // The titles arrive as one string split on the separator token and are joined with
            // "... ". Example: "A#SEP#A#RATOR#B" becomes "A... B", and a single title stays as it
            // is.
            newsTextForTTS = "";
            try {
                isNewsDownloaded = bundleNews.getBoolean("BUNDLE_NEWS_DATA_DOWNLOADED", false);
                if (isNewsDownloaded) {
                    String allNewsTitles = bundleNews.getString("BUNDLE_NEWS_TITLES");
                    if (allNewsTitles != null && !allNewsTitles.equalsIgnoreCase("")) {
                        String[] allNewsTitlesList = allNewsTitles
                                .split("#SEP#A#RATOR#");
                        for (String currentNewsTitle : allNewsTitlesList) {
                            if (newsTextForTTS.equalsIgnoreCase(""))
                                newsTextForTTS += currentNewsTitle;
                            else
                                newsTextForTTS += ("... " + currentNewsTitle);

                        }
                    }
                }
            } catch (NullPointerException e1) {
            }

        } else {
            // Without a bundle, the previous newsTextForTTS is kept but not spoken, because the
            // flag is now false.
            isNewsDownloaded = false;
        }
        if (bundleCalendar != null) {
            try {
                isCalendarDownloaded = bundleCalendar.getBoolean(
                        "BUNDLE_CALENDAR_DATA_DOWNLOADED", false);
                calendar_events_tts = bundleCalendar.getString("BUNDLE_CALENDAR_EVENTS");
            } catch (NullPointerException e1) {
                isCalendarDownloaded = false;
                calendar_events_tts = "";
            }
        } else {
            isCalendarDownloaded = false;
            calendar_events_tts = "";
        }
        if (bundleHoroscope != null) {
            try {
                isHoroscopeDownloaded = bundleHoroscope.getBoolean(
                        "BUNDLE_HOROSCOPE_DATA_DOWNLOADED", false);
                horoscope_announce_tts = bundleHoroscope.getString("BUNDLE_HOROSCOPE_ANNOUNCE");
            } catch (NullPointerException e1) {
                isHoroscopeDownloaded = false;
                horoscope_announce_tts = "";
            }
        } else {
            isHoroscopeDownloaded = false;
            horoscope_announce_tts = "";
        }
    }

    /**
     * Used both to cancel the alarm's notification in dismiss and to post the snooze notification
     * in saveSnooze.
     */
    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) { // Fin de l'activité "dictée"
        super.onActivityResult(requestCode, resultCode, data);

        // The candidates are checked in the order the recognizer returns them, and for each one
        // "stop" is tested before "snooze". contains is case-sensitive and also matches inside
        // longer words. The first match acts and ends the loop.
        if ((requestCode == VOICE_RECOGNITION_REQUEST_CODE)
                && (resultCode == RESULT_OK)) { // l'utilisateur à parlé
            // ArrayList contenant les résultats de la dictée
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String resultat;
            String listeResultats = "";

            // Set only in the branch without custom keywords. It suppresses the "not recognised"
            // notice when a snooze in test mode, which only shows a toast, has matched.
            boolean snoozeInTestMode = false;
            // Détermine si un des mots reconnus est action du système
            /*
             * Check if a "Personnal stop/snooze keyword" is set in settings
             */
            if (Utils.getBooleanPreference(mContext,
                    "pref29_voice_keywords")) {
                for (String element : matches) {
                    resultat = element;
                    listeResultats += resultat + " - ";
                    if (resultat.contains("stop")
                            || (!Utils.getStringPreference(mContext,
                            "pref_stop_keyword_1")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_stop_keyword_1")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_stop_keyword_2")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_stop_keyword_2")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_stop_keyword_3")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_stop_keyword_3")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_stop_keyword_4")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_stop_keyword_4")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_stop_keyword_5")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_stop_keyword_5")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_stop_keyword_6")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_stop_keyword_6")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_stop_keyword_7")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_stop_keyword_7")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_stop_keyword_8")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_stop_keyword_8")))) {
                        dismiss(false, false);
                        break;

                    }
                    if (resultat.contains("snooze")
                            || (!Utils.getStringPreference(mContext,
                            "pref_snooze_keyword_1")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_snooze_keyword_1")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_snooze_keyword_2")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_snooze_keyword_2")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_snooze_keyword_3")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_snooze_keyword_3")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_snooze_keyword_4")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_snooze_keyword_4")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_snooze_keyword_5")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_snooze_keyword_5")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_snooze_keyword_6")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_snooze_keyword_6")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_snooze_keyword_7")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_snooze_keyword_7")))
                            || (!Utils.getStringPreference(mContext,
                            "pref_snooze_keyword_8")
                            .equals("") && resultat
                            .contains(Utils.getStringPreference(mContext,
                                    "pref_snooze_keyword_8")))) {
                        snooze();
                        break;
                    }
                }
            } else {
                for (String element : matches) {
                    resultat = element;
                    listeResultats += resultat + " - ";
                    if (resultat.contains("stop")) {
                        dismiss(false, false);
                        break;
                    } else if (resultat.contains("snooze")) {
                        if (alarmTestMode)
                            snoozeInTestMode = true;
                        snooze();
                        break;
                    }
                }
            }

            // No word stopped the alarm, so a new session is scheduled and the heard candidates
            // are shown, separated by " - ".
            if (!isAlarmStopped) { // Si une des actions n'a pas été lancée
                // ("stop" ou "snooze")
                launchSpeechRecognition(); // Relance la dictée vocale

                if (!snoozeInTestMode) {

                    NotificationHelper
                            .Notification(getString(R.string.notification_mot_non_reconnu)
                                    + " " + listeResultats);
                }
            }
            // Restored after every result, because voiceRecoRun lowered the alarm stream for
            // listening.
            setNormalVolumeRecoVocale();

        } // l'utilisateur n'a pas parlé
        else if ((requestCode == VOICE_RECOGNITION_REQUEST_CODE)
                && (resultCode != RESULT_OK)) {
            // Cancellation, silence or the close by voiceRecoVerif all land here. While the alarm
            // rings, listening starts again.
            setNormalVolumeRecoVocale();
            if (!isAlarmStopped) {
                launchSpeechRecognition();
            }
        }

    }

    /**
     * The first three readings only set the baseline. From the fourth on, any reading that differs
     * from the baseline by more than 0.1 triggers the preference action. Example: baseline 5.0 and
     * reading 0.0 give 4.9 > 0, so the alarm snoozes for value 1 or dismisses for value 2.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!isAlarmStopped) {
            int sensorProximity = Utils
                    .getIntPreferenceFromStringPreference(mContext,
                            "pref_sensor_proximity");
            if (sensorProximity == -1)
                sensorProximity = 0;
            if (sensorProximity != 0) {
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    p = event.values[0];
                    if (proximityChangesCount <= 2) {
                        currentProximityValue = p;
                    } else {
                        // The baseline is not updated after the third event, so every later
                        // reading is compared with that same value.
                        if (Math.abs(currentProximityValue - p) - 0.1 > 0) {
                            if (sensorProximity == 1)
                                snooze();
                            else if (sensorProximity == 2)
                                dismiss(false, false);
                        }
                    }
                    proximityChangesCount++;

                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    /**
     * The latest proximity reading, kept between events.
     */
    private float p; //proximity captor value
    private float l; //light captor value
    /**
     * The baseline from the first three events that later readings are compared with.
     */
    private float currentProximityValue; //current proximity captor value

    /**
     * A new intent with an alarm id replaces mAlarm and only the title is refreshed. Timers, flags
     * and recognition keep running as set up for the first alarm.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("AlarmAlert.OnNewIntent()");

        final int alarmId = intent.getIntExtra("intent.extra.alarm", -1);
        if (alarmId != -1) {
            mAlarm = Alarms.getAlarm(getContentResolver(), alarmId);
        }
        setTitle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Also runs when the recognizer activity opens. The radio and the TTS are released only once
     * the alarm has stopped, so listening while it rings does not cut anything.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Unregister the sensors
        int sensorProximity = Utils.getIntPreferenceFromStringPreference(
                mContext, "pref_sensor_proximity");
        if (sensorProximity == -1)
            sensorProximity = 0;
        if (sensorProximity != 0) {
            // Unregistering here and registering again in onResume keeps the sensor active only
            // while the screen is in front.
            sensorManager.unregisterListener(this, proximity);
        }

        /** Stop the radio and the TTS once the alarm is over */
        if (isAlarmStopped) {
            // The flag is set before the release so that a prepare still finishing will not start
            // playback.
            stopRadio = true;
            stopRadio();
            shutdownTTS();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the heartbeat and disconnects the selected bridge. A null phHueSDK or any other
        // failure is only printed.
        if (Utils.getBooleanPreference(mContext, "pref_philips_hue")) {
            try {
                PHBridge bridge = phHueSDK.getSelectedBridge();
                if (bridge != null) {

                    if (phHueSDK.isHeartbeatEnabled(bridge)) {
                        phHueSDK.disableHeartbeat(bridge);
                    }

                    phHueSDK.disconnect(bridge);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // The light and action runnables are removed so that they do not run against a destroyed
        // activity.
        handler.removeCallbacks(progressiveLightsOnRun);
        handler.removeCallbacks(activityActionsRun);
        super.onDestroy();
        // Removes every registration of mReceiver made in onCreate.
        unregisterReceiver(mReceiver);
        shutdownTTS();
        /*
         * Restauration du volume musique
         */
        if (isAlarmStopped) {
            stopRadio = true;
            stopRadio();
            try {
                // The music stream goes back to oldStreamMusicVolume only when the alarm was
                // stopped here. A null service AudioManager skips this.
                AlarmKlaxon.audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC, oldStreamMusicVolume, 0);
            } catch (NullPointerException e) {

            }
            // Unregister the sensors
            if (Utils.getIntPreferenceFromStringPreference(mContext,
                    "pref_sensor_proximity") != 0
                    && Utils.getIntPreferenceFromStringPreference(
                    mContext,
                    "pref_sensor_proximity") != -1) {
                sensorManager.unregisterListener(this, proximity);
            }


            // With pref_auto_lock_back, the CPU wake lock is released once the alarm has stopped.
            if (Utils.getBooleanPreference(
                    mContext,
                    "pref_auto_lock_back")) {
                AlarmAlertWakeLock.releaseCpuLock();
            }

        }
    }

    /**
     * Static and public, so its value outlives this activity. onDestroy restores STREAM_MUSIC to
     * it.
     */
    public static int oldStreamMusicVolume = 1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listed keys are consumed on both down and up, so they never change the volume here.
        // The action runs only on up, so one press triggers once. Other keys go to the default
        // handling.
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (up) {
                    switch (mVolumeBehavior) {
                        case 1:
                            snooze();
                            break;

                        case 2:
                            dismiss(false, false);
                            break;

                        default:
                            break;
                    }
                }
                break;
            default:
                return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * While ringing, back dismisses the alarm instead of leaving it running behind. Afterwards it
     * simply closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isAlarmStopped)
            finish();
        else
            dismiss(false, false);
    }

    /**
     * Called when prepareAsync completes. Playback starts only if the screen has not released the
     * radio in the meantime.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!stopRadio)
            mp.start();
        else {
            NotificationHelper
                    .Notification(getString(R.string.notification_radio_stopped_before));
            NotificationHelper
                    .Notification(getString(R.string.notification_radio_stopped_before));
        }

    }
}
