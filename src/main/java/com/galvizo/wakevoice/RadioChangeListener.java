/*
 * Ties the enabled state of the typed-address row to the list's new value: only the string "1"
 * enables it, and any other value or null disables it.
 */
package com.galvizo.wakevoice;

import android.preference.EditTextPreference;
import android.preference.Preference;

/**
 * The own-address row is usable only while the list's "own address" entry (value "1") is chosen.
 */
class RadioChangeListener implements Preference.OnPreferenceChangeListener {
    private final EditTextPreference persoPreference;

    RadioChangeListener(SettingsActivity activity, EditTextPreference persoPreference) {
        this.persoPreference = persoPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        persoPreference.setEnabled("1".equals(newValue));
        return true;
    }
}
