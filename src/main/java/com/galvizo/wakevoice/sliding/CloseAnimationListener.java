/*
 * Animation callback for the sidebar's closing slide; only the end event does any work.
 */
package com.galvizo.wakevoice.sliding;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the closing slide: the layout becomes closed, lays the content back and tells its listener.
 */
public class CloseAnimationListener implements Animation.AnimationListener {
	private final AnimationLayout layout;
	private final View sidebar;
	private final View content;

	public CloseAnimationListener(AnimationLayout layout, View sidebar, View content) {
		this.layout = layout;
		this.sidebar = sidebar;
		this.content = content;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// The animation is cleared first, so the content drops its animated offset before the new
		// layout places it.
		content.clearAnimation();
		// INVISIBLE keeps the sidebar in the hierarchy and measured, only undrawn.
		sidebar.setVisibility(View.INVISIBLE);
		// The flag is written before requestLayout, so the next layout pass positions the content
		// as closed.
		layout.open = false;
		layout.requestLayout();
		// A listener is optional; when it is null, only the layout changes.
		if (layout.listener != null) {
			layout.listener.onFlyMenuClosing();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
