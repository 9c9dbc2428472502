/*
 * Acts only when FirstVolumeRunnable managed to start request 253; while speechRequested is false
 * it does nothing.
 */
package com.galvizo.wakevoice;

/**
 * The end of the alert screen's listening turn (removed once the alert has ended): the recognizer
 * is closed, which gives the screen a cancelled result, and the user is told to allow more time.
 */
public class SecondVolumeRunnable implements Runnable {
    private final AlarmAlertFullScreen act;

    public SecondVolumeRunnable(AlarmAlertFullScreen act) {
        this.act = act;
    }

    public void run() {
        if (act.speechRequested) {
            act.finishActivity(253);
            act.showToast(act.getString(R.string.notification_voice_recognition_increase_time));
        }
    }
}
