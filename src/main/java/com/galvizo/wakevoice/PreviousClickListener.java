/*
 * Forwards the tap to WizardActivity.goToPreviousStep; the clicked view is ignored, so any view
 * can carry it.
 */
package com.galvizo.wakevoice;

import android.view.View;

/**
 * Previous button of the wizard.
 */
class PreviousClickListener implements View.OnClickListener {
    private final WizardActivity activity;

    PreviousClickListener(WizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToPreviousStep();
    }
}
