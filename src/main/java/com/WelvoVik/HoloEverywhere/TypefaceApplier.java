/*
 * Loads a font file from the fonts folder of the app's assets and sets it as the given text view's
 * typeface.
 */
package com.WelvoVik.HoloEverywhere;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a font from the app's assets/fonts folder on a text view.
 */
public class TypefaceApplier {
    public static void apply(TextView view, String font) {
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + font));
    }
}
