/*
 * Holds the items that RssReader appends as each item element closes; getRssItems returns the live
 * list, not a copy.
 */
package com.galvizo.wakevoice.deskclock.libraries.rssreader;

import java.util.ArrayList;

/**
 * A parsed feed: its items in document order.
 */
public class RssFeed {

    private final ArrayList<RssItem> rssItems = new ArrayList<RssItem>();

    public ArrayList<RssItem> getRssItems() {
        return rssItems;
    }
}
