/*
 * A plain holder whose public label field starts as an empty string, never null.
 */
package com.galvizo.wakevoice.deskclock.timer;

/**
 * A countdown timer of the timer page; only its label is used (DeskClock routes a label set in
 * LabelDialogFragment to TimerFragment.setLabel).
 */
public class TimerObj {
    public String mLabel = "";
}
