/*
 * Keeps one SignesAstro and forwards every call to it, so the coded int, the per-index flags, the
 * boolean array and the summary text all read and write the same underlying state. Each method
 * here is a one-line delegation under the older screens' names, and no logic of its own is added.
 * copyFrom passes the other selection's underlying object to set.
 */
package com.galvizo.wakevoice.model;

import android.content.Context;

import com.galvizo.wakevoice.deskclock.horoscope.HoroscopeSignesPersistance.SignesAstro;

/**
 * The chosen horoscope signs (bit i = sign i), under the older screens' method names. The work is
 * done by the newer generation's SignesAstro.
 */
public class SignSelection {
    private final SignesAstro signs;

    public SignSelection(int coded) {
        signs = new SignesAstro(coded);
    }

    public void setCoded(int coded) {
        signs.set(coded);
    }

    public int getCoded() {
        return signs.getCoded();
    }

    public void set(int index, boolean on) {
        signs.set(index, on);
    }

    public void copyFrom(SignSelection other) {
        signs.set(other.signs);
    }

    public boolean[] getChecked() {
        return signs.getBooleanArray();
    }

    public String toSummary(Context context, boolean showNever) {
        return signs.toString(context, showNever);
    }
}
