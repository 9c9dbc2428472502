/*
 * Passes the chosen language value to SettingsActivity.setLocale; returning true lets the
 * preference store the value as well.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/**
 * Switches the screens to the chosen language (the settings screen restarts in it).
 */
class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsActivity activity;

    LanguageChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        activity.setLocale((String) newValue);
        return true;
    }
}
