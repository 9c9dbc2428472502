/*
 * Menu click handler that asks the alarm list screen to open its editor for a new alarm.
 */
package com.galvizo.wakevoice;

import com.actionbarsherlock.view.MenuItem;

/** "Add alarm" of the alarm list's menu: opens the editor for a new alarm. */
public class AddAlarmMenuListener implements MenuItem.OnMenuItemClickListener {
    private final AlarmClock clock;

    public AddAlarmMenuListener(AlarmClock clock) {
        this.clock = clock;
    }

    public boolean onMenuItemClick(MenuItem item) {
        clock.openSetAlarm();
        // Returning true marks the click as handled, so no other handler runs for it.
        return true;
    }
}
