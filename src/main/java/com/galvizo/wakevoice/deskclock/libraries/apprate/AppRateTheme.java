package com.galvizo.wakevoice.deskclock.libraries.apprate;

/**
 * Theme {@link AppRate}.
 */
public enum AppRateTheme {
	/**
	 * Colour scheme choice for AppRate.
	 */
	DARK, LIGHT
}
