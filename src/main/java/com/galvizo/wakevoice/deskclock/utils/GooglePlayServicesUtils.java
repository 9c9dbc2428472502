package com.galvizo.wakevoice.deskclock.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Google Play services helpers
 */
public final class GooglePlayServicesUtils
{
	/**
	 * Verify that Google Play services is available before making a request.
	 *
	 * @return true if Google Play services is available, otherwise false
	 */
	public static boolean servicesAvailable(Context ctxt)
	{
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctxt);

		// Every result other than SUCCESS returns false, including ones the user could resolve. No
		// error dialog is shown here.
		if( ConnectionResult.SUCCESS == resultCode )
		{
			Log.d("Location Updates", "Google Play services is available.");
			return true;
		}
		else
			return false;
	}
}
