package com.galvizo.wakevoice.deskclock.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.fragment.ClassicDialogFragment;
import com.galvizo.wakevoice.deskclock.helper.ErrorReporter;
import com.galvizo.wakevoice.deskclock.widget.materialdialogs.MaterialDialog;
import com.galvizo.wakevoice.deskclock.widget.materialdialogs.MaterialDialog.ButtonCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Contains static functions that are used in multiple places
 * in the Application
 */
public class Utils {
	
	/**
	 * Lowercase fragments matched against the lowercased locale display name in
	 * getCurrentDeviceLangage.
	 */
	private static final String ESPA = "espa";
	private static final String FRAN = "fran";
	private static final String DEUTSCH = "deutsch";
	private static final String PORTUG = "portug";
	private static final String ITALIANO = "italiano";
	
	/**
	 * Values for the uriType argument of uriShare.
	 */
	public static final int URI_TYPE_FACEBOOK = 1;
	public static final int URI_TYPE_TWITTER = 2;
	public static final int URI_TYPE_WHATSAPP = 3;
	public static final int URI_TYPE_EMAIL = 4;
	
	/**
	 * Check if application has been lanched for the first time
	 * @param Context mContext
	 */
	@SuppressLint("CommitPrefEdits")
	public static boolean isFirstLaunch(Context mContext) {
		// Every call increments the stored launch counter, so a second call in the same launch
		// reports an existing user.
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor ed = mPreferences.edit();
		int appLaunchNumber = mPreferences.getInt("SETTINGS_APP_LAUNCH_NUMBER", 0);
		ed.putInt("SETTINGS_APP_LAUNCH_NUMBER", (appLaunchNumber + 1));
		ed.commit();
		
		// Existing users keep their saved language; only the first launch derives it from the
		// device locale.
		if(appLaunchNumber > 0) /** OLD USER*/ {
			Utils.setApplicationLangage(mContext, Utils.getApplicationLangage(mContext));
		} else /** NEW USER*/ {
			String deviceLangage = Utils.getCurrentDeviceLangage(mContext, mContext.getResources().getConfiguration().locale.getDisplayName());
			Utils.setApplicationLangage(mContext, deviceLangage);
		}

		// True only when the counter was 0 before this call.
		return appLaunchNumber > 0? false : true;
	}
	
	/**
	 * Returns principal application font (for TypeFace usage)
	 * @param context
	 * @return
	 */
	public static String getPrincipalFont(Context context) {
		return context.getResources().getString(R.string.principal_font);
	}
	
	/**
	 * Get device language from the locale display name
	 * @param Context mContext
	 * @return device langage or by default 'en'
	 */
	public static String getCurrentDeviceLangage(Context mContext, String currentLocal) {
		String local = "";
		// Tests run in this order and the first substring match wins; anything unmatched falls
		// back to "en". For example, "Español (España)" lowercases to contain "espa" and gives
		// "es".
		if(currentLocal.toLowerCase().contains(FRAN)) {
			local = "fr";
		} else if (currentLocal.toLowerCase().contains(ESPA)) {
			local = "es";
		} else if (currentLocal.toLowerCase().contains(DEUTSCH)) {
			local = "de";
		} else if (currentLocal.toLowerCase().contains(mContext.getString(R.string.japanese_local_detection))) {
			local = "ja";
		} else if (currentLocal.toLowerCase().contains(PORTUG)) {
			local = "pt";
		} else if (currentLocal.toLowerCase().contains(mContext.getString(R.string.russian_local_detection))) {
			local = "ru";
		} else if (currentLocal.toLowerCase().contains(mContext.getString(R.string.korean_local_detection))) {
			local = "ko";
		} else if (currentLocal.toLowerCase().contains(ITALIANO)) {
			local = "it";
		} else if (currentLocal.toLowerCase().contains(mContext.getString(R.string.hindi_local_detection))) {
			local = "hi";
		} else if (currentLocal.toLowerCase().contains(mContext.getString(R.string.simplified_chinese_local_detection))) {
			local = "zh_CN";
		} else if (currentLocal.toLowerCase().contains(mContext.getString(R.string.traditional_chinese_local_detection))) {
			local = "zh_TW";
		} else {
			local = "en";
		}
		return local;
	}
	
	/**
	 * Returns selected language in settings
	 * @param context
	 * @return
	 */
	public static String getApplicationLangage(Context context) {   
	      SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	      return getPrefs.getString("SETTINGS_LANGAGE", "en");  
	}
	
	/**
	 * Sets current application language
	 * @param context
	 * @param langage
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setApplicationLangage(Context context, String langage) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed = mPreferences.edit();
		// Saved before the locale is applied, so getApplicationLangage returns this value on later
		// launches.
		ed.putString("SETTINGS_LANGAGE", langage);
		ed.commit();
		
		Locale myLocale = null;
		
		// These codes need a region, so they are mapped by hand; every other code is used as a
		// bare language. pt_BR is handled here even though getCurrentDeviceLangage only returns
		// "pt".
		if(langage.equalsIgnoreCase("zh_CN")) {
			myLocale = Locale.SIMPLIFIED_CHINESE;
		} else if(langage.equalsIgnoreCase("zh_TW")) {
			myLocale = Locale.TRADITIONAL_CHINESE;
		} else if(langage.equalsIgnoreCase("pt_BR")) {
			myLocale = new Locale("pt", "BR");
		} else {
			myLocale = new Locale(langage);
		}
		
		// Set the new locale
		Locale.setDefault(myLocale);
		// Changes both the JVM default locale and this context's resources, so later getString
		// calls through this context use the new language.
		Configuration config = new Configuration();
		config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Get SharedPreference String
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static String getStringPreference(Context mContext, String key) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A missing key reads as the empty string.
		return mPreferences.getString(key, "");
	}
	
	/**
	 * Set Shared Preference String
	 * @param mContext
	 * @param key
	 * @param toWrite
	 */
	public static void setStringPreference(Context mContext, String key, String toWrite) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor ed = mPreferences.edit();
		ed.putString(key, toWrite);
		ed.commit();
	}
	
	/**
	 * Get SharedPreference Integer
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static int getIntegerPreference(Context mContext, String key) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A missing key reads as -1.
		return mPreferences.getInt(key, -1);
	}
	
	/**
	 * Set Shared Preference Integer
	 * @param mContext
	 * @param key
	 * @param toWrite
	 */
	public static void setIntegerPreference(Context mContext, String key, int toWrite) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor ed = mPreferences.edit();
		ed.putInt(key, toWrite);
		ed.commit();
	}
	
	/**
	 * Get SharedPreference StringSet
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static Set<String> getStringSetPreference(Context mContext, String key, Set<String> defaultValue) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A null default is replaced by an empty set, so a missing key never yields null.
		return defaultValue == null? mPreferences.getStringSet(key, new HashSet<String>()) : mPreferences.getStringSet(key, defaultValue);
	}
	
	/**
	 * Set Shared Preference StringSet
	 * @param mContext
	 * @param key
	 * @param toWrite
	 */
	public static void setStringSetPreference(Context mContext, String key, Set<String> toWrite) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor ed = mPreferences.edit();
		ed.putStringSet(key, toWrite);
		ed.commit();
	}
	
	/**
	 * Make the conversion String to Int and return an Int preference
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static int getIntPreferenceFromStringPreference(Context mContext, String key) {
		String preferenceValue =  getStringPreference(mContext, key);
		// An empty or missing value maps to -1, the same sentinel as getIntegerPreference;
		// non-numeric text throws NumberFormatException.
		return preferenceValue.equalsIgnoreCase("")? -1 : Integer.parseInt(preferenceValue);
	}
	
	
	/**
	 * Get SharedPreference Boolean
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static boolean getBooleanPreference(Context mContext, String key) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A missing key reads as false.
		return mPreferences.getBoolean(key, false);
	}
	
	/**
	 * Set Shared Preference Boolean
	 * @param mContext
	 * @param key
	 * @param toWrite
	 */
	public static void setBooleanPreference(Context mContext, String key, boolean toWrite) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor ed = mPreferences.edit();
		ed.putBoolean(key, toWrite);
		ed.commit();
	}
	
	/**
	 * Show Share App Dialog
	 * @param FragmentActivity fragmentActivity
	 */
	public static void showShareAppDialog(FragmentActivity fragmentActivity) {
		Utils.generateClassicDialogFragment(fragmentActivity, "DIALOG_TYPE_SHARE_APP", "share_app_dialog");
	}
	
	/**
	 * Show Rating Dialog
	 * @param FragmentActivity fragmentActivity
	 */
	public static void showRatingDialog(FragmentActivity fragmentActivity) {
		Utils.generateClassicDialogFragment(fragmentActivity, "DIALOG_TYPE_RATE",  "rate_dialog");
	}
	
	/**
	 * Show other apps from Play Store
	 * @param Context context
	 */
	public static void showMoreAppsFromPlayStore(Context context) {
		try {
			// Tries the store link first and falls back to the web link when no app handles it.
			// The context must be an Activity for the transition call.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.play_more_apps))));
			((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.play_more_apps_web))));
			((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * Generic Share Method
	 */
	public static void showShareDialog(Context context, String mimeType, String subject, String message, Parcelable stream, String title) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType(mimeType);
		if (message != null) {
			intent.putExtra(Intent.EXTRA_TEXT, message);
		}
		if (stream != null) {
			intent.putExtra(Intent.EXTRA_STREAM, stream);
		}
		// The chooser always opens, even when only one app can handle the intent.
		context.startActivity(Intent.createChooser(intent, title));
	}
	
	/**
	 * Display Rating Dialog
	 * @param Context mContext
	 */
	public static void launchPlayStoreForRating(Context mContext) {
		try {
			// The context must be an Activity; if no app handles the link, a toast is shown
			// instead.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getResources().getString(R.string.link_play_store))));
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(mContext, mContext.getString(R.string.notification_market_not_installed) , Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Notify Bad rating
	 * @param Context mContext
	 */
	public static void notifyBadRatingTakenIntoAccount(Context mContext) {
		Toast.makeText(mContext, mContext.getString(R.string.notification_bad_rating_taken) , Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Converts dip to Pixels (DP to PX)
	 * @param resources
	 * @param dp
	 * @return
	 */
	public static float dp2px(Resources resources, float dp) {
	    final float scale = resources.getDisplayMetrics().density;
	    // The 0.5 offset rounds when the caller truncates to int: 3dp at density 1.5 gives 4.5 +
	    // 0.5 = 5.0, so 5 instead of 4. sp2px adds no such offset.
	    return dp * scale + 0.5f;
	}

	/**
	 * Converts SP to Pixels (SP to PX)
	 * @param resources
	 * @param sp
	 * @return
	 */
	public static float sp2px(Resources resources, float sp){
	    final float scale = resources.getDisplayMetrics().scaledDensity;
	    return sp * scale;
	}
	
	public static void generateClassicDialogFragment(FragmentActivity fragmentActivity, String dialogType, String dialogTag)  {
		ClassicDialogFragment classicDialogFragment = new ClassicDialogFragment();
		Bundle arguments  = new Bundle();
		arguments.putString("ARG_DIALOG_TYPE", dialogType);
		classicDialogFragment.setArguments(arguments);
		classicDialogFragment.show(fragmentActivity.getSupportFragmentManager(), dialogTag);
	}

	private static void generateClassicDialogFragment(FragmentActivity fragmentActivity, String tag, Bundle arguments)  {
		ClassicDialogFragment classicDialogFragment = new ClassicDialogFragment();
		classicDialogFragment.setArguments(arguments);
		classicDialogFragment.show(fragmentActivity.getSupportFragmentManager(), tag);
	}
	
	public static void log(String logMessage) {
		// Logged at error level under the tag "DEBUG" and preceded by a separator line.
		Log.e("DEBUG", "******************************************************************");
		Log.e("DEBUG", logMessage);
	}
	
	public static boolean isOnline(Context mContext) {
	    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean isAvailable = false;
	    try {
	    	// getActiveNetworkInfo returns null when there is no active network; the exception is
	    	// caught and reported as offline.
	    	isAvailable = cm.getActiveNetworkInfo().isConnected();
	    } catch (NullPointerException npe) {}
		return isAvailable;
	}
	
	/****************************************** DEBUG METHODS SAVIING LOGS IN SD Card **********************************************/
	/*******************************************************************************************************************************/
	
	public static void writeDebugLogs(Context mContext, String content) {
		StringBuilder filePath = new StringBuilder();
		filePath.append(Environment.getExternalStorageDirectory().toString());
		filePath.append(File.separator);
		// The folder name is the app name with every character that is not an ASCII letter
		// removed, e.g. "My App 2" becomes "MyApp". The folder is not created here; if it is
		// missing, the writer throws and the entry is dropped.
		filePath.append(mContext.getString(R.string.app_name).replaceAll("[^a-zA-Z]", ""));
		filePath.append(File.separator);
		filePath.append("debug_logs.txt");
		
		File file = new File(filePath.toString());
		try {
			// Opens in append mode; each entry is followed by a blank line.
			FileWriter fw = new FileWriter(file, true);
			fw.write(content + "\r\n\r\n");
			fw.flush();
			fw.close();
		} catch (IOException e) {
			
		}
	} 
	
	/****************************************** MANAGE ERROR REPORTING WITH SEND MAIL FIRST TIME APP LAUNCHED **********************************************/
	/*********************************************************************************************************************************************/
	
	public static ErrorReporter initErrorReporter(Context mContext) {
		ErrorReporter myReporter = ErrorReporter.getInstance();
		myReporter.init(mContext);
		return myReporter;
	}
	
	public static void checkPreviousErrors(final Context mContext, FragmentActivity mFragmentActivity) {
		final ErrorReporter myReporter = initErrorReporter(mContext);
		// The prompt appears only when error files are present.
		if(myReporter.bIsThereAnyErrorFile()) {
			new MaterialDialog.Builder(mContext)
			.content(mContext.getString(R.string.share_errors_message))
			.callback(new ButtonCallback(){
				@Override
				public void onPositive(MaterialDialog dialog) {
					// Every exit path (positive, negative, cancel, dismiss) deletes the error
					// files; on positive, the mail is sent first so the files still exist.
					myReporter.checkErrorAndSendMail(mContext);
					deleteErrors(mContext, myReporter);
				}
				
				@Override
				public void onNegative(MaterialDialog dialog) {
					deleteErrors(mContext, myReporter);
				}
			})
			.cancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					deleteErrors(mContext, myReporter);
				}
			})
			.dismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					deleteErrors(mContext, myReporter);
				}
			})
			.positiveText(R.string.ok)
			.negativeText(R.string.cancel)
			.show();
		}
	}
	
	private static void deleteErrors(Context mContext, ErrorReporter myReporter) {
		myReporter.deleteError(mContext);
	}
	
	/***************************************************************************************************************************************/
	/********************* INTERSTICIAL VIEWING METHODS AND WAY TO CONTROL WHEN TO LOAD AN AD WHEN USING INTERSTICIAL ALERT DIALOG*****************/
	/*********************************************************************************************************************************************/
	
	/**
	 * Loads an inerstitial ad according to the specified rules to display an interstitial
	 * @param mContext
	 */
	public static void loadIntersticial(final Context mContext) {
		if(isAllowedToDisplayAd(mContext)) {
			// Check if interstitial ad needs to be displayed
			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			 Editor ed = mPreferences.edit();
			 // The counter is incremented before the test, which uses the value read before the
			 // increment. With a modulo of 3 the stored values are 0, 1, 2, 3…, so the first call
			 // never shows an ad and the fourth one does.
			 int intersticialViewNumber = mPreferences.getInt("SETTINGS_INTERSTICIAL_VIEW_NUMBER", 0);
			 ed.putInt("SETTINGS_INTERSTICIAL_VIEW_NUMBER", (intersticialViewNumber + 1));
			 ed.commit();
			 // The ad is shown as soon as it loads, whatever screen is current by then.
			 if(intersticialViewNumber != 0 && intersticialViewNumber % mContext.getResources().getInteger(R.integer.intersticial_view_modulo) == 0) {
			        // If loaded show
					final InterstitialAd interstitial = new InterstitialAd(mContext);
					interstitial.setAdUnitId(mContext.getString(R.string.id_admob_intersticial));
					interstitial.setAdListener(new AdListener() {
					    @Override
					    public void onAdLoaded() {
					        if (interstitial.isLoaded()) {
					            interstitial.show();
					        }
					    }
					});
					// Create ad request.
					AdRequest adRequest = new AdRequest.Builder()
					    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					    .addTestDevice(mContext.getResources().getString(R.string.development_test_device_1))
						.addTestDevice(mContext.getResources().getString(R.string.development_test_device_2))
						.addTestDevice(mContext.getResources().getString(R.string.development_test_device_3))
					    .build();
					
					// Begin loading your interstitial.
					interstitial.loadAd(adRequest);
			 }
		}
	}
	
	/**
	 * Loads an inerstitial ad according to the specified rules to display an interstitial FOR AD SCREEN
	 * @param mContext
	 */
	public static void loadIntersticialForAdScreen(final Context mContext) {
		if(isAllowedToDisplayAd(mContext)) {
			// Check if interstitial ad needs to be displayed
			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			 final Editor ed = mPreferences.edit();
			 // Unlike loadIntersticial, the counter advances only on a non-ad turn or when the ad
			 // is actually shown. On an ad turn where the load fails or the user has left the ad
			 // screen, the count stays the same and the next call tries again.
			 final int intersticialViewNumber = mPreferences.getInt("SETTINGS_INTERSTICIAL_VIEW_NUMBER", 0);
			 if(intersticialViewNumber != 0 && intersticialViewNumber % mContext.getResources().getInteger(R.integer.intersticial_view_modulo) == 0) {
			        // If loaded show
					final InterstitialAd interstitial = new InterstitialAd(mContext);
					interstitial.setAdUnitId(mContext.getString(R.string.id_admob_intersticial));
					interstitial.setAdListener(new AdListener() {
					    @Override
					    public void onAdLoaded() {
					        if (interstitial.isLoaded()) {
					        	 // DISPLAY ONLY IF ACCESSIBLE AND ON AD Screen 
					        	 if(Utils.isOnAdScreen(mContext)) {
					        		 interstitial.show();
					        		 ed.putInt("SETTINGS_INTERSTICIAL_VIEW_NUMBER", (intersticialViewNumber + 1));
									 ed.commit();
					        	 } else {
					        		 Utils.log("AD SCREEN EXIT SO NO INTERSTICIAL AD");
					        	 }
					        }
					    }
					});
					// Create ad request.
					AdRequest adRequest = new AdRequest.Builder()
					    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					    .addTestDevice(mContext.getResources().getString(R.string.development_test_device_1))
						.addTestDevice(mContext.getResources().getString(R.string.development_test_device_2))
						.addTestDevice(mContext.getResources().getString(R.string.development_test_device_3))
					    .build();
					
					// Begin loading your interstitial.
					interstitial.loadAd(adRequest);
			 } else {
				 ed.putInt("SETTINGS_INTERSTICIAL_VIEW_NUMBER", (intersticialViewNumber + 1));
				 ed.commit();
			 }
		}
	}
	

	
	/**
	 * Sets to true when display ad screen
	 * @param mContext
	 * @param isOnAdScreen
	 */
	public static void setIsOnAdScreen(Context mContext, boolean isOnAdScreen) {
		// Stored in preferences so the ad listener can read it later from its callback.
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor ed = mPreferences.edit();
		ed.putBoolean("SETTINGS_IS_ON_AD_SCREEN", isOnAdScreen);
		ed.commit();
	}
	
	/**
	 * Returns true if currently on the ad screen
	 * @param mContext
	 * @return
	 */
	public static boolean isOnAdScreen(Context mContext) {
		return Utils.getBooleanPreference(mContext, "SETTINGS_IS_ON_AD_SCREEN");
	}
	
	/**
	 * Sets a random background color on a view
	 * @param colorsList
	 */
	public static void setRandomBackgroundColorGeneric(Context mContext, int[] colorsList, View listItem) {
		final Random rand = new Random();
		// colorsList holds color resource IDs. An empty array makes nextInt(0) throw
		// IllegalArgumentException.
		int currentBackgroundColor = mContext.getResources().getColor(colorsList[rand.nextInt(colorsList.length)]);
		listItem.setBackgroundColor(currentBackgroundColor);
	}
	
	/**
	 * Saves in Shared Preferences AD allowance status
	 * @param mContext
	 * @param isAllowedToDisplayAd
	 */
	public static void setIsAllowedToDisplayAd(Context mContext, boolean isAllowedToDisplayAd) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor ed = mPreferences.edit();
		ed.putBoolean("SETTINGS_IS_ALLOWED_TO_DISPLAY_AD", isAllowedToDisplayAd);
		ed.commit();
	}
	
	/**
	 * Get if display AD allowed
	 * @param mContext
	 * @return boolean (allow display ad or not)
	 */
	public static boolean isAllowedToDisplayAd(Context mContext) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Ads are allowed until this flag is explicitly set to false.
		return mPreferences.getBoolean("SETTINGS_IS_ALLOWED_TO_DISPLAY_AD", true);
	}
	
	/**
	 * BatchUnlocked Version
	 * Show the unlocking dialog
	 * @param mContext
	 */
	public static void showBatchUnlockDialog(Context mContext , FragmentActivity fragmentActivity) {
		Utils.generateClassicDialogFragment(fragmentActivity, "DIALOG_TYPE_BATCH_UNLOCK",  "batch_unlock_dialog_tag");
	}
	
	/**
	 * Convert an available subject array to a String Array with all corresponding text (this is to avoid having to make a convresion later on).
	 * @param context
	 * @param subjectList
	 */
	public static String[] convertIntArrayToStringArrayByGettingResources(Context context, final int[] rawSubjectList) {
		// The output keeps the input order and length; each entry must be a valid string resource
		// ID.
		String[] convertedSubjectList= new String[rawSubjectList.length];
		for(int i = 0; i < rawSubjectList.length; i++) {
			convertedSubjectList[i] = context.getString(rawSubjectList[i]);
		}
		return convertedSubjectList;
	}
	
	/**
	 * Detects if the application is running on a TV device or not
	 * @param context
	 * @return is running on tv
	 */
	public static boolean isRunningOnTv(Context context) { 
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}
	
	/**
	 * Detects if the application is running on tablet or not
	 * @param context
	 * @return is running on tablet
	 */
	public static boolean isRunningOnTablet(Context context) { 
		boolean tabletSize = context.getResources().getBoolean(R.bool.isTablet);
		return tabletSize;
	}
	
	/**
	 * Open supplied URL in Browser
	 * @param context
	 * @param supplied URL
	 */
	public static void openUrl(Context context, String url) {
		if(!url.equalsIgnoreCase("")) {
			if(!url.startsWith("http://") && !url.startsWith("https://"))
			   url = "http://" + url;
			
			try {
			    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    context.startActivity(openUrlIntent);
			} catch (ActivityNotFoundException anfe) {}
		}
	}
	
	/************************* URI SHARING FOR SOCIAL SITES ************************/
	/*******************************************************************************/
	
	public static void uriShare(Context context, int uriType, String uri, String message) {
	    String url = "";
	    // Only the message is URL-encoded; uri is appended as given. %0A (newline) and %20 (space)
	    // separate the two parts.
	    message = encodeTextForUrl(message);
	    
	    switch(uriType) {
		    case URI_TYPE_FACEBOOK:
		        url = "http://www.facebook.com/sharer.php?u=" + uri + "&t=" + message;
		        break;
		        
		    case URI_TYPE_TWITTER:
		        url = "https://twitter.com/home?status=" + message + "%0A" + uri;
		        break;
		        
		    case URI_TYPE_WHATSAPP:
		        url = "whatsapp://send?text=" + message + "%20" + uri;
		        break;
		        
		   case URI_TYPE_EMAIL:
		        url = "mailto:?subject=&body=" + message + "%0A" + uri;
		        break;
	    	
	    }
	    // An unknown uriType leaves url empty, and the intent is still started with an empty Uri.
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(Uri.parse(url));
	    context.startActivity(i);
	}
	
	/**
	 * Encode tect for URL
	 * @param toEncode
	 * @return
	 */
	private static String encodeTextForUrl(final String toEncode) {
		String encodedUri = null;
		
		try {
            // Uses form encoding, so spaces become "+". UTF-8 is always supported, so null is
            // returned only if the catch runs.
            encodedUri = URLEncoder.encode(toEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
		
		return encodedUri;
	}
}
