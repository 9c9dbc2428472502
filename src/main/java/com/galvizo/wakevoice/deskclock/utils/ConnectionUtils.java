/*
 * Forwards the context to Utils.isOnline and returns its answer unchanged, with nothing cached.
 */
package com.galvizo.wakevoice.deskclock.utils;

import android.content.Context;

/** Network state checks (the same check as {@link Utils#isOnline}). */
public class ConnectionUtils {

	public static boolean isOnline(Context mContext) {
		return Utils.isOnline(mContext);
	}
}
