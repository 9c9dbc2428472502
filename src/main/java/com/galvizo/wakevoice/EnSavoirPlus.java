/*
 * Shows the en_savoir_plus layout beneath the action bar and makes its first text view's links
 * clickable.
 */
package com.galvizo.wakevoice;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import greendroid.app.GDActivity;

public class EnSavoirPlus extends GDActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.en_savoir_plus);
		
		TextView text = (TextView) findViewById(R.id.en_savoir_plus_text1);
		// Linkify.ALL scans the text for web addresses, email addresses, phone numbers and map
		// addresses and turns them into tappable links.
		Linkify.addLinks(text, Linkify.ALL);
		
	}
}
