/*
 * Each tick in the multi-choice dialog sets pendingSigns at the dialog's row index, so row 0 must
 * correspond to the first entry of pendingSigns, and so on.
 */
package com.galvizo.wakevoice;

import android.content.DialogInterface;

/**
 * Records a ticked or unticked sign of the horoscope dialog in the preference's pending choice.
 */
class HoroscopeSignesChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final HoroscopeSignesPreference preference;

    HoroscopeSignesChoiceListener(HoroscopeSignesPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        preference.pendingSigns.set(which, isChecked);
    }
}
