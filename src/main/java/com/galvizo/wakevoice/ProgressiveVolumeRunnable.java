/*
 * Re-posts itself on the alert screen's handler; each run raises STREAM_ALARM by one until the
 * volume reaches 15.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.media.AudioManager;

import com.galvizo.wakevoice.deskclock.AlarmKlaxon;

/** Raises the alarm volume one step every 10 seconds until it is past 14. */
public class ProgressiveVolumeRunnable implements Runnable {
    private static final int MAX_VOLUME = 14;

    private final AlarmAlertFullScreen act;

    public ProgressiveVolumeRunnable(AlarmAlertFullScreen act) {
        this.act = act;
    }

    public void run() {
        // Falls back to the system audio service while AlarmKlaxon has no AudioManager.
        AudioManager audio = AlarmKlaxon.audioManager != null ? AlarmKlaxon.audioManager
                : (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        // At 14 it still rises to 15 and posts again; the next run reads 15 and ends the chain.
        if (volume <= MAX_VOLUME) {
            audio.setStreamVolume(AudioManager.STREAM_ALARM, volume + 1, 0);
            act.handler.postDelayed(this, 10000);
        }
    }
}
