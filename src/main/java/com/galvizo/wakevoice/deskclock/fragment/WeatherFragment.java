/*
 * Shows weather data that a background request sends back by broadcast, with a second provider as
 * fallback. onResume registers one receiver for both "weather_ui_data" and "weather_relaunch" and
 * asks AppUtils for data of type TYPE_YAHOOWEATHER. If a broadcast reports that this type failed,
 * the fragment asks again with TYPE_OPENWEATHER. Each result goes to the host activity as a
 * Bundle.
 */
package com.galvizo.wakevoice.deskclock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.utils.AppUtils;

public class WeatherFragment extends Fragment {
	
	
	private View currentView;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action, such as "weather_relaunch", retries with the second provider only
			// when its "type" extra is TYPE_YAHOOWEATHER.
			if(intent.getAction().equals("weather_ui_data"))
				updateWeatherView(intent);
			else if("TYPE_YAHOOWEATHER".equals(intent.getStringExtra("type"))) // Yahoo failed: OpenWeather
				AppUtils.checkIfWeatherNeeded(getActivity(), currentView, "TYPE_OPENWEATHER");
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		currentView = inflater.inflate(R.layout.weather_alarm, container, false);

		// The monitoring view stays hidden until data has been handled.
		currentView.findViewById(R.id.alarm_meteo_monitoring).setVisibility(View.INVISIBLE);
		
		return currentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		getActivity().registerReceiver(mReceiver, new IntentFilter("weather_ui_data"));
		getActivity().registerReceiver(mReceiver, new IntentFilter("weather_relaunch"));
		
		AppUtils.checkIfWeatherNeeded(getActivity(), currentView, "TYPE_YAHOOWEATHER");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
		}
	}
	
	private void updateWeatherView(Intent data){

		// AppUtils returns a list whose first element is read as the Bundle, or null when no
		// weather data was applied to the view.
		Bundle bundle = (Bundle) AppUtils.updateWeatherView(getActivity(), data, currentView).get(0);
		
		boolean isWeatherDataDownloaded = false;
		if(bundle != null){
			isWeatherDataDownloaded = bundle.getBoolean("BUNDLE_WEATHER_DATA_DOWNLOADED");
			String weatherType = bundle.getString("BUNDLE_WEATHER_TYPE");
			// Fall back to the second weather provider when the first one failed
			if((!isWeatherDataDownloaded) && (weatherType.equals("TYPE_YAHOOWEATHER")))
				AppUtils.checkIfWeatherNeeded(getActivity(), currentView, "TYPE_OPENWEATHER");
			
			TextView tv = (TextView)currentView.findViewById(R.id.temperature);
			tv.setTextColor(getResources().getColor(AppUtils.getThemeAttributeColor(getActivity(), R.attr.colorAccent)));
		} else {

			currentView.findViewById(R.id.alarm_meteo_monitoring).setVisibility(View.INVISIBLE);
			
			// This placeholder Bundle keeps the activity's keys filled with empty values and a
			// default icon, so it always receives a complete weather Bundle.
			bundle = new Bundle();
			bundle.putString("BUNDLE_TITLE", "Weather");
			bundle.putString("BUNDLE_WEATHER_CITY", "");
			bundle.putString("BUNDLE_WEATHER_TEMPERATURE", "");
			bundle.putInt("BUNDLE_WEATHER_ICON", R.drawable.nuage_plus);
		}
		
		bundle.putBoolean("BUNDLE_WEATHER_DATA_DOWNLOADED", isWeatherDataDownloaded);
		
		passBundleToActivity(bundle);
	}
	
	private void passBundleToActivity(Bundle data){
		((OnBundlePassListener) getActivity()).onBundlePass(data);
	}
	
	
}
