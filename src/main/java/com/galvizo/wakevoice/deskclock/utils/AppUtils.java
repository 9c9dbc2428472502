/*
 * Static helpers for a clock screen's weather panel, Hue lamps, a network power command and
 * theming, sharing no state except the default SharedPreferences. Weather works in two steps:
 * checkIfWeatherNeeded starts a background task through weatherAsyncThread when the device is
 * online, and updateWeatherView later takes the task's result Intent, fills the views found by
 * setWeatherView and returns a Bundle for a notification. The Hue methods read the lamp
 * identifiers saved by setHueSelectedLampsSetting and match them against the bridge's cached
 * lights. getThemeAttributeColor builds on getCurrentTheme, and getCurrentHourColor picks a colour
 * from BACKGROUND_SPECTRUM by the hour.
 */
package com.galvizo.wakevoice.deskclock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.helper.NotificationHelper;
import com.galvizo.wakevoice.deskclock.weather.OpenWeatherAsyncTask;
import com.galvizo.wakevoice.deskclock.weather.YahooWeatherAsyncTask;
import com.philips.lighting.hue.listener.PHLightListener;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *	Class containing application utilities.
 */
public class AppUtils
{
	/**
	 * Twenty-four colours, one per hour of the day, indexed by HOUR_OF_DAY in getCurrentHourColor.
	 * The array must keep 24 entries or late hours index past its end. The values start at
	 * "#212121" for index 0, reach "#0277bd" at index 12 and step back toward the starting shade
	 * by index 23.
	 */
	public static final String[] BACKGROUND_SPECTRUM =
	{
		"#212121", "#27232e", "#2d253a", "#332847",
		"#382a53", "#3e2c5f", "#442e6c", "#393a7a",
		"#2e4687", "#235395", "#185fa2", "#0d6baf",
		"#0277bd", "#0d6cb1", "#1861a6", "#23569b",
		"#2d4a8f", "#383f84", "#433478", "#3d3169",
		"#382e5b", "#322b4d", "#2c273e", "#272430"
	};

	/**
	 * Set textView for weather notification
	 * @param context Activity context
	 * @param rootView Alarm clock row rootview
	 * @return Array of TextView
	 */
	public static ArrayList<TextView> setWeatherView(Context context, View rootView)
	{
		// The list order is a contract with updateWeatherView, which reads index 0 as city, then
		// condition, temperature, humidity, wind, chance of rain and low/high at 6. Adding or
		// reordering views here must be matched there. Each view gets the Roboto-Thin asset font,
		// loaded again for every view.
		ArrayList<TextView> alTV = new ArrayList<TextView>();

		// City, condition and temperature get "not found" placeholder text here. Humidity, wind,
		// chance of rain and low/high keep their current text until updateWeatherView writes them.
		TextView tvVille = (TextView) rootView.findViewById(R.id.ville);
		Typeface tfVille = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
		tvVille.setTypeface(tfVille);
		tvVille.setText(context.getString(R.string.meteo_ui_ville_not_found));

		TextView tvCondition = (TextView) rootView.findViewById(R.id.condition);
		Typeface tfCondition = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
		tvCondition.setTypeface(tfCondition);
		tvCondition.setText(context.getString(R.string.meteo_ui_condition_not_found));

		TextView tvTemp = (TextView) rootView.findViewById(R.id.temperature);
		Typeface tfTemp = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
		tvTemp.setTypeface(tfTemp);
		tvTemp.setText(context.getString(R.string.meteo_ui_temperature_not_found));
		
		TextView tvHumidity = (TextView) rootView.findViewById(R.id.humidity);
		Typeface tfHumidity = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
		tvHumidity.setTypeface(tfHumidity);
		
		TextView tvWind = (TextView) rootView.findViewById(R.id.wind);
		Typeface tfWind = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
		tvWind.setTypeface(tfWind);
		
		TextView tvChanceOfRain = (TextView) rootView.findViewById(R.id.chanceOfRain);
		Typeface tfChanceOfRain = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
		tvChanceOfRain.setTypeface(tfChanceOfRain);
		
		TextView tvLowHighTemp = (TextView)rootView.findViewById(R.id.lowHighTemp);
		Typeface tfLowHighTemp = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
		tvLowHighTemp.setTypeface(tfLowHighTemp);

		alTV.add(tvVille);
		alTV.add(tvCondition);
		alTV.add(tvTemp);
		alTV.add(tvHumidity);
		alTV.add(tvWind);
		alTV.add(tvChanceOfRain);
		alTV.add(tvLowHighTemp);

		return alTV;
	}
	
	/**
	 * Check if need to download weather information or not
	 * @param context Activity context
	 * @param rootView Alarm clock row rootview
	 * @param weatherType Weather source used
	 * @return Alarm clock row rootview
	 */
	public static View checkIfWeatherNeeded(Context context, View rootView, String weatherType)
	{
		// When online, the no-connection label is hidden and a download starts. When offline, that
		// label is shown with its message and nothing starts, so the weather views keep their
		// previous content. The same rootView is returned in both cases.
		if( Utils.isOnline(context) )
		{
			rootView.findViewById(R.id.noInternetConnection).setVisibility(View.GONE);
			AppUtils.weatherAsyncThread(context, weatherType);
		}
		else
		{
			TextView tvNoInternetConnection = (TextView) rootView.findViewById(R.id.noInternetConnection);
			tvNoInternetConnection.setText(context.getString(R.string.notification_no_internet_connection));

			rootView.findViewById(R.id.noInternetConnection).setVisibility(View.VISIBLE);
		}
		
		return rootView;
	}
	
	/**
	 * Launch the weather Async Task
	 * @param context Activity context
	 * @param weatherType Weather source used
	 */
	public static void weatherAsyncThread(Context context, String weatherType)
	{
		/* External resource weather gathering */
		Intent getWeatherIntent = new Intent(context, Utils.class);
		// The task receives the city saved under pref16_ville_meteo as the "city" extra of this
		// Intent.
		Bundle getWeatherArgs = new Bundle();
		getWeatherArgs.putString("city", Utils.getStringPreference(context, "pref16_ville_meteo"));
		getWeatherIntent.putExtras(getWeatherArgs);
		
		// Only "TYPE_YAHOOWEATHER" and "TYPE_OPENWEATHER" start a task; any other weatherType
		// returns without doing anything. THREAD_POOL_EXECUTOR lets the task run alongside other
		// AsyncTasks instead of queueing behind them on the default serial executor.
		if( weatherType.equals("TYPE_YAHOOWEATHER") )
		{
			YahooWeatherAsyncTask yweather = new YahooWeatherAsyncTask(context);
			yweather.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getWeatherIntent);
		}
		else if( weatherType.equals("TYPE_OPENWEATHER") )
		{
			OpenWeatherAsyncTask oweather = new OpenWeatherAsyncTask(context);
			oweather.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getWeatherIntent);				
		}
	}
	
	/**
	 * Update the view information with extra data
	 * @param context Activity context
	 * @param intent Intent containing extra data
	 * @param rootView Alarm clock row rootview
	 * @return Changes to apply if successfully generated
	 */
	public static ArrayList<Object> updateWeatherView(Context context, Intent intent, View rootView)
	{
		// A null intent counts as no weather data: the panel is hidden and the Bundle carries an
		// empty city, an empty temperature and nuage_plus as its icon. Otherwise the views are
		// filled from the Intent's extras. Either way the result is a one-element list holding the
		// notification Bundle, with BUNDLE_TITLE and BUNDLE_WEATHER_DATA_DOWNLOADED always set.
		ArrayList<Object> alC = new ArrayList<Object>();
		Bundle notifBundle = new Bundle();
		notifBundle.putString("BUNDLE_TITLE", "Weather");

		boolean isWeatherDataDownloaded = (intent!=null) ? true : false;
		if(isWeatherDataDownloaded)
		{
			String status = "";
			// The "type" extra must be present, since equals is called on it below. It decides how
			// the condition, the icon and the sixth text line are derived.
			String currentWeatherType = intent.getStringExtra("type");
			notifBundle.putString("BUNDLE_WEATHER_TYPE", currentWeatherType);
			
			String ville = intent.getStringExtra("city");
			
			// For "TYPE_OPENWEATHER" the condition extra is shown as it is. For
			// "TYPE_YAHOOWEATHER" the extra holds a code that WeatherUtils turns into text. Any
			// other type leaves status empty.
			if(currentWeatherType.equals("TYPE_OPENWEATHER"))
			{
				status = intent.getStringExtra("condition");
			}
			else if(currentWeatherType.equals("TYPE_YAHOOWEATHER"))
			{
				status = WeatherUtils.yahooWeatherCodeToWeatherCondition(context, intent.getStringExtra("condition"));
			}
			
			// temperature_api goes only into the notification Bundle; the panel shows the separate
			// "temperature" extra instead.
			String temp = intent.getStringExtra("temperature_api");
			
			String icon = "";
			// Both converters yield an icon name that the chain below matches against fixed names.
			// The "TYPE_YAHOOWEATHER" path derives it from the same condition code used for
			// status.
			if(currentWeatherType.equals("TYPE_OPENWEATHER"))
				icon = WeatherUtils.openWeatherCodeToWeatherIcon(intent.getStringExtra("icon"));
			else if(currentWeatherType.equals("TYPE_YAHOOWEATHER"))
				icon = WeatherUtils.yahooWeatherCodeToWeatherIcon(intent.getStringExtra("condition"));
			
			notifBundle.putString("BUNDLE_WEATHER_CITY", ville);
			notifBundle.putString("BUNDLE_WEATHER_TEMPERATURE", temp);
			
			/* Weather condition icon set  */
			/* Sun */
			int iconeMeteo = 0;
			// Exact string matches map the icon name to one of nine drawables. A name found in
			// none of the lists falls through to nuage_plus, the same drawable used for the cloudy
			// names, as does any unknown weather type.
			if(icon.equals("/ig/images/weather/sunny.gif") || icon.equals("/ig/images/weather/mostly_sunny.gif") || icon.equals("/ig/images/weather/partly_cloudy.gif"))
				iconeMeteo = R.drawable.soleil;
			/* Clouds */
			else if(icon.equals("/ig/images/weather/cloudy.gif") || icon.equals("/ig/images/weather/mostly_cloudy.gif") || icon.equals("http://g0.gstatic.com/images/icons/onebox/weather_overcast-40.gif") || icon.equals("/ig/images/weather/fog.gif") || icon.equals("/ig/images/weather/smoke.gif"))
				iconeMeteo = R.drawable.nuage_plus;
			/* Rain */
			else if(icon.equals("/ig/images/weather/rain.gif") || icon.equals("/ig/images/weather/mist.gif") || icon.equals("/ig/images/weather/showers.gif") || icon.equals("/ig/images/weather/chance_of_rain.gif") || icon.equals("/ig/images/weather/chance_of_storm.gif") || icon.equals("/ig/images/weather/storm.gif") || icon.equals("http://g0.gstatic.com/images/icons/onebox/weather_heavyrain-40.gif") || icon.equals("http://g0.gstatic.com/images/icons/onebox/weather_scatteredshowers-40.gif"))
				iconeMeteo = R.drawable.pluvieux;
			/* Thunderstorm */
			else if(icon.equals("/ig/images/weather/thunderstorm.gif") || icon.equals("http://g0.gstatic.com/images/icons/onebox/weather_scatteredthunderstorms-40.gif") || icon.equals("http://www.google.com/images/weather/chance_of_tstorm.gif"))
				iconeMeteo = R.drawable.orageux;
			/* Snow */
			else if(icon.equals("/ig/images/weather/snow.gif") || icon.equals("/ig/images/weather/chance_of_snow.gif") || icon.equals("/ig/images/weather/rain_snow.gif") || icon.equals("http://g0.gstatic.com/images/icons/onebox/weather_heavysnow-40.gif") || icon.equals("http://g0.gstatic.com/images/icons/onebox/weather_snowflurries-40.gif") || icon.equals("/ig/images/weather/flurries.gif"))
				iconeMeteo = R.drawable.neige;
			/* Wind */
			else if(icon.equals("http://g0.gstatic.com/images/icons/onebox/weather_windy-40.gif"))
				iconeMeteo = R.drawable.vent;
			/* Cold */
			else if(icon.equals("/ig/images/weather/icy.gif"))
				iconeMeteo = R.drawable.froid;
			/* Sleet */
			else if(icon.equals("/ig/images/weather/sleet.gif"))
				iconeMeteo = R.drawable.sleet;
			/* Other */
			else if(icon.equals("/ig/images/weather/dusty.gif") || icon.equals("/ig/images/weather/hazy.gif"))
				iconeMeteo = R.drawable.other;
			else
				iconeMeteo = R.drawable.nuage_plus;
			
			notifBundle.putInt("BUNDLE_WEATHER_ICON", iconeMeteo);
			
			// Fetching the views also resets city, condition and temperature to placeholders,
			// which the lines below overwrite at once.
			ArrayList<TextView> alTV = AppUtils.setWeatherView(context, rootView);
			if(alTV==null) return null;
				
			TextView villeMeteo = alTV.get(0);
			TextView conditionMeteo = alTV.get(1);
			TextView temperatureMeteo = alTV.get(2);
			TextView humiditeMeteo = alTV.get(3);
			TextView ventMeteo = alTV.get(4);
			TextView chanceOfRain = alTV.get(5);
			TextView lowHighTemp = alTV.get(6);
			
			if(villeMeteo!=null)
				villeMeteo.setText(ville);
			if(conditionMeteo!=null)
				conditionMeteo.setText(status);
			
			if(temperatureMeteo!=null)
				temperatureMeteo.setText(intent.getStringExtra("temperature"));
			if(humiditeMeteo!=null)
				humiditeMeteo.setText(context.getString(R.string.weather_humidity) + " " + intent.getStringExtra("humidity"));
			if(ventMeteo!=null)
				ventMeteo.setText(context.getString(R.string.weather_wind) + " " + intent.getStringExtra("windCondition"));
			
			// The sixth view's text depends on the source. "TYPE_OPENWEATHER" shows the rain
			// chance, "TYPE_YAHOOWEATHER" shows the sunset time formatted by WeatherUtils, and any
			// other type leaves it blank.
			String chanceOfRainStr = "";
			if(currentWeatherType.equals("TYPE_OPENWEATHER"))
				chanceOfRainStr = context.getString(R.string.weather_rain_chance) + " " + intent.getStringExtra("chanceOfRain");
			else if(currentWeatherType.equals("TYPE_YAHOOWEATHER"))
				chanceOfRainStr = context.getString(R.string.weather_sunset) + " " + WeatherUtils.sunsetHourFormat(context, intent.getStringExtra("sunset"));
			if(chanceOfRain!=null)
				chanceOfRain.setText(chanceOfRainStr);
			if(lowHighTemp!=null)
				lowHighTemp.setText(intent.getStringExtra("lowHighTemp"));
			
			// The chosen drawable is set on the icon view, and the whole monitoring block is made
			// visible, undoing the INVISIBLE state set when no data arrived.
			ImageView iconeM = (ImageView) rootView.findViewById(R.id.icone);
			iconeM.setImageResource(iconeMeteo);
			
			rootView.findViewById(R.id.alarm_meteo_monitoring).setVisibility(View.VISIBLE);
		}
		else
		{
			rootView.findViewById(R.id.alarm_meteo_monitoring).setVisibility(View.INVISIBLE);
			
			notifBundle.putString("BUNDLE_WEATHER_CITY", "");
			notifBundle.putString("BUNDLE_WEATHER_TEMPERATURE", "");
			notifBundle.putInt("BUNDLE_WEATHER_ICON", R.drawable.nuage_plus);
		}
		
		notifBundle.putBoolean("BUNDLE_WEATHER_DATA_DOWNLOADED", isWeatherDataDownloaded);

		alC.add(notifBundle);
		return alC;
	}

	/**
	 * Commit a new set of Philips Hue lamps to the preferences
	 * @param key Lamp identifier
	 * @param addOrRemove Add to the existing set (true) or remove (false)
	 */
	public static void setHueSelectedLampsSetting(Context context, String key, boolean addOrRemove)
	{
		// The set returned by getStringSet is copied into h before it is changed, because
		// SharedPreferences may hand back its own stored instance, and edits made to that directly
		// need not be saved. Adding a key that is already there, or removing one that is absent,
		// writes back an unchanged set. commit writes synchronously on the calling thread.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		Set<String> s = prefs.getStringSet("pref_hue_selected_lamps", new HashSet<String>());
		Set<String> h = new HashSet<String>(s);

		if( addOrRemove )
		{
			h.add(key);
			editor.putStringSet("pref_hue_selected_lamps", h);
			editor.commit();
		}
		else
		{
			h.remove(key);
			editor.putStringSet("pref_hue_selected_lamps", h);
			editor.commit();				
		}
	}

	/**
	 * Get the current Philips Hue lamps set from the preferences
	 * @return Array of lamps identifies
	 */
	public static Set<String> getHueSelectedLampsSetting(Context context)
	{
		// With nothing saved this returns a new empty set, so callers loop zero times rather than
		// having to handle null.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getStringSet("pref_hue_selected_lamps", new HashSet<String>());
	}

	/**
	 * Free Box Revolution activation, sleep for set duration and send power command again
	 * @param ctxt Activity context
	 * @param h Handler object
	 * @param r Runnable object
	 */
	public static void freeboxRevolutionActivation(final Context ctxt, Handler h, final Runnable r)
	{
		// Nothing happens unless the pref_freebox_revolution flag is set. With the flag set, a
		// blank keycode or a missing Wi-Fi connection only shows a notification. Otherwise the
		// power command is sent and r is posted to h after 9000 ms.
		NotificationHelper notifHelper = NotificationHelper.getInstance(ctxt);

		if( Utils.getBooleanPreference(ctxt, "pref_freebox_revolution") )
		{
			final String keycode = Utils.getStringPreference(ctxt, "pref_freebox_keycode");
			if( !TextUtils.isEmpty(keycode.trim()) )
			{
				ConnectivityManager connManager = (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if( mWifi.isConnected() )
				{
					// The request carries the stored keycode with key=power and runs
					// asynchronously. This method neither waits for nor inspects the response.
					AppUtils.connectWithHttpGet("http://hd1.freebox.fr/pub/remote_control?code="+ keycode +"&key=power");
					
					// Again power down command
					h.postDelayed( r, 9000 );
				}
				else
					notifHelper.Notification(ctxt.getString(R.string.notification_no_wifi_connection));
			}
			else
				notifHelper.Notification(ctxt.getString(R.string.notification_remote_keycode_empty_value));
		}
	}

	/**
	 * Lauch HTTP GET Async Task to execute the command
	 * @param longUrl URL to request
	 */
	public static void connectWithHttpGet(String longUrl)
	{
		// A local AsyncTask that performs one GET on a pool thread and reads the whole response
		// body into a string.
		class HttpGetAsyncTask extends AsyncTask<String, Void, String>
		{
			@Override
			protected String doInBackground(String... parameters)
			{
				String urls = parameters[0];                          
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(urls);

				try
				{
					HttpResponse httpResponse = httpClient.execute(httpGet);
					InputStream inputStream = httpResponse.getEntity().getContent();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

					StringBuilder stringBuilder = new StringBuilder();
					String bufferedStrChunk = null;

					// readLine strips line endings, so the lines are joined without separators.
					while( (bufferedStrChunk = bufferedReader.readLine()) != null )
						stringBuilder.append(bufferedStrChunk);

					return stringBuilder.toString();
				}
				catch(ClientProtocolException cpe)
				{
					// Protocol and I/O failures are printed, and the task then returns null
					// instead of throwing.
					System.out.println("Exception generates caz of httpResponse :" + cpe);
					cpe.printStackTrace();
				}
				catch(IOException ioe)
				{
					System.out.println("Second exception generates caz of httpResponse :" + ioe);
					ioe.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String response)
			{
				// onPostExecute only calls the parent method, so the body read above is dropped
				// and the caller gets no result.
				super.onPostExecute(response);
			}
		}

		HttpGetAsyncTask httpGetAsyncTask = new HttpGetAsyncTask();
		httpGetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, longUrl);
	}

	/**
	 * Switch on the selected Hue lights with the given brightness and saturation
	 * @param context Activity context
	 * @param bridge Hue local bridge
	 * @param listener Hue local listener
	 * @param brightness Light brightness
	 * @param saturation Light saturation
	 */
	public static void updateHueLights(Context context, PHBridge bridge, PHLightListener listener, int brightness, int saturation)
	{
		try
		{
			// Every saved identifier is compared, ignoring case, against every cached light, so
			// the work is selected times all lights. Saved identifiers with no matching cached
			// light are skipped without notice. Each match gets a fresh state with the given
			// brightness and saturation and on set to true, sent with listener as the callback.
			Set<String> setLim = AppUtils.getHueSelectedLampsSetting(context);
			List<PHLight> allLights = bridge.getResourceCache().getAllLights();

			String[] selectedLights = setLim.toArray(new String[0]);

			for( String selectedLamps : selectedLights )
			{
				for( PHLight l : allLights )
				{
					String unikID = l.getIdentifier();

					if( unikID.equalsIgnoreCase(selectedLamps) )
					{			
						PHLightState lightState = new PHLightState();
						lightState.setBrightness(brightness);
						lightState.setSaturation(saturation);
						lightState.setOn(true);
						bridge.updateLightState(l, lightState, listener);
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, such as one from a null bridge or resource cache, is printed and ends
			// the loops, so lamps not yet reached are left unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Light Off only the selected Hue lights
	 * @param context Activity context
	 * @param bridge Hue local bridge
	 * @param listener Hue local listener
	 */
	public static void switchOffSelectedHueLights(Context context, PHBridge bridge, PHLightListener listener)
	{   		
		try
		{
			// Uses the same matching as updateHueLights, but the state sent to each matched lamp
			// sets nothing except on=false.
			Set<String> setLim = AppUtils.getHueSelectedLampsSetting(context);
			List<PHLight> allLights = bridge.getResourceCache().getAllLights();
			String[] selectedLights = setLim.toArray(new String[0]);

			for( String selectedLamps : selectedLights )
			{
				for( PHLight l : allLights )
				{
					String unikID = l.getIdentifier();

					if( unikID.equalsIgnoreCase(selectedLamps) )
					{
						PHLightState lightState = new PHLightState();
						lightState.setOn(false);
						bridge.updateLightState(l, lightState, listener);
					}
				}
			}
		}
		catch(Exception e)
		{
			// As in updateHueLights, any exception stops the loops and lamps not yet reached get
			// no command.
			e.printStackTrace();
		}
	}

	/**
	 * Light Off all Hue lights
	 * @param bridge Hue local bridge
	 * @param listener Hue local listener
	 */
	public static void switchOffAllHueLights(PHBridge bridge, PHLightListener listener)
	{   		
		try
		{
			// Every cached light is switched off, whatever selection is saved.
			List<PHLight> allLights = bridge.getResourceCache().getAllLights();

			for( PHLight l : allLights )
			{
				PHLightState lightState = new PHLightState();
				lightState.setOn(false);
				bridge.updateLightState(l, lightState, listener);
			}
		}
		catch(NullPointerException e)
		{
			// Only NullPointerException is caught here, for example from a null bridge or cache.
			// Other exceptions reach the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Philips Hue activation, switch off the selected lights then run the runnable after a short delay
	 * @param ctxt Activity context
	 * @param pHHueSDK Hue SDK instance
	 * @param listener Hue local listener
	 * @param r Runnable object
	 * @param h Handler object
	 */
	public static void philipsHueActivation(Context ctxt,  PHHueSDK pHHueSDK, PHLightListener listener, final Runnable r, Handler h)
	{
		NotificationHelper notifHelper = NotificationHelper.getInstance(ctxt);

		// Both interval preferences must be non-empty before anything is sent; otherwise only a
		// notification is shown. Beyond this check, the method does not use these values.
		String selectedTimeInterval  = Utils.getStringPreference(ctxt, "pref_hue_time_interval");
		String selectedLightInterval = Utils.getStringPreference(ctxt, "pref_hue_lights_interval");

		// Preferences not set, notify
		if( selectedTimeInterval.equalsIgnoreCase("") || selectedLightInterval.equalsIgnoreCase("") )
			notifHelper.Notification(ctxt.getString(R.string.notification_missing_interval_value));
		// Perform action
		else
		{
			// Check Wifi enabled
			ConnectivityManager connManager = (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if( mWifi.isConnected() )
			{
				// Lights are switched off first, and r is scheduled one second later.
				// removeCallbacks drops any pending run of r on h, so calling this again within
				// that second leaves one pending run instead of two.
				AppUtils.switchOffSelectedHueLights(ctxt, pHHueSDK.getSelectedBridge(), listener);
				h.removeCallbacks(r);
				h.postDelayed( r, 1000 ); // Some delay to lights
			}
			else
				notifHelper.Notification(ctxt.getString(R.string.notification_no_wifi_connection));
		}
	}  
	
	/**
	 * Return the current theme set
	 * @param context Activity context
	 */
	public static int getCurrentTheme(Context context)
	{
		// AppTheme is returned for any stored value that has no case below.
		int ressourceTheme = R.style.AppTheme;
		
		int currentTheme = Utils.getIntPreferenceFromStringPreference(context, "pref_theme");
		
		switch ( currentTheme )
		{
			case -2: // Custom
				ressourceTheme = R.style.AppThemeCustom; 
			break;
			
			case 1: // Ultraviolet
				ressourceTheme = R.style.AppThemeUltraviolet;
			break;

			case 2: // Blackish
				ressourceTheme = R.style.AppThemeBlackish;
			break;

			case 3: // Grass
				ressourceTheme = R.style.AppThemeGrass; 
			break;      

			case 4: // Summer Beach
				ressourceTheme = R.style.AppThemeSummerBeach;
			break;      

			case 5: // Grapevine
				ressourceTheme = R.style.AppThemeGrapevine;
			break;

			case 6: // Oldboat
				ressourceTheme = R.style.AppThemeOldboat;
			break;

			case 7: // Azure
				ressourceTheme = R.style.AppThemeAzure;
			break;  

			case 8: // Christmas
				ressourceTheme = R.style.AppThemeChristmas;
			break;
		}

		return ressourceTheme;
	}
	
	/**
	 * Return the right color for the attribut related
	 * @param context Activity context
	 * @param attribut Attribut ressource given of theme
	 */
	public static int getThemeAttributeColor(Context context, int attribut)
	{
		// The style from getCurrentTheme is resolved for this single attribute. The value returned
		// is the resource id it references, or 0 when the style does not set it. The TypedArray is
		// recycled before returning because it is a pooled object.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(AppUtils.getCurrentTheme(context), new int[]{attribut});
		int resourceId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
	    return resourceId;
	}
	
	/**
	 * A method to get the color dynamicly throug the main background spectrum
	 */
	public static int getCurrentHourColor()
	{
		// HOUR_OF_DAY runs from 0 to 23, matching the 24 entries. For example, at 12:30 the index
		// is 12 and the colour parsed is "#0277bd".
		Calendar cC = Calendar.getInstance();
		int hour = cC.get(Calendar.HOUR_OF_DAY);
		
		return Color.parseColor(BACKGROUND_SPECTRUM[hour]);
	}
}
