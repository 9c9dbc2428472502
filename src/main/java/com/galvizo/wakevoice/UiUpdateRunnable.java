/*
 * Takes AlarmClock.lastMessage, a "#"-separated code, English text and French text, and shows it
 * as a toast unless its code was shown before. Shown codes are kept in the default shared
 * preferences.
 */
package com.galvizo.wakevoice;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the server message the background check fetched, once per message code, in French when
 * that is the app's language, else in English; nothing while the expiry dialog is up.
 */
public class UiUpdateRunnable implements Runnable {
    private final AlarmClock clock;

    public UiUpdateRunnable(AlarmClock clock) {
        this.clock = clock;
    }

    public void run() {
        // Example: "42#Hello#Bonjour" splits into code 42, Hello and Bonjour. lastMessage is
        // cleared before the checks, so the message is used up even when it is not shown.
        String[] parts = clock.lastMessage.split("#");
        clock.lastMessage = "";
        if (clock.expiredShown || parts.length < 3 || parts[0].length() == 0) {
            return;
        }
        // The codes shown are the ones the newer DeskClock keeps, so a message shows once.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(clock);
        // The stored set is copied before adding to it, because a set returned by getStringSet
        // must not be modified.
        Set<String> shown = new HashSet<String>(
                prefs.getStringSet("settings_notification_codes", new HashSet<String>()));
        // add returns false for a code already shown, so no toast appears and nothing is written.
        if (shown.add(parts[0])) {
            clock.showToast("fr".equals(clock.settings.language) ? parts[2] : parts[1]);
            prefs.edit().putStringSet("settings_notification_codes", shown).apply();
        }
    }
}
