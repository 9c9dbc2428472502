/*
 * Drives the alarm editor through its preference rows and buttons, then checks what reaches the
 * alarm store and AlarmManager. A new alarm starts with the time picker, gets its repeat days,
 * switches and label, and is saved and scheduled. An existing alarm, opened by its id, saves each
 * change at once, can be reverted, sends a test alert and is deleted only after confirmation.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.SwitchPreference;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the editor's row of the preference key. */
    private static void tap(SetAlarm act, String key) {
        // performItemClick needs the root adapter's position, so the adapter is searched for the
        // preference object by identity; an absent key ends in an AssertionError.
        ListAdapter rows = act.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == act.findPreference(key)) {
                act.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static void press(SetAlarm act, int button) {
        act.findViewById(button).performClick();
        idle();
    }

    /**
     * Confirms the newest dialog, whether it is the time picker, the repeat list or the label
     * dialog.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newAlarmIsPickedSwitchedStoredAndScheduled() {
        // Opening without an alarm_id starts with the time picker shown, so setting 6:45 and
        // pressing OK comes first.
        SetAlarm act = Robolectric.buildActivity(SetAlarm.class).setup().get();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(6, 45);
        ok();
        // The toast text is also the failure message, so a mismatch shows what was actually said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Alarm set for .+ from now\\."));
        tap(act, "setRepeat");
        PreferenceHost.tick(DialogInterface.BUTTON_POSITIVE, 5, 6); // Saturday and Sunday off
        tap(act, "tts");
        tap(act, "vibrate");
        tap(act, "custom_message");
        ((EditTextPreference) act.findPreference("custom_message")).getEditText().setText("Big day");
        ok();
        // Saving finishes the editor, and only after that is the alarm looked up in the store.
        press(act, R.id.alarm_save);
        assertTrue(act.isFinishing());

        Cursor c = AlarmStore.getCursor(cr);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        Alarm saved = new Alarm(c);
        c.close();
        assertEquals(6, saved.hour);
        assertEquals(45, saved.minute);
        // 0x1f is bits 0 to 4, Monday to Friday, which are the days left after Saturday and Sunday
        // were unticked.
        assertEquals(0x1f, saved.daysOfWeek.getCoded());
        assertTrue(saved.enabled); // the speech switch
        assertTrue(saved.vibrate);
        assertEquals("Big day", saved.label);
        assertTrue(saved.oneShot); // on
        // The next alarm clock registered with AlarmManager fires at the time AlarmStore computes
        // for 6:45 on those days.
        assertEquals(AlarmStore.calculateAlarmTime(6, 45, saved.daysOfWeek).getTimeInMillis(),
                ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock().getTriggerTime());
    }

    @Test
    public void revertRestoresTestSendsTheAlertAndDeleteAsksFirst() {
        Alarm alarm = new Alarm();
        alarm.oneShot = true;
        // insert fills in alarm.alarmId, which the editor is opened with and which every later
        // lookup uses.
        AlarmStore.insert(app, alarm);
        SetAlarm act = Robolectric.buildActivity(SetAlarm.class,
                new Intent(app, SetAlarm.class).putExtra("alarm_id", alarm.alarmId)).setup().get();

        tap(act, "vibrate"); // saved at once
        assertTrue(AlarmStore.find(cr, alarm.alarmId).vibrate);
        // Revert writes the alarm back as it was when opened, unchecks the switch and disables its
        // own button.
        press(act, R.id.alarm_revert);
        assertFalse(AlarmStore.find(cr, alarm.alarmId).vibrate);
        assertFalse(((SwitchPreference) act.findPreference("vibrate")).isChecked());
        assertFalse(act.findViewById(R.id.alarm_revert).isEnabled());

        tap(act, "test_reveil_preference");
        // The alert is started from the application, not from the editor, so it is read from the
        // application's shadow.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
        assertTrue(alert.getBooleanExtra("test_reveil", false));
        assertEquals(alarm.alarmId, ((Alarm) alert.getParcelableExtra("intent.extra.alarm")).alarmId);

        press(act, R.id.alarm_delete);
        // Delete only opens a confirmation, so the alarm is still stored until OK is pressed.
        assertNotNull(AlarmStore.find(cr, alarm.alarmId)); // asked first
        ok();
        assertNull(AlarmStore.find(cr, alarm.alarmId));
        assertTrue(act.isFinishing());
    }
}
