/*
 * Rewrites the snooze duration row's summary whenever a new value is chosen, and always lets the
 * value be stored.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/**
 * Shows the chosen snooze duration in minutes as the row's summary.
 */
class SnoozeDurationChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsActivity activity;

    SnoozeDurationChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The value is joined by a space to the minutes_two_cases string, so a value of 10 gives
        // "10 " followed by that string.
        preference.setSummary(newValue + " " + activity.getString(R.string.minutes_two_cases));
        return true;
    }
}
