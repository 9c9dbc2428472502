/*
 * Holds the weather values parsed from the XML as raw strings, plus two integer temperature
 * conversions.
 */
package com.galvizo.wakevoice.deskclock.weather;

public class MeteoParsedData {
	public String city, postalCode, unitSystem, latitude, longitude, currentDate, forecastDate, dayOfWeek, conditionFC, iconFC, lowTemp, highTemp, highTemperatureC,
			lowTemperatureC, highTemperatureF, lowTemperatureF, conditionCC, iconCC, humidity, windCondition, temperatureF, temperatureC, chanceOfRain;

	public static int fahrenheitToCelsius(int tFahrenheit) {
		// The cast truncates toward zero: 33°F gives 0.55, which becomes 0.
		return (int) ((tFahrenheit - 32) * (5f / 9f));
	}

	public static int celsiusToFahrenheit(int tCelsius) {
		return (int) (tCelsius * (9f / 5f) + 32);
	}
}
