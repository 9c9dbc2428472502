/*
 * Exercises TestWake when the license check refuses. refused() builds the activity and idles so
 * the licensing answer arrives. press() clicks a button of the newest dialog and idles again. The
 * test checks the refusal text, the enabled check button and the showing dialog. The positive
 * button must start a view of the app's store page and leave the activity open. On a fresh
 * activity, the negative button must finish it and start nothing.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TestWakeTest {
    private TestWake refused() {
        TestWake activity = Robolectric.buildActivity(TestWake.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the licensing service answers
        return activity;
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusalShowsTheUnlicensedDialogThenBuyOrQuit() {
        TestWake activity = refused();
        assertEquals(activity.getString(R.string.dont_allow),
                ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.check_license_button).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://market.android.com/details?id=com.galvizo.wakevoice",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        // A fresh activity gives a new dialog for the negative path, independent of what the
        // positive click left behind.
        activity = refused();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // the alarm list is never reached
    }
}
