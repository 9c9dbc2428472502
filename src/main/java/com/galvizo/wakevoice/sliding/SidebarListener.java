/*
 * Implemented by whatever hosts the sidebar; the open and close calls arrive only after their
 * slide animations have ended.
 */
package com.galvizo.wakevoice.sliding;

/**
 * Told by AnimationLayout when its sidebar has opened or closed, and when the shifted content is
 * tapped while the sidebar is open (the answer decides whether the tap is consumed).
 */
public interface SidebarListener {
	void onFlyMenuOpening();

	void onFlyMenuClosing();

	boolean closeFlyMenu();
}
