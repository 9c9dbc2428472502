/*
 * Tests each custom preference widget inside PreferenceHost: what it stores, what summary it shows
 * and what it reports. Each widget is driven through the same taps and dialog buttons a user would
 * press. Cancelled dialogs are checked to leave nothing behind, and the ringtone picker round trip
 * goes through a started-for-result intent. The test rows count their taps in the preferences
 * under their own keys.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {
    private static final int OK = DialogInterface.BUTTON_POSITIVE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void repeatOkCommitsTickedDaysAndShowsThem() {
        RepeatPreference repeat = new RepeatPreference(app, null);
        final Object[] changed = new Object[1];
        // The listener keeps the new value and returns true because the value is non-null, so the
        // change is accepted.
        repeat.setOnPreferenceChangeListener((p, value) -> (changed[0] = value) != null);
        PreferenceHost host = PreferenceHost.show(repeat);

        host.tap(0);
        PreferenceHost.tick(DialogInterface.BUTTON_NEGATIVE, 1); // a cancelled tick is dropped
        host.tap(0);
        // Ticking rows 0 and 2 gives the mask 1 + 4 = 5; the cancelled row 1 would have added 2.
        PreferenceHost.tick(OK, 0, 2);

        assertEquals(5, repeat.getDaysOfWeek().getCoded());
        assertEquals("Mon, Wed", repeat.getSummary().toString());
        // The listener received a days value equal to the one the preference now holds.
        assertEquals(repeat.getDaysOfWeek(), changed[0]);
    }

    @Test
    public void horoscopeOkSavesTickedSignsAndShowsThem() {
        HoroscopeSignesPreference signs = new HoroscopeSignesPreference(app, null);
        // Before any choice is made, the summary shows Aries, which is row 0.
        assertEquals("Aries", signs.getSummary().toString());
        PreferenceHost host = PreferenceHost.show(signs);

        host.tap(0);
        PreferenceHost.tick(DialogInterface.BUTTON_NEGATIVE, 5); // a cancelled tick is dropped
        host.tap(0);
        PreferenceHost.tick(OK, 0, 1, 11); // unticks Aries, ticks Taurus and Pisces

        // Taurus is row 1 and Pisces is row 11, so the stored mask is 2 + 2048 = 2050, with Aries'
        // bit of 1 cleared by its untick.
        assertEquals("2050", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("pref_signes_astro_choices", null));
        assertEquals("Taurus, Pisces", signs.getSummary().toString());
        // AppSettings already holds the new mask, without the test calling load.
        assertEquals(2050, AppSettings.getInstance(app).horoscopeSigns);
    }

    @Test
    public void voiceKeywordShowsTheStoredKeyword() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref30_voice_keyword_stop", "halt").commit();
        VoiceKeywordPreference keyword = new VoiceKeywordPreference(app, null);
        keyword.setKey("pref30_voice_keyword_stop");
        PreferenceHost host = PreferenceHost.show(keyword);

        // getView builds the row, so the keyword can be read from the row's own text view.
        TextView shown = keyword.getView(null, host.getListView()).findViewById(R.id.preference_voice_keyword);
        assertEquals("halt", shown.getText().toString());
    }

    @Test
    public void alarmPreferenceShowsPickedToneOrSilent() {
        AlarmPreference alarm = new AlarmPreference(app, null);
        alarm.setKey("alarm");
        PreferenceHost host = PreferenceHost.show(alarm);
        ShadowActivity shadow = shadowOf((Activity) host);
        Uri tone = Uri.parse("file:///system/media/audio/alarms/Birds.ogg");
        // ShadowMediaPlayer only accepts data sources that have media info registered, so the tone
        // gets an empty entry before it is picked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());

        host.tap(0);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The picker's result is delivered to the host against the same intent that started the
        // picker.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tone, alarm.getAlert());
        // The summary shows the last path segment of the picked tone.
        assertEquals("Birds.ogg", alarm.getSummary().toString());

        host.tap(0);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.silent_alarm_summary), alarm.getSummary().toString());
    }

    @Test
    public void otherWidgetsShowTheirRowsAndTestRowsCountTaps() {
        TestTTS tts = new TestTTS(app, null);
        tts.setKey("test_tts_preference");
        TestVoiceRecognizer voice = new TestVoiceRecognizer(app, null);
        voice.setKey("test_voice_recognizer_preference");
        Preference[] rows = {new SimplePreference(app, null), new TestReveil(app, null), tts, voice};
        PreferenceHost host = PreferenceHost.show(rows);
        for (Preference row : rows) {
            assertNotNull(row.getView(null, host.getListView()));
        }

        // Rows 2 and 3 are the TestTTS and TestVoiceRecognizer entries of the array: two taps on
        // the first store 2, and one tap on the second stores 1.
        host.tap(2);
        host.tap(2);
        host.tap(3);

        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("test_tts_preference", 0));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("test_voice_recognizer_preference", 0));
    }
}
