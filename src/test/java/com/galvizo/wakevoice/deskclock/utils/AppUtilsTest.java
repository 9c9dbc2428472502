/*
 * Covers two utilities. Every pref_theme value must give its own theme whose primary, dark and
 * accent attributes resolve to colour resources and which has an action bar.
 * SDCardUtils.checkIfSDCard must show no dialog when storage is mounted, and a warning dialog on
 * the activity most recently given to getInstance when storage is read-only or removed.
 */
package com.galvizo.wakevoice.deskclock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.galvizo.wakevoice.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void everyThemeResolvesItsColoursAndHasAnActionBar() {
        Application app = RuntimeEnvironment.getApplication();
        Set<Integer> themes = new HashSet<>();
        // Ten values, "-2" among them, and each must map to a distinct theme, which the set size
        // checks at the end.
        for (String value : new String[] {"0", "-2", "1", "2", "3", "4", "5", "6", "7", "8"}) {
            Utils.setStringPreference(app, "pref_theme", value);
            themes.add(AppUtils.getCurrentTheme(app));
            for (int attr : new int[] {R.attr.colorPrimary, R.attr.colorPrimaryDark, R.attr.colorAccent}) {
                // Returns a resource id, not a colour value: zero means the attribute did not
                // resolve, and getColor below throws if the id is not a colour resource.
                int colour = AppUtils.getThemeAttributeColor(app, attr);
                assertNotEquals("theme " + value, 0, colour);
                app.getResources().getColor(colour);
            }
            // windowActionBar defaults to false when the theme does not set it, so a theme without
            // it fails.
            TypedArray bar = app.obtainStyledAttributes(AppUtils.getCurrentTheme(app), new int[] {R.attr.windowActionBar});
            assertTrue("theme " + value, bar.getBoolean(0, false));
            bar.recycle();
        }
        assertEquals(10, themes.size());
    }

    @Test
    public void storageCheckWarnsWhenReadOnlyOrMissing() {
        // Gives getInstance an activity that is already destroyed, so the call on the next lines
        // shows that a later activity replaces it.
        SDCardUtils.getInstance(Robolectric.buildActivity(FragmentActivity.class).setup().destroy().get());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SDCardUtils.getInstance(activity); // the screen open now warns, not a closed one

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDCardUtils.checkIfSDCard();
        // Mounted storage must show no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        SDCardUtils.checkIfSDCard();
        // The dialog is shown on the main looper, so it must be idled before the dialog can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ecriture_carte_sd_impossible_message), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.lecture_carte_sd_impossible_dialog), shadowOf(dialog).getTitle().toString());
        // The dialog's context must wrap the activity that is open now, not the destroyed one.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Removed storage shows the read-failure message instead of the write-failure one.
        SDCardUtils.checkIfSDCard();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.lecture_carte_sd_impossible_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
