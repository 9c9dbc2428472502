/*
 * Shows an about screen as a list of nine text entries under the GreenDroid action bar. onCreate
 * loads the shared AppSettings, picks FAQ and changelog addresses from the stored language, then
 * fills the list and attaches the click listener. The addresses and context are left
 * package-visible alongside the listener.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import greendroid.app.GDActivity;
import greendroid.widget.ItemAdapter;
import greendroid.widget.item.TextItem;

public class Apropos extends GDActivity {

	private AppSettings settings;
	private ListView listView;
    /**
     * Built at field initialization with this activity, so it exists before onCreate has set the
     * URLs or context.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AproposItemClickListener(this);
    /**
     * Null until onCreate picks a language branch.
     */
    String changelogUrl;
    String faqUrl;
    Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.a_propos);
		
		settings = AppSettings.getInstance(this);
		// getInstance alone is not relied on; load refreshes the values before language is read.
		settings.load(this);
		this.context = this;
		
		// settings.language must be non-null because equals is called on it; codes match exactly,
		// so "FR" or any unlisted code falls through to the English addresses.
		if(settings.language.equals("fr")) {
			faqUrl = "http://app.example/faq/";
			changelogUrl = "http://app.example/news/changelog/";
		} else if(settings.language.equals("it")) {
			faqUrl = "http://app.example/it/faq/";
			changelogUrl = "http://app.example/it/news/changelog/";
		} else if(settings.language.equals("es")) {
			faqUrl = "http://app.example/es/faq/";
			changelogUrl = "http://app.example/es/news/changelog/";
		} else if(settings.language.equals("de")) {
			faqUrl = "http://app.example/de/faq/";
			changelogUrl = "http://app.example/de/news/changelog/";
		} else if(settings.language.equals("sv")) {
			faqUrl = "http://app.example/sv/faq/";
			changelogUrl = "http://app.example/sv/news/changelog/";
		} else if(settings.language.equals("pt")) {
			faqUrl = "http://app.example/pt/faq/";
			changelogUrl = "http://app.example/pt/news/changelog/";
		} else {
			faqUrl = "http://app.example/en/faq/";
			changelogUrl = "http://app.example/en/news/changelog/";
		}
		
		// List
		ItemAdapter adapter = new ItemAdapter(this);
		// Adding order fixes list positions, for example about_faq lands at position 4, and that
		// position is what the click listener receives.
		adapter.add(new TextItem(getString(R.string.about_starting_help)));
		adapter.add(new TextItem(getString(R.string.about_bonus)));
		adapter.add(new TextItem(getString(R.string.about_changelog)));
		adapter.add(new TextItem(getString(R.string.about_conseils)));
		adapter.add(new TextItem(getString(R.string.about_faq)));
		adapter.add(new TextItem(getString(R.string.about_translation)));
		adapter.add(new TextItem(getString(R.string.about_share)));
		adapter.add(new TextItem(getString(R.string.about_bug)));
		adapter.add(new TextItem(getString(R.string.about_about)));
		
		// The about layout must contain a ListView with the id android.R.id.list, or setAdapter
		// fails on null.
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
}
