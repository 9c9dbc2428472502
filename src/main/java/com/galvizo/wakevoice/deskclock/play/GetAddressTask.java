/*
 * Runs the Geocoder lookup off the main thread in doInBackground and writes the result on the main
 * thread in onPostExecute. Only the first address's locality is used. A null location, a lookup
 * error, an empty result, or a null or empty locality all leave the preference unchanged.
 */
package com.galvizo.wakevoice.deskclock.play;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.galvizo.wakevoice.deskclock.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes a location (in the background) and stores the city of its address as the
 * weather city, pref16_ville_meteo. No location, no address or no city changes nothing.
 */
public class GetAddressTask extends AsyncTask<Location, Void, String> {
    private final Context mContext;

    public GetAddressTask(Context context) {
        // Keeps the application context, so the task holds no reference to the activity that
        // started it.
        mContext = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Location... params) {
        Location location = params[0];
        if (location == null) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String city) {
        if (city != null && city.length() > 0) {
            Utils.setStringPreference(mContext, "pref16_ville_meteo", city);
        }
    }
}
