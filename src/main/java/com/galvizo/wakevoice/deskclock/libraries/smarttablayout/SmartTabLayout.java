/*
 * Adds no behaviour of its own: the constructor hands the context and attributes to
 * TabPageIndicator, which builds the tabs and keeps them in step with the pager.
 */
package com.galvizo.wakevoice.deskclock.libraries.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.galvizo.wakevoice.deskclock.libraries.viewpagerindicator.TabPageIndicator;

/**
 * Tab strip of the alert screen's ViewPager: the same tab row as TabPageIndicator (one tab per
 * page titled by the adapter, a tap shows its page, the tab of the page shown is selected).
 */
public class SmartTabLayout extends TabPageIndicator {

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
