/*
 * Shows the translation layout with the first text's links made tappable. Back only finishes the
 * screen, and Up returns to Help.
 */
package com.galvizo.wakevoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class Translation
  extends SherlockActivity
{
  @Override
  public void onBackPressed()
  {
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.about_translation);
    setContentView(R.layout.translation);
    // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in that
    // TextView into tappable links.
    Linkify.addLinks((TextView)findViewById(R.id.translation_text1), Linkify.ALL);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case android.R.id.home: 
      Intent intent = new Intent(this, Help.class);
      // CLEAR_TOP closes the activities above an existing Help in the task instead of adding
      // another copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      return true;
    default: 
      return super.onOptionsItemSelected(item);
    }
  }
}
