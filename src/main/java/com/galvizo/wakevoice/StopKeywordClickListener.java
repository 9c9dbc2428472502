/*
 * Opens the settings screen's stop keyword recognition when its row is tapped.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/**
 * Stop keyword row: asks the recognizer for the words to record.
 */
class StopKeywordClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    StopKeywordClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startStopKeywordRecognition();
        // Returning true marks the click as handled, so the preference does nothing more with it.
        return true;
    }
}
