/*
 * Forwards the tap to WizardActivity.goToNextStep; the clicked view is ignored, so any view can
 * carry this listener.
 */
package com.galvizo.wakevoice;

import android.view.View;

/**
 * Next button of the wizard.
 */
class NextClickListener implements View.OnClickListener {
    private final WizardActivity activity;

    NextClickListener(WizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToNextStep();
    }
}
