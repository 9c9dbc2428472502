/*
 * Accepts every new value unchanged; returning true lets the preference persist it, and the
 * settings screen passed in is not kept.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/**
 * Accepts the progressive-volume switch; the alert screens read the stored value when they ring.
 */
class ProgressiveVolumeChangeListener implements Preference.OnPreferenceChangeListener {
    ProgressiveVolumeChangeListener(SettingsActivity activity) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
