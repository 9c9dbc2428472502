/*
 * Returns exactly what Utils.isOnline answers for the given context, with nothing cached between
 * calls.
 */
package com.galvizo.wakevoice.util;

import android.content.Context;

import com.galvizo.wakevoice.deskclock.utils.Utils;

/**
 * The older screens' name for the connectivity check of deskclock's Utils.
 */
public class NetworkUtils {
    public static boolean isConnected(Context context) {
        return Utils.isOnline(context);
    }
}
