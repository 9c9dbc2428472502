/*
 * Runs HoroscopeAsyncTask with a chosen app language and checks the extras of its
 * "horoscope_ui_data" broadcast. Each extra key is built as
 * horoscope_data_<sign>_<first|second|third>_decan_ followed by title or content. StandIns is
 * started once for the class and stopped after it. The malformed-answer test replaces the route
 * for one host and re-registers HoroscopeStandIn in a finally block, so later tests get the normal
 * answers again.
 */
package com.galvizo.wakevoice.deskclock.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galvizo.wakevoice.deskclock.calendar.CalendarAsyncTaskIcsPlusTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HoroscopeStandIn;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeAsyncTaskTest {
    /** The page's signs, bit 0 to bit 11 of pref_signes_astro_choices. */
    private static final String[] SIGNS = {"belier", "taureau", "gemeaux", "cancer", "lion", "vierge", "balance",
            "scorpion", "sagittaire", "capricorne", "verseau", "poissons"};

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        StandIns.stop();
    }

    /** Runs the task as the horoscope page does; returns its broadcast or null. */
    private static Intent run(String language) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the task sees the language when it reads preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_LANGAGE", language).commit();
        return CalendarAsyncTaskIcsPlusTest.broadcastOf("horoscope_ui_data", new HoroscopeAsyncTask(app));
    }

    @Test
    public void eachSignsThreeDecansAreBroadcastInTheAppLanguage() throws Exception {
        Intent horoscope = run("fr");
        for (String sign : SIGNS) {
            for (String decan : new String[] {"first", "second", "third"}) {
                String key = "horoscope_data_" + sign + "_" + decan + "_decan_";
                // In French every decan title starts with the accented "Décan ".
                assertTrue(key, horoscope.getStringExtra(key + "title").startsWith("Décan "));
                // A length over 20 only guards against empty or truncated text; the content itself
                // is not compared.
                assertTrue(key, horoscope.getStringExtra(key + "content").length() > 20);
            }
        }
        // Exact titles pin down the date ranges: belier's first decan runs 21/03 - 30/03, and
        // capricorne's third runs 11/01 - 19/01.
        assertEquals("Décan 1 (21/03 - 30/03)", horoscope.getStringExtra("horoscope_data_belier_first_decan_title"));
        assertEquals("Décan 3 (11/01 - 19/01)", horoscope.getStringExtra("horoscope_data_capricorne_third_decan_title"));
        // For "ja" the title is expected without the accent, starting "Decan 2 (02/08".
        assertTrue(run("ja").getStringExtra("horoscope_data_lion_second_decan_title").startsWith("Decan 2 (02/08"));
    }

    @Test
    public void malformedAnswerGivesNoBroadcast() throws Exception {
        // The host now answers 200 with plain text that holds no decan data, and the task must
        // then send no broadcast at all.
        StandIns.route("www.astrology-planet.com", exchange -> StandIns.reply(exchange, 200, "text/plain", "x§no decan"));
        try {
            assertNull(run("en"));
        } finally {
            // Restores the normal route even when the assertion fails.
            HoroscopeStandIn.register();
        }
    }
}
