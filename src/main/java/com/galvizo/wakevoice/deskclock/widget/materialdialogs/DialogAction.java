package com.galvizo.wakevoice.deskclock.widget.materialdialogs;

/** Enum describing the buttons that may be displayed in a dialog. */
public enum DialogAction {

    /** The positive button. */
    POSITIVE,

    /** The neutral button. */
    NEUTRAL,

    /** The negative button. */
    NEGATIVE
}
