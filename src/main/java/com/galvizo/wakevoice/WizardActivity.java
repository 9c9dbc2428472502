/*
 * Walks the user through a three-step guide in which each screen is a fresh instance of this
 * activity, selected by the int extra etape. onCreate picks the description for steps 1 to 3, with
 * step 2 depending on the SDK level, then wraps the layout with previous and next buttons. Those
 * buttons' listeners lead to goToPreviousStep and goToNextStep, which start the neighbouring step
 * and finish the current one, so only one wizard screen stays on the back stack. Going forward
 * from step 3, or any unknown step, leads to Help.
 */
package com.galvizo.wakevoice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class WizardActivity
  extends SherlockActivity
{
  private TextView descriptionText;
  private Intent helpIntent;
  /**
   * Stays -1 when the launching intent has no etape extra, and such a value falls to the default
   * branches of both navigation methods.
   */
  private int step = -1;
  private Intent wizardIntent;
  
  final void goToPreviousStep()
  {
    // Step 1 has no case here and would land in default, but its previous button is disabled in
    // onCreate, so this error path is reached only for an unknown step.
    switch (this.step)
    {
    default: 
      showMessage(getString(R.string.notification_wizard_etape_error));
      startActivity(helpIntent);
      finish();
      return;
    case 2: 
      // The same wizardIntent is reused, so putExtra overwrites the etape value.
      this.wizardIntent.putExtra("etape", 1);
      startActivity(this.wizardIntent);
      finish();
      return;
    case 3: 
      this.wizardIntent.putExtra("etape", 2);
      startActivity(this.wizardIntent);
      finish();
      return;
    }
  }
  
  final void goToNextStep()
  {
    switch (this.step)
    {
    default: 
      showMessage(getString(R.string.notification_wizard_etape_error));
      startActivity(helpIntent);
      finish();
      return;
    case 1: 
      this.wizardIntent.putExtra("etape", 2);
      startActivity(this.wizardIntent);
      finish();
      return;
    case 2: 
      this.wizardIntent.putExtra("etape", 3);
      startActivity(this.wizardIntent);
      finish();
      return;
    case 3: 
      // After the last step, next leaves the wizard for Help instead of reporting an error.
      startActivity(this.helpIntent);
      finish();
      return;
    }
  }
  
  public void showMessage(String message)
  {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }
  
  @Override
  public void onBackPressed()
  {
    // Back only closes this screen and does not step back. The earlier step was already finished,
    // so Back returns to the activity below in the task.
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.wizard_activity);
    this.wizardIntent = new Intent(this, WizardActivity.class);
    this.helpIntent = new Intent(this, Help.class);
    this.step = getIntent().getIntExtra("etape", -1);
    this.descriptionText = ((TextView)findViewById(R.id.wizard_text1));
    if (this.step == 1) {
      this.descriptionText.setText(getString(R.string.description_wizard_1));
    }
    else if (this.step == 2)
    {
      // Build.VERSION.SDK is the API level as a string. "3" gets the low text, "4" to "6" the
      // normal one, and anything else, for example "8", the high one.
      if (Build.VERSION.SDK.equals("3")) {
        this.descriptionText.setText(getString(R.string.description_wizard_2_low));
      } else if ((Build.VERSION.SDK.equals("4")) || (Build.VERSION.SDK.equals("5")) || (Build.VERSION.SDK.equals("6"))) {
        this.descriptionText.setText(getString(R.string.description_wizard_2_normal));
      } else {
        this.descriptionText.setText(getString(R.string.description_wizard_2_high));
      }
    }
    else if (this.step == 3) {
      this.descriptionText.setText(getString(R.string.description_wizard_3));
    }
    // Wrap the wizard content in a vertical layout with the previous/next buttons below it
    View content = findViewById(R.id.wizard_layout);
    ((ViewGroup)content.getParent()).removeView(content);
    LinearLayout wrapper = new LinearLayout(this);
    wrapper.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Weight 1 lets the content take the leftover height, which keeps the buttons at the bottom of
    // the wrapper.
    contentParams.weight = 1.0F;
    wrapper.addView(content, contentParams);
    // With a root given, inflate attaches the layout and returns the root, so the buttons are
    // looked up inside wrapper.
    View root = LayoutInflater.from(this).inflate(R.layout.previous_next, wrapper);
    Button previousButton = (Button)root.findViewById(R.id.button_previous_wizard);
    if (this.step == 1) {
      // Disabling previous on step 1 keeps goToPreviousStep out of its error branch.
      previousButton.setEnabled(false);
    }
    previousButton.setOnClickListener(new PreviousClickListener(this));
    ((Button)root.findViewById(R.id.button_next_wizard)).setOnClickListener(new NextClickListener(this));
    // Replaces the layout set at the start of onCreate with the wrapper, which now holds the
    // detached content plus the buttons.
    setContentView(wrapper);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case android.R.id.home: 
      Intent intent = new Intent(this, Help.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      return true;
    default: 
      return super.onOptionsItemSelected(item);
    }
  }
}
