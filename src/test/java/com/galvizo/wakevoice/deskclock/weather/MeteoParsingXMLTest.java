/*
 * Feeds a small weather XML document through MeteoParsingXML, used as a SAX content handler, and
 * checks the MeteoParsedData it builds. It also checks two helpers: the Fahrenheit conversion and
 * MeteoAsyncTask's escaping of city names.
 */
package com.galvizo.wakevoice.deskclock.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MeteoParsingXMLTest {
    @Test
    public void currentConditionsAreKeptAndLaterForecastsSkipped() throws Exception {
        // The current conditions carry the expected icon, humidity and wind. The later forecast
        // blocks carry a different icon and humidity, so any overwrite by them would fail the
        // asserts below.
        String xml = "<xml_api_reply><weather>"
                + "<forecast_information><city data=\"Paris\"/><postal_code data=\"75000\"/></forecast_information>"
                + "<current_conditions><condition data=\"Sunny\"/><temp_c data=\"21\"/><temp_f data=\"70\"/>"
                + "<humidity data=\"Humidity: 40%\"/><icon data=\"/ig/images/weather/sunny.gif\"/>"
                + "<wind_condition data=\"Wind: N at 5 mph\"/></current_conditions>"
                + "<forecast_conditions><condition data=\"Rain\"/><icon data=\"/ig/images/weather/rain.gif\"/></forecast_conditions>"
                + "<forecast_conditions><humidity data=\"Humidity: 99%\"/></forecast_conditions>"
                + "</weather></xml_api_reply>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        MeteoParsingXML handler = new MeteoParsingXML();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));

        MeteoParsedData data = handler.getParsedData();
        assertEquals("Paris", data.city);
        assertEquals("75000", data.postalCode);
        assertEquals("Sunny", data.conditionCC);
        assertEquals("/ig/images/weather/sunny.gif", data.iconCC);
        assertEquals("21", data.temperatureC);
        assertEquals("Humidity: 40%", data.humidity);
        assertEquals("Wind: N at 5 mph", data.windCondition);
        // No element in the document gives a chance of rain, so nothing sets this field.
        assertNull(data.chanceOfRain);
        // 70 F is about 21.1 C, and the method answers the whole number 21.
        assertEquals(21, MeteoParsedData.fahrenheitToCelsius(70));
    }

    @Test
    public void cityIsAskedForWithoutItsAccents() {
        // The cedilla's letter becomes a plain c and each space becomes %20, which gives a name
        // usable in a URL.
        assertEquals("Besancon%20les%20Forges", MeteoAsyncTask.noAccentsUrl("Besançon les Forges"));
    }
}
