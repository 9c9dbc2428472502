/*
 * Shows a warning dialog about the horoscope feature as soon as the screen opens. The OK and
 * Cancel buttons are handed to separate listener objects, each given this activity. The up button
 * goes back to the settings screen and uses the intent data to ask for the horoscope preferences.
 */
package com.galvizo.wakevoice;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class HoroscopeWarning extends SherlockActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(R.string.title_screen_preferences_horoscope);
      setContentView(R.layout.voices_list);
    	  
      // The dialog appears over the voices_list layout set just above.
      AlertDialog.Builder fdialog = new AlertDialog.Builder(this);
      fdialog.setTitle(getString(R.string.horoscope_warning_dialog));
      fdialog.setMessage(getString(R.string.horoscope_warning_dialog_message));
      fdialog.setPositiveButton(android.R.string.ok,
    		  new HoroscopeWarningOkListener(this));
      fdialog.setNegativeButton(android.R.string.cancel, 
    		  new HoroscopeWarningCancelListener(this));
      fdialog.show();

      }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        Intent intentHome = new Intent(this, SettingsActivity.class);
            // Tells SettingsActivity which preference screen to open; CLEAR_TOP removes any
            // activities above an existing settings screen.
            Uri data = Uri.parse("preferences://settingsMorningDataHoroscope");
            intentHome.setData(data);
	        intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intentHome);
	    	finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
}
