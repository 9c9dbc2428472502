/*
 * Wraps an ImageView whose selected state, alpha and background mark the current tab. The host
 * must call attach to set the tab's owner and position. Until then taps are ignored; after it, a
 * tap goes to the host's onTabClicked, not straight to the listener.
 */
package com.galvizo.wakevoice.deskclock.libraries.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * One icon tab of a MaterialTabHost. Its view is an ImageView: the selected tab shows its icon in
 * full with a light bar colour, the others are faded. A tap reports to the tab's listener.
 */
public class MaterialTab implements View.OnClickListener {
	private final ImageView view;
	private MaterialTabListener listener;
	private MaterialTabHost host;
	private int position;

	MaterialTab(Context context, Drawable icon) {
		view = new ImageView(context);
		view.setImageDrawable(icon);
		view.setScaleType(ImageView.ScaleType.CENTER);
		view.setOnClickListener(this);
		// Tabs start unselected, i.e. at half opacity.
		setSelected(false);
	}

	public MaterialTab setTabListener(MaterialTabListener listener) {
		this.listener = listener;
		return this;
	}

	public int getPosition() {
		return position;
	}

	View getView() {
		return view;
	}

	void attach(MaterialTabHost host, int position) {
		this.host = host;
		this.position = position;
	}

	void setSelected(boolean selected) {
		view.setSelected(selected);
		// Selected tabs get full opacity on a light white tint (alpha 64 of 255); the others get
		// half opacity and no background.
		view.setAlpha(selected ? 1f : 0.5f);
		view.setBackgroundColor(selected ? Color.argb(64, 255, 255, 255) : Color.TRANSPARENT);
	}

	boolean isSelected() {
		return view.isSelected();
	}

	MaterialTabListener getTabListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		if (host != null) {
			host.onTabClicked(this);
		}
	}
}
