/*
 * Stores a caller-supplied label on a timer object; the fragment itself keeps no timers or other
 * state.
 */
package com.galvizo.wakevoice.deskclock.timer;

import android.app.Fragment;

/**
 * The timer page. DeskClock's pager has no timer tab, so nothing creates one; it receives the
 * label set for one of its timers.
 */
public class TimerFragment extends Fragment {

    public void setLabel(TimerObj timer, String label) {
        // The label is written straight into the timer's public field, and a null label is stored
        // as given.
        timer.mLabel = label;
    }
}
