/*
 * Hands the editor's Delete tap to SetAlarm.confirmDelete; nothing is deleted here, only the
 * question is asked.
 */
package com.galvizo.wakevoice;

import android.view.View;

/** The editor's Delete button: asks before deleting. */
public class DeleteClickListener implements View.OnClickListener {
    private final SetAlarm act;

    public DeleteClickListener(SetAlarm act) {
        this.act = act;
    }

    public void onClick(View v) {
        act.confirmDelete();
    }
}
