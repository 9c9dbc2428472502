/*
 * Sends raw touch events to a platform GestureDetector that calls back into this same object.
 * onDoubleTap and onFling filter the gestures by position, distance and angle, and pass the ones
 * that match to the listener. The action bar bound and the minimum swipe length are computed once
 * in the constructor from the display density and the theme. A caller must pass every touch
 * through handleTouch, or the detector never sees a full down, move and up sequence.
 */
package com.galvizo.wakevoice.gesture;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reads the touches a screen dispatches: a double tap on the action bar (the band below the status
 * bar, one action bar high) and a fast horizontal swipe are handed to the listener.
 */
public class TouchGestureHandler extends GestureDetector.SimpleOnGestureListener {
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    private final GestureDetector detector;
    private final ActionBarMenuListener listener;
    /** The bottom of the action bar in window coordinates. */
    private final int actionBarHeight;
    private final float minSwipe;

    public TouchGestureHandler(Context context, ActionBarMenuListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, this);
        // The action bar height comes from the theme's actionBarSize, falling back to 56 dp. The
        // status bar height is added when the platform defines that dimension. For example, at
        // density 2 with no theme value and a 48 px status bar the bound is 112 + 48 = 160.
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        int statusBar = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        actionBarHeight = a.getDimensionPixelSize(0, (int) (56 * density))
                + (statusBar == 0 ? 0 : context.getResources().getDimensionPixelSize(statusBar));
        // A styled attribute array must be recycled once its values have been read.
        a.recycle();
        // 80 dp converted to pixels, for example 240 at density 3.
        minSwipe = 80 * density;
    }

    public boolean handleTouch(MotionEvent ev) {
        // Returns whether the detector consumed the event.
        return detector.onTouchEvent(ev);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Only taps above the bar's bottom edge count; returning false reports the tap as not
        // handled.
        if (e.getY() < actionBarHeight) {
            listener.onDoubleTapHome();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The first event can be null when the detector did not see the gesture's down event; no
        // swipe is reported then.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // The horizontal travel must exceed minSwipe and also be more than twice the vertical
        // travel. For example, at density 1, dx -200 and dy 50 gives 200 > 80 and 200 > 100, so
        // SWIPE_LEFT.
        if (Math.abs(dx) > minSwipe && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY())) {
            listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
            return true;
        }
        return false;
    }
}
