/*
 * Copies each tick of the repeat dialog into pendingDays by row index, so the dialog's day order
 * has to match the order of pendingDays.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

/**
 * Records a ticked or unticked day of the repeat dialog in the preference's pending days.
 */
class RepeatChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final RepeatPreference preference;

    RepeatChoiceListener(RepeatPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        preference.pendingDays.set(which, isChecked);
    }
}
