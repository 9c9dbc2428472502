/*
 * Fetches a two-day daily forecast from the OpenWeatherMap HTTP API for a city name and broadcasts
 * the first day's values as display-ready strings. The caller executes the task with an intent
 * whose extras hold "city". doInBackground runs off the main thread: it builds the query from that
 * city, the app language and the unit preference, parses the JSON reply and packs each field into
 * a "weather_ui_data" intent, using placeholders for optional fields that are absent.
 * onPostExecute then broadcasts what doInBackground returned: the data intent, a
 * "weather_relaunch" intent after a network or parse failure, or null when the reply code is not
 * 200.
 */
package com.galvizo.wakevoice.deskclock.weather;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.utils.Utils;
import org.apache.commons.text.WordUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are filled during doInBackground, and an AsyncTask instance can be executed only
 * once, so they never carry over between requests.
 */
public class OpenWeatherAsyncTask extends AsyncTask<Intent, String, Intent>{
	
	private Context mContext ;
	private String city;
	/**
	 * Starts as "metric" so any unit preference other than 0 or 1 keeps metric units in the URL;
	 * only 1 switches it to "imperial".
	 */
	private String temperatureForUrl = "metric";
	private String langageForUrl;

	public OpenWeatherAsyncTask(Context context){
		this.mContext = context;
	
	}

	@Override
	protected Intent doInBackground(Intent... intents) {
		
		// Returned for every caught failure, such as a timeout, a missing "city" extra or
		// malformed JSON; unlike the Yahoo task's relaunch intent, it carries no "type" extra.
		Intent relaunchWeather = new Intent("weather_relaunch");
		try{
			Bundle bundleDataGetWeather = intents[0].getExtras();
			// The listed accented letters are rewritten and the rest percent-encoded before the
			// city goes into the query string.
			city = OpenWeatherAsyncTask.noAccentsUrl(bundleDataGetWeather.getString("city"));
			langageForUrl = Utils.getApplicationLangage(mContext);
			
			if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")==0){
				temperatureForUrl = "metric";
			}
			else if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")==1){
				temperatureForUrl = "imperial";
			}
			
			java.net.URL url;
			try{
				// The city is already percent-encoded, so it is concatenated as is; cnt=2 asks for
				// two daily entries, but only index 0 of "list" is read below.
				url = new URL("http://api.openweathermap.org/data/2.5/forecast/daily?q="+city+"&units="+temperatureForUrl+"&lang="+langageForUrl+"&cnt=2&APPID="+mContext.getResources().getString(R.string.id_open_weather));
				
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	            // Connect and read are each capped at 5000 ms; expiry raises
	            // SocketTimeoutException, which is logged below before the relaunch intent is
	            // returned.
	            int TIMEOUT_VALUE = 5000;
	            connection.setConnectTimeout(TIMEOUT_VALUE);
	            connection.setReadTimeout(TIMEOUT_VALUE);
				BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            
	            StringBuffer gson = new StringBuffer(1024);
	            String temp="";
	            
	            while((temp = rd.readLine()) != null) {
	                gson.append(temp).append("\n");
	            }
	            
	            rd.close();
	            JSONObject json = new JSONObject(gson.toString());
	            
	            // A non-200 "cod" returns null instead of the relaunch intent, so no retry is
	            // asked for; a reply with no "cod" at all throws and ends in relaunch instead.
	            if(json.getInt("cod")!=200){
	            	return null;
	            }
	            if (json != null) {
	            	
	        		Intent meteoData = new Intent("weather_ui_data");
	        		meteoData.putExtra("type", "TYPE_OPENWEATHER");
	        		
					// Unlike the fields below, a missing city.name has no local catch, so the
					// outer catch turns it into the relaunch intent.
					String location = json.getJSONObject("city").getString("name");
					if ((location != null) && (!location.equalsIgnoreCase(""))) {
						meteoData.putExtra("city", location);
						meteoData.putExtra("city_api", location);
					}
					else {
						meteoData.putExtra("city", "Undefined");
						meteoData.putExtra("city_api", "Undefined");
					}
					
					try {							
						// WordUtils.capitalize upper-cases the first letter of each
						// whitespace-separated word, e.g. "light rain" becomes "Light Rain".
						String condition = WordUtils.capitalize(json.getJSONArray("list").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("description"));
						if ((condition != null) && (!condition.equalsIgnoreCase(""))) {
	    					meteoData.putExtra("condition", condition);
						}
						else {
	    					meteoData.putExtra("condition", "Undefined");
						}
					}
					catch(JSONException e) {
						meteoData.putExtra("condition", "Undefined");
					}
					
					try {
						
						String iconCode = json.getJSONArray("list").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("id");
						if ((iconCode != null) && (!iconCode.equalsIgnoreCase(""))) {
							meteoData.putExtra("icon", iconCode);
						}
						else { 
	    					meteoData.putExtra("icon", "0");
						}
					}				
					catch(JSONException e) {
						meteoData.putExtra("icon", "0");
					}
					
					try {
						
						String humidity = json.getJSONArray("list").getJSONObject(0).getString("humidity");
						if ((humidity != null) && (!humidity.equalsIgnoreCase(""))) {
							meteoData.putExtra("humidity", humidity+"%");
						}
						else { 
							meteoData.putExtra("humidity", "X%");
						}
					}				
					catch(JSONException e) {
						meteoData.putExtra("humidity", "X%");
					}
					
					try {
						
						// When the first day has no "rain" key, getString throws and the
						// placeholder "X mm" is used.
						String chanceOfRain = json.getJSONArray("list").getJSONObject(0).getString("rain");
						if ((chanceOfRain != null) && (!chanceOfRain.equalsIgnoreCase(""))) {
	    					meteoData.putExtra("chanceOfRain",chanceOfRain+" mm");
						}
						else { 
							meteoData.putExtra("chanceOfRain", "X mm");
						}
					}				
					catch(JSONException e) {
						meteoData.putExtra("chanceOfRain", "X mm");
					}
					
					try {
						
						String windCondition = json.getJSONArray("list").getJSONObject(0).getString("speed");
						if ((windCondition != null) && (!windCondition.equalsIgnoreCase(""))) {
							// Math.round yields a long, passed through Double to get an int: "3.6"
							// becomes 4 and is sent as "4 m/s". A non-numeric value throws
							// NumberFormatException, which this catch does not handle, so it ends
							// in the relaunch intent.
							int roundedWind = Double.valueOf(Math.round(Double.valueOf(windCondition))).intValue();
	    					meteoData.putExtra("windCondition",roundedWind+" m/s");
						}
						else { 
							meteoData.putExtra("windCondition", "X m/s");
						}
					}				
					catch(JSONException e) {
						meteoData.putExtra("windCondition", "X m/s");
					}
					
	    			// The three temperatures have no local catch, so a missing key or non-numeric
	    			// value leads to the relaunch intent. Rounding is half-up: 21.5 becomes 22 and
	    			// -2.5 becomes -2.
	    			int roundedTempPresent = Double.valueOf(Math.round(Double.valueOf(json.getJSONArray("list").getJSONObject(0).getJSONObject("temp").getString("day")))).intValue();
	    			int roundedTempLow = Double.valueOf(Math.round(Double.valueOf(json.getJSONArray("list").getJSONObject(0).getJSONObject("temp").getString("min")))).intValue();
	    			int roundedTempHigh = Double.valueOf(Math.round(Double.valueOf(json.getJSONArray("list").getJSONObject(0).getJSONObject("temp").getString("max")))).intValue();
	    			
	    			// temperature_api holds the bare rounded number, while "temperature" and
	    			// "lowHighTemp" append the degree-sign resource and a unit letter; any
	    			// preference other than 1 is labelled C, which matches the metric default used
	    			// in the URL.
	    			meteoData.putExtra("temperature_api", String.valueOf(roundedTempPresent));
					if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")==0){
						//metric
						meteoData.putExtra("temperature", roundedTempPresent+mContext.getString(R.string.signe_degre)+"C");
						meteoData.putExtra("lowHighTemp", roundedTempLow+mContext.getString(R.string.signe_degre)+"C"+" / "+roundedTempHigh+mContext.getString(R.string.signe_degre)+"C");
					}
					//imperial
					else if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")==1){
						meteoData.putExtra("temperature", roundedTempPresent+mContext.getString(R.string.signe_degre)+"F");
						meteoData.putExtra("lowHighTemp", roundedTempLow+mContext.getString(R.string.signe_degre)+"F"+" / "+roundedTempHigh+mContext.getString(R.string.signe_degre)+"F");
					}
					else{
						meteoData.putExtra("temperature", roundedTempPresent+mContext.getString(R.string.signe_degre)+"C");
						meteoData.putExtra("lowHighTemp", roundedTempLow+mContext.getString(R.string.signe_degre)+"C"+" / "+roundedTempHigh+mContext.getString(R.string.signe_degre)+"C");
					}
	    			return meteoData;
	    		}
	    		else{
	    			return null;
	    		}
			}
			catch (SocketTimeoutException ste) {
				Log.d("DEBUG", "ISSUE 4 (Timeout elapsed): " + ste);
			}
			
			catch (Exception e) {
				Log.d("DEBUG", "ISSUE 3: " + e);
			}
			
			return relaunchWeather;	
		}catch(Exception ftwe){
			Log.d("DEBUG", "ISSUE 3: " + ftwe);
			return relaunchWeather;	
		}
		
	}
	
	@Override
	protected void onPostExecute(Intent result) {
		super.onPostExecute(result);
		
		try{
			// Runs on the main thread with doInBackground's result, which is null when the reply
			// code was not 200; any NullPointerException raised while sending is caught and
			// ignored.
			mContext.sendBroadcast(result);
		}catch(java.lang.NullPointerException e){

		}	
	}

	@Override 
	protected void onPreExecute(){    
		super.onPreExecute();
	}
	
	@Override 
	protected void onProgressUpdate(String... params){
	  super.onProgressUpdate(params);
	}
	/**
	 * Replaces only the lowercase accented letters listed, then percent-encodes the rest for the
	 * URL, e.g. "Besançon" becomes "Besancon" and "Le Mans" becomes "Le%20Mans". Null input
	 * throws.
	 */
	public static String noAccentsUrl(String strtomodify){
		// Each bracket class holds one character, so each replaceAll is a plain one-letter swap;
		// uppercase forms such as "É" are not mapped and are left for Uri.encode to
		// percent-encode.
		return Uri.encode(strtomodify
		.replaceAll("[è]", "e")
		.replaceAll("[é]", "e")
		.replaceAll("[ê]", "e")
		.replaceAll("[ë]", "e")
		.replaceAll("[û]", "u")
		.replaceAll("[ù]", "u")
		.replaceAll("[ï]", "i")
		.replaceAll("[î]", "i")
		.replaceAll("[à]", "a")
		.replaceAll("[â]", "a")
		.replaceAll("[ç]", "c")
		.replaceAll("ô", "o")
		.replaceAll("ñ", "n"));
	}
}
