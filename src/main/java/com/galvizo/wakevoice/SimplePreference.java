/*
 * Preference whose constructor attaches a fixed widget layout and keeps the creating context in a
 * public field; binding defers entirely to the parent class.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class SimplePreference extends Preference {

	public Context context;

	public SimplePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_simple_preference);
		this.context = context;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}
}
