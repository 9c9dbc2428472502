/*
 * Animation listener that sets the given view to GONE when its animation ends, so the slid-out bar
 * no longer takes space or touches. Start and repeat need no action.
 */
package com.galvizo.wakevoice;

import android.view.View;
import android.view.animation.Animation;

/** Hides the alert screen's button bar once it has slid out. */
public class AnimationEndListener implements Animation.AnimationListener {
    private final View view;

    public AnimationEndListener(AlarmAlertFullScreen act, View view) {
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
