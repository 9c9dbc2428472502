package com.galvizo.wakevoice.deskclock.widget.materialdialogs;

/** Enum describing theme presets for a dialog. */
public enum Theme {

    /** Light theme. */
    LIGHT,

    /** Dark theme. */
    DARK
}
