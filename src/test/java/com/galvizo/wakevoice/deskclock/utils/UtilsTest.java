/*
 * Checks the app's crash reporting and its interstitial-ad view counter under Robolectric. A crash
 * on a worker thread is recorded through the handler that Utils.initErrorReporter installs.
 * Utils.checkPreviousErrors then shows a MaterialDialog. Its positive button mails the recorded
 * text through a chooser, its negative button drops it, and either way the record is gone
 * afterwards. The second test drives the counter kept in default shared preferences under
 * SETTINGS_INTERSTICIAL_VIEW_NUMBER, first with ads allowed, then on the ad screen, then with ads
 * disallowed.
 */
package com.galvizo.wakevoice.deskclock.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.helper.ErrorReporter;
import com.galvizo.wakevoice.deskclock.widget.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** A crash on another thread, caught by the handler ErrorReporter installed. */
    private static void crash(FragmentActivity activity) throws InterruptedException {
        // The handler must be in place before the thread starts, because the uncaught exception
        // goes to whichever default handler is set when it is thrown.
        Utils.initErrorReporter(activity);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("alarm list broke");
            }
        });
        thread.start();
        // join() makes the crash, and whatever the handler records for it, finish before the
        // caller checks for a record.
        thread.join();
    }

    private static MaterialDialog prompt(FragmentActivity activity) {
        Utils.checkPreviousErrors(activity, activity);
        // Idling runs anything checkPreviousErrors posted to the main looper, so the dialog exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog gives null when no dialog was shown, and the cast fails on any other
        // dialog type, so a missing prompt fails here or on the next line.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void recordedCrashIsOfferedByMailThenDeleted() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ErrorReporter reporter = ErrorReporter.getInstance();
        crash(activity);
        // The crash must leave a record, or the prompt below would have nothing to offer.
        assertTrue(reporter.bIsThereAnyErrorFile());

        MaterialDialog dialog = prompt(activity);
        assertEquals(activity.getString(R.string.share_errors_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity is a chooser, and the mail intent is wrapped in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The only recipient is the support address from the app's string resources.
        assertArrayEquals(new String[] {activity.getString(R.string.mail_support)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("alarm list broke"));
        // Sending deletes the record, so a later checkPreviousErrors call would show nothing.
        assertFalse(reporter.bIsThereAnyErrorFile());

        // A fresh crash is needed because the first record was deleted; this time the prompt is
        // refused.
        crash(activity);
        prompt(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing starts no activity, yet it still deletes the record.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(reporter.bIsThereAnyErrorFile());

        // nothing recorded: no prompt
        ShadowDialog.reset();
        // reset() cleared the earlier dialogs, so a null latest dialog proves that this call
        // showed none.
        Utils.checkPreviousErrors(activity, activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialEveryThirdViewWithAnAdThatNeverComes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            Utils.loadIntersticial(activity);
        }
        // Four loads with ads allowed leave the stored count at 4, one per call.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SETTINGS_INTERSTICIAL_VIEW_NUMBER", 0));

        // ad screen: the count moves on only when an ad is shown, and turn 6 brings none
        Utils.setIsOnAdScreen(activity, true);
        Utils.loadIntersticialForAdScreen(activity);
        Utils.loadIntersticialForAdScreen(activity);
        Utils.loadIntersticialForAdScreen(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Three calls raise the count only from 4 to 6; the idle first lets any work they posted
        // finish.
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SETTINGS_INTERSTICIAL_VIEW_NUMBER", 0));

        Utils.setIsAllowedToDisplayAd(activity, false);
        Utils.loadIntersticial(activity);
        // With ads disallowed, loadIntersticial leaves the count from the ad-screen calls at 6.
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SETTINGS_INTERSTICIAL_VIEW_NUMBER", 0));
    }
}
