/*
 * Supplies the alert screen's four pages. Titles come from the screen's categoryTitleIds string
 * resources, and getItem builds a new fragment for each position asked for.
 */
package com.galvizo.wakevoice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvizo.wakevoice.deskclock.fragment.CalendarFragment;
import com.galvizo.wakevoice.deskclock.fragment.HoroscopeFragment;
import com.galvizo.wakevoice.deskclock.fragment.NewsFragment;
import com.galvizo.wakevoice.deskclock.fragment.WeatherFragment;

/**
 * The alert screen's tabs, in the order of its categoryTitles: weather, news, calendar,
 * horoscope. Each page downloads its data and hands it to the screen as a bundle.
 */
public class AlarmTabsAdapter extends TabsAdapter {

    public AlarmTabsAdapter(AlarmAlertFullScreen act, FragmentManager fm) {
        // titles is static because it has to run before the superclass constructor, while the
        // instance does not yet exist.
        super(fm, titles(act));
    }

    private static CharSequence[] titles(AlarmAlertFullScreen act) {
        // One title per resource id, so the tab count follows the length of categoryTitleIds.
        CharSequence[] titles = new CharSequence[AlarmAlertFullScreen.categoryTitleIds.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = act.getString(AlarmAlertFullScreen.categoryTitleIds[i]);
        }
        return titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new WeatherFragment();
            case 1:
                return new NewsFragment();
            case 2:
                return new CalendarFragment();
            // Every position from 3 up gets the horoscope page.
            default:
                return new HoroscopeFragment();
        }
    }
}
