/*
 * Base pager adapter whose page count and titles both come from one fixed array; subclasses only
 * build each page's fragment in getItem.
 */
package com.galvizo.wakevoice;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pager adapter of the older screens' tabs (alert screen, store): one fragment page per title,
 * the titles being what their TabPageIndicator shows.
 */
public abstract class TabsAdapter extends FragmentPagerAdapter {
    private final CharSequence[] titles;

    protected TabsAdapter(FragmentManager fm, CharSequence[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be below getCount(), or the array access throws.
        return titles[position];
    }
}
