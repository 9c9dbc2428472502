/*
 * Posted on the alert screen to start a recognition turn. It builds a free-form recognition
 * request in the language from the settings and starts it under request code 253. It marks the
 * screen as waiting for speech, then sets the alarm stream to the recognition volume.
 */
package com.galvizo.wakevoice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;

import com.galvizo.wakevoice.deskclock.AlarmKlaxon;

/**
 * The alert screen's listening turn (removed once the alert has ended): the speech recognizer is
 * asked for the stop or snooze word (result 253) and the alarm is turned down to the volume set for
 * recognition (pref27_volume_reco_vocale, 0 by default) while it listens.
 */
public class FirstVolumeRunnable implements Runnable {
    private final AlarmAlertFullScreen act;

    public FirstVolumeRunnable(AlarmAlertFullScreen act) {
        this.act = act;
    }

    public void run() {
        // With recognitionMode at -1, nothing happens: no request is made and the volume is not
        // changed.
        if (act.recognitionMode == -1) {
            return;
        }
        Intent listen = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, act.getString(R.string.title_dialog_voice_recognizer_wakeup))
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, act.settings.language);
        try {
            act.startActivityForResult(listen, 253);
            // Set only once the request has started; SecondVolumeRunnable checks this flag before
            // closing request 253.
            act.speechRequested = true;
        } catch (ActivityNotFoundException e) {
            act.showToast(act.getString(R.string.notification_voice_reco_unavailable));
            // Without a recognizer, the toast shows and the alarm volume stays as it was.
            return;
        }
        // audioManager is a static field of AlarmKlaxon and may be null. The preference is stored
        // as a string and parsed, so "3" sets STREAM_ALARM to 3.
        if (AlarmKlaxon.audioManager != null) {
            AlarmKlaxon.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, Integer.parseInt(
                    PreferenceManager.getDefaultSharedPreferences(act).getString("pref27_volume_reco_vocale", "0")), 0);
        }
    }
}
