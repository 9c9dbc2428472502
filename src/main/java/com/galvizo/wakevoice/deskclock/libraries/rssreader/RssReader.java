/*
 * Opens the URL stream, wraps it in an InputSource with the caller's encoding, and drives a SAX
 * parser with an anonymous handler. The handler gathers element text into a buffer that is cleared
 * at every start tag, and creates an RssItem when an item starts. On title and link end tags it
 * copies the trimmed buffer into that item, and it adds the item to the feed when the item ends.
 * The stream is closed whether parsing finishes or throws.
 */
package com.galvizo.wakevoice.deskclock.libraries.rssreader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an RSS 2.0 feed: the title and link of each channel item.
 */
public class RssReader {

    /**
     * Fetches the feed and parses it, the bytes decoded with the given encoding. A malformed feed
     * throws SAXException, a byte sequence invalid in that encoding IOException.
     */
    public static RssFeed read(URL url, String encoding) throws SAXException, IOException {
        final RssFeed feed = new RssFeed();
        InputStream in = url.openStream();
        try {
            InputSource source = new InputSource(in);
            source.setEncoding(encoding);
            SAXParserFactory.newInstance().newSAXParser().parse(source, new DefaultHandler() {
                private RssItem item;
                private final StringBuilder text = new StringBuilder();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    // Cleared at every start tag, so at an end tag the buffer holds only the text
                    // since the last start: for <title> A </title> it gives "A" after trimming.
                    text.setLength(0);
                    if (qName.equals("item")) {
                        item = new RssItem();
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // Title and link elements outside an item, such as the channel's own title,
                    // are ignored.
                    if (item == null) {
                        return;
                    }
                    if (qName.equals("item")) {
                        feed.getRssItems().add(item);
                        item = null;
                    } else if (qName.equals("title")) {
                        item.title = text.toString().trim();
                    } else if (qName.equals("link")) {
                        item.link = text.toString().trim();
                    }
                }
            });
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        } finally {
            in.close();
        }
        return feed;
    }
}
