/*
 * Checks that the multi-choice sign preference turns its saved bit mask into a summary. After an
 * OK in its dialog, it must write the ticked signs back as a new mask.
 */
package com.galvizo.wakevoice.deskclock.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.galvizo.wakevoice.PreferenceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeSignesPreferenceTest {
    @Test
    public void okSavesTickedSignsAndShowsThem() {
        Application app = RuntimeEnvironment.getApplication();
        // 16 is bit 4, the fifth sign, which the summary shows as Leo.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_signes_astro_choices", "16").commit();
        HoroscopeSignesPreference signs = new HoroscopeSignesPreference(app, null);
        assertEquals("Leo", signs.getSummary().toString());
        PreferenceHost host = PreferenceHost.show(signs);

        host.tap(0);
        PreferenceHost.tick(DialogInterface.BUTTON_NEGATIVE, 5); // a cancelled tick is dropped
        host.tap(0);
        PreferenceHost.tick(DialogInterface.BUTTON_POSITIVE, 0, 11);

        // Aries (bit 0), Leo (bit 4) and Pisces (bit 11) give 1 + 16 + 2048 = 2065. Leo stays
        // ticked from the saved value, and index 5 from the cancelled dialog is not kept.
        assertEquals("2065", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("pref_signes_astro_choices", null));
        assertEquals("Aries, Leo, Pisces", signs.getSummary().toString());
    }
}
