/*
 * Builds a help screen with a list of four help topics, a share action in the action bar, and an
 * up button that returns to the alarm clock screen. Taps on the list go to one shared click
 * listener. onCreate loads the app settings first, because the FAQ address chosen in chooseFaqUrl
 * depends on the saved language.
 */
package com.galvizo.wakevoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class Help extends SherlockActivity {

	private ListView listView;
	
	Context context;
	AppSettings settings;
	String faqUrl;
	
    /**
     * Made when the activity object is constructed, before onCreate runs, and attached to the list
     * at the end of onCreate.
     */
    private AdapterView.OnItemClickListener itemClickListener = new HelpItemClickListener(Help.this);
	
    /**
     * Reads settings.language, so settings must already be loaded. A language with no branch here,
     * such as "ja", gets the English FAQ address. The result is kept in the faqUrl field.
     */
    private void chooseFaqUrl() {
    	if (settings.language.equals("fr")) {
    		faqUrl = "http://help.example/faq/";
        } else if (settings.language.equals("it")) {
    		faqUrl = "http://help.example/it/faq/";
        } else if (settings.language.equals("es")) {
    		faqUrl = "http://help.example/es/faq/";
        } else if (settings.language.equals("de")) {
    		faqUrl = "http://help.example/de/faq/";
        } else if (settings.language.equals("sv")) {
    		faqUrl = "http://help.example/sv/faq/";
        } else if (settings.language.equals("pt")) {
    		faqUrl = "http://help.example/pt/faq/";
        } else if (settings.language.equals("ru")) {
    		faqUrl = "http://help.example/ru/faq/";
        } else {
    		faqUrl = "http://help.example/en/faq/";
        }   	
    }

    @Override
    public void onBackPressed() {
    	finish();
    }	
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.aide);
         
		// Gets the shared settings instance; load refreshes it before chooseFaqUrl reads the
		// language.
		settings = AppSettings.getInstance(this);
		settings.load(this);      
		context = this;
		
		// The list shows the topics in this order, so list positions 0 to 3 follow this array:
		// starting help, FAQ, translation, bug.
		String[] menuItemValues = {getString(R.string.about_starting_help),
				getString(R.string.about_faq),
				getString(R.string.about_translation),
				getString(R.string.about_bug)};    
		
		chooseFaqUrl();  	
		
		listView = (ListView)findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1, menuItemValues));
		listView.setOnItemClickListener( itemClickListener );
		
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Added at runtime by title only, so it has its own click listener and is not handled in
		// onOptionsItemSelected.
		MenuItem shareItem = menu.add(getString(R.string.about_share));	    
	    shareItem.setOnMenuItemClickListener(new ShareMenuItemClickListener(this) );
	    shareItem.setIcon(android.R.drawable.ic_menu_share);
	    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; go home
	        Intent intentHome = new Intent(this, AlarmClock.class);
	        // Clears any activities above an existing alarm clock screen; finish then removes this
	        // help screen as well.
	        intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intentHome);
	    	finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}   
	
}
