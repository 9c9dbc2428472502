/*
 * Displays the bonus layout beneath the GreenDroid action bar, with no further logic.
 */
package com.galvizo.wakevoice;

import android.os.Bundle;

import greendroid.app.GDActivity;

public class Bonus extends GDActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.bonus);
	}
}
