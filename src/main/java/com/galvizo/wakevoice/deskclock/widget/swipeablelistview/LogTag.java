/*
 * Supplies one fixed tag string for log calls.
 */
package com.galvizo.wakevoice.deskclock.widget.swipeablelistview;

public class LogTag {
	private static String LOG_TAG = "AlarmClock";
	
	public static String getLogTag() {
		return LOG_TAG;		
	}
}
