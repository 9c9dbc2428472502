/*
 * Builds one TextView per adapter page inside a horizontally scrolling LinearLayout and keeps the
 * selected state in step with the pager. setViewPager must come first, since every other method
 * dereferences viewPager. It registers this view as a page-change listener on the pager and builds
 * the tabs. onPageSelected marks the new page's tab and scrolls toward it, and every pager
 * callback is passed on to the optional listener.
 */
package com.galvizo.wakevoice.deskclock.libraries.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page titled by the adapter's getPageTitle, a tap
 * on a tab shows its page, and the tab of the page shown is the selected one.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * One state set shared by the text colours and the background, so both switch together when a
     * tab's selected flag changes.
     */
    private static final int[] SELECTED = {android.R.attr.state_selected};

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the view's width when the tabs are narrower, so their weights
        // spread the spare space.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        select(item);
    }

    private void select(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            // Exactly one tab is selected when item is in range; an out-of-range item clears every
            // tab and scrolls nowhere.
            tab.setSelected(i == item);
            if (i == item) {
                // Target that centres the tab: a 100px tab at left 400 in a 300px view gives 400 -
                // (300 - 100) / 2 = 300.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so call this after the adapter's page count or titles
        // change.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12dp in pixels: at density 2.0 this is 24px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // Selected: white on blue; the others grey on the screen's background.
            tab.setTextColor(new ColorStateList(new int[][] {SELECTED, {}},
                    new int[] {0xFFFFFFFF, 0xFFAAAAAA}));
            // Only the selected state gets a drawable, so unselected tabs draw no background of
            // their own.
            StateListDrawable background = new StateListDrawable();
            background.addState(SELECTED, new ColorDrawable(0xFF0E6E9E));
            tab.setBackground(background);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only moves the pager; the highlight follows when the pager reports the new
                    // page through onPageSelected.
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The new views start unselected, so the current page's tab is marked again after the
        // rebuild.
        select(viewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
