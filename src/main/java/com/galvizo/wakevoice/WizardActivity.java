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

import com.WelvoVik.HoloEverywhere.b;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * A three-step wizard. Each step is its own WizardActivity instance, chosen by the "etape" extra.
 */
public class WizardActivity
  extends SherlockActivity
{
  private TextView descriptionText;
  private Intent helpIntent;
  /**
   * Valid steps are 1 to 3. The value -1 means the extra was missing.
   */
  private int step = -1;
  private Intent wizardIntent;
  
  /**
   * Step 1, -1 and any unknown step fall to the default branch: an error message, then Help. Step
   * 1 never gets here through the button, because onCreate disables it.
   */
  final void goToPreviousStep()
  {
    switch (this.step)
    {
    default: 
      showMessage(getString(R.string.notification_wizard_etape_error));
      startActivity(helpIntent);
      finish();
      return;
    case 2: 
      // The shared wizardIntent has its "etape" extra overwritten before each start. finish keeps
      // only one wizard screen on the stack.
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
  
  /**
   * Step 3 leaves the wizard for Help. Unknown steps report an error and also go to Help.
   */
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
      startActivity(this.helpIntent);
      finish();
      return;
    }
  }
  
  public void showMessage(String paramString)
  {
    b.a(this, paramString, 1).show();
  }
  
  @Override
  public void onBackPressed()
  {
    finish();
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.wizard_activity);
    this.wizardIntent = new Intent(this, WizardActivity.class);
    this.helpIntent = new Intent(this, Help.class);
    // A missing extra yields -1, which matches no step. The text keeps its layout default, and
    // both navigation methods take their error branch.
    this.step = getIntent().getIntExtra("etape", -1);
    this.descriptionText = ((TextView)findViewById(R.id.wizard_text1));
    if (this.step == 1) {
      this.descriptionText.setText(getString(R.string.description_wizard_1));
    }
    else if (this.step == 2)
    {
      // Build.VERSION.SDK is compared as a string. "3" gets the low text, "4" to "6" the normal
      // text, and every other value the high text.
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
    View localLinearLayout = findViewById(R.id.wizard_layout);
    ((ViewGroup)localLinearLayout.getParent()).removeView(localLinearLayout);
    // The content view was detached first because addView rejects a view that already has a
    // parent.
    LinearLayout localLinearLayout1 = new LinearLayout(this);
    localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
    android.widget.LinearLayout.LayoutParams localLayoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
    // Weight 1 gives the content the spare height, keeping the buttons at the bottom.
    localLayoutParams.weight = 1.0F;
    localLinearLayout1.addView(localLinearLayout, localLayoutParams);
    // With a root given, inflate attaches the layout and returns the root, so the buttons are
    // looked up inside localLinearLayout1.
    View localView = LayoutInflater.from(this).inflate(R.layout.previous_next, localLinearLayout1);
    Button localButton1 = (Button)localView.findViewById(R.id.button_previous_wizard);
    if (this.step == 1) {
      localButton1.setEnabled(false);
    }
    localButton1.setOnClickListener(new PreviousClickListener(this));
    ((Button)localView.findViewById(R.id.button_next_wizard)).setOnClickListener(new NextClickListener(this));
    // This replaces the content set earlier with the new wrapper that holds the moved view.
    setContentView(localLinearLayout1);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    switch (paramMenuItem.getItemId())
    {
    case android.R.id.home: 
      Intent localIntent = new Intent(this, Help.class);
      localIntent.addFlags(67108864);
      startActivity(localIntent);
      finish();
      return true;
    default: 
      return super.onOptionsItemSelected(paramMenuItem);
    }
  }
}
