/*
 * Fetches the weather for one city in the background and broadcasts the result. doInBackground
 * reads the city from the first intent's extras and strips its accents, then picks the language
 * code from preferences and builds the request URL. It downloads the XML over HttpClient, or falls
 * back to the URL's own stream, and parses it with MeteoParsingXML. It copies the parsed fields
 * into a "weather_ui_data" intent; on any failure it returns a "weather_relaunch" intent instead.
 * onPostExecute broadcasts whichever intent came back through AlarmEndActivity.mContext.
 */
package com.galvizo.wakevoice.deskclock.weather;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.PrefManager;
import com.galvizo.wakevoice.deskclock.alarms.AlarmEndActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MeteoAsyncTask extends AsyncTask<Intent, String, Intent> {
	@Override
	protected Intent doInBackground(Intent... params) {
		// These calls sit outside the try, so an exception here is not turned into the relaunch
		// intent.
		prefManager = PrefManager.getInstance(AlarmEndActivity.mContext);
		prefManager.instanciationParametres(AlarmEndActivity.mContext);
		// Default result, kept unless every step up to the final assignment succeeds.
		Intent relaunchWeather = new Intent("weather_relaunch");
		try {
			Bundle recuperationInfos = params[0].getExtras();
			// A first intent without extras, or without a "ville" string, throws here and ends in
			// the outer catch. Example: "Montréal Est" becomes "Montreal%20Est".
			ville = noAccentsUrl(recuperationInfos.getString("ville"));
			prefManager.instanciationParametres(AlarmEndActivity.mContext);
			// Codes not listed, such as "ja", fall back to "&hl=en"; a null preference throws and
			// yields the relaunch intent.
			if (prefManager.pref2_langue.equals("fr"))
				langueUrl = "&hl=fr";
			else if (prefManager.pref2_langue.equals("it"))
				langueUrl = "&hl=it";
			else if (prefManager.pref2_langue.equals("de"))
				langueUrl = "&hl=de";
			else if (prefManager.pref2_langue.equals("es"))
				langueUrl = "&hl=es";
			else if (prefManager.pref2_langue.equals("el"))
				langueUrl = "&hl=el";
			else if (prefManager.pref2_langue.equals("sv"))
				langueUrl = "&hl=sv";
			else if (prefManager.pref2_langue.equals("fi"))
				langueUrl = "&hl=fi";
			else if (prefManager.pref2_langue.equals("uk"))
				langueUrl = "&hl=uk";
			else if (prefManager.pref2_langue.equals("pt"))
				langueUrl = "&hl=pt";
			else if (prefManager.pref2_langue.equals("pl"))
				langueUrl = "&hl=pl";
			else if (prefManager.pref2_langue.equals("ru"))
				langueUrl = "&hl=ru";
			else if (prefManager.pref2_langue.equals("sk"))
				langueUrl = "&hl=sk";
			else
				langueUrl = "&hl=en";
			// Example: ville "Paris" with language "fr" gives "...?weather=Paris&hl=fr".
			URL url = new URL("http://www.google.fr/ig/api?weather=" + ville + langueUrl);
			// Get a SAXParser from the SAXPArserFactory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// Get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();
			// Refuse external entities in the downloaded XML where the reader allows it
			try {
				// Readers lacking either feature throw a SAXException subclass, which is swallowed
				// so parsing still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// Reader does not support these features
			}
			// Create a new ContentHandler and apply it to the XML-Reader
			MeteoParsingXML meteoParsingXML = new MeteoParsingXML();
			// startDocument gives the handler a fresh data object, so getParsedData after parse
			// reflects only this response.
			xr.setContentHandler(meteoParsingXML);
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url.toString().replace(" ", "%20"));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler throws HttpResponseException, an IOException, for status
				// codes of 300 or more, which sends control to the fallback.
				String responseBody = httpclient.execute(httpget, responseHandler);
				ByteArrayInputStream bais = new ByteArrayInputStream(responseBody.getBytes());
				xr.parse(new InputSource(bais));
			} catch (IOException e) {
				Log.d("DEBUG", "ISSUE 0: " + e);
				try {
					// The second attempt decodes the raw stream as ISO-8859-1. A SAXException from
					// either parse is not caught here and reaches the outer catch.
					InputSource is = new InputSource(url.openStream());
					is.setEncoding("ISO-8859-1");
					xr.parse(is);
				} catch (IOException e2) {
					Log.d("DEBUG", "ISSUE 1: " + e2);
					return relaunchWeather;
				}
			}
			// Fields whose elements were absent in the XML stay null.
			MeteoParsedData parsedMeteoData = meteoParsingXML.getParsedData();
			Intent intent = new Intent("weather_ui_data");
			intent.putExtra("city", parsedMeteoData.city);
			try {
				// Hyphens become spaces, e.g. "saint-etienne" gives "saint etienne"; a missing
				// postal code gives "".
				intent.putExtra("city_api", parsedMeteoData.postalCode.replaceAll("-", " "));
			} catch (NullPointerException e) {
				intent.putExtra("city_api", "");
				Log.d("DEBUG", "ISSUE 2: " + e);
			}
			intent.putExtra("condition", parsedMeteoData.conditionCC);
			intent.putExtra("icon", parsedMeteoData.iconCC);
			intent.putExtra("humidity", parsedMeteoData.humidity);
			intent.putExtra("windCondition", parsedMeteoData.windCondition);
			// Unit 0 is Celsius and 1 is Fahrenheit; any other value leaves both temperature
			// extras unset. "temperature_api" swaps each minus sign for the moins_temperature
			// string plus a space, e.g. "-3" becomes that word, a space, then "3".
			if (prefManager.pref22_weather_unit == 0) {
				String c = parsedMeteoData.temperatureC.replace("-", AlarmEndActivity.mContext.getString(R.string.moins_temperature) + " ");
				intent.putExtra("temperature", parsedMeteoData.temperatureC + AlarmEndActivity.mContext.getString(R.string.signe_degre) + "C");
				intent.putExtra("temperature_api", c);
			} else if (prefManager.pref22_weather_unit == 1) {
				String f = parsedMeteoData.temperatureF.replace("-", AlarmEndActivity.mContext.getString(R.string.moins_temperature) + " ");
				intent.putExtra("temperature", parsedMeteoData.temperatureF + AlarmEndActivity.mContext.getString(R.string.signe_degre) + "F");
				intent.putExtra("temperature_api", f);
			}
			// Reached only when no step above threw.
			relaunchWeather = intent;
		} catch (Exception e) {
			// Also catches a null temperature field when the chosen unit's element was missing.
			Log.d("DEBUG", "ISSUE 3: " + e);
		}
		return relaunchWeather;
	}

	@Override
	protected void onPostExecute(Intent result) {
		super.onPostExecute(result);
		// Throws when AlarmEndActivity.mContext is null; the broadcast is then dropped.
		try {
			// Sends either the data intent or the relaunch intent; doInBackground never returns
			// null.
			AlarmEndActivity.mContext.sendBroadcast(result);
		} catch (NullPointerException e) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * Only the listed lowercase letters are replaced, so uppercase accented letters pass through
	 * unchanged. Example: "Besançon" gives "Besancon". A null argument throws.
	 */
	public static String noAccentsUrl(String s) {
		s = s.replaceAll("[è]", "e");
		s = s.replaceAll("[é]", "e");
		s = s.replaceAll("[ê]", "e");
		s = s.replaceAll("[ë]", "e");
		s = s.replaceAll("[û]", "u");
		s = s.replaceAll("[ù]", "u");
		s = s.replaceAll("[ï]", "i");
		s = s.replaceAll("[î]", "i");
		s = s.replaceAll("[à]", "a");
		s = s.replaceAll("[â]", "a");
		s = s.replaceAll("[ç]", "c");
		s = s.replaceAll("ô", "o");
		s = s.replaceAll("ñ", "n");
		s = s.replaceAll(" ", "%20");
		return s;
	}

	private PrefManager prefManager;
	private String ville, langueUrl;
}
