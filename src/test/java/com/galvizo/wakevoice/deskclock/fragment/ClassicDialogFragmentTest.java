/*
 * Opens the dialogs from Utils on a real FragmentActivity and checks what each one shows and
 * starts. shown idles the main looper so the fragment transaction commits, finds the
 * ClassicDialogFragment under its tag and asserts its dialog is showing. sharedText takes the next
 * started activity, expects a chooser and unwraps the ACTION_SEND intent inside it. Each test
 * opens a dialog, acts on a rating bar or button, then checks toasts, started intents and whether
 * the dialog is still showing.
 */
package com.galvizo.wakevoice.deskclock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dialogs Utils opens with ClassicDialogFragment. */
@RunWith(RobolectricTestRunner.class)
public class ClassicDialogFragmentTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own freshly
     * set-up activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private AlertDialog shown(String tag) {
        // The dialog fragment is added by a transaction that runs on the main looper; without
        // idling, findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws ClassCastException if the fragment under the tag is not a ClassicDialogFragment.
        Dialog dialog = ((ClassicDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private Intent sharedText() {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // consecutive starts.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void rateDialogToastsLowRatingsOpensTheStoreForHighOnesAndShares() {
        Utils.showRatingDialog(activity);
        AlertDialog dialog = shown("rate_dialog");
        ((RatingBar) dialog.findViewById(R.id.dialogRatingBar)).setRating(2);
        // Setting two stars is handled on the main looper. It must show the bad-rating toast,
        // dismiss the dialog and start nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.notification_bad_rating_taken), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Opened again because the low rating dismissed the previous dialog.
        Utils.showRatingDialog(activity);
        dialog = shown("rate_dialog");
        ((RatingBar) dialog.findViewById(R.id.dialogRatingBar)).setRating(5);
        // Five stars must start a VIEW intent on the store link instead of a toast.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.link_play_store), store.getDataString());

        Utils.showRatingDialog(activity);
        // The positive button shares the app rather than rating it.
        shown("rate_dialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String text = sharedText().getStringExtra(Intent.EXTRA_TEXT);
        // The expected text is the share message formatted with the app name, followed by a space
        // and the short store link.
        assertEquals(String.format(activity.getString(R.string.dialog_rate_share_message), activity.getString(R.string.app_name))
                + " " + activity.getString(R.string.link_play_store_bitly), text);
    }

    @Test
    public void shareAppDialogNamesTheAppAndShares() {
        Utils.showShareAppDialog(activity);
        AlertDialog dialog = shown("share_app_dialog");
        assertEquals(String.format(activity.getString(R.string.share_app_text), activity.getString(R.string.app_name)),
                ((TextView) dialog.findViewById(R.id.shareAppText)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the ending is checked: the shared text must close with the short store link.
        assertTrue(sharedText().getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.link_play_store_bitly)));
    }

    @Test
    public void batchUnlockDialogShowsItsMessageAndCloses() {
        // The same activity is passed for both arguments.
        Utils.showBatchUnlockDialog(activity, activity);
        AlertDialog dialog = shown("batch_unlock_dialog_tag");
        assertEquals(activity.getString(R.string.batch_unlock_text),
                ((TextView) dialog.findViewById(R.id.unlockMessage)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the dismissal caused by the click takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
