/*
 * Warns with an alert dialog when external storage is not fully usable, with one message for a
 * read-only mount and another for any state other than mounted. The dialog context is a static
 * field, set by the constructor and by every getInstance call, so one of them must run before the
 * static checkIfSDCard.
 */
package com.galvizo.wakevoice.deskclock.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.galvizo.wakevoice.R;

public class SDCardUtils {
	
	// Member attributes
	private static SDCardUtils classSDCardUtils;
	/**
	 * Static, so every instance and checkIfSDCard share it, and the latest construction or
	 * getInstance call replaces it.
	 */
	private static Context mContext;

	public SDCardUtils(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call builds the instance; every call makes its context the one checkIfSDCard
	 * uses.
	 */
	public static synchronized SDCardUtils getInstance(Context context) {
		if (classSDCardUtils == null) {
			classSDCardUtils = new SDCardUtils(context);
		}
		mContext = context;
		return classSDCardUtils;
	}
	
	/************************************ DIFFERENT AND UTILS ***************************************/
	/************************************************************************************************/
	
	public static void checkIfSDCard() {
		String storagestate=Environment.getExternalStorageState();
		// Read-only is tested first because it is not MEDIA_MOUNTED and would otherwise reach the
		// second branch's message.
		if(storagestate.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) { 	
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(mContext).create();
			alertDialog.setTitle(mContext.getString(R.string.lecture_carte_sd_impossible_dialog));
			alertDialog.setMessage(mContext.getString(R.string.ecriture_carte_sd_impossible_message));
			alertDialog.setButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
				// The button does nothing beyond the dialog's own dismissal.
				public void onClick(DialogInterface dialog, int which) {}
			});
			alertDialog.show(); 
		}
		else if(!storagestate.equals(Environment.MEDIA_MOUNTED)) { // not able to use sd card
			// Any RuntimeException here is swallowed and no dialog appears; the read-only branch
			// has no such guard.
			try{ 
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(mContext).create();
				alertDialog.setTitle(mContext.getString(R.string.lecture_carte_sd_impossible_dialog));
				alertDialog.setMessage(mContext.getString(R.string.lecture_carte_sd_impossible_message));
				alertDialog.setButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});
				alertDialog.show();
			} catch(RuntimeException re) { 
			}
		}
	}
}
