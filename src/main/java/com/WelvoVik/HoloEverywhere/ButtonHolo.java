package com.WelvoVik.HoloEverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonHolo extends Button {
    /**
     * Delegates to the two-argument constructor, so this path also gets the platform button style
     * and the Roboto typeface.
     */
    public ButtonHolo(Context context){this(context, null);}
    public ButtonHolo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypefaceApplier.apply(this, "Roboto-Regular.ttf");
    }
    public ButtonHolo(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypefaceApplier.apply(this, "Roboto-Regular.ttf");
    }
}
