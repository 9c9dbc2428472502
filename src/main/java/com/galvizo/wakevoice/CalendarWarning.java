/*
 * Opens over the voices_list layout with a calendar warning dialog. The OK and Cancel answers are
 * left to CalendarWarningOkListener and CalendarWarningCancelListener, which are given this
 * activity. The action bar's home button goes back to SettingsActivity rather than using the
 * default up handling.
 */
package com.galvizo.wakevoice;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class CalendarWarning extends SherlockActivity{
  
  @Override 
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState); 
    getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Pour faire apparaître l'icône "home"
    getSupportActionBar().setTitle(R.string.title_screen_preferences_calendar);//Titre
    setContentView(R.layout.voices_list);
    AlertDialog.Builder calendar_dialog = new AlertDialog.Builder(this);
    calendar_dialog.setTitle(getString(R.string.calendar_warning_dialog));
    calendar_dialog.setMessage(getString(R.string.calendar_warning_dialog_message));
    calendar_dialog.setPositiveButton(android.R.string.ok, new CalendarWarningOkListener(this));
    calendar_dialog.setNegativeButton(android.R.string.cancel, new CalendarWarningCancelListener(this));
    calendar_dialog.show();
  } 
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case android.R.id.home:
          //Chemin d'accès à la fenètre parent
          Intent intent = new Intent(this, SettingsActivity.class);
          // SettingsActivity is started with this data Uri. CLEAR_TOP removes any activities above
          // an existing SettingsActivity in the task, and finish() closes this screen so Back does
          // not come back to the warning.
          intent.setData(Uri.parse("preferences://settingsMorningData"));
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
          return true;
      default:
          return super.onOptionsItemSelected(item);
      }
  }
}
