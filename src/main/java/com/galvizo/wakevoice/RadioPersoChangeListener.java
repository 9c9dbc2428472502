/*
 * The new value is cast to String, so this listener suits text preferences only; returning true
 * lets the preference store the text.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/**
 * Shows the typed text as the row's summary.
 */
class RadioPersoChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsActivity activity;

    RadioPersoChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary((String) newValue);
        return true;
    }
}
