/*
 * Read-only view of one private preference file holding the last bridge's user name and IP
 * address; both getters return an empty string until something is saved. Each getInstance builds a
 * new wrapper around the same file.
 */
package com.galvizo.wakevoice.deskclock.laboratory.hue.data;

import android.content.Context;
import android.content.SharedPreferences;

/** The last Hue bridge the app paired with: its address and the user name it gave the app. */
public class HueSharedPreferences {
    private static final String HUE_SHARED_PREFERENCES_STORE = "HueSharedPrefs";
    private static final String LAST_CONNECTED_USERNAME = "LastConnectedUsername";
    private static final String LAST_CONNECTED_IP = "LastConnectedIP";
    private final SharedPreferences mSharedPreferences;

    private HueSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(HUE_SHARED_PREFERENCES_STORE, Context.MODE_PRIVATE);
    }

    /**
     * No caching here; every call opens the preferences by name again.
     */
    public static HueSharedPreferences getInstance(Context context) {
        return new HueSharedPreferences(context);
    }

    public String getUsername() {
        return mSharedPreferences.getString(LAST_CONNECTED_USERNAME, "");
    }

    public String getLastConnectedIPAddress() {
        return mSharedPreferences.getString(LAST_CONNECTED_IP, "");
    }
}
