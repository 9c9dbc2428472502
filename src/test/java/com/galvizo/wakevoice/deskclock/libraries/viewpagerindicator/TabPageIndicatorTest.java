package com.galvizo.wakevoice.deskclock.libraries.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.wakevoice.TabsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {
    @Test
    public void tabsShowTheTitlesAndFollowThePager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TabPageIndicator indicator = new TabPageIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(indicator);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);
        pager.setAdapter(new TabsAdapter(activity.getSupportFragmentManager(),
                new CharSequence[] {"Weather", "News", "Calendar"}) {
            @Override
            public Fragment getItem(int position) {
                return new Fragment();
            }
        });
        indicator.setViewPager(pager);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("News", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // a tap on a tab shows its page and selects it
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // a page changed by the pager selects its tab
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }
}
