/*
 * Translates numeric weather condition codes from three code schemes into icon strings and
 * localized condition text, and reformats sunset times for display. Each static method stands
 * alone: it parses or string-matches its input and returns one of the icon constants declared here
 * or a string resource. Codes outside a method's known set fall back to PARTLY_CLOUDY or the
 * partly-cloudy text. No state is shared, so calls may come in any order and from any thread.
 */
package com.galvizo.wakevoice.deskclock.utils;

import android.content.Context;

import com.galvizo.wakevoice.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class WeatherUtils {

	public final static String ARG_CITY = "city";

	public final static String TYPE_OPENWEATHER = "TYPE_OPENWEATHER";
	public final static String TYPE_YAHOOWEATHER = "TYPE_YAHOOWEATHER";

	
	public static final String FONT_TO_USE = "fonts/Roboto-Thin.ttf";

	// Google weather icons
	public static final String WEATHER_SUNNY = "/ig/images/weather/sunny.gif";
	public static final String THUNDERSTORMS = "/ig/images/weather/thunderstorm.gif";
	public static final String RAIN = "/ig/images/weather/rain.gif";
	public static final String SLEET = "/ig/images/weather/sleet.gif";
	public static final String ICY = "/ig/images/weather/icy.gif";
	public static final String SNOW = "/ig/images/weather/snow.gif";
	public static final String STORM = "/ig/images/weather/storm.gif";
	public static final String CHANCE_OF_RAIN = "/ig/images/weather/chance_of_rain.gif";
	public static final String CHANCE_OF_SNOW = "/ig/images/weather/chance_of_snow.gif";
	public static final String CHANCE_OF_STORM = "/ig/images/weather/chance_of_storm.gif";
	public static final String MIST = "/ig/images/weather/mist.gif";
	public static final String SMOKE = "/ig/images/weather/smoke.gif";
	public static final String HAZE = "/ig/images/weather/hazy.gif";
	public static final String FOG = "/ig/images/weather/fog.gif";
	public static final String DUST = "/ig/images/weather/dusty.gif";
	public static final String CLOUDY = "/ig/images/weather/cloudy.gif";
	public static final String PARTLY_CLOUDY = "/ig/images/weather/partly_cloudy.gif";
	public static final String MOSTLY_CLOUDY = "/ig/images/weather/mostly_cloudy.gif";
	public static final String MOSTLY_SUNNY = "/ig/images/weather/mostly_sunny.gif";
	public static final String SHOWERS = "/ig/images/weather/showers.gif";
	public static final String FLURRIES = "/ig/images/weather/flurries.gif";
	public static final String RAIN_SNOW = "/ig/images/weather/rain_snow.gif";

	/**
	 * Unlike the relative paths above, these constants hold absolute addresses. Of them, only
	 * WINDY is ever returned by the mapping methods, so callers that load an icon must accept both
	 * a relative path and a full address.
	 */
	public static final String SNOW_FLURRIES = "http://g0.gstatic.com/images/icons/onebox/weather_snowflurries-40.gif";
	public static final String HEAVY_SNOW = "http://g0.gstatic.com/images/icons/onebox/weather_heavysnow-40.gif";
	public static final String DRIZZLE = "http://g0.gstatic.com/images/icons/onebox/weather_drizzle-40.gif";
	public static final String HEAVY_RAIN = "http://g0.gstatic.com/images/icons/onebox/weather_heavyrain-40.gif";
	public static final String OVERCAST = "http://g0.gstatic.com/images/icons/onebox/weather_overcast-40.gif";
	public static final String SCATTERED_SHOWERS = "http://g0.gstatic.com/images/icons/onebox/weather_scatteredshowers-40.gif";
	public static final String SCATTERED_THUNDERSTORMS = "http://g0.gstatic.com/images/icons/onebox/weather_scatteredthunderstorms-40.gif";
	public static final String WINDY = "http://g0.gstatic.com/images/icons/onebox/weather_windy-40.gif";
	public static final String CHANCE_OF_THUNDERSTORMS = "http://www.google.com/images/weather/chance_of_tstorm.gif";

	/**
	 * Get the GoogleWeather icon according to the skycode
	 */
	public static String skycodeToGoogleWeather(String skycode) {
		String iconWeather;
		// Matching is by exact string equality, so "05" or " 5" match no branch and fall to
		// PARTLY_CLOUDY, and skycode must not be null. The code sets are disjoint, so branch order
		// does not affect the result. For example, "39" gives RAIN and "0" or "44" give
		// PARTLY_CLOUDY. This table differs from yahooWeatherCodeToWeatherIcon even for the same
		// numbers: "39" there gives CHANCE_OF_STORM.
		if(skycode.equals("1") || skycode.equals("2") || skycode.equals("3") || skycode.equals("4") || skycode.equals("17") || skycode.equals("35") || skycode.equals("37") ||
                skycode.equals("38") || skycode.equals("47"))
			iconWeather = THUNDERSTORMS;
		else if(skycode.equals("5") || skycode.equals("11") || skycode.equals("12") || skycode.equals("18") || skycode.equals("40") || skycode.equals("39") || skycode.equals("45"))
			iconWeather = RAIN;
		else if(skycode.equals("6") || skycode.equals("7") || skycode.equals("10"))
			iconWeather = SLEET;
		else if(skycode.equals("8") || skycode.equals("9") || skycode.equals("25"))
			iconWeather = ICY;
		else if(skycode.equals("13") || skycode.equals("14") || skycode.equals("16") || skycode.equals("42") || skycode.equals("43") || skycode.equals("15") || skycode.equals("41") || skycode.equals("46"))
			iconWeather = SNOW;
		else if(skycode.equals("19"))
			iconWeather = DUST;
		else if(skycode.equals("20"))
			iconWeather = FOG;
		else if(skycode.equals("21"))
			iconWeather = HAZE;
		else if(skycode.equals("22"))
			iconWeather = FOG;
		else if(skycode.equals("23") || skycode.equals("24"))
			iconWeather = WINDY;
		else if(skycode.equals("26") || skycode.equals("27") || skycode.equals("29") || skycode.equals("33") || skycode.equals("28") || skycode.equals("30"))
			iconWeather = CLOUDY;
		else if(skycode.equals("31") || skycode.equals("32") || skycode.equals("36") || skycode.equals("34"))
			iconWeather = MOSTLY_SUNNY;
		else
			iconWeather = PARTLY_CLOUDY;
		return iconWeather;
	}

	/**
	 * Convert an openWeather code to the google api icon
	 */
	public static String openWeatherCodeToWeatherIcon(String openWeatherCode) {
		String iconWeather;
		// Null or non-numeric input throws NumberFormatException to the caller. This differs from
		// yahooWeatherCodeToWeatherIcon, which catches the exception and returns a default.
		int code = Integer.parseInt(openWeatherCode);

		// Group 2xx : Thunderstorm
		if (code >= 200 && code <= 232) {
			iconWeather = THUNDERSTORMS;
		}
		// -- Group 3xx and 5xx : Drizzle and rain
		else if (code >= 300 && code <= 531) {
			// The range also spans 400-499, so any code from 300 to 531 yields RAIN. For example,
			// 500 and 531 both give RAIN, while 532 and 599 fall through to the default.
			iconWeather = RAIN;
		}
		// -- Group 6xx : Snow
		else if (code >= 600 && code <= 622) {
			iconWeather = SNOW;
		}
		// -- Group 7xx : Atmosphere
		else if (code >= 701 && code <= 762) {
			iconWeather = FOG;
		}
		// Extreme and windy conditions
		else if ((code >= 771 && code <= 781) || (code >= 900 && code <= 902)
				|| (code == 905) || (code >= 953 && code <= 959)
				|| (code == 962)) {
			// The windy and clear sets do not overlap: 953-959 is windy while 951-952 is clear.
			// Codes 903 and 906-950 match neither set and reach the default PARTLY_CLOUDY.
			iconWeather = WINDY;
			// Clear sky and calm conditions
		} else if ((code >= 951 && code <= 952) || (code == 800)
				|| (code == 904)) {
			// Only 800 maps to MOSTLY_SUNNY among the 8xx codes. Codes 801-804 match no branch and
			// return PARTLY_CLOUDY, as do the gap codes 763-770.
			iconWeather = MOSTLY_SUNNY;
		} else {
			iconWeather = PARTLY_CLOUDY; // default
		}
		return iconWeather;
	}

	/**
	 * Convert a 12h sunset hour (with AM/PM) to the 24h format when the
	 * application language is not English
	 */
	public static String sunsetHourFormat(Context ctx, String sunsetOrig) {
		String sunset = sunsetOrig;
		if (sunset == null || sunset.equalsIgnoreCase("")){
			// Null or empty input yields the literal English "Undefined", not a localized string.
			// It also skips the language lookup, so ctx is not touched on this path.
			sunset = "Undefined";	
		}else if (!Utils.getApplicationLangage(ctx).equals("en")) {
			// For non English languages
			// Date formats
			SimpleDateFormat oldFormat = new SimpleDateFormat("HH:mm");
			// The input is parsed with an English AM/PM pattern, so the marker is recognised
			// whatever the device locale, then formatted on a 24-hour clock. Here newFormat reads
			// the input and oldFormat writes the output. Example: "7:45 PM" parses to 19:45 that
			// day and is returned as "19:45". When the language is "en", none of this runs and the
			// original 12-hour text is returned unchanged.
			SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
			Date date = null;
			try {
				date = newFormat.parse(sunset);
				sunset = oldFormat.format(date);
			} catch (ParseException e) {
				// Cannot parse the string
				Utils.log("Issue when parsing the sunset hour");
				// Input already in 24-hour form, such as "19:45", has no AM/PM marker and fails
				// this parse. It therefore becomes "Undefined" rather than passing through.
				sunset = "Undefined";
			}
		} 
		return sunset;
	}

	/**
	 * Convert yahooWeather codes to the google api icon
	 */
	public static String yahooWeatherCodeToWeatherIcon(String yahoocode) {
		// Null input returns PARTLY_CLOUDY without parsing. Non-numeric text is caught below and
		// also yields PARTLY_CLOUDY, so bad input never surfaces as an exception from this method.
		if (yahoocode == null) {
			return PARTLY_CLOUDY;
		}
		try {
			int code = Integer.parseInt(yahoocode);

			// Cases cover codes 0-47, and anything else, such as 3200 or -1, lands on the default.
			// The numbering matches the switch in yahooWeatherCodeToWeatherCondition, so keep the
			// two switches in step when adding or changing a code, or the icon and text shown
			// together will disagree. Several codes share an icon; for example, 19 through 22 all
			// give FOG.
			switch (code) {
			case 0:
				return WINDY;
			case 1:
				return STORM;
			case 2:
				return WINDY;
			case 3:
				return THUNDERSTORMS;
			case 4:
				return THUNDERSTORMS;
			case 5:
				return RAIN;
			case 6:
				return RAIN;
			case 7:
				return SNOW;
			case 8:
				return ICY;
			case 9:
				return RAIN;
			case 10:
				return RAIN;
			case 11:
				return CHANCE_OF_RAIN;
			case 12:
				return RAIN;
			case 13:
				return CHANCE_OF_SNOW;
			case 14:
				return CHANCE_OF_SNOW;
			case 15:
				return SNOW;
			case 16:
				return SNOW;
			case 17:
				return RAIN;
			case 18:
				return SNOW;
			case 19:
				return FOG;
			case 20:
				return FOG;
			case 21:
				return FOG;
			case 22:
				return FOG;
			case 23:
				return WINDY;
			case 24:
				return WINDY;
			case 25:
				return ICY;
			case 26:
				return CLOUDY;
			case 27:
				return CLOUDY;
			case 28:
				return CLOUDY;
			case 29:
				return PARTLY_CLOUDY;
			case 30:
				return PARTLY_CLOUDY;
			case 31:
				return MOSTLY_SUNNY;
			case 32:
				return MOSTLY_SUNNY;
			case 33:
				return MOSTLY_SUNNY;
			case 34:
				return MOSTLY_SUNNY;
			case 35:
				return RAIN;
			case 36:
				return MOSTLY_SUNNY;
			case 37:
				return THUNDERSTORMS;
			case 38:
				return CHANCE_OF_STORM;
			case 39:
				return CHANCE_OF_STORM;
			case 40:
				return CHANCE_OF_RAIN;
			case 41:
				return SNOW;
			case 42:
				return CHANCE_OF_SNOW;
			case 43:
				return SNOW;
			case 44:
				return PARTLY_CLOUDY;
			case 45:
				return CHANCE_OF_STORM;
			case 46:
				return CHANCE_OF_SNOW;
			case 47:
				return CHANCE_OF_STORM;
			default:
				return PARTLY_CLOUDY;
			}
		} catch (NumberFormatException nfe) {
			// In case of error return the default icon
			return PARTLY_CLOUDY;
		}
	}

	/**
	 * Convert yahooWeather codes to a localized condition text
	 */
	public static String yahooWeatherCodeToWeatherCondition(Context ctx,
			String yahoocode) {
		// The two failure cases return different kinds of result. Null returns the literal English
		// "Undefined", while a non-numeric code returns the localized partly-cloudy text. ctx is
		// only dereferenced once yahoocode is non-null.
		if (yahoocode == null) {
			return "Undefined";
		}
		int code;
		try {
			code = Integer.parseInt(yahoocode);
		} catch (NumberFormatException nfe) {
			// In case of error return the default string
			return ctx.getString(R.string.condition_partly_cloudy);
		}

		// Each case resolves a string resource through ctx, so the text follows the app's current
		// resources and locale. Codes outside 0-47 get the partly-cloudy text, matching the icon
		// method's PARTLY_CLOUDY default for the same codes. Pairs such as 27 and 28, or 38 and
		// 39, share one resource.
		switch (code) {
		case 0:
			return ctx.getString(R.string.condition_tornado);
		case 1:
			return ctx.getString(R.string.condition_tropical_storm);
		case 2:
			return ctx.getString(R.string.condition_hurricane);
		case 3:
			return ctx.getString(R.string.condition_severe_thunderstoms);
		case 4:
			return ctx.getString(R.string.condition_thunderstorms);
		case 5:
			return ctx.getString(R.string.condition_mixed_rain_snow);
		case 6:
			return ctx.getString(R.string.condition_mixed_rain_sleet);
		case 7:
			return ctx.getString(R.string.condition_mixed_snow_sleet);
		case 8:
			return ctx.getString(R.string.condition_freezing_drizzle);
		case 9:
			return ctx.getString(R.string.condition_drizzle);
		case 10:
			return ctx.getString(R.string.condition_freezing_rain);
		case 11:
			return ctx.getString(R.string.condition_showers);
		case 12:
			return ctx.getString(R.string.condition_rain);
		case 13:
			return ctx.getString(R.string.condition_snow_flurries);
		case 14:
			return ctx.getString(R.string.condition_light_snow_showers);
		case 15:
			return ctx.getString(R.string.condition_blowing_snow);
		case 16:
			return ctx.getString(R.string.condition_snow);
		case 17:
			return ctx.getString(R.string.condition_hail);
		case 18:
			return ctx.getString(R.string.condition_sleet);
		case 19:
			return ctx.getString(R.string.condition_dust);
		case 20:
			return ctx.getString(R.string.condition_foggy);
		case 21:
			return ctx.getString(R.string.condition_haze);
		case 22:
			return ctx.getString(R.string.condition_smoky);
		case 23:
			return ctx.getString(R.string.condition_blustery);
		case 24:
			return ctx.getString(R.string.condition_windy);
		case 25:
			return ctx.getString(R.string.condition_cold);
		case 26:
			return ctx.getString(R.string.condition_cloudy);
		case 27:
			return ctx.getString(R.string.condition_mostly_cloudy);
		case 28:
			return ctx.getString(R.string.condition_mostly_cloudy);
		case 29:
			return ctx.getString(R.string.condition_partly_cloudy);
		case 30:
			return ctx.getString(R.string.condition_partly_cloudy);
		case 31:
			return ctx.getString(R.string.condition_clear);
		case 32:
			return ctx.getString(R.string.condition_sunny);
		case 33:
			return ctx.getString(R.string.condition_fair);
		case 34:
			return ctx.getString(R.string.condition_mostly_sunny);
		case 35:
			return ctx.getString(R.string.condition_mixed_rain_hail);
		case 36:
			return ctx.getString(R.string.condition_hot);
		case 37:
			return ctx.getString(R.string.condition_isolated_thunderstorms);
		case 38:
			return ctx.getString(R.string.condition_scattered_thunderstorms);
		case 39:
			return ctx.getString(R.string.condition_scattered_thunderstorms);
		case 40:
			return ctx.getString(R.string.condition_scattered_showers);
		case 41:
			return ctx.getString(R.string.condition_heavy_snow);
		case 42:
			return ctx.getString(R.string.condition_scattered_snow_showers);
		case 43:
			return ctx.getString(R.string.condition_heavy_snow);
		case 44:
			return ctx.getString(R.string.condition_partly_cloudy);
		case 45:
			return ctx.getString(R.string.condition_thundershowers);
		case 46:
			return ctx.getString(R.string.condition_snow_showers);
		case 47:
			return ctx.getString(R.string.condition_isolated_thudershowers);
		default:
			return ctx.getString(R.string.condition_partly_cloudy); // Default
		}
	}

}
