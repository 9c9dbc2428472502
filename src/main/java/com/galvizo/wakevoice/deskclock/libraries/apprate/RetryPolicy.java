package com.galvizo.wakevoice.deskclock.libraries.apprate;

/**
 * Determines how long to wait before asking the user again.
 */
public enum RetryPolicy {
	/**
	 * Selects how the wait before asking again changes.
	 */
	INCREMENTAL, EXPONENTIAL, NONE
}
