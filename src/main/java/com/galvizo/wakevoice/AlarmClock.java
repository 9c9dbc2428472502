/*
 * Main alarm-list screen: onCreate builds the list of stored alarms from an AlarmStore cursor, a
 * sliding sidebar menu and action-bar items, then runs startup gating (a device/launch check,
 * language setup, an integrity check and a version-expiry check) before possibly starting a
 * background thread. Touches are forwarded to a TouchGestureHandler, which calls back into onSwipe
 * and onDoubleTapHome, while AnimationLayout reports sidebar open/close through onFlyMenuOpening
 * and onFlyMenuClosing. Alarm edits go through SetAlarm activities, context-menu actions and
 * AlarmStore calls. State shared between these steps lives in fields such as settings, isExpired,
 * isTester and handler, so the order of calls in onCreate matters.
 */
package com.galvizo.wakevoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.galvizo.wakevoice.analytics.Tracker;
import com.galvizo.wakevoice.deskclock.DeskClock;
import com.galvizo.wakevoice.gesture.ActionBarMenuListener;
import com.galvizo.wakevoice.gesture.TouchGestureHandler;
import com.galvizo.wakevoice.sliding.AnimationLayout;
import com.galvizo.wakevoice.sliding.SidebarListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * Acts as its own list-click listener, gesture callback target and sidebar listener, so all the
 * callbacks below run on this one instance.
 */
public class AlarmClock extends SherlockActivity implements AdapterView.OnItemClickListener, ActionBarMenuListener,
        SidebarListener {

    /**
     * Static reference set to the current activity in onCreate; logDeviceInfo reads it for package
     * info, so it must be assigned before that call.
     */
    public static Context appContext;
    /**
     * Shared by startupCheck and maybeStartBackgroundThread for their random draws.
     */
    protected static final Random random = new Random();
    LayoutInflater inflater;
    /**
     * Obtained in onCreate before initViews hands it to the list adapter, and closed in onDestroy.
     */
    private Cursor alarmCursor;
    protected AnimationLayout animationLayout;
    private TouchGestureHandler gestureHandler;
    protected ListView sidebarList;
    private ListView alarmsListView;
    /**
     * Parallel to menuIcons: entry i of each array forms sidebar row i, so both arrays must keep
     * the same length and order.
     */
    private final Integer[] menuTitles = { R.string.save_alarms, R.string.restore_alarms, R.string.dock_mode,
            R.string.night_mode };
    private final Integer[] menuIcons = { android.R.drawable.ic_menu_save, android.R.drawable.ic_menu_revert,
            R.drawable.dock_gris, R.drawable.night_gris };

    // Special bug report dialog

    final BugReporter bugReporter = BugReporter.getInstance();

    // Licensing

    private TelephonyManager telephonyManager;
    /**
     * Checked in startupCheck against the value TelephonyManager.getDeviceId returns; a match sets
     * isTester.
     */
    private ArrayList testerDeviceIds = new ArrayList(Arrays.asList("354957030570702", "354957030707494",
            "357841033244589", "357988024361953", "354957032720743", "357841030807354", "354957030613023",
            "357841030799262", "354316030732798", "357841034306411", "357841030755512", "355299035941664",
            "354957031073094", "357841035365622", "354635030431832", "354635030304856", "353509030079274",
            "354957030971157", "351751041905681", "A10000136E15B3", "354957032722350", "354635030292580",
            "359028035457637", "357841035343645", "357988026181847", "351863040492304", "355299031123150",
            "354957032835681", "354316030768701", "355299033376483", "357841033091345", "357779035729498",
            "A1000007C8B500", "355299030115587", "354635030304567", "A1000013505BB8", "354635030308105",
            "357841030792291", "357841030637769", "353027031458991", "351801041816501", "357841030769760",
            "357841030757419", "354635030307313", "354120035174075", "35405920123442", "354957032844964",
            "357841032199644", "354635030305028", "357841031208537", "357262030252816", "354957032739016",
            "A100000D9DC49F", "354059020123442", "358355020075525", "359419030035660", "353524030078994",
            "353027030969535", "357988023189496", "357841032927150", "35798802068824", "354957032584974",
            "357841035376066", "355299032527037", "351751044264615", "354957030374519", "357988023533768",
            "A100013527A12", "353509030113859", "357841032955193", "351751049303806", "359419034840289",
            "A00000224B505E", "357841035277744", "359028038822167", "359419034004779", "351751041072896",
            "354957031304721", "351751044418443", "351751041402879", "354635030726504", "354635031468460",
            "354781049294777", "355299033174474", "353635041195930", "A0000022CA3473", "357988022035856",
            "357841031243245", "354957032602347", "354717041758377", "352212040626041", "352668041294958",
            "352668048466625", "354957030874831", "357841031492644", "354120037259098", "351751045472183",
            "352668044881033", "353160040313087", "357779032608950", "352668041017912", "35278404535794",
            "352212040583705", "357841039751298", "354890046640724", "A0000024B77AF3", "352212048427814",
            "352212048428036", "355921042240679", "355921042230217", "356221036239608", "356216041210313",
            "356698030536511", "354781041955425", "356216040200356", "355310040650503", "354406043829184",
            "357841032720696", "355310043051444", "355921040263442", "359419038760483", "356299047414741",
            "357841030877795", "358150042979352", "012379004792705", "351751048978434", "353833045208995",
            "352666045516525", "351751049321709", "354406048758818", "352666041116247", "357262030119205",
            "355067046871513", "354494040434679", "359028034162956", "355921041833219", "A0000002E8D1FF",
            "355815041731359", "355921041680156", "A00000229DD5EC", "355310044803249", "A000002A28CF56",
            "355031040582187", "355031040319465", "A00000229B8F77", "A0000015CF8998", "358537049743221",
            "352607041921475", "353833044216254", "354958030073820", "355310046577940", "359090041369149",
            "357841039420605", "354000031480553", "356772044411290", "351823053986188", "356440045885348",
            "352668045642459", "357934052000253", "352668045642459", "359188041806217", "356772041905336",
            "353719059339406", "358350040728609", "351725055329244", "352376051084547", "354043047357928",
            "354666053668018", "353771051171808", "354423023422401"));
    /**
     * Set only in startupCheck; when true, it lets the launch continue even though the launch
     * response is not 17.
     */
    private boolean isTester = false;
    /**
     * Set by checkVersionExpiry; openSetAlarm refuses to open the editor while this or
     * settings.blocked is true.
     */
    private boolean isExpired = false;

    // Other

    String language;
    AppSettings settings;
    boolean isReady = true;

    String lastMessage = "";

    /**
     * Becomes true only on the expired or blocked path of checkVersionExpiry.
     */
    boolean expiredShown = false;
    /**
     * Created only in maybeStartBackgroundThread, on the thread running onCreate, just before the
     * background thread starts, so that thread has a main-thread handler to post to.
     */
    Handler handler;

    /**
     * Started at most once per activity instance because maybeStartBackgroundThread runs only from
     * onCreate; calling start a second time on the same Thread would throw.
     */
    private Thread backgroundThread = new BackgroundCheckThread(this);

    Runnable uiUpdater = new UiUpdateRunnable(this);

    /**
     * Builds a cutoff at midnight on a fixed calendar day and compares it with the current time.
     * When the cutoff has passed, or when settings marks the app as blocked, it cancels every
     * alarm, shows a notice and opens a dialog whose OK listener receives clockContext.
     */
    private void checkVersionExpiry(Context clockContext) {
        Calendar currentTime = Calendar.getInstance();
        Calendar expirationDate = Calendar.getInstance();
        expirationDate.set(Calendar.YEAR, 2013);
        expirationDate.set(Calendar.MONTH, Calendar.DECEMBER);
        expirationDate.set(Calendar.DAY_OF_MONTH, 30);
        expirationDate.set(Calendar.HOUR_OF_DAY, 0);
        expirationDate.set(Calendar.MINUTE, 0);
        expirationDate.set(Calendar.SECOND, 0);
        // Re-reads settings so that the blocked flag tested below is current.
        settings.init(this);
        isExpired = currentTime.getTime().after(expirationDate.getTime());
        if (isExpired || settings.blocked) {
            Tracker.Analytics.trackPage("/VersionExpired");
            // Alarms are cancelled before the dialog appears, so none can still fire whatever the
            // user does with the dialog.
            AlarmStore.cancelAll(this);
            expiredShown = true;
            showToast(getString(R.string.notification_uninstall_reinstall));
            showToast(getString(R.string.notification_uninstall_reinstall));
            new AlertDialog.Builder(this)
            .setTitle("")
            .setMessage("")
                    .setPositiveButton(getString(R.string.ok), new ExpiredDialogOkListener(this, clockContext)
                    ).show();
        }
    }

    /**
     * Sets both the JVM default locale and the base context's resource configuration, so string
     * lookups made after this call resolve in lng.
     */
    private void setLocale(String lng) {
        Locale locale = new Locale(lng);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    // Called when the user enables or disables alarms and the ON/OFF switch
    // for this alarm is changed.
    final void setAlarmEnabled(boolean enabled, Alarm a) {
        // The new state is saved first; the time-until-alarm notice is shown only when the alarm
        // is being switched on.
        AlarmStore.setEnabled(this, a.alarmId, enabled);
        if (enabled) {
            SetAlarm.showTimeUntilAlarm(this, a.hour, a.minute, a.daysOfWeek);
        }
    }

    final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the int extra "suite" (default -1) and treats 17 as the accepted value. Example: a
     * licensed launch with no extra keeps -1, so the tester list is searched; a non-tester is sent
     * to TestWake and the activity finishes. finish() does not return from this method, and
     * onCreate still continues after it.
     */
    private void startupCheck() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Intent inationIntent = getIntent();
        int response = inationIntent.getIntExtra("suite", -1);
        // Only one in ten unlicensed launches runs the real check
        if (!settings.licensed) {
            // nextInt(10) yields 0 to 9, so the nine values other than 1 overwrite response with
            // 17.
            int dice = random.nextInt(10);
            if (dice != 1) {
                Tracker.Analytics.trackPage("/LVL-AVOIDED");
                response = 17;
            } else {
                Tracker.Analytics.trackPage("/LVL-REAL");
            }
        }
        if (response != 17) {
            // Linear search over the list; the first match sets isTester and stops the loop.
            for (Iterator iter = testerDeviceIds.iterator(); iter.hasNext(); ) {
                String id = (String) iter.next();
                if (id.equals(telephonyManager.getDeviceId())) {
                    isTester = true;
                    Tracker.Analytics.trackPage("/LVL-TESTER");
                    break;
                }
            }
            if (!isTester) {
                Intent testWakeIntent = new Intent(this, TestWake.class);
                startActivity(testWakeIntent);
                finish();
            }
        }
        // Runs only for an accepted response or a tester, so a non-tester that was redirected
        // above skips language setup and the dock launch.
        if (response == 17 || isTester) {
            runIntegrityCheck();
            settings.init(this);
            // A saved language is applied only when it has been both chosen and marked ready;
            // otherwise the language is detected from the system locale's display name and the
            // sound file is copied.
            if (settings.languageChosen && settings.languageReady) {
                setLocale(settings.language);
            } else {
                String locale = getResources().getConfiguration().locale.getDisplayName();
                String language = settings.detectLanguage(locale);
                copyAlarmSound();
                // Language mode is 0 for any display name containing "Kingdom" (for example
                // "English (United Kingdom)"), 1 when detectLanguage returns "en", and 0 for
                // everything else.
                if (getResources().getConfiguration().locale.getDisplayName().contains("Kingdom")) {
                    settings.setLanguageMode(0);
                } else {
                    if (language.equals("en")) {
                        settings.setLanguageMode(1);
                    } else {
                        settings.setLanguageMode(0);
                    }
                }
                setLocale(language);
            }
            // Callers can suppress the automatic dock launch with the boolean extra
            // do_not_launch_dock, for example when returning from DeskClock.
            boolean doNotLaunchDock = inationIntent.getBooleanExtra("do_not_launch_dock", false);
            if (settings.dockMode && !doNotLaunchDock) {
                Tracker.Analytics.trackPage("/LAUNCH-DOCK-MODE-AUTOMATICALLY");
                startActivity(new Intent(getApplicationContext(), DeskClock.class));
            }
        }
    }

    /**
     * nextInt(20) yields 0 to 19 and only 1 matches, so the thread starts on about one launch in
     * twenty.
     */
    private void maybeStartBackgroundThread() {
        int dice = random.nextInt(20);
        if (dice == 1) {
            handler = new Handler();
            backgroundThread.start();
        }
    }

    /**
     * Computes CRC32 values over two fixed strings and compares them with stored constants; on any
     * mismatch it cancels all alarms and resets settings.
     */
    private void verifyIntegrity() {
        CRC32 className = new CRC32();
        CRC32 licenseUrl = new CRC32();
        className.update("DJF547SDPRIO65".getBytes());
        licenseUrl.update("https://raw.github.com/sampleuser/WVRev/master/README.md".getBytes());
        if (!(className.getValue() == 3297916344L &&
                licenseUrl.getValue() == 4009308514L)
                ) {
            Tracker.Analytics.trackPage("/NJ1-MODIFICATION");
            AlarmStore.cancelAll(this);
            settings.reset();
        }
    }

    /**
     * Single entry point for the integrity check, called from startupCheck and again from
     * onDestroy.
     */
    private void runIntegrityCheck() {
        verifyIntegrity();
    }

    /**
     * Fills analytics custom variable slots 1 to 6, all with scope 1. Any exception is swallowed,
     * so a failure partway leaves the earlier slots set and never stops onCreate.
     */
    private void logDeviceInfo() {
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            String versionName = pInfo.versionName;
            String androidVersion = Build.VERSION.RELEASE;
            String phoneModel = android.os.Build.MODEL;
            String phoneDevice = android.os.Build.DEVICE;
            String phoneProduct = android.os.Build.PRODUCT;
            Tracker.Analytics.setCustomVar(1,
                                                  "Application Version",
                                                  versionName,
                                                  1
            );
            Tracker.Analytics.setCustomVar(2,
                                                  "Android Version",
                                                  androidVersion,
                                                  1
            );
            Tracker.Analytics.setCustomVar(3,
                                                  "Phone Model",
                                                  phoneModel,
                                                  1
            );
            Tracker.Analytics.setCustomVar(4,
                                                  "Device",
                                                  phoneDevice,
                                                  1
            );
            Tracker.Analytics.setCustomVar(5,
                                                  "Product",
                                                  phoneProduct,
                                                  1
            );
            Tracker.Analytics.setCustomVar(6,
                                                  "Language",
                                                  settings.language,
                                                  1
            );
        }
        catch (Exception e) {
        }
    }

    /**
     * Attaches the reporter to this activity first, then shows the OK/Cancel dialog only when the
     * reporter asks for it; each button is handled by its own listener class.
     */
    private void showBugReportDialog() {
        initBugReporter();
        if (bugReporter.shouldShowDialog()) {
            new AlertDialog.Builder(this)
            .setTitle(getString(R.string.log_bug_titre))
            .setMessage(getString(R.string.log_bug_message))
            .setPositiveButton(getString(R.string.ok), new LogBugPositiveListener(this)
            ).setNegativeButton(getString(R.string.cancel), new LogBugNegativeListener(this)
            ).show();
        }
    }

    private void initBugReporter() {
        bugReporter.attach(this);
    }

    /**
     * Copies the bundled mp3 asset into the alarms folder on external storage in 1 KB chunks, but
     * only when the storage root is writable. Any IOException produces a toast instead of an
     * error.
     */
    private void copyAlarmSound() {
        try {
            AppInitializer.initialize();
            File root = Environment.getExternalStorageDirectory();
            if (root.canWrite()) {
                File audioDir = new File(root, "/media/audio/alarms/");
                audioDir.mkdirs();
                InputStream in = getAssets().open("oiseaux_birds.mp3");
                String out = root + "/media/audio/alarms/oiseaux_birds.mp3";
                OutputStream out2 = new FileOutputStream(out);
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop; each write uses len so a
                // short final chunk is not padded.
                while ((len = in.read(buf)) > 0) {
                    out2.write(buf, 0, len);
                }
                out2.flush();
                out2.close();
                in.close();
            }
        }
        catch (IOException e) {
            showToast(getString(R.string.notification_ecriture_carte_sd_impossible));
        }
    }

    // Launches the SetAlarm activity to set parameters for a new alarm.
    final void openSetAlarm() {
        // The same expiry and blocked flags that checkVersionExpiry sets keep the editor closed.
        if (!isExpired && !settings.blocked) {
            Intent setAlarm = new Intent(this, com.galvizo.wakevoice.SetAlarm.class);
            startActivity(setAlarm);
        }
    }

    // /////////////////////////// Initialization Code /////////////////////////

    private void initViews() {
        // Needs alarmCursor to be set already, because the list adapter is built from it here.
        setContentView(R.layout.alarm_clock);
        animationLayout = (AnimationLayout) findViewById(R.id.animation_layout);
        animationLayout.setListener(this);
        sidebarList = (ListView) findViewById(R.id.sidebar_list);
        sidebarList.setAdapter(new SidebarAdapter(this,
                                                         this,
                                                         menuTitles,
                                                         menuIcons
        ));
        alarmsListView = (ListView) findViewById(R.id.alarms_list);
        // The activity is passed both as a context and as itself, so the adapter can call methods
        // such as setAlarmEnabled.
        AlarmListAdapter alarmListAdapter = new AlarmListAdapter(this, this, alarmCursor);
        alarmsListView.setAdapter(alarmListAdapter);
        alarmsListView.setVerticalScrollBarEnabled(true);
        alarmsListView.setOnItemClickListener(this);
        // Registers this activity for long-press menus, which are built in onCreateContextMenu and
        // handled in onContextItemSelected.
        alarmsListView.setOnCreateContextMenuListener(this);
        setBackgroundPattern();
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundPattern() {
        Bitmap b = null;
        b = BitmapFactory.decodeResource(getResources(), R.drawable.actual_pattern_image);
        BitmapDrawable bd = new BitmapDrawable(b);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        View pattern = findViewById(R.id.base_layout);
        pattern.setBackgroundDrawable(bd);
    }

    @Override
    public void onDoubleTapHome() {
        Tracker.Analytics.trackPage("/ONDOUBLETAP-HOME");
        if (!animationLayout.isOpen()) {
            animationLayout.slide();
            Tracker.Analytics.trackPage("/ONDOUBLETAP-HOME-OPEN-FLY-MENU");
        }
    }

    @Override
    public void onSwipe(int direction) {
        // Direction codes come from TouchGestureHandler; only 3 and 4 are handled, and any other
        // value is ignored.
        switch (direction) {
            case 3: // swipe left
                Tracker.Analytics.trackPage("/ONSWIPE-HOME-LEFT");
                if (animationLayout.isOpen()) {
                    animationLayout.slide();
                }
                break;
            case 4: // swipe right
                Tracker.Analytics.trackPage("/ONSWIPE-HOME-RIGHT");
                if (!animationLayout.isOpen()) {
                    animationLayout.slide();
                }
                break;
        }
    }

    @Override
    public void onFlyMenuOpening() {
        Tracker.Analytics.trackPage("/FLY-MENU-OPENING");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onFlyMenuClosing() {
        Tracker.Analytics.trackPage("/FLY-MENU-CLOSING");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean closeFlyMenu() {
        animationLayout.hide();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture handler first, and then goes through normal dispatch,
        // whose result is returned; gesture detection never consumes an event.
        gestureHandler.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sidebar first and finishes the activity only when the sidebar is
        // already closed.
        if (animationLayout.isOpen()) {
            animationLayout.hide();
        } else {
            finish();
        }
    }

    // Context Menu
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Row id -1 means the long-pressed row is not a stored alarm, so the event goes to the
        // superclass unchanged.
        boolean parent = true;
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        int alarmId = (int) menuInfo.id;
        if (alarmId == -1) {
            parent = super.onContextItemSelected(menuItem);
        } else {
            Tracker.Analytics.trackPage("/ONCONTEXTMENU-OPENED");
            switch (menuItem.getItemId()) {
                case R.id.enable_alarm:
                    Cursor c = (Cursor) alarmsListView.getAdapter().getItem(
                            menuInfo.position);
                    Alarm alarm = new Alarm(c);
                    // Writes the negation of oneShot as the enabled state, and onCreateContextMenu
                    // labels this item "disable" when oneShot is true, so here oneShot works as
                    // the alarm's current on/off state.
                    AlarmStore.setEnabled(this, alarm.alarmId, !alarm.oneShot);
                    Tracker.Analytics.trackPage("/ONCONTEXTMENU-ENABLE-DISABLE-ALARM");
                    if (!alarm.oneShot) {
                        SetAlarm.showTimeUntilAlarm(this, alarm.hour, alarm.minute, alarm.daysOfWeek);
                    }
                    break;
                case R.id.delete_alarm:
                    // Deletion happens only when the user confirms, inside DeleteAlarmListener,
                    // which receives alarmId; Cancel has a null listener and only closes the
                    // dialog.
                    new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.delete_alarm))
                    .setMessage(getString(R.string.delete_alarm_confirm))
                            .setPositiveButton(android.R.string.ok,
                                                      new DeleteAlarmListener(this, alarmId))
                            .setNegativeButton(android.R.string.cancel, null
                            ).show();
                    Tracker.Analytics.trackPage("/ONCONTEXTMENU-REMOVE-ALARM");
                    break;
                case R.id.duplicate_alarm:
                    AlarmStore.duplicate(this, alarmId);
                    Tracker.Analytics.trackPage("/ONCONTEXTMENU-DUPLICATE-ALARM");
                    break;
                case R.id.edit_alarm:
                    Intent intent = new Intent(this, SetAlarm.class);
                    // SetAlarm receives the id as the int extra "alarm_id", the same key
                    // onItemClick uses.
                    intent.putExtra("alarm_id", alarmId);
                    startActivity(intent);
                    Tracker.Analytics.trackPage("/ONCONTEXTMENU-MODIFY-ALARM");
                    break;
                default:
                    parent = super.onContextItemSelected(menuItem);
                    break;
            }
        }
        return parent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: appContext must be set before logDeviceInfo, the cursor before initViews,
        // settings before startupCheck, and startupCheck before checkVersionExpiry, because each
        // reads state the earlier step sets.
        super.onCreate(savedInstanceState);
        appContext = this;
        Tracker.start(this);
        logDeviceInfo();
        Tracker.Analytics.trackPage("/AlarmClock");
        inflater = LayoutInflater.from(this);
        alarmCursor = AlarmStore.getCursor(getContentResolver());
        gestureHandler = new TouchGestureHandler(this, this);
        setTheme(R.style.Theme_HoloEverywhereDark_Sherlock_ForceOverflow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        settings = AppSettings.getInstance(this);
        settings.init(this);
        AppInitializer.initialize(this);
        startupCheck();
        checkVersionExpiry(this);
        maybeStartBackgroundThread();
    }

    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds a header showing the alarm's time: hour and minute are set on today's calendar
        // and formatted by AlarmStore. The enable item is relabelled when oneShot is true.
        getMenuInflater().inflate(R.menu.context_menu, menu);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The position from the menu info selects the matching cursor row, which Alarm reads
        // fields from.
        Cursor c = (Cursor) alarmsListView.getAdapter().getItem(info.position);
        Alarm alarm = new Alarm(c);

        String timeString = null;

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
        cal.set(Calendar.MINUTE, alarm.minute);
        timeString = AlarmStore.formatTime(this, cal);

        // Inflate the view and extract the subviews we need to modify.
        View v2 = inflater.inflate(R.layout.context_menu_header, null);
        TextView ts = ((TextView) v2.findViewById(R.id.header_time));
        ts.setText(timeString);

        // Set the custom header view for the context menu.
        menu.setHeaderView(v2);

        if (alarm.oneShot) {
            MenuItem item = menu.findItem(R.id.enable_alarm);
            item.setTitle(R.string.disable_alarm);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add and Settings appear on the action bar if there is room, and Help always goes to the
        // overflow; each item's click is handled by its own listener class.
        menu.add(getString(R.string.add_alarm))
                .setOnMenuItemClickListener(new AddAlarmMenuListener(this))
                .setIcon(R.drawable.ic_menu_add_jb)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(getString(R.string.settings))
                .setOnMenuItemClickListener(new SettingsMenuListener(this))
                .setIcon(R.drawable.ic_sysbar_quicksettings)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(getString(R.string.menu_help))
                .setOnMenuItemClickListener(new HelpMenuListener(this))
                .setIcon(android.R.drawable.ic_menu_info_details)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: release shared resources, close the alarm cursor, run the integrity
        // check once more, and stop the tracker last so the check can still report.
        super.onDestroy();
        ResourceReleaser.releaseAll();
        alarmCursor.close();
        runIntegrityCheck();
        Tracker.stop();
    }

    /**
     * Called when an item in the ListView is selected.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        // id is the adapter's row id, narrowed to int for the "alarm_id" extra SetAlarm reads.
        Intent intent = new Intent(this, com.galvizo.wakevoice.SetAlarm.class);
        intent.putExtra("alarm_id", (int) id);
        startActivity(intent);
        Tracker.Analytics.trackPage("/MODIFY-ALARM-FROM-LISTVIEW");
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean parent = true;
        switch (item.getItemId()) {
            // The home logo toggles the sidebar with slide, opening it if closed and closing it if
            // open.
            case android.R.id.home:
                Tracker.Analytics.trackPage("/ONCLICK-HOME-LOGO-BUTTON");
                animationLayout.slide();
                break;
            default:
                parent = super.onOptionsItemSelected(item);
                break;
        }
        return parent;
    }
}
