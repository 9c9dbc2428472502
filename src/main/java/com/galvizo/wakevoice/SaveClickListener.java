/*
 * Saves before finishing, so the editor's values are written while the activity is still alive.
 */
package com.galvizo.wakevoice;

import android.view.View;

/** The editor's Save button: saves the alarm and closes the editor. */
public class SaveClickListener implements View.OnClickListener {
    private final SetAlarm act;

    public SaveClickListener(SetAlarm act) {
        this.act = act;
    }

    public void onClick(View v) {
        act.saveAlarm();
        act.finish();
    }
}
