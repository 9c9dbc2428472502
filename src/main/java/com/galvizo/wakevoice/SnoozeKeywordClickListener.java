/*
 * Opens the settings screen's snooze keyword recognition when its row is tapped.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/**
 * Snooze keyword row: asks the recognizer for the words to record.
 */
class SnoozeKeywordClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    SnoozeKeywordClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startSnoozeKeywordRecognition();
        // Returning true marks the click as handled, so the preference does nothing more with it.
        return true;
    }
}
