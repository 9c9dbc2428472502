/*
 * Checks that creating Help builds a support email report from preferences and stored alarms,
 * hands it to a chooser and finishes the activity. Private values appear in the report only as
 * their length.
 */
package com.galvizo.wakevoice.deskclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galvizo.wakevoice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportOfTheSettingsAndAlarmsGoesToAnEmailChooser() {
        // Seeds a city, a theme index and a keycode; the keycode's value must never appear in the
        // report.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref16_ville_meteo", "Lyon")
                .putString("pref_theme", "3").putString("pref_freebox_keycode", "52718364").commit();
        Alarm alarm = new Alarm();
        alarm.hour = 7;
        alarm.minutes = 5;
        alarm.label = "Gym";
        // One alarm at 07:05 labelled "Gym" becomes a block of lines in the report.
        Alarms.addAlarm(app, alarm);

        // Only create() is run: the chooser is started and the activity finished during it.
        Help help = Robolectric.buildActivity(Help.class).create().get();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {app.getString(R.string.mail_support)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.startsWith(app.getString(R.string.mail_bug)));
        assertTrue(report, report.contains("Weather city: Lyon\n"));
        assertTrue(report, report.contains("Theme index: Grass (3)\n"));
        // The keycode is reported as its length, 8 characters.
        assertTrue(report, report.contains("Freebox keycode (value hidden): 8 caracter(s)\n"));
        assertFalse(report, report.contains("52718364"));
        // The alarm label is likewise reduced to its length (3 for "Gym"), and the time is
        // zero-padded to 07:05.
        assertTrue(report, report.contains("Name (value hidden): 3 caracter(s)\nTime: 07:05\nDays: Never\nEnabled: Yes\n"));
        assertTrue(help.isFinishing());
    }
}
