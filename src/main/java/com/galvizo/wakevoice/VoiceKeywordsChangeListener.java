/*
 * Always accepts the new switch value and does nothing else; the activity passed to the
 * constructor is not kept.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/**
 * Accepts the own-keywords switch; the stop and snooze keyword rows depend on it (settings XML).
 */
class VoiceKeywordsChangeListener implements Preference.OnPreferenceChangeListener {
    VoiceKeywordsChangeListener(SettingsActivity activity) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
