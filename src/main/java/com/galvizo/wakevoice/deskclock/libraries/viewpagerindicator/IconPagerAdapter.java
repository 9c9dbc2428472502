package com.galvizo.wakevoice.deskclock.libraries.viewpagerindicator;

/**
 * This interface is used in conjuction with {@link IconPageIndicator}
 */
public interface IconPagerAdapter {

	/**
	 * Determines the resource id of the icon to be used at a specific index
	 * 
	 * @param index The page index to be used
	 * @return The icon res id to be set at the specified index
	 */
	int	getIconResId(int	index);

	/**
	 * Returns the number of pages that represent the adapter
	 * 
	 * @return The number of pages in the adapter
	 */
	int	getCount();
}
