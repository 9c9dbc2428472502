/*
 * Preference change handler for the alarm editor's custom message: it sets the preference's
 * summary to the new text, then passes the change on to the editor's own handler.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/** The editor's custom message: shown as the row's summary, then saved with the alarm. */
public class CustomMessageChangeListener implements Preference.OnPreferenceChangeListener {
    private final SetAlarm act;

    public CustomMessageChangeListener(SetAlarm act) {
        this.act = act;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        act.customMessagePreference.setSummary((String) newValue);
        // The editor's result is returned, and the preference framework keeps the new value only
        // when it is true.
        return act.onPreferenceChange(preference, newValue);
    }
}
