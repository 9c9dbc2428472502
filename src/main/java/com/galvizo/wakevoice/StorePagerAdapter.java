/*
 * Gives the store's pager one tab per title in Store.TAB_TITLES. Every position gets a new Page,
 * which is a centred text view saying the store is empty.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The store's tabs, titled by Store.TAB_TITLES. No catalogue is served, so each tab shows that it
 * has nothing yet.
 */
class StorePagerAdapter extends TabsAdapter {

    /**
     * The context is not kept; only the fragment manager and the titles reach TabsAdapter.
     */
    StorePagerAdapter(Context context, FragmentManager fm) {
        super(fm, Store.TAB_TITLES);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored, so every tab shows the same kind of empty page.
        return new Page();
    }

    /** One store tab. */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.store_empty);
            return text;
        }
    }
}
