/*
 * Declares three callbacks, each receiving the MaterialTab whose selection state changed.
 */
package com.galvizo.wakevoice.deskclock.libraries.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);
    void onTabReselected(MaterialTab tab);
    void onTabUnselected(MaterialTab tab);
}
