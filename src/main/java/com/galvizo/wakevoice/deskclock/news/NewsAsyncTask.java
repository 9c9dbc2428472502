package com.galvizo.wakevoice.deskclock.news;

import static com.galvizo.wakevoice.deskclock.other.Constants.*;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galvizo.wakevoice.deskclock.libraries.rssreader.RssFeed;
import com.galvizo.wakevoice.deskclock.libraries.rssreader.RssItem;
import com.galvizo.wakevoice.deskclock.libraries.rssreader.RssReader;
import com.galvizo.wakevoice.deskclock.utils.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Asynchronous task to get the news
 */
public class NewsAsyncTask extends AsyncTask<Intent, String, Intent> {

    // Context
    private Context mContext;
    // Langue
    private String langueUrl;

    /**
     * Constructor
     * 
     * @param context Context
     */
    public NewsAsyncTask(Context context) {
        // The context is kept for preference reads in the background and for the final broadcast,
        // so it has to stay usable until the task ends.
        mContext = context;
    }

    /**
     * The params intents are never read. The result starts as a NEWS_RELAUNCH intent, which is
     * what gets broadcast only when the built-in feed branch throws; the other branches replace
     * it, possibly with null.
     */
    @Override
    protected Intent doInBackground(Intent... params) {
        // Default relaunch intent
        Intent intent = new Intent(NEWS_RELAUNCH);
        // Get application language
        String locale = Utils.getApplicationLangage(mContext);
        // Google News
        if (Utils.getStringPreference(mContext, SETTINGS_RSS_FEED).equals("0")) {
            // Any exception in this block, from URL construction to parsing, leaves intent as the
            // relaunch action.
            try {
                // The locale is compared as a whole string, so each listed code selects a
                // country-specific feed with a matching hl parameter, and anything else, "en" and
                // "en_GB" included, falls to the last branch.
                if (locale.equals(LOCALE_FR)) {
                    langueUrl = "https://news.google.fr/news?pz=1&cf=all&hl=fr&output=rss";
                } else if (locale.equals(LOCALE_IT)) {
                    langueUrl = "https://news.google.it/news/feeds?pz=1&cf=all&hl=it&output=rss";
                } else if (locale.equals(LOCALE_ES)) {
                    langueUrl = "https://news.google.es/news/feeds?pz=1&cf=all&hl=es&output=rss";
                } else if (locale.equals(LOCALE_DE)) {
                    langueUrl = "https://news.google.de/news/feeds?pz=1&cf=all&hl=de&output=rss";
                } else if (locale.equals(LOCALE_EL)) {
                    langueUrl = "https://news.google.gr/news/feeds?pz=1&cf=all&hl=el&output=rss";
                } else if (locale.equals(LOCALE_SV)) {
                    langueUrl = "https://news.google.se/news/feeds?pz=1&cf=all&hl=sv&output=rss";
                } else if (locale.equals(LOCALE_UK)) {
                    langueUrl = "https://news.google.com.ua/news/feeds?pz=1&cf=all&hl=uk&output=rss";
                } else if (locale.equals(LOCALE_PT)) {
                    langueUrl = "https://news.google.pt/news/feeds?pz=1&cf=all&hl=pt&output=rss";
                } else if (locale.equals(LOCALE_PL)) {
                    langueUrl = "https://news.google.pl/news/feeds?pz=1&cf=all&hl=pl&output=rss";
                } else if (locale.equals(LOCALE_RU)) {
                    langueUrl = "https://news.google.ru/news/feeds?pz=1&cf=all&hl=ru&output=rss";
                } else {
                    // Default feed for every locale not matched above.
                    langueUrl = "https://news.google.com/news/feeds?pz=1&cf=all&hl=en&output=rss";
                }
                URL lienUrl = new URL(langueUrl);
                // Only UTF-8 is tried on this path; there is no ISO-8859-1 retry as in getNews. A
                // feed with no items makes intent null here.
                intent = getNewsData(lienUrl, "UTF-8");
            } catch (Exception e) {
            }
            // Custom feed
        } else if (Utils.getStringPreference(mContext, SETTINGS_RSS_FEED).equals("1")) {
            String ownFeed = Utils.getStringPreference(mContext, SETTINGS_RSS_OWN_FEED);
            if (ownFeed.startsWith("http://") || ownFeed.startsWith("https://")) {
                // getNews reads the same preference key again rather than taking ownFeed.
                intent = getNews(SETTINGS_RSS_OWN_FEED);
            } else {
                // A null result means no data intent; onPostExecute wraps its send in a
                // NullPointerException catch.
                intent = null;
            }
            // Predefined feed, the preference holds its URL
        } else {
            // The preference value itself is used as the feed URL.
            intent = getNews(SETTINGS_RSS_FEED);
        }
        // One of three outcomes: a NEWS_UI_DATA intent with items, the NEWS_RELAUNCH intent, or
        // null.
        return intent;
    }

    @Override
    protected void onPostExecute(Intent result) {
        super.onPostExecute(result);
        // Broadcast an intent to notify result has been taken
        try {
            // Runs on the main thread after doInBackground; the result is passed on unchanged.
            mContext.sendBroadcast(result);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Adds nothing to the base behaviour; doInBackground publishes no progress either.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Get the news
     * 
     * @return News
     */
    private Intent getNews(String pref) {
        // Stays null when the preference is not a valid URL, when both encodings fail, or when the
        // feed has no items.
        Intent intent = null;
        try {
            URL lienUrl = new URL(Utils.getStringPreference(mContext, pref));
            intent = getNewsData(lienUrl, "UTF-8");
        } catch (MalformedURLException ignored) {
        } catch (SAXException | IOException ignored) {
            // After a SAXException or IOException with UTF-8, the whole download and parse is
            // repeated with ISO-8859-1; a second failure is swallowed.
            try {
                URL lienUrl = new URL(Utils.getStringPreference(mContext, pref));
                intent = getNewsData(lienUrl, "ISO-8859-1");
            } catch (SAXException | IOException ignored1) {
            }
        }
        return intent;
    }

    /**
     * Get and treat the news
     * 
     * @param rssUrl RSS url
     * @param encoding Encoding
     * @return Intent with news
     * @throws SAXException
     * @throws IOException
     */
    private Intent getNewsData(URL rssUrl, String encoding) throws SAXException, IOException {
        // Parse and I/O errors propagate to the caller, which decides whether to retry.
        RssFeed feed = RssReader.read(rssUrl, encoding);
        Intent intent = new Intent(NEWS_UI_DATA);
        ArrayList<RssItem> rssItems = feed.getRssItems();
        // An empty or null item list yields null instead of a NEWS_UI_DATA intent with a count of
        // zero.
        if (rssItems != null && rssItems.size() > 0) {
            intent.putExtra(EXTRA_NEWS_NB, rssItems.size());
            // Keys are numbered from 1, so three items give news_title_1 to news_title_3 and
            // news_link_1 to news_link_3 alongside a count of 3.
            int i = 1;
            for (RssItem rssItem : rssItems) {
                String title = rssItem.getTitle();
                String link = rssItem.getLink();
                // Missing or empty titles and links are stored as "", so every index up to the
                // count has both keys.
                if (title != null && !title.equalsIgnoreCase("")) {
                    intent.putExtra(EXTRA_NEWS_TITLE_PREFIX + i, title);
                } else {
                    intent.putExtra(EXTRA_NEWS_TITLE_PREFIX + i, "");
                }
                if (link != null && !link.equalsIgnoreCase("")) {
                    intent.putExtra(EXTRA_NEWS_LINK_PREFIX + i, link);
                } else {
                    intent.putExtra(EXTRA_NEWS_LINK_PREFIX + i, "");
                }
                i++;
            }
            return intent;
        } else {
            return null;
        }
    }
}
