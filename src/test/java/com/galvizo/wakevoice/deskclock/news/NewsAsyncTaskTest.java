/*
 * Runs NewsAsyncTask with language and feed settings and checks its "news_ui_data" broadcast. run
 * commits SETTINGS_LANGAGE, pref34_rss_server and pref35_rss_server_perso, then starts the task
 * through broadcastOf. In the broadcast, nb_news counts the items and news_title_N and news_link_N
 * are numbered from 1. StandIns is started once for the class and stopped after it.
 */
package com.galvizo.wakevoice.deskclock.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class NewsAsyncTaskTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        StandIns.stop();
    }

    /** Runs the task as the news page does with these settings; returns its broadcast or null. */
    private static Intent run(String language, String feed, String ownFeed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the task reads these values when it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SETTINGS_LANGAGE", language)
                .putString("pref34_rss_server", feed).putString("pref35_rss_server_perso", ownFeed).commit();
        return CalendarAsyncTaskIcsPlusTest.broadcastOf("news_ui_data", new NewsAsyncTask(app));
    }

    @Test
    public void appLanguageFeedIsBroadcast() throws Exception {
        // Feed "0" with language "de" gives the German feed, which holds three items.
        Intent news = run("de", "0", "");
        assertEquals(3, news.getIntExtra("nb_news", 0));
        assertEquals("Stadtrat beschließt neue Radwege im Zentrum", news.getStringExtra("news_title_1"));
        assertEquals("http://news.google.de/news/story?hl=de&id=1", news.getStringExtra("news_link_1"));
        assertEquals("Heimmannschaft gewinnt den Pokal mit spätem Tor", news.getStringExtra("news_title_3"));
    }

    @Test
    public void customFeedsAreRead() throws Exception {
        // Feed "1" makes the task read the URL stored in pref35_rss_server_perso.
        Intent own = run("en", "1", "https://news.google.com/news/feeds?q=cup&hl=en&output=rss");
        assertEquals(1, own.getIntExtra("nb_news", 0));
        assertEquals("Local team wins the cup after a late goal", own.getStringExtra("news_title_1"));

        // pref34_rss_server may hold a URL directly, and that URL is read even when the own feed
        // is empty.
        Intent predefined = run("en", "http://news.google.fr/news?hl=fr&q=pluie", "");
        assertEquals(1, predefined.getIntExtra("nb_news", 0));
        assertEquals("De la pluie attendue dans le nord jusqu'au week-end", predefined.getStringExtra("news_title_1"));
    }

    @Test
    public void unreadableRejectedOrEmptyFeedGivesNoBroadcast() throws Exception {
        // An unreadable feed, an ftp URL and a feed with no items each give no broadcast rather
        // than one with zero items.
        assertNull(run("en", "http://news.google.com/missing.xml", ""));
        assertNull(run("en", "1", "ftp://news.google.com/news"));
        assertNull(run("en", "1", "https://news.google.com/news/feeds?q=nothing"));
    }
}
