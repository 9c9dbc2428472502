/*
 * When voice recognition is switched on, checks whether any activity handles
 * ACTION_RECOGNIZE_SPEECH and shows a toast if none does. In every case it then defers to
 * SetAlarm.onPreferenceChange.
 */
package com.galvizo.wakevoice;

import android.content.Intent;
import android.preference.Preference;
import android.speech.RecognizerIntent;
import android.widget.Toast;

/**
 * The editor's voice recognition switch: switched on where no speech recognizer is installed,
 * it says that recognition can't be used; the choice is saved either way.
 */
public class VoiceRecognitionChangeListener implements Preference.OnPreferenceChangeListener {
    private final SetAlarm act;

    public VoiceRecognitionChangeListener(SetAlarm act) {
        this.act = act;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.TRUE.equals is false for null or false, so switching off skips the package
        // lookup.
        if (Boolean.TRUE.equals(newValue) && act.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty()) {
            Toast.makeText(act, R.string.notification_voice_reco_unavailable, Toast.LENGTH_LONG).show();
        }
        // The warning never blocks the change; only SetAlarm's result decides whether the value is
        // stored.
        return act.onPreferenceChange(preference, newValue);
    }
}
