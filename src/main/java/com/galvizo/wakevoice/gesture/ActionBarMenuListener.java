/*
 * The direction passed to onSwipe takes the values of TouchGestureHandler's SWIPE_LEFT and
 * SWIPE_RIGHT constants.
 */
package com.galvizo.wakevoice.gesture;

/**
 * Told by TouchGestureHandler of a double tap on the action bar and of a horizontal swipe
 * (3 = to the left, 4 = to the right).
 */
public interface ActionBarMenuListener {
    void onDoubleTapHome();

    void onSwipe(int direction);
}
