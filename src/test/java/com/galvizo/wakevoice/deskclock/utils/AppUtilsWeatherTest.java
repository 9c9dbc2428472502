/*
 * Runs the weather download the way the weather page does and checks the filled weather_alarm
 * views and the returned bundle. fetch commits the city and units, listens for "weather_ui_data",
 * calls checkIfWeatherNeeded and polls until the broadcast arrives. It then passes that broadcast
 * and the view to updateWeatherView, whose first result is the bundle. The view and bundle fields
 * hold the latest fetch, and text reads from them. The results show unit "0" as metric and "1" as
 * imperial.
 */
package com.galvizo.wakevoice.deskclock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvizo.wakevoice.R;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The weather download: the weather page's AppUtils calls, the weather tasks and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsWeatherTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        StandIns.stop();
    }

    /**
     * Replaced by each fetch, so the assertions always read the latest download.
     */
    private View view;
    private Bundle bundle;

    /** As the weather page does: checkIfWeatherNeeded, then updateWeatherView with the broadcast. */
    private void fetch(String city, String tempUnit, String windUnit, String type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref16_ville_meteo", city)
                .putString("pref22_weather_unit", tempUnit).putString("settings_wind_unit", windUnit).commit();
        final Intent[] got = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        };
        app.registerReceiver(receiver, new IntentFilter("weather_ui_data"));
        // Inflated without a parent; the test only reads its text views.
        view = LayoutInflater.from(app).inflate(R.layout.weather_alarm, null);
        AppUtils.checkIfWeatherNeeded(app, view, type);
        // Polls up to 200 times at 50 ms, about 10 seconds, and idles the main looper on each pass
        // so the broadcast can be delivered. It stops as soon as one arrives.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unregistered so that only the next fetch's own receiver gets the next broadcast.
        app.unregisterReceiver(receiver);
        assertNotNull("no weather_ui_data broadcast", got[0]);
        // The first element of updateWeatherView's result is cast to the Bundle.
        bundle = (Bundle) AppUtils.updateWeatherView(app, got[0], view).get(0);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void yahooWeatherOfTheCityFillsTheViewsInTheUnitsAsked() throws Exception {
        fetch("Paris", "0", "0", "TYPE_YAHOOWEATHER");
        assertEquals("Paris", text(R.id.ville));
        // With unit "0" the temperature reads 6°C, with a low of 3 and a high of 8.
        assertEquals("6°C", text(R.id.temperature));
        assertEquals("3°C / 8°C", text(R.id.lowHighTemp));
        assertEquals("Humidity: 87%", text(R.id.humidity));
        assertEquals("Wind: 18 km/h", text(R.id.wind));
        assertEquals("Sunset: 5:12 pm", text(R.id.chanceOfRain));
        assertEquals("Cloudy", text(R.id.condition));
        assertEquals(View.VISIBLE, view.findViewById(R.id.alarm_meteo_monitoring).getVisibility());
        assertEquals("Paris", bundle.getString("BUNDLE_WEATHER_CITY"));
        assertEquals("6", bundle.getString("BUNDLE_WEATHER_TEMPERATURE"));
        assertEquals(R.drawable.nuage_plus, bundle.getInt("BUNDLE_WEATHER_ICON"));
        assertEquals(true, bundle.getBoolean("BUNDLE_WEATHER_DATA_DOWNLOADED"));

        fetch("Paris", "1", "1", "TYPE_YAHOOWEATHER");
        // These match the metric values converted: 6 × 9/5 + 32 = 42.8 shows as 43°F, 3°C gives 37
        // and 8°C gives 46.
        assertEquals("43°F", text(R.id.temperature));
        assertEquals("37°F / 46°F", text(R.id.lowHighTemp));
        // 18 km/h is about 11.2 mph, shown as 11 Mph.
        assertEquals("Wind: 11 Mph", text(R.id.wind));
        assertEquals("43", bundle.getString("BUNDLE_WEATHER_TEMPERATURE"));

        // wind asked in another unit than the temperature: converted from km/h
        fetch("new york", "0", "1", "TYPE_YAHOOWEATHER");
        // The asked "new york" comes back capitalised as "New York".
        assertEquals("New York", text(R.id.ville));
        assertEquals("-2°C", text(R.id.temperature));
        assertEquals("Wind: 9 Mph", text(R.id.wind));
        assertEquals(R.drawable.soleil, bundle.getInt("BUNDLE_WEATHER_ICON"));
    }

    @Test
    public void unknownCityShowsUndefinedValues() throws Exception {
        fetch("Atlantis", "0", "0", "TYPE_YAHOOWEATHER");
        // An unknown city shows "Undefined" for names and "X" for numbers, and the temperature
        // shows only its unit.
        assertEquals("Undefined", text(R.id.ville));
        assertEquals("°C", text(R.id.temperature));
        assertEquals("Humidity: X%", text(R.id.humidity));
        assertEquals("Wind: X km/h", text(R.id.wind));
        assertEquals("Sunset: Undefined", text(R.id.chanceOfRain));
        assertEquals("Undefined", bundle.getString("BUNDLE_WEATHER_CITY"));
    }

    @Test
    public void openWeatherForecastFillsTheViews() throws Exception {
        fetch("London", "1", "0", "TYPE_OPENWEATHER");
        assertEquals("London", text(R.id.ville));
        assertEquals("Overcast Clouds", text(R.id.condition));
        assertEquals("41°F", text(R.id.temperature));
        assertEquals("36°F / 45°F", text(R.id.lowHighTemp));
        assertEquals("Humidity: 81%", text(R.id.humidity));
        // With no rain value the OpenWeather type shows "X mm".
        assertEquals("Rain: X mm", text(R.id.chanceOfRain));
        assertEquals("41", bundle.getString("BUNDLE_WEATHER_TEMPERATURE"));
        // The bundle records which weather type produced it.
        assertEquals("TYPE_OPENWEATHER", bundle.getString("BUNDLE_WEATHER_TYPE"));
    }

    @Test
    public void sunsetIsShownOnTwentyFourHoursInAnyAppLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        try {
            Utils.setApplicationLangage(app, "es");
            // sunsetHourFormat turns a 12-hour time into 24-hour "HH:mm": "5:12 pm" becomes
            // "17:12" and "7:45 am" becomes "07:45", whatever the app language.
            assertEquals("17:12", WeatherUtils.sunsetHourFormat(app, "5:12 pm"));
            Utils.setApplicationLangage(app, "ja");
            assertEquals("07:45", WeatherUtils.sunsetHourFormat(app, "7:45 am"));
        } finally {
            // The default locale is restored in finally, so the language set here does not carry
            // into other tests.
            Locale.setDefault(before);
        }
    }
}
