/*
 * Hands vibrate switch changes straight to SetAlarm.onPreferenceChange, whose result decides
 * whether the new value is kept.
 */
package com.galvizo.wakevoice;

import android.preference.Preference;

/** The editor's vibrate switch: saved like the other switches once it has changed. */
public class VibrateChangeListener implements Preference.OnPreferenceChangeListener {
    private final SetAlarm act;

    public VibrateChangeListener(SetAlarm act) {
        this.act = act;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return act.onPreferenceChange(preference, newValue);
    }
}
