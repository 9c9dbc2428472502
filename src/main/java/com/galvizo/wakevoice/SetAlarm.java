/*
 * Edits one alarm as a preference screen. The id in the launching intent selects either a fresh
 * Alarm (-1) or one read from AlarmStore. loadAlarm copies its fields into the switch, repeat,
 * tone and message preferences, and saveAlarm builds a new Alarm from those same widgets and then
 * inserts or updates it. Hour and minute are kept in fields rather than in a preference, and only
 * the time picker callback changes them. Leaving by Back or the Home arrow saves, unless a new
 * alarm still has no time chosen.
 */
package com.galvizo.wakevoice;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import android.preference.SwitchPreference;

import java.util.Calendar;

/**
 * Manages each alarm
 */
public class SetAlarm extends SherlockPreferenceActivity
        implements TimePickerDialog.OnTimeSetListener, Preference.OnPreferenceChangeListener {
    /**
     * Static, so every instance shares it; it is used only to defer summary refreshes to a later
     * pass of the message loop.
     */
    private static final Handler handler = new Handler();
    Context context;

    private SwitchPreference vibratePreference;
    private SwitchPreference ttsPreference;
    EditTextPreference customMessagePreference;

    private SwitchPreference voiceRecognitionPreference;
    private SwitchPreference weatherPreference;
    private SwitchPreference newsPreference;
    private SwitchPreference calendarPreference;
    private SwitchPreference horoscopePreference;

    private RepeatPreference repeatPreference;
    private AlarmPreference alarmPreference;
    private Preference timePreference;
    private TestReveil testReveilPreference;

    /**
     * Holds the alarm loaded at start, then the last alarm built by saveAlarm; the test broadcast
     * parcels this object.
     */
    private Alarm currentAlarm = null;
    Alarm loadedAlarm;

    /**
     * -1 means the alarm is not stored yet, and saveAlarm chooses between insert and update from
     * this value.
     */
    int alarmId;
    private int hour;
    private int minute;
    /**
     * True from the creation of a new alarm until onTimeSet runs; while it is set, Back and Home
     * leave without saving.
     */
    private boolean timeUnset;

    private void showTimePicker() {
        // The picker opens on the current hour and minute fields and follows the device's
        // 12/24-hour setting.
        new TimePickerDialog(this, this, hour, minute,
                DateFormat.is24HourFormat(this)).show();
    }

    static void showTimeUntilAlarm(Context context, int hour, int minute,
                                   DaysOfWeek daysOfWeek) {
        // Reuses AlarmStore's next-occurrence calculation, so the toast reflects the repeat days,
        // then hands the millisecond time to the toast helper.
        Calendar alarmTime = AlarmStore.calculateAlarmTime(hour, minute, daysOfWeek);
        showTimeUntilToast(context, alarmTime.getTimeInMillis());
    }

    static void showTimeUntilToast(Context context, long alarmTime) {
        String message = formatTimeUntil(context, alarmTime);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        ResourceReleaser.prepare(toast);
        toast.show();
    }

    /**
     * Load all preferences and update the summary
     * @param alarm the alarm to show
     */
    final void loadAlarm(Alarm alarm) {
        // Get values from current alarm and put them into the corresponding preference
        alarmId = alarm.alarmId;
        // Every preference field must already be assigned by onCreate before this runs, because
        // each one is dereferenced without a null check.
        hour = alarm.hour;
        minute = alarm.minute;
        repeatPreference.setDaysOfWeek(alarm.daysOfWeek);
        vibratePreference.setChecked(alarm.vibrate);
        // The pairing of switches to Alarm fields here must match saveAlarm exactly, or a load and
        // save round trip moves values between fields.
        ttsPreference.setChecked(alarm.enabled);
        customMessagePreference.setText(alarm.label);
        voiceRecognitionPreference.setChecked(alarm.snoozed);
        weatherPreference.setChecked(alarm.enabledOnWeekdays);
        newsPreference.setChecked(alarm.repeating);
        calendarPreference.setChecked(alarm.showNotification);
        horoscopePreference.setChecked(alarm.keepAwake);
        alarmPreference.setAlert(alarm.alarmTone);

        // The summary is built from hour, minute and repeat days, so it is refreshed only after
        // all three have been set.
        updateTimeSummary();
    }

    /**
     * Formats the time remaining from now until the given alarm time
     * @param context
     * @param alarmTime alarm time in milliseconds
     * @return the formatted text
     */
    static String formatTimeUntil(Context context,
                                   long alarmTime) {
        // The integer divisions below drop seconds, so anything less than a minute away gives all
        // three parts as zero.
        long delta = alarmTime - System.currentTimeMillis();
        // total duration in hours
        long hours = delta / 3600000L;
        // Minutes come from the total minutes mod 60, independent of the hour split; for example,
        // 9,000,000 ms is 150 total minutes, which gives 2 hours and 30 minutes.
        long minutes = delta / 60000L % 60;

        // days and hours
        long days = hours / 24;
        // For example, 90,061,000 ms gives 25 total hours, which becomes 1 day and 1 hour, with 1
        // minute left over.
        hours = hours % 24;

        // Each part follows the same rule: zero gives an empty string, one uses the singular
        // resource, and larger counts are filled into the plural format.
        String daySeq = (days == 0) ? "" :
                (days == 1) ? context.getString(R.string.day) :
                        context.getString(R.string.days, Long.toString(days));

        String minSeq = (minutes == 0) ? "" :
                (minutes == 1) ? context.getString(R.string.minute) :
                        context.getString(R.string.minutes, Long.toString(minutes));

        String hourSeq = (hours == 0) ? "" :
                (hours == 1) ? context.getString(R.string.hour) :
                        context.getString(R.string.hours, Long.toString(hours));

        boolean dispDays = days > 0;
        boolean dispHour = hours > 0;
        boolean dispMinute = minutes > 0;

        // This bit mask picks one of the alarm_set formats: days add 1, hours add 2, minutes add
        // 4. The 1 day 1 hour 1 minute case gives 7, the 2 hours 30 minutes case gives 6, and
        // under a minute gives 0.
        int index = (dispDays ? 1 : 0) |
                (dispHour ? 2 : 0) |
                (dispMinute ? 4 : 0);

        String[] formats = context.getResources().getStringArray(R.array.alarm_set);
        // The array needs at least eight entries, and every entry receives the day, hour and
        // minute strings as arguments in that order.
        return String.format(formats[index], daySeq, hourSeq, minSeq);
    }

    void updateTimeSummary() {
        timePreference.setSummary(AlarmStore.describe(this, hour, minute,
                repeatPreference.getDaysOfWeek()));
    }

    /**
     * The revert button starts disabled in onCreate and is switched on here, because any edit that
     * saves gives revert something to act on.
     */
    final long enableRevertAndSave() {
        ((Button) findViewById(R.id.alarm_revert)).setEnabled(true);
        return saveAlarm();
    }

    final long saveAlarm() {
        Alarm alarm = new Alarm();
        //Set the alarm parameters
        alarm.alarmId = alarmId;
        // Every save marks the alarm oneShot, whatever repeat days are selected.
        alarm.oneShot = true;
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.daysOfWeek = repeatPreference.getDaysOfWeek();
        alarm.vibrate = vibratePreference.isChecked();
        alarm.enabled = ttsPreference.isChecked();
        alarm.snoozed = voiceRecognitionPreference.isChecked();
        alarm.enabledOnWeekdays = weatherPreference.isChecked();
        alarm.repeating = newsPreference.isChecked();
        alarm.showNotification = calendarPreference.isChecked();
        alarm.keepAwake = horoscopePreference.isChecked();
        alarm.label = customMessagePreference.getText();
        alarm.alarmTone = alarmPreference.getAlert();

        //If the alarmId == -1, we insert the alarm. Otherwise, we update it
        long ret;
        if (alarm.alarmId == -1) {
            ret = AlarmStore.insert(this, alarm);
            // Reads back the id the alarm carries after insert, so if the store filled it in, the
            // next save from this screen updates instead of inserting again.
            alarmId = alarm.alarmId;
        } else {
            ret = AlarmStore.update(this, alarm);
        }
        currentAlarm = alarm;
        return ret;
    }

    /**
     * Confirm delete to be sure
     */
    final void confirmDelete() {
        // Only the OK button acts, through DeleteConfirmListener; Cancel has no listener and just
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_alarm))
                .setMessage(getString(R.string.delete_alarm_confirm))
                .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // A new alarm whose time was never picked is dropped rather than stored with whatever hour
        // and minute the fresh Alarm held.
        if (!timeUnset) {
            saveAlarm();
        }
        finish();
    }

    private AppSettings settings;

    /* Display all UI elements and initialize preferences listeners */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        context = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.set_alarm);
        addPreferencesFromResource(R.xml.alarm_prefs);

        settings = AppSettings.getInstance(getApplicationContext());
        settings.init(getApplicationContext());

        //General
        timePreference = findPreference("time");
        alarmPreference = (AlarmPreference) findPreference("alarm");
        vibratePreference = (SwitchPreference) findPreference("vibrate");
        vibratePreference.setOnPreferenceChangeListener(new VibrateChangeListener(this));
        ttsPreference = (SwitchPreference) findPreference("tts");
        ttsPreference.setOnPreferenceChangeListener(this);
        customMessagePreference = (EditTextPreference) findPreference("custom_message");
        customMessagePreference.setOnPreferenceChangeListener(new CustomMessageChangeListener(this));

        voiceRecognitionPreference = (SwitchPreference) findPreference("voice_recognition");
        voiceRecognitionPreference.setOnPreferenceChangeListener(new VoiceRecognitionChangeListener(this));
        weatherPreference = (SwitchPreference) findPreference("weather");
        weatherPreference.setOnPreferenceChangeListener(this);
        newsPreference = (SwitchPreference) findPreference("news");
        newsPreference.setOnPreferenceChangeListener(this);
        calendarPreference = (SwitchPreference) findPreference("calendar");
        calendarPreference.setOnPreferenceChangeListener(this);
        horoscopePreference = (SwitchPreference) findPreference("horoscope");
        horoscopePreference.setOnPreferenceChangeListener(this);

        repeatPreference = (RepeatPreference) findPreference("setRepeat");
        repeatPreference.setOnPreferenceChangeListener(this);

        //Horoscope is only enabled for the listed locales
        if (!settings.locale.equals("fr") && !settings.locale.equals("en") && !settings.locale.equals("en_GB") && !settings.locale.equals("de") &&
                !settings.locale.equals("it") && !settings.locale.equals("es") && !settings.locale.equals("pt")) {
            // Horoscope is enabled only when settings.locale exactly matches one of seven codes;
            // any other value, including regional variants other than en_GB, disables it.
            horoscopePreference.setEnabled(false);
        } else horoscopePreference.setEnabled(true);

        testReveilPreference = (TestReveil) findPreference("test_reveil_preference");

        Intent intent = getIntent();
        alarmId = intent.getIntExtra("alarm_id", -1);

        // Get the current alarm. If it is -1, create a new one. Otherwise, find it.
        if (alarmId == -1) {
            currentAlarm = new Alarm();
        } else {
            currentAlarm = AlarmStore.find(getContentResolver(), alarmId);
            // An id that no longer resolves closes the screen before any preference is loaded or
            // any button is wired.
            if (currentAlarm == null) {
                finish();
                return;
            }
        }
        loadedAlarm = currentAlarm;

        // This must come after all the findPreference lookups above, since loadAlarm writes into
        // each of those preferences.
        loadAlarm(loadedAlarm);

        getListView().setItemsCanFocus(true);

        Button button = (Button) findViewById(R.id.alarm_save);
        button.setOnClickListener(new SaveClickListener(this));

        button = (Button) findViewById(R.id.alarm_revert);
        button.setEnabled(false);
        button.setOnClickListener(new RevertClickListener(this, button));

        button = (Button) findViewById(R.id.alarm_delete);
        // An alarm that is not stored yet has nothing to delete, so its delete button stays
        // disabled and gets no listener.
        if (alarmId == -1) {
            button.setEnabled(false);
        } else {
            button.setOnClickListener(new DeleteClickListener(this));
        }

        if (alarmId == -1) {
            // Opening the picker at once makes choosing a time the first step for a new alarm; if
            // the user dismisses it, timeUnset stays true.
            timeUnset = true;
            showTimePicker();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                //Saving the alarm when leaving using Home
                if (!timeUnset) {
                    saveAlarm();
                }
                Intent intent = new Intent(this, AlarmClock.class);
                // CLEAR_TOP brings an existing AlarmClock in the task to the front and finishes
                // the activities above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                handled = true;
                break;
        }
        if (handled) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference p, Object newValue) {
        // A change listener runs before the preference stores its new value, so the summary work
        // is posted to run after this method returns true and the value is accepted.
        handler.post(new SummaryUpdater(this));
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == timePreference) {
            showTimePicker();
        } else if (preference == testReveilPreference) {
            //If test reveil is pressed
            saveAlarm();

            Intent alarmAlert = new Intent("com.galvizo.wakevoice.ALARM_ALERT").setClass(this, AlarmReceiver.class);

            // Form the parcel which will be sent with our broadcast
            Parcel out = Parcel.obtain();
            currentAlarm.writeToParcel(out, 0);
            out.setDataPosition(0);
            // The alarm travels as raw marshalled parcel bytes under this extra, and test_reveil
            // marks the broadcast as a test.
            alarmAlert.putExtra("intent.extra.alarm_raw", out.marshall());
            alarmAlert.putExtra("test_reveil", true);
            sendBroadcast(alarmAlert);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Clearing timeUnset first is what lets later Back or Home presses save this alarm.
        timeUnset = false;
        hour = hourOfDay;
        this.minute = minute;
        updateTimeSummary();
        // Every time choice saves at once, and the long returned by saveAlarm is the value the
        // toast formats as the alarm time.
        showTimeUntilToast(this, enableRevertAndSave());
    }
}
