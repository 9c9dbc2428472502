package com.WelvoVik.HoloEverywhere;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast factory of the older screens.
 */
public class b {
    public static Toast a(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
