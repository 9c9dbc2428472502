/*
 * Animation callback for the sidebar's opening slide: it shows the sidebar at the start and
 * commits the open state at the end.
 */
package com.galvizo.wakevoice.sliding;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the opening slide: the layout becomes open, lays the content out shifted and tells its
 * listener.
 */
public class OpenAnimationListener implements Animation.AnimationListener {
	private final AnimationLayout layout;
	private final View sidebar;
	private final View content;

	public OpenAnimationListener(AnimationLayout layout, View sidebar, View content) {
		this.layout = layout;
		this.sidebar = sidebar;
		this.content = content;
	}

	public void onAnimationStart(Animation animation) {
		// The sidebar is shown at the start, so it is already visible while the content slides
		// away from it.
		sidebar.setVisibility(View.VISIBLE);
	}

	public void onAnimationEnd(Animation animation) {
		// The animated offset is dropped and the open flag is set, so the layout pass that follows
		// holds the content in its shifted place.
		content.clearAnimation();
		layout.open = true;
		layout.requestLayout();
		// A listener is optional; when it is null, only the layout changes.
		if (layout.listener != null) {
			layout.listener.onFlyMenuOpening();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
