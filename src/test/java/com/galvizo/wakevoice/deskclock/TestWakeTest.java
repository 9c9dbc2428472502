/*
 * Drives the licence-check screen in a state where the check is refused. Each refusal resets the
 * status text, re-enables the check button and shows a dialog: its positive button opens the store
 * page and its negative button quits.
 */
package com.galvizo.wakevoice.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galvizo.wakevoice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TestWakeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AlertDialog refusal(TestWake screen) {
        // Drains the looper so the refusal result reaches the views, then returns the dialog it
        // showed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.dont_allow), ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
        assertTrue(screen.findViewById(R.id.check_license_button).isEnabled());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void refusedLicenceShowsTheUnlicensedDialogWhoseButtonsBuyOrQuit() {
        TestWake screen = Robolectric.buildActivity(TestWake.class).setup().get();
        // Buying opens the store listing, keeps the screen open and stores pref_retry as true.
        refusal(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://market.android.com/details?id=com.galvizo.wakevoice"), store.getData());
        assertFalse(screen.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_retry", false));

        // A second check gives a second refusal. The store intent was already consumed by the
        // earlier read, so the final null shows that quitting starts nothing.
        screen.findViewById(R.id.check_license_button).performClick();
        refusal(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Quitting finishes the screen without starting another activity.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
