/*
 * Hosts the app's main screen: a two-page ViewPager with the alarm list and the clock, kept in
 * step with a MaterialTabHost, plus setup for first launch and background jobs. onCreate runs the
 * steps in order: theme, layout, tabs, then either first-launch preference seeding, unit choice, a
 * weather-city lookup and the wizard, or an error check and a rate prompt; after that it schedules
 * alarms, may open the dock page and starts the pending-notification fetch. That fetch runs on a
 * worker thread, stores the downloaded text in a shared field and posts a Runnable to a
 * main-thread Handler. The Runnable parses the text and shows a notification only for a code not
 * already in a stored set. Location arrives through LocationClient callbacks that start a
 * reverse-geocoding task, and dialog results are routed to the fragment found by tag.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.WizardActivity;
import com.galvizo.wakevoice.deskclock.helper.NotificationHelper;
import com.galvizo.wakevoice.deskclock.libraries.apprate.AppRate;
import com.galvizo.wakevoice.deskclock.libraries.materialtabs.MaterialTab;
import com.galvizo.wakevoice.deskclock.libraries.materialtabs.MaterialTabHost;
import com.galvizo.wakevoice.deskclock.libraries.materialtabs.MaterialTabListener;
import com.galvizo.wakevoice.deskclock.play.GetAddressTask;
import com.galvizo.wakevoice.deskclock.timer.TimerFragment;
import com.galvizo.wakevoice.deskclock.timer.TimerObj;
import com.galvizo.wakevoice.deskclock.utils.AppUtils;
import com.galvizo.wakevoice.deskclock.utils.GooglePlayServicesUtils;
import com.galvizo.wakevoice.deskclock.utils.SDCardUtils;
import com.galvizo.wakevoice.deskclock.utils.Utils;
import com.batch.android.Batch;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.util.ByteArrayBuffer;

/**
 * DeskClock clock view for desk docks.
 */
public class DeskClock extends AppCompatActivity implements LabelDialogFragment.TimerLabelDialogHandler,
        LabelDialogFragment.AlarmLabelDialogHandler, AlarmTimePickerDialogFragment.AlarmTimePickerDialogHandler,
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
        MaterialTabListener {

    private static final boolean DEBUG = false;
    private static final String LOG_TAG = "DeskClock";
    /**
     * Created on the main thread in checkPendingNotification just before the worker starts. It
     * stays null when the device is offline at that point, and in that case the worker is never
     * started.
     */
    private Handler mHandler;
    private Context mContext;
    private ViewPager viewPager;
    private MaterialTabHost tabHost;
    private DeskClockViewPagerAdapter mAdapter;
    // Google API variables
    private LocationClient mLocationClient;
    /**
     * Last known location, read in onConnected and passed on to the geocoding task.
     */
    private Location mCurrentLocation;
    /**
     * Shared between threads: the worker stores the raw downloaded text here and then posts, and
     * postGetPendingNotification reads it on the main thread. That Runnable resets it to empty at
     * the end of every run, so the same text is never handled twice.
     */
    private String pendingNotificationFullText;

    // Pending notifications
    private Thread getPendingNotification = new Thread() {
        // A Thread object can be started only once, so this worker runs at most once per activity
        // instance, started from checkPendingNotification.
        @Override
        public void run() {
            // Any failure while connecting or reading ends in the empty catch below; the field is
            // then left untouched and nothing is posted.
            try {
                // Check online status
                if (Utils.isOnline(mContext)) {
                    // getInputStream performs the request and blocks until the response arrives,
                    // which is why this code runs off the main thread.
                    URL updateURL = new URL("https://notify.example/notification/wakevoice.php");
                    URLConnection conn = updateURL.openConnection();
                    InputStream is = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // The buffer starts at 50 bytes and grows as bytes are appended, so a response
                    // of any length is collected whole.
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);
                    int current;
                    // read returns -1 at the end of the stream; every other value is a single byte
                    // from 0 to 255, cast back to byte before it is appended.
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }
                    is.close();
                    bis.close();
                    // The bytes are decoded with the platform default charset. The post below
                    // happens only after this assignment, so the main thread sees the complete
                    // text.
                    pendingNotificationFullText = new String(baf.toByteArray());
                    // Post to main thread
                    mHandler.post(postGetPendingNotification);
                }
            } catch (Exception e) {
            }
        }
    };

    // Shows the pending notification on the main thread
    private Runnable postGetPendingNotification = new Runnable() {
        // Runs on the main thread through mHandler. It expects text shaped as code#english#french;
        // for example "N7#Hello#Bonjour" splits into code N7, English text Hello and French text
        // Bonjour. Whatever happens inside, the field is emptied at the end.
        @Override
        public void run() {
            // Null or empty text means nothing was downloaded, so only the reset at the end runs.
            if (pendingNotificationFullText != null && !pendingNotificationFullText.equalsIgnoreCase("")) {
                try {
                    // 1) Sépare les parties du flux
                    String[] pendingNotificationSplittedTab = pendingNotificationFullText.split("#");
                    // If the text has fewer than three parts separated by '#', the index access
                    // here throws; the catch below absorbs it and nothing is shown.
                    String notificationCode = pendingNotificationSplittedTab[0];
                    String notificationTextEn = pendingNotificationSplittedTab[1];
                    // All three parts must be non-empty before any preference or notification work
                    // starts.
                    String notificationTextFr = pendingNotificationSplittedTab[2];

                    // 2) Check that there is something in the first part
                    if (!notificationCode.equalsIgnoreCase("") && !notificationTextEn.equalsIgnoreCase("")
                            && !notificationTextFr.equalsIgnoreCase("")) {

                        // 3) Get already displayed pending notifications
                        SharedPreferences sharedPreferences = PreferenceManager
                                .getDefaultSharedPreferences(mContext);
                        // This editor is committed only when a new code has actually been shown.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The set returned by getStringSet must not be modified, so it is copied
                        // into a new HashSet first. A missing key yields the empty default set.
                        // add returns false for a code already stored, so a code such as N7 that
                        // is already in the set is skipped.
                        Set<String> idSet = new HashSet<String>(
                                sharedPreferences.getStringSet("settings_notification_codes", new HashSet<String>()));

                        // 4) If notification has to be shown
                        if (idSet.add(notificationCode)) {
                            // a) Get correct language
                            String langage = Utils.getApplicationLangage(mContext);
                            String text;
                            // Only the exact language "fr" picks the French text; every other
                            // language gets the English one.
                            if (langage.equals("fr")) {
                                text = notificationTextFr;
                            } else {
                                text = notificationTextEn;
                            }

                            // b) Build the notification
                            Intent notificationIntent = new Intent(mContext, PendingNotificationActivity.class);
                            // The chosen text reaches PendingNotificationActivity under the "text"
                            // extra.
                            notificationIntent.putExtra("text", text);

                            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same
                            // request code 0 and matching intent, so the new extra is the one
                            // delivered. FLAG_IMMUTABLE prevents the receiving side from changing
                            // the intent.
                            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
                                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                            NotificationManager nm = (NotificationManager) mContext
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            // Notification channels exist only from API 26. Creating a channel
                            // whose id already exists only updates its name, so calling this for
                            // each notification is allowed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(new NotificationChannel("messages",
                                    mContext.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
                            // The builder's channel id must match the "messages" channel created
                            // just above.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "messages");

                            builder.setContentIntent(contentIntent)
                                    .setSmallIcon(R.drawable.stat_notify_alarm)
                                    .setTicker(text)
                                    .setWhen(System.currentTimeMillis())
                                    .setAutoCancel(false)
                                    .setContentTitle(
                                            mContext.getString(R.string.pending_notification_title))
                                    .setContentText(text);
                            Notification n = builder.getNotification();
                            // DEFAULT_ALL adds the default sound, vibration and lights on top of
                            // what the builder set.
                            n.defaults |= Notification.DEFAULT_ALL;
                            // The fixed id 0 means a newer pending notification replaces any
                            // earlier one still on screen.
                            nm.notify(0, n);

                            // 5) Met à jour les notifications affichées
                            editor.putStringSet("settings_notification_codes", idSet);
                            // commit writes synchronously, so the code is stored before this
                            // Runnable returns and is skipped on the next launch.
                            editor.commit();
                        }
                    }
                } catch (Exception e) {
                }
            }
            pendingNotificationFullText = "";
        }
    };

    /**
     * The order of steps matters. The theme must be set before super.onCreate and setContentView
     * so the inflated views use it. mContext must be assigned before the helpers receive it. The
     * pager adapter must exist before the tabs and the dock selection refer to pages.
     * Alarms.setNextAlert runs on every creation, first launch or not, after the preference setup.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        setTheme(AppUtils.getCurrentTheme(this));
        super.onCreate(icicle);

        // Helpers initialization
        mContext = this;
        NotificationHelper.getInstance(mContext);
        SDCardUtils.getInstance(mContext);

        // Set the main activity layout
        setContentView(R.layout.home);
        // The tab host takes the place of the hidden action bar.
        getSupportActionBar().hide();

        // Status and navigation bar colors can be set only from Lollipop on, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added for those colors to take effect.
        if (UtilsAlarm.isLollipopOrLater()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The value from getThemeAttributeColor is passed to getColor, so it is used as a
            // color resource id taken from the current theme.
            getWindow().setStatusBarColor(getResources().getColor(AppUtils.getThemeAttributeColor(mContext,
                    R.attr.colorPrimaryDark)));
            getWindow().setNavigationBarColor(getResources().getColor(AppUtils.getThemeAttributeColor(mContext,
                    R.attr.colorPrimary)));
        }

        // Navigation tabs
        tabHost = (MaterialTabHost) this.findViewById(R.id.materialTabHost);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);

        // init view pager
        mAdapter = new DeskClockViewPagerAdapter(getFragmentManager());
        // getFragmentManager returns the framework manager, which matches the v13
        // FragmentPagerAdapter and the android.app.Fragment pages it creates.
        viewPager.setAdapter(mAdapter);

        // Swipes push the page index into the tab host, and onTabSelected does the reverse, so
        // each control keeps the other in step.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // when user do a swipe the selected tab change
                tabHost.setSelectedNavigationItem(position);
            }
        });

        // Add tabs
        tabHost.addTab(tabHost.createInteractiveTabWithIcon(getResources().getDrawable(R.drawable.ic_tab_alarm))
                .setTabListener(this));
        // Tabs are added in adapter order: the first maps to page 0 (AlarmClock) and this second
        // one to page 1 (ClockFragment).
        tabHost.addTab(tabHost.createInteractiveTabWithIcon(getResources().getDrawable(R.drawable.ic_tab_dock))
                .setTabListener(this));

        // Check if this is the first application launch
        String deviceLocaleName = getResources().getConfiguration().locale.getDisplayName();
        // On a first launch the unit preferences are written after populateDefaultSettingsValue,
        // so they override the "0" values it stores. A locale display name containing "Kingdom"
        // gets "0", other devices whose app language is en get "1", and every other case gets "0".
        // For example, a device showing English (United States) with app language en stores "1" in
        // both unit keys.
        if (Utils.isFirstLaunch(mContext)) {
            // Populate default preferences values in the preferences
            populateDefaultSettingsValue();

            // Use Fahrenheit for English locales, except the United Kingdom
            if (deviceLocaleName.contains("Kingdom")) {
                Utils.setStringPreference(mContext, "pref22_weather_unit", "0");
                Utils.setStringPreference(mContext, "settings_wind_unit", "0");
            } else {
                if (Utils.getApplicationLangage(mContext).equals("en")) {
                    Utils.setStringPreference(mContext, "pref22_weather_unit", "1");
                    Utils.setStringPreference(mContext, "settings_wind_unit", "1");
                } else {
                    Utils.setStringPreference(mContext, "pref22_weather_unit", "0");
                    Utils.setStringPreference(mContext, "settings_wind_unit", "0");
                }
            }

            // Update the weather city
            updateWeatherCity();

            // Launch the wizard if this is the first application launch
            launchWizard();
        } else {
            // Check for FC errors
            Utils.checkPreviousErrors(mContext, this);

            // Show the application rate popup if needed
            AppRate.with(this).delay(1000).checkAndShow();
        }

        // Schedule the next alarm
        Alarms.setNextAlert(mContext);

        // If user select dock mode at launch
        if (Utils.getBooleanPreference(mContext, "pref_launch_dock_mode")) {
            // launch dock mode
            int selectDockItem = 1;
            // Index 1 is the ClockFragment page in DeskClockViewPagerAdapter. The tab host is set
            // as well so the highlighted tab matches the page.
            viewPager.setCurrentItem(selectDockItem);
            tabHost.setSelectedNavigationItem(selectDockItem);
        }

        // If the weather city should be updated
        if (Utils.getBooleanPreference(mContext, "pref_update_weather_city")) {
            // populateDefaultSettingsValue writes false to this flag, so on a first launch only
            // the earlier updateWeatherCity call runs.
            updateWeatherCity();
        }

        // Check for pending notifications
        checkPendingNotification();
    }

    /**
     * The dim is applied again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        doDim();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Batch is told about each lifecycle step: start is reported after the superclass call,
        // while stop and destroy are reported before it.
        Batch.onStart(this);
    }

    @Override
    protected void onStop() {
        Batch.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Batch.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        Batch.onNewIntent(this, newIntent);
        super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // created the activity.
        setIntent(newIntent);
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // Tab positions equal pager positions, so the tab index selects the page directly.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    /**
     * A failed connection is ignored, and no geocoding happens.
     */
    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    /**
     * Called by LocationClient after the connect started in updateWeatherCity succeeds. Reverse
     * geocoding runs only when a Geocoder backend is present. THREAD_POOL_EXECUTOR lets the task
     * run alongside other AsyncTasks instead of waiting behind them on the default serial
     * executor.
     */
    @Override
    public void onConnected(Bundle arg0) {
        // LocationClient is ready
        mCurrentLocation = mLocationClient.getLastLocation();

        /*
         * Reverse geocoding is long-running and synchronous. Run it on a
         * background thread. Pass the current location to the background
         * task.
         */
        if (Geocoder.isPresent()) {
            // Execute the task using a THREAD_POOL_EXECUTOR to enable parallelism on the current device
            new GetAddressTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCurrentLocation);
        }

    }

    @Override
    public void onDisconnected() {
    }

    /**
     * FLAG_DIM_BEHIND darkens whatever lies behind this window by dimAmount, which ranges from 0
     * (no dim) to 1 (fully dark), so 0.8 is close to full dark.
     */
    private void doDim() {
        // Dim the wallpaper behind all fragments to 80% (0.8)
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        winParams.dimAmount = 0.8f;
        win.setAttributes(winParams);
    }

    private void launchWizard() {
        // The wizard opens at step 1 through the "etape" extra.
        Intent wizardActivity = new Intent(this, WizardActivity.class);
        wizardActivity.putExtra("etape", 1);
        startActivity(wizardActivity);
    }

    // Called at the first launch to populate the preferences
    private void populateDefaultSettingsValue() {
        // Get previous preferences settings
        if (Utils.getBooleanPreference(mContext, "pref_update_50")) {
            // This method has two paths. When pref_update_50 is set, existing values are kept and
            // only blank strings are replaced by defaults: a stored snooze duration of "" becomes
            // "5", while a stored "10" stays "10". Otherwise every key gets its fresh default.
            // Radio, keyword, font and keycode strings and all the booleans are read and written
            // back unchanged.
            String pref_snooze_duration = Utils.getStringPreference(mContext, "pref_snooze_duration");
            if (pref_snooze_duration.equalsIgnoreCase("")) {
                pref_snooze_duration = "5";
            }
            String pref_ville_meteo = Utils.getStringPreference(mContext, "pref16_ville_meteo");
            if (pref_ville_meteo.equalsIgnoreCase("")) {
                pref_ville_meteo = getString(R.string.pref_ville_meteo_default);
            }
            String pref_rss_server_perso = Utils.getStringPreference(mContext, "pref35_rss_server_perso");
            if (pref_rss_server_perso.equalsIgnoreCase("")) {
                pref_rss_server_perso = getString(R.string.pref_rss_server_perso_default);
            }
            String pref_rss_server = Utils.getStringPreference(mContext, "pref34_rss_server");
            if (pref_rss_server.equalsIgnoreCase("")) {
                pref_rss_server = "0";
            }
            String pref_radio_perso = Utils.getStringPreference(mContext, "pref_radio_perso");
            if (pref_radio_perso.equalsIgnoreCase("")) {
                pref_radio_perso = getString(R.string.pref_radio_perso_default);
            }
            String pref_volume_tts = Utils.getStringPreference(mContext, "pref41_volume_tts");
            if (pref_volume_tts.equalsIgnoreCase("")) {
                pref_volume_tts = "10";
            }
            String pref_alarm_timeout = Utils.getStringPreference(mContext, "pref33_alarm_timeout");
            if (pref_alarm_timeout.equalsIgnoreCase("")) {
                pref_alarm_timeout = "20";
            }
            String pref_type_voice_weather = Utils.getStringPreference(mContext, "pref23_type_voice_weather");
            if (pref_type_voice_weather.equalsIgnoreCase("")) {
                pref_type_voice_weather = "1";
            }
            String pref_volume_alarm = Utils.getStringPreference(mContext, "pref25_volume_alarm");
            if (pref_volume_alarm.equalsIgnoreCase("")) {
                pref_volume_alarm = "10";
            }
            String pref_time_before_voice_reco = Utils.getStringPreference(mContext, "pref26_time_before_voice_reco");
            if (pref_time_before_voice_reco.equalsIgnoreCase("")) {
                pref_time_before_voice_reco = "5000";
            }
            String pref_screen_off = Utils.getStringPreference(mContext, "pref_pause_ddl_display");
            if (pref_screen_off.equalsIgnoreCase("")) {
                pref_screen_off = "4000";
            }
            String pref_brightness = Utils.getStringPreference(mContext, "pref_brightness");
            if (pref_brightness.equalsIgnoreCase("")) {
                pref_brightness = "1";
            }
            String pref_weather_unit = Utils.getStringPreference(mContext, "pref22_weather_unit");
            if (pref_weather_unit.equalsIgnoreCase("")) {
                pref_weather_unit = "0";
            }
            String pref_keys_behavior = Utils.getStringPreference(mContext, "pref24_keys_behavior");
            if (pref_keys_behavior.equalsIgnoreCase("")) {
                pref_keys_behavior = "0";
            }
            String pref_volume_reco_vocale = Utils.getStringPreference(mContext, "pref27_volume_reco_vocale");
            if (pref_volume_reco_vocale.equalsIgnoreCase("")) {
                pref_volume_reco_vocale = "0";
            }
            String pref_snooze_perso = Utils.getStringPreference(mContext, "pref36_snooze_perso");
            if (pref_snooze_perso.equalsIgnoreCase("")) {
                pref_snooze_perso = getString(R.string.pref_snooze_perso_default);
            }
            String pref_sensor_proximity = Utils.getStringPreference(mContext, "pref_sensor_proximity");
            if (pref_sensor_proximity.equalsIgnoreCase("")) {
                pref_sensor_proximity = "0";
            }
            String pref_screen_saver_color = Utils.getStringPreference(mContext, "pref38_screen_saver_color");
            if (pref_screen_saver_color.equalsIgnoreCase("")) {
                pref_screen_saver_color = "ffffff";
            }
            String pref_hue_time_interval = Utils.getStringPreference(mContext, "pref_hue_time_interval");
            if (pref_hue_time_interval.equalsIgnoreCase("")) {
                pref_hue_time_interval = "1";
            }
            String pref_hue_lights_interval = Utils.getStringPreference(mContext, "pref_hue_lights_interval");
            if (pref_hue_lights_interval.equalsIgnoreCase("")) {
                pref_hue_lights_interval = "4";
            }

            // Set new preferences settings
            Utils.setStringPreference(mContext, "pref_snooze_duration", pref_snooze_duration);
            Utils.setStringPreference(mContext, "pref16_ville_meteo", pref_ville_meteo);
            Utils.setStringPreference(mContext, "pref35_rss_server_perso", pref_rss_server_perso);
            Utils.setStringPreference(mContext, "pref34_rss_server", pref_rss_server);
            Utils.setStringPreference(mContext, "pref_radio_perso", pref_radio_perso);
            Utils.setStringPreference(mContext, "pref_radio", Utils.getStringPreference(mContext, "pref_radio"));
            Utils.setStringPreference(mContext, "pref_stop_keyword_1",
                    Utils.getStringPreference(mContext, "pref_stop_keyword_1"));
            Utils.setStringPreference(mContext, "pref_stop_keyword_2",
                    Utils.getStringPreference(mContext, "pref_stop_keyword_2"));
            Utils.setStringPreference(mContext, "pref_stop_keyword_3",
                    Utils.getStringPreference(mContext, "pref_stop_keyword_3"));
            Utils.setStringPreference(mContext, "pref_stop_keyword_4",
                    Utils.getStringPreference(mContext, "pref_stop_keyword_4"));
            Utils.setStringPreference(mContext, "pref_stop_keyword_5",
                    Utils.getStringPreference(mContext, "pref_stop_keyword_5"));
            Utils.setStringPreference(mContext, "pref_stop_keyword_6",
                    Utils.getStringPreference(mContext, "pref_stop_keyword_6"));
            Utils.setStringPreference(mContext, "pref_stop_keyword_7",
                    Utils.getStringPreference(mContext, "pref_stop_keyword_7"));
            Utils.setStringPreference(mContext, "pref_stop_keyword_8",
                    Utils.getStringPreference(mContext, "pref_stop_keyword_8"));
            Utils.setStringPreference(mContext, "pref_snooze_keyword_1",
                    Utils.getStringPreference(mContext, "pref_snooze_keyword_1"));
            Utils.setStringPreference(mContext, "pref_snooze_keyword_2",
                    Utils.getStringPreference(mContext, "pref_snooze_keyword_2"));
            Utils.setStringPreference(mContext, "pref_snooze_keyword_3",
                    Utils.getStringPreference(mContext, "pref_snooze_keyword_3"));
            Utils.setStringPreference(mContext, "pref_snooze_keyword_4",
                    Utils.getStringPreference(mContext, "pref_snooze_keyword_4"));
            Utils.setStringPreference(mContext, "pref_snooze_keyword_5",
                    Utils.getStringPreference(mContext, "pref_snooze_keyword_5"));
            Utils.setStringPreference(mContext, "pref_snooze_keyword_6",
                    Utils.getStringPreference(mContext, "pref_snooze_keyword_6"));
            Utils.setStringPreference(mContext, "pref_snooze_keyword_7",
                    Utils.getStringPreference(mContext, "pref_snooze_keyword_7"));
            Utils.setStringPreference(mContext, "pref_snooze_keyword_8",
                    Utils.getStringPreference(mContext, "pref_snooze_keyword_8"));
            Utils.setStringPreference(mContext, "pref41_volume_tts", pref_volume_tts);
            Utils.setStringPreference(mContext, "pref33_alarm_timeout", pref_alarm_timeout);
            Utils.setStringPreference(mContext, "pref23_type_voice_weather", pref_type_voice_weather);
            Utils.setStringPreference(mContext, "pref25_volume_alarm", pref_volume_alarm);
            Utils.setStringPreference(mContext, "pref26_time_before_voice_reco", pref_time_before_voice_reco);
            Utils.setStringPreference(mContext, "pref_pause_ddl_display", pref_screen_off);
            Utils.setStringPreference(mContext, "pref_brightness", pref_brightness);
            Utils.setStringPreference(mContext, "pref22_weather_unit", pref_weather_unit);
            Utils.setStringPreference(mContext, "pref24_keys_behavior", pref_keys_behavior);
            Utils.setStringPreference(mContext, "pref27_volume_reco_vocale", pref_volume_reco_vocale);
            Utils.setStringPreference(mContext, "pref36_snooze_perso", pref_snooze_perso);
            Utils.setStringPreference(mContext, "pref_sensor_proximity", pref_sensor_proximity);
            // This key is not carried over; it is always reset to "0", as in the fresh-install
            // path.
            Utils.setStringPreference(mContext, "pref_ringtone_music_choice", "0");
            Utils.setStringPreference(mContext, "pref38_screen_saver_color", pref_screen_saver_color);
            Utils.setStringPreference(mContext, "pref_font_night_mode",
                    Utils.getStringPreference(mContext, "pref_font_night_mode"));
            Utils.setStringPreference(mContext, "pref_freebox_keycode",
                    Utils.getStringPreference(mContext, "pref_freebox_keycode"));
            Utils.setStringPreference(mContext, "pref_hue_time_interval", pref_hue_time_interval);
            Utils.setStringPreference(mContext, "pref_hue_lights_interval", pref_hue_lights_interval);
            // The theme is reset to "0" in both paths, whatever was stored before.
            Utils.setStringPreference(mContext, "pref_theme", "0");

            Utils.setBooleanPreference(mContext, "pref_active_radio",
                    Utils.getBooleanPreference(mContext, "pref_active_radio"));
            Utils.setBooleanPreference(mContext, "pref18_quit_alarm_interface",
                    Utils.getBooleanPreference(mContext, "pref18_quit_alarm_interface"));
            Utils.setBooleanPreference(mContext, "pref_skip_alarm_sound",
                    Utils.getBooleanPreference(mContext, "pref_skip_alarm_sound"));
            Utils.setBooleanPreference(mContext, "pref29_voice_keywords",
                    Utils.getBooleanPreference(mContext, "pref29_voice_keywords"));
            Utils.setBooleanPreference(mContext, "pref_launch_dock_mode",
                    Utils.getBooleanPreference(mContext, "pref_launch_dock_mode"));
            Utils.setBooleanPreference(mContext, "pref_progressive_volume",
                    Utils.getBooleanPreference(mContext, "pref_progressive_volume"));
            Utils.setBooleanPreference(mContext, "pref_auto_lock_back",
                    Utils.getBooleanPreference(mContext, "pref_auto_lock_back"));
            Utils.setBooleanPreference(mContext, "pref_philips_hue",
                    Utils.getBooleanPreference(mContext, "pref_philips_hue"));
            Utils.setBooleanPreference(mContext, "pref_freebox_revolution",
                    Utils.getBooleanPreference(mContext, "pref_freebox_revolution"));
            Utils.setBooleanPreference(mContext, "pref_freebox_tv",
                    Utils.getBooleanPreference(mContext, "pref_freebox_tv"));
            Utils.setBooleanPreference(mContext, "pref_freebox_radio",
                    Utils.getBooleanPreference(mContext, "pref_freebox_radio"));
            // Written as false in both paths, so the extra weather-city update in onCreate stays
            // off until something sets this flag to true.
            Utils.setBooleanPreference(mContext, "pref_update_weather_city", false);
        } else { // Sets default settings in the preferences for a first launch
            // Fresh-install defaults. This branch also writes settings_wind_unit and
            // settings_hide_alarm_icon, which the migration branch leaves as they are.
            Utils.setStringPreference(mContext, "pref_snooze_duration", "5");
            Utils.setStringPreference(mContext, "pref16_ville_meteo", getString(R.string.pref_ville_meteo_default));
            Utils.setStringPreference(mContext, "pref35_rss_server_perso",
                    getString(R.string.pref_rss_server_perso_default));
            Utils.setStringPreference(mContext, "pref34_rss_server", "0");
            Utils.setStringPreference(mContext, "pref_radio_perso", getString(R.string.pref_radio_perso_default));
            Utils.setStringPreference(mContext, "pref_radio", "");
            Utils.setStringPreference(mContext, "pref_stop_keyword_1", "");
            Utils.setStringPreference(mContext, "pref_stop_keyword_2", "");
            Utils.setStringPreference(mContext, "pref_stop_keyword_3", "");
            Utils.setStringPreference(mContext, "pref_stop_keyword_4", "");
            Utils.setStringPreference(mContext, "pref_stop_keyword_5", "");
            Utils.setStringPreference(mContext, "pref_stop_keyword_6", "");
            Utils.setStringPreference(mContext, "pref_stop_keyword_7", "");
            Utils.setStringPreference(mContext, "pref_stop_keyword_8", "");
            Utils.setStringPreference(mContext, "pref_snooze_keyword_1", "");
            Utils.setStringPreference(mContext, "pref_snooze_keyword_2", "");
            Utils.setStringPreference(mContext, "pref_snooze_keyword_3", "");
            Utils.setStringPreference(mContext, "pref_snooze_keyword_4", "");
            Utils.setStringPreference(mContext, "pref_snooze_keyword_5", "");
            Utils.setStringPreference(mContext, "pref_snooze_keyword_6", "");
            Utils.setStringPreference(mContext, "pref_snooze_keyword_7", "");
            Utils.setStringPreference(mContext, "pref_snooze_keyword_8", "");
            Utils.setStringPreference(mContext, "pref41_volume_tts", "10");
            Utils.setStringPreference(mContext, "pref33_alarm_timeout", "20");
            Utils.setStringPreference(mContext, "pref23_type_voice_weather", "1");
            Utils.setStringPreference(mContext, "pref25_volume_alarm", "10");
            Utils.setStringPreference(mContext, "pref26_time_before_voice_reco", "5000");
            Utils.setStringPreference(mContext, "pref_pause_ddl_display", "4000");
            Utils.setStringPreference(mContext, "pref_brightness", "1");
            Utils.setStringPreference(mContext, "pref22_weather_unit", "0");
            Utils.setStringPreference(mContext, "pref24_keys_behavior", "0");
            Utils.setStringPreference(mContext, "pref27_volume_reco_vocale", "0");
            Utils.setStringPreference(mContext, "pref36_snooze_perso", getString(R.string.pref_snooze_perso_default));
            Utils.setStringPreference(mContext, "pref_sensor_proximity", "0");
            Utils.setStringPreference(mContext, "pref_ringtone_music_choice", "0");
            Utils.setStringPreference(mContext, "pref38_screen_saver_color", "ffffff");
            Utils.setStringPreference(mContext, "pref_font_night_mode", "");
            Utils.setStringPreference(mContext, "pref_freebox_keycode", "");
            Utils.setStringPreference(mContext, "pref_hue_time_interval", "1");
            Utils.setStringPreference(mContext, "pref_hue_lights_interval", "4");
            Utils.setStringPreference(mContext, "pref_theme", "0");
            Utils.setStringPreference(mContext, "settings_wind_unit", "0");

            Utils.setBooleanPreference(mContext, "pref_active_radio", false);
            Utils.setBooleanPreference(mContext, "pref18_quit_alarm_interface", false);
            Utils.setBooleanPreference(mContext, "pref_skip_alarm_sound", false);
            Utils.setBooleanPreference(mContext, "pref29_voice_keywords", false);
            Utils.setBooleanPreference(mContext, "pref_launch_dock_mode", false);
            Utils.setBooleanPreference(mContext, "pref_progressive_volume", false);
            Utils.setBooleanPreference(mContext, "pref_auto_lock_back", true);
            Utils.setBooleanPreference(mContext, "pref_philips_hue", false);
            Utils.setBooleanPreference(mContext, "pref_freebox_revolution", false);
            Utils.setBooleanPreference(mContext, "pref_freebox_tv", false);
            Utils.setBooleanPreference(mContext, "pref_freebox_radio", false);
            Utils.setBooleanPreference(mContext, "pref_update_weather_city", false);

            Utils.setBooleanPreference(mContext, "settings_hide_alarm_icon", false);
        }
    }

    /**
     * Needs both Play services and a network connection; otherwise nothing happens. connect is
     * asynchronous, and the result comes back through onConnected or onConnectionFailed on this
     * activity. The activity is passed as the context and as both callback listeners.
     */
    private void updateWeatherCity() {
        // Test Google Play Services availability
        if (GooglePlayServicesUtils.servicesAvailable(mContext)) {
            // Only if there is a network connection
            if (Utils.isOnline(mContext)) {
                // Create a new location client, using the enclosing class to handle callbacks.
                mLocationClient = new LocationClient(this, this, this);
                mLocationClient.connect();
            }
        }
    }

    /**
     * The Handler is built here on the main thread, so it is bound to the main looper. It must
     * exist before start because the worker posts to it. When offline, neither step happens and no
     * fetch is attempted.
     */
    private void checkPendingNotification() {
        if (Utils.isOnline(mContext)) {
            // Initialize the handler that will receive the pending notifications
            // All pending notifications activities will take place on the main thread
            mHandler = new Handler();

            // Start the thread
            getPendingNotification.start();
        }
    }

    @Override
    public void onDialogLabelSet(TimerObj timer, String label, String tag) {
        // The dialog passes back the tag of the fragment that opened it. If that fragment is
        // missing or of another type, instanceof is false and the label is dropped.
        Fragment frag = getFragmentManager().findFragmentByTag(tag);
        if (frag instanceof TimerFragment) {
            ((TimerFragment) frag).setLabel(timer, label);
        }
    }

    @Override
    public void onDialogLabelSet(Alarm alarm, String type, String label, String tag) {
        // Same lookup by tag. type tells AlarmClock which alarm field the label text belongs to.
        Fragment frag = getFragmentManager().findFragmentByTag(tag);
        if (frag instanceof AlarmClock) {
            ((AlarmClock) frag).setTextForAlarmField(alarm, type, label);
        }
    }

    @Override
    public void onDialogTimeSet(Alarm alarm, int hourOfDay, int minute, String tag) {
        // Time-picker results are forwarded unchanged; nothing happens if the tagged fragment is
        // not an AlarmClock.
        Fragment frag = getFragmentManager().findFragmentByTag(tag);
        if (frag instanceof AlarmClock) {
            ((AlarmClock) frag).onDialogTimeSet(alarm, hourOfDay, minute);
        }
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only when a page's fragment does not exist yet, so these instances are reused across page
     * changes.
     */
    class DeskClockViewPagerAdapter extends FragmentPagerAdapter {

        public DeskClockViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragment.instantiate creates the fragment by class name through its no-argument
            // constructor. Every position other than 1 yields an AlarmClock.
            if (position == 0)
                return Fragment.instantiate(getApplicationContext(), AlarmClock.class.getName());
            else if (position == 1)
                return Fragment.instantiate(getApplicationContext(), ClockFragment.class.getName());
            else
                return Fragment.instantiate(getApplicationContext(), AlarmClock.class.getName());
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs added in onCreate; adding a page needs a matching
            // tab for the sync between tabs and pages to hold.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same mapping as getItem and return the fragment class names.
            if (position == 0)
                return "AlarmClock";
            else if (position == 1)
                return "ClockFragment";
            else return "AlarmClock";
        }
    }
}
