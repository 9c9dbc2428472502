package com.WelvoVik.HoloEverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonHolo extends Button {
    /**
     * Delegates to the three-argument constructor, so this path also gets the Roboto typeface
     * applied.
     */
    public ButtonHolo(Context context){this(context, null, 0);}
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
