/*
 * Plain holder whose package-private fields RssReader sets directly; the getters only read them.
 */
package com.galvizo.wakevoice.deskclock.libraries.rssreader;

/**
 * One feed item; title or link is null when the item has none.
 */
public class RssItem {

    String title;
    String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
