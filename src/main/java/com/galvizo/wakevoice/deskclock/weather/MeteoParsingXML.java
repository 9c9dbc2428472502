package com.galvizo.wakevoice.deskclock.weather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Copies each element's "data" attribute into a MeteoParsedData. "condition" and "icon" are kept
 * only inside current_conditions. Other fields are taken wherever they appear, and a later
 * occurrence overwrites an earlier one.
 */
public class MeteoParsingXML extends DefaultHandler {
	private MeteoParsedData myParsedExampleDataSet = new MeteoParsedData();
	private String attrValue;
	private boolean in_current_conditions = false;
	private boolean semaphore_forecast_conditions = false;

	public MeteoParsedData getParsedData() {
		return this.myParsedExampleDataSet;
	}

	@Override
	public void startDocument() throws SAXException {
		// A fresh object per document, so values from an earlier parse never leak into this one.
		this.myParsedExampleDataSet = new MeteoParsedData();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/**
	 * Gets be called on opening tags like: <tag> Can provide attribute(s), when xml was like: <tag attribute="attributeValue">
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("current_conditions")) {
			this.in_current_conditions = true;
		} else if (!localName.equals("weather") && !localName.equals("forecast_information") && !localName.equals("current_conditions") && !localName.equals("forecast_conditions")
				&& (semaphore_forecast_conditions == false)) {
			// Null when the element has no data attribute, and that null is stored.
			attrValue = atts.getValue("data");
			if (localName.equals("city")) {
				myParsedExampleDataSet.city = attrValue;
			} else if (localName.equals("postal_code")) {
				myParsedExampleDataSet.postalCode = attrValue;
			} else if (localName.equals("condition")) {
				if (in_current_conditions == true)
					myParsedExampleDataSet.conditionCC = attrValue;
			} else if (localName.equals("temp_f")) {
				myParsedExampleDataSet.temperatureF = attrValue;
			} else if (localName.equals("temp_c")) {
				myParsedExampleDataSet.temperatureC = attrValue;
			} else if (localName.equals("icon")) {
				if (in_current_conditions == true) {
					myParsedExampleDataSet.iconCC = attrValue;
				}
			} else if (localName.equals("humidity")) {
				myParsedExampleDataSet.humidity = attrValue;
			} else if (localName.equals("wind_condition")) {
				myParsedExampleDataSet.windCondition = attrValue;
			}
		}
	}

	/**
	 * Gets be called on closing tags like: </tag>
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("current_conditions")) {
			this.in_current_conditions = false;
		} else if (localName.equals("forecast_conditions")) // S'il met la balise pour la 1ère fois, c'est la 1ère prévision, du coup le sémaphore passe à true pour que les autres
															// prévisions ne soient pas récupérées.
		{
			// Once the first forecast_conditions closes, every later element is skipped.
			semaphore_forecast_conditions = true;
		}
	}

	/**
	 * Gets be called on the following structure: <tag>characters</tag>
	 */
	public void characters(char ch[], int start, int length) {
	}
}
