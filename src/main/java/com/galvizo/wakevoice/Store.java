/*
 * Screen with swipeable pages and a tab indicator. onCreate inflates the layout, builds a
 * StorePagerAdapter on the support fragment manager and sets it on the ViewPager, then binds the
 * TabPageIndicator to that pager. The adapter is set before the indicator is bound because the
 * indicator reads its pages through the pager.
 */
package com.galvizo.wakevoice;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galvizo.wakevoice.deskclock.libraries.viewpagerindicator.PageIndicator;
import com.galvizo.wakevoice.deskclock.libraries.viewpagerindicator.TabPageIndicator;

public class Store extends SherlockFragmentActivity {
	private TabsAdapter pagerAdapter;
 	private ViewPager viewPager;
	private PageIndicator tabIndicator;
	
	/**
	 * Static and package-visible, so other classes in the package can read these titles without an
	 * instance.
	 */
	final static String[] TAB_TITLES = new String[] { "Wallpapers", "Ringtones" };

	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store);
        this.getSupportActionBar().setHomeButtonEnabled(false);
        // Here we setup the views
        pagerAdapter = new StorePagerAdapter(this, this.getSupportFragmentManager()); 

        viewPager = (ViewPager)findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
    }

}
