/*
 * Checks that the Store activity shows two tabs, "Wallpapers" then "Ringtones". It also checks
 * that clicking the second tab moves the pager to page 1 and marks that tab selected. The tab
 * views are read as children of the first child of R.id.indicator, so the test depends on that
 * nesting.
 */
package com.galvizo.wakevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void showsItsTwoTabs() {
        Store store = Robolectric.buildActivity(Store.class).setup().get();
        // Idling runs work posted during setup, so the tab children exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) store.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Wallpapers", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Ringtones", ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(1).performClick();
        // The click's effect on the pager and on the selection is checked only after the posted
        // work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) store.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
