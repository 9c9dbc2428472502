/*
 * Fetches today's conditions for a city through a Yahoo YQL query and broadcasts them as
 * display-ready strings. The caller executes the task with an intent carrying a "city" extra.
 * doInBackground reads the temperature and wind unit preferences, narrows the forecast to today's
 * day of the month, parses the JSON reply and fills a "weather_ui_data" intent. Each field is read
 * in its own try block, so a missing field yields a placeholder rather than failing the request.
 * Only connection, encoding or parse failures produce the "weather_relaunch" intent, which
 * onPostExecute broadcasts like the data intent.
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Fields are set during doInBackground from the request and the preferences; windUnit supplies the
 * label for every wind value, placeholders included.
 */
public class YahooWeatherAsyncTask extends AsyncTask<Intent, String, Intent> {
	
	private Context mContext ;
	/**
	 * Miles per kilometre: a speed is multiplied by it to go from km/h to mph and divided by it
	 * for the reverse.
	 */
	private float WIND_CONSTANT_CONVERT = 0.6213712f;
	private String city;
	private String temperatureForUrl;
	private String windUnit;
	
	public YahooWeatherAsyncTask(Context context){
		this.mContext = context;
	}
	
	@Override
	protected Intent doInBackground(Intent... intents) {
		
		// Tagged with the same "type" as the data intent, so both outcomes name their source.
		Intent relaunchWeather = new Intent("weather_relaunch").putExtra("type", "TYPE_YAHOOWEATHER");
		try{
			Bundle bundleDataGetWeather = intents[0].getExtras();
			city = YahooWeatherAsyncTask.noAccentsUrl(bundleDataGetWeather.getString("city"));
			windUnit = "";
			
			Calendar dateActuelle = Calendar.getInstance();	
	    	int day = dateActuelle.get(Calendar.DATE);
	    
	    	String dayString = "";
	    	// The day of the month is zero-padded to two digits, e.g. 7 becomes "07", for the date
	    	// filter in the query.
	    	if(day<10){
	    		dayString = "0"+day;
	    	}
	    	else{
	    		dayString = ""+day;
	    	}
			//C° deg
			if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")==0){
				temperatureForUrl = "c";
			}
			//F° deg
			else if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")==1){
				temperatureForUrl = "f";
			}
			else{
				temperatureForUrl = "c";
			}
			
			//Kmh
			if(Utils.getIntPreferenceFromStringPreference(mContext, "settings_wind_unit")==0){
				windUnit = "km/h";
			}
			//Mph
			else if(Utils.getIntPreferenceFromStringPreference(mContext, "settings_wind_unit")==1){
				windUnit = "Mph";
			}
			else{
				windUnit = "km/h";
			}
			
			java.net.URL url;
			
			try{
				
				// The YQL statement is pre-encoded. It resolves the quoted city text to a place
				// with geo.places(1), keeps forecast rows whose date contains the padded day (like
				// '%07%'), asks for u=c or u=f and truncates to one row; the code below reads
				// "forecast" as a single object.
				url = new URL("https://query.yahooapis.com/v1/public/yql?q=select%20location.city%2C%20wind.speed%2C%20atmosphere.humidity%2C%20atmosphere.pressure%2C%20astronomy%2C%20item.condition.code%2C%20item.condition.temp%2C%20item.forecast.low%2C%20item.forecast.high%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22"+city+"%22)%20and%20item.forecast.date%20like%20%27%25"+dayString+"%25%27%20and%20u%3D%27"+temperatureForUrl+"%27%20%7Ctruncate(count%3D1)&format=json&callback=");
					
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	            // Connect and read each time out after 5000 ms; the timeout is logged below and
	            // the relaunch intent returned.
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
	            
	            // No reply code is checked. Every field sits under query.results.channel, and each
	            // lookup falls back on its own, so a reply lacking results still yields a data
	            // intent made entirely of placeholders.
	            if (json != null) {
	            	
	        		Intent meteoData = new Intent("weather_ui_data");
	        		meteoData.putExtra("type", "TYPE_YAHOOWEATHER");
	        		//Save sunset time
					try{
						// A missing sunset is sent as an empty string, not a placeholder.
						String sunsetHour = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("astronomy").getString("sunset");
						if ((sunsetHour != null) && (!sunsetHour.equalsIgnoreCase(""))) {
							meteoData.putExtra("sunset", sunsetHour);
						}
						else { 
							meteoData.putExtra("sunset", "");
						}
					}catch(Exception e){
						meteoData.putExtra("sunset", "");
					}
					
					try{
						String windCondition = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("wind").getString("speed");
						if ((windCondition != null) && (!windCondition.equalsIgnoreCase(""))) {
							int roundedWind = Double.valueOf(Math.round(Double.valueOf(windCondition))).intValue();
							
							// Conversion runs only when the two preference integers differ, and
							// its direction follows the unit letter sent to the API. Example: 20
							// with "c" and wind set to Mph gives round(20 × 0.6213712) =
							// round(12.43) = 12, sent as "12 Mph". 10 with "f" and wind set to
							// km/h gives round(10 / 0.6213712) = round(16.09) = 16.
							if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")!=Utils.getIntPreferenceFromStringPreference(mContext, "settings_wind_unit")){
								if(temperatureForUrl.equalsIgnoreCase("c")){
									//conversion kmh -> mph
									roundedWind = Double.valueOf(Math.round(Double.valueOf(windCondition)*WIND_CONSTANT_CONVERT)).intValue();
								}
								else{
									//conversion mph -> kmh
									roundedWind = Double.valueOf(Math.round(Double.valueOf(windCondition)/WIND_CONSTANT_CONVERT)).intValue();
								}
							}
							
	    					meteoData.putExtra("windCondition",roundedWind+" "+windUnit);
							}
						else { 
							meteoData.putExtra("windCondition", "X "+windUnit);
						}
					}				
					catch(Exception e) {
						meteoData.putExtra("windCondition", "X "+windUnit);
					}
					
					try{							
						String humidity = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("atmosphere").getString("humidity");
						if ((humidity != null) && (!humidity.equalsIgnoreCase(""))) {
							meteoData.putExtra("humidity", humidity+"%");
						}
						else { 
							meteoData.putExtra("humidity", "X%");
						}
					}				
					catch(Exception e) {
						meteoData.putExtra("humidity", "X%");
					}
					
					try{							
						String location = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("location").getString("city");
						if ((location != null) && (!location.equalsIgnoreCase(""))) {
							meteoData.putExtra("city", location);
							meteoData.putExtra("city_api", location);
						}
						else {
							meteoData.putExtra("city", "Undefined");
							meteoData.putExtra("city_api", "Undefined");
						}
					}
					catch(Exception e) {
						meteoData.putExtra("city", "Undefined");
						meteoData.putExtra("city_api", "Undefined");
					}
					
					// Low and high keep the API's strings without rounding. A missing value stays
					// empty, so the label shows only the degree-sign resource and unit letter in
					// its place.
					String lowTemp = "";
					try{							
						lowTemp = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("forecast").getString("low");
						if(lowTemp==null){
							lowTemp = "";
						}
					}
					catch(Exception e) {
						lowTemp = "";
					}
					
					String highTemp = "";
					try{							
						highTemp = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("forecast").getString("high");
						if(highTemp==null){
							highTemp = "";
						}
					}
					catch(Exception e) {
						highTemp = "";
					}
					
					String presentTemp = "";
					try{							
	    				// Unlike the OpenWeather task, temperature_api holds the unrounded string,
	    				// or an empty string when it is absent.
	    				presentTemp = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("temp");
	    				meteoData.putExtra("temperature_api", presentTemp);
					}
					catch(Exception e) {
						presentTemp = "";
						meteoData.putExtra("temperature_api", "");
					}
					
					try{							
	    				// Here "condition" carries the condition code, not a text description.
	    				String condition = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONObject("condition").getString("code");
	    				if ((condition != null) && (!condition.equalsIgnoreCase(""))) {
	    					meteoData.putExtra("condition", condition);
						}
						else {
	    					meteoData.putExtra("condition", "Undefined");
						}
					}
					catch(Exception e) {
						meteoData.putExtra("condition", "Undefined");
					}
					
					//c
					if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")==0){
						//metric
						meteoData.putExtra("temperature", presentTemp+mContext.getString(R.string.signe_degre)+"C");
						meteoData.putExtra("lowHighTemp", lowTemp+mContext.getString(R.string.signe_degre)+"C"+" / "+highTemp+mContext.getString(R.string.signe_degre)+"C");
					}
					//f
					else if(Utils.getIntPreferenceFromStringPreference(mContext, "pref22_weather_unit")==1){
						meteoData.putExtra("temperature", presentTemp+mContext.getString(R.string.signe_degre)+"F");
						meteoData.putExtra("lowHighTemp", lowTemp+mContext.getString(R.string.signe_degre)+"F"+" / "+highTemp+mContext.getString(R.string.signe_degre)+"F");
					}
					//c
					else{
						meteoData.putExtra("temperature", presentTemp+mContext.getString(R.string.signe_degre)+"C");
						meteoData.putExtra("lowHighTemp", lowTemp+mContext.getString(R.string.signe_degre)+"C"+" / "+highTemp+mContext.getString(R.string.signe_degre)+"C");
					}
	    			return meteoData;
	    		}
	    		else{
	    			Log.d("DEBUG", "ISSUE 5 (Null JSON)");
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
			// Runs on the main thread with doInBackground's returned intent; any
			// NullPointerException raised while sending is caught and ignored.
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
	 * URL (a space becomes %20), e.g. "Besançon" becomes "Besancon". Null input throws, which
	 * leads to the relaunch intent.
	 */
	public static String noAccentsUrl(String strtomodify){
		// Each bracket class holds a single character, so every replaceAll is a one-letter swap;
		// uppercase accented letters are not mapped and are left for Uri.encode.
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
