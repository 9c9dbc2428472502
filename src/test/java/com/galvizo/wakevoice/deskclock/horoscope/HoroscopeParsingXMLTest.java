/*
 * Parses an inline horoscope XML string with HoroscopeParsingXML as the SAX content handler and
 * checks the containers it builds. reader makes a namespace-aware XMLReader with the handler
 * attached. The test then expects one HoroscopeConteneur per data element, in document order, with
 * each desc packed into a single string.
 */
package com.galvizo.wakevoice.deskclock.horoscope;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HoroscopeParsingXMLTest {
    static XMLReader reader(org.xml.sax.ContentHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true); // as Android's SAX parser
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        return reader;
    }

    @Test
    public void eachDataElementGivesOneContainerWithItsSections() throws Exception {
        String xml = "<horoscope>"
                + "<data><type>DAILY</type><date>15/12/2026</date>"
                + "<desc name=\"Mood\" rating=\"4\">Calm day</desc>"
                + "<desc name=\"Love\" rating=\"2\">Stay home</desc></data>"
                + "<data><type>WEEKLY</type>"
                + "<desc name=\"Week\" rating=\"3\" ratename=\"Luck\">Go out</desc></data>"
                + "<data><type>MONTHLY</type><desc name=\"Money\" rating=\"5\">Save</desc></data>"
                + "</horoscope>";
        HoroscopeParsingXML handler = new HoroscopeParsingXML();
        reader(handler).parse(new InputSource(new StringReader(xml)));

        HoroscopeParsedData data = handler.getParsedData();
        // Three data elements give three containers.
        assertEquals(3, data.getHoroscopeParsedData().size());
        HoroscopeConteneur daily = data.getHoroscopeParsedData().get(0);
        assertEquals("15/12/2026", daily.getDate());
        // A desc with name and rating is stored as text#rating, so "Calm day" with rating 4
        // becomes "Calm day#4".
        assertEquals("Calm day#4", daily.getMood());
        assertEquals("Stay home#2", daily.getLove());
        // When ratename is present the form is ratename#rating#text, giving "Luck#3#Go out".
        assertEquals("Luck#3#Go out", data.getHoroscopeParsedData().get(1).getWeek());
        // getLastHoroscopeParsedData returns the MONTHLY container. Its Money value is "Save"
        // alone, without the rating suffix.
        assertEquals("Save", data.getLastHoroscopeParsedData().getMoney());
    }
}
