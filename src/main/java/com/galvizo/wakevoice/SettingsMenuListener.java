package com.galvizo.wakevoice;

import android.content.Intent;
import android.net.Uri;

import com.actionbarsherlock.view.MenuItem;

/** "Settings" of the alarm list's menu: opens the settings at their root screen. */
public class SettingsMenuListener implements MenuItem.OnMenuItemClickListener {
    private final AlarmClock clock;

    public SettingsMenuListener(AlarmClock clock) {
        this.clock = clock;
    }

    public boolean onMenuItemClick(MenuItem item) {
        clock.startActivity(new Intent(clock, SettingsActivity.class)
                .setData(Uri.parse("preferences://settings")));
        return true;
    }
}
