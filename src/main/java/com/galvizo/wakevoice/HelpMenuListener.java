/*
 * Opens the Help screen from the alarm list's menu; returning true marks the menu click as
 * consumed.
 */
package com.galvizo.wakevoice;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

/** "Help" of the alarm list's menu. */
public class HelpMenuListener implements MenuItem.OnMenuItemClickListener {
    private final AlarmClock clock;

    public HelpMenuListener(AlarmClock clock) {
        this.clock = clock;
    }

    public boolean onMenuItemClick(MenuItem item) {
        clock.startActivity(new Intent(clock, Help.class));
        return true;
    }
}
