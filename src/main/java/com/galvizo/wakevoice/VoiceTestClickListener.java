/*
 * Decides what a tap on the voice test row does by asking the package manager for activities that
 * handle ACTION_RECOGNIZE_SPEECH: with none, it shows the recognizer status; otherwise it starts
 * the test.
 */
package com.galvizo.wakevoice;

import android.content.Intent;
import android.preference.Preference;
import android.speech.RecognizerIntent;

/**
 * Voice recognition test row: starts the recognizer when the device has one, else tells how to get
 * one.
 */
class VoiceTestClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    VoiceTestClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (activity.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty()) {
            activity.showVoiceRecognizerStatus();
        } else {
            activity.startVoiceRecognitionTest();
        }
        // The click counts as handled in both cases.
        return true;
    }
}
