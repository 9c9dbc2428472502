/*
 * Checks that PrefManager setters persist values that the next instanciationParametres load reads
 * back. This covers values dropped because they are out of range and a language display name
 * mapped to its code.
 */
package com.galvizo.wakevoice.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void settersWriteWhatTheNextLoadReads() {
        Application app = RuntimeEnvironment.getApplication();
        PrefManager pm = PrefManager.getInstance(app);
        pm.instanciationParametres(app);
        pm.prefSignesAstroChoices(5);
        // The load below reads 4 here, so -1 is not stored as the interval.
        pm.setPrefHueLightsInterval("-1");
        pm.setPrefHueTimeInterval("7");
        pm.setPrefHueTimeInterval("99999999999"); // beyond int: kept out like "-1"
        pm.setPrefHueSelectedLamps("lamp1", true);
        pm.setRSSNews3("http://news.google.com/news/feeds?hl=en");
        // firstLaunch maps a language display name to its code ("el" here), and the next load then
        // finds pref12_first_launch true.
        assertEquals("el", pm.firstLaunch("Ελληνικά (Ελλάδα)"));
        // Reloading reads back what the setters stored.
        pm.instanciationParametres(app);

        assertEquals(5, pm.pref_signes_astro_choices);
        assertEquals(4, pm.pref_hue_lights_interval);
        assertEquals(7, pm.pref_hue_time_interval);
        assertEquals(Collections.singleton("lamp1"), pm.pref_hue_selected_lamps);
        assertEquals("http://news.google.com/news/feeds?hl=en", pm.pref_rss_3);
        assertEquals("el", pm.pref2_langue);
        assertTrue(pm.pref12_first_launch);

        // Deselecting the only lamp empties the set, and eraseRSSNews clears the feed to an empty
        // string.
        pm.setPrefHueSelectedLamps("lamp1", false);
        pm.eraseRSSNews();
        pm.instanciationParametres(app);
        assertTrue(pm.pref_hue_selected_lamps.isEmpty());
        assertEquals("", pm.pref_rss_3);
    }
}
