/*
 * Holds MaterialTab objects in a horizontal LinearLayout, and gives each tab view width 0 and
 * weight 1 so all tabs share the row equally. addTab gives each tab its index as its position
 * before storing it. setSelectedNavigationItem and onTabClicked match tabs on that position.
 * onTabClicked is the package-private click path, and it calls the listeners around the selection
 * change.
 */
package com.galvizo.wakevoice.deskclock.libraries.materialtabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide icon tabs. The first tab added is selected. A tap on a tab selects it and
 * tells its listener (onTabUnselected to the previous tab's listener, then onTabSelected, or
 * onTabReselected for the current tab); setSelectedNavigationItem only changes the selection.
 */
public class MaterialTabHost extends LinearLayout {
	private final List<MaterialTab> tabs = new ArrayList<MaterialTab>();

	public MaterialTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public MaterialTab createInteractiveTabWithIcon(Drawable icon) {
		return new MaterialTab(getContext(), icon);
	}

	public void addTab(MaterialTab tab) {
		// The position is taken before the add, so the first tab gets 0, the second 1, and so on
		// in add order.
		tab.attach(this, tabs.size());
		tabs.add(tab);
		addView(tab.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		if (tabs.size() == 1) {
			tab.setSelected(true);
		}
	}

	public void setSelectedNavigationItem(int position) {
		for (MaterialTab tab : tabs) {
			// Every tab is set, so at most one is selected afterwards, and a position that no tab
			// has leaves all of them unselected.
			tab.setSelected(tab.getPosition() == position);
		}
	}

	void onTabClicked(MaterialTab tab) {
		MaterialTabListener listener = tab.getTabListener();
		if (tab.isSelected()) {
			if (listener != null) {
				listener.onTabReselected(tab);
			}
			return;
		}
		// Notifies the tab selected before the change. This has to run before
		// setSelectedNavigationItem, because afterwards only the clicked tab is selected.
		for (MaterialTab other : tabs) {
			if (other.isSelected() && other.getTabListener() != null) {
				other.getTabListener().onTabUnselected(other);
			}
		}
		setSelectedNavigationItem(tab.getPosition());
		if (listener != null) {
			listener.onTabSelected(tab);
		}
	}
}
