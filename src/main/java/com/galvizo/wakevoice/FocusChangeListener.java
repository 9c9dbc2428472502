/*
 * Does nothing: the constructor ignores the screen, and focus changes are received but change no
 * state.
 */
package com.galvizo.wakevoice;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Focus moves on the alert screen (keys, trackball) need no reaction: the buttons keep what
 * setupButtons gave them.
 */
public class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public FocusChangeListener(AlarmAlertFullScreen act) {
    }

    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
    }
}
