/*
 * Keeps the alarm sound picked in the ringtone dialog as a Uri in memory and shows its title, or a
 * silent-alarm text for null, as the summary. The dialog reads the current choice through
 * onRestoreRingtone and hands back a new one through onSaveRingtone, and both go through the one
 * field.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

public class AlarmPreference extends RingtonePreference {

  private Uri alert;
  
  public AlarmPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public Uri getAlert() {
    return alert;
  }

  @Override
  protected Uri onRestoreRingtone() {
    final Uri uri;
    // A default-alarm Uri is swapped for the sound the system now uses for alarms, so the dialog
    // marks an actual sound.
    if (RingtoneManager.isDefault(alert)) {
      uri = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM);
    } else {
      uri = alert;
    }
    
    return uri;
  }

  @Override
  protected void onSaveRingtone(Uri ringtoneUri) {
    setAlert(ringtoneUri);
  }
  
  public void setAlert(Uri alert) {
    this.alert = alert;
    if (alert != null) {
      final String summary;
      final Ringtone ringtone = RingtoneManager.getRingtone(getContext(), alert);
      // When no Ringtone can be made for the Uri, the earlier summary is left unchanged.
      if (ringtone != null) {
        summary = ringtone.getTitle(getContext());
        setSummary(summary);
      }
    } else {
      setSummary(R.string.silent_alarm_summary);
    }
  }
}
