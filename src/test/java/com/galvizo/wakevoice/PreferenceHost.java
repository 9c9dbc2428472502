/*
 * Gives widget tests a real PreferenceActivity to hold the preference under test, with helpers
 * that tap rows and answer multi-choice dialogs. Each helper idles the main looper so that clicks
 * and dialog callbacks finish before the test reads the result.
 */
package com.galvizo.wakevoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A settings screen for preference widget tests: shows given preferences and taps them. */
public class PreferenceHost extends PreferenceActivity {

    /** Starts a host showing the preferences in one PreferenceScreen. */
    public static PreferenceHost show(Preference... preferences) {
        PreferenceHost host = Robolectric.buildActivity(PreferenceHost.class).setup().get();
        PreferenceScreen screen = host.getPreferenceManager().createPreferenceScreen(host);
        host.setPreferenceScreen(screen);
        for (Preference preference : preferences) {
            screen.addPreference(preference);
        }
        // Idling lets the list pick up the added preferences before any row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Taps the row at position, as the user does. */
    public void tap(int position) {
        getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the given rows of the open multi-choice dialog, then presses button (BUTTON_POSITIVE...). */
    public static void tick(int button, int... rows) {
        // Works on whichever dialog was shown last, so the dialog wanted must be the newest; each
        // item click toggles that row's tick.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int row : rows) {
            dialog.getListView().performItemClick(null, row, row);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
